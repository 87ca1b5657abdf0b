/*
 * Invisible routing screen for beginner missions. It decides which screen to open and then closes
 * itself. onCreate continues only when the SDK and d POINT info are available, missions are
 * enabled and the user is logged in as a normal member. It then shows progress and requests the
 * mission status. If a mission is achieved but its reward is not yet received, the reward API is
 * called. The stored reward result and a second status request then pick the clear modal, the
 * status screen or the clear screen. Each path ends in endProgressAndFinish, which may run
 * directly or after an error dialog is dismissed.
 */
package com.ixvano.android.dpoint.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.data.MissionStatusInfo;
import com.ixvano.android.dpoint.dialog.BeginnerMissionErrorDialog;
import com.ixvano.android.dpoint.dialog.ErrorDialogFragment;
import com.ixvano.android.dpoint.enumerate.MissionProgressStatus;
import com.ixvano.android.dpoint.enumerate.MissionStatus;
import com.ixvano.android.dpoint.enumerate.BeginnerMissionTarget;
import com.ixvano.android.dpoint.enumerate.RewardStatus;
import com.ixvano.android.dpoint.api.MissionApiClient;
import com.ixvano.android.dpoint.mission.MissionStatusParser;
import com.ixvano.android.dpoint.listener.DialogEventListener;
import com.ixvano.android.dpoint.listener.DialogListenerFactory;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel;

import java.util.ArrayList;

/**
 * ビギナーズミッション画面の画面遷移処理タスク
 */
public class BeginnerMissionListTaskActivity extends RenewalProgressActivity implements DialogListenerFactory {
    /**
     * ログタグ
     */
    private static final String logTag = BeginnerMissionListTaskActivity.class.getSimpleName();
    /**
     * チュートリアルミッションリストのキー
     */
    public static final String TUTORIAL_MISSION_LIST_KEY = logTag + ".tutorial.mission.list";
    /**
     * ミッション報酬受取APIのレスポンス結果
     */
    private int rewardResult;
    /**
     * ミッションのコールバック
     */
    private final MissionApiClient.MissionCallback missionCallback = new MissionApiClient.MissionCallback() {
        // This is the second step of the reward chain. It runs after getMissionRewardResult has
        // stored rewardResult.
        @Override
        public void getMissionStatusResult(final MissionAcceptModel missionAcceptModel) {
            // With no model there is nothing to route, so the screen just closes.
            if (missionAcceptModel == null) {
                AppLogger.debug(logTag, "getMissionStatusResult() : MissionAcceptModel is null");
                endProgressAndFinish();
            } else {
                final MissionStatusParser parser = new MissionStatusParser(missionAcceptModel);

                // ミッション報酬受取APIのレスポンス結果判定
                if (parser.isRewardSuccess(rewardResult)) {
                    // 報酬結果成功の場合

                    // クリアしたミッション情報取得
                    final MissionStatusInfo clearMissionInfo = parser.getStatusInfo(true);
                    // A negative count means no cleared mission and closes the screen. 0 means a
                    // mission is still running. A positive count, such as 2, opens the clear
                    // modal.
                    if (clearMissionInfo.getCompleteMissionCount() < 0) {
                        // 完了済みのミッションが存在しない場合はエラー扱い
                        AppLogger.debug(logTag, "getMissionStatusResult() : Not Exist Clear Mission");
                        endProgressAndFinish();
                    } else if (clearMissionInfo.getCompleteMissionCount() == 0) {
                        // ミッション実行中の場合は、ミッション状態画面へ遷移する。
                        final MissionStatusInfo statusInfo = parser.getStatusInfo(false);
                        // The false flag returns the running-mission view of the status, which the
                        // status screen displays.
                        startTutorialStatusActivity(statusInfo);
                    } else {
                        // クリアしたミッションが存在する場合はモーダル画面へ遷移する。
                        startClearModalActivity(clearMissionInfo);
                        AppLogger.debug(logTag, "getMissionStatusResult() : Display Clear Modal");
                    }
                } else {
                    // 報酬受取失敗（API呼び出しは成功時）

                    final MissionStatusInfo statusInfo = parser.getStatusInfo(false);

                    // 完了済みの場合は、クリア画面へ遷移する。
                    if (statusInfo.getMissionStatus() == MissionStatus.MISSION_STATUS_COMPLETE) {
                        // ミッション完了の場合はクリア画面へ遷移

                        startTutorialClearActivity(statusInfo);
                        // On a failed reward, the mission status alone picks the route: complete
                        // goes to the clear screen, a data error closes the screen, and anything
                        // else goes to the status screen.
                        AppLogger.debug(logTag, "getMissionStatusResult() : Mission status is MISSION_COMPLETE");

                    } else if (statusInfo.getMissionStatus() == MissionStatus.MISSION_STATUS_DATA_ERROR) {
                        // ミッションデータエラーの場合

                        // プログレス終了し何もせずに画面を閉じる。
                        endProgressAndFinish();
                        AppLogger.debug(logTag, "getMissionStatusResult() : Mission status is MISSION_STATUS_DATA_ERROR");
                    } else {
                        // ミッション実行中の場合は、ミッション状態画面へ遷移する。
                        startTutorialStatusActivity(statusInfo);
                        AppLogger.debug(logTag, "getMissionStatusResult() : Mission status is MISSION_PROCESSING");
                    }


                }
            }
        }

        // The reward response is kept and the status is fetched again, so routing sees the state
        // after the reward.
        @Override
        public void getMissionRewardResult(final MissionRewardAcceptModel arg) {
            if (arg == null) {
                AppLogger.debug(logTag, "MissionRewardAcceptModel is null");
                endProgressAndFinish();
            } else {
                // 報酬受取結果を保持し、ミッションステータスAPIを呼び出す。
                AppLogger.debug(logTag, "getMissionRewardResult() : " + arg.getRewardResult());
                // This must be set before the status request, because getMissionStatusResult reads
                // it to judge success.
                rewardResult = arg.getRewardResult();
                if (getApplicationContext() != null) {
                    new MissionApiClient(getApplicationContext()).getMissionStatus(missionCallback);
                }
            }
        }

        @Override
        public void onMissionRewardError(final String errorCode) {
            // Only the progress is hidden here. The screen closes when the error dialog below is
            // dismissed, through RewardResultErrorListener.
            AppLogger.debug(logTag, "onMissionRewardErr() errorCode = " + errorCode);
            // 呼び出し自体が失敗したとき
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // Progress and the dialog are touched only on the main thread, by posting to the
                // main looper.
                @Override
                public void run() {
                    hideProgress();
                    // エラーダイアログを表示する。
                    ErrorDialogFragment.newInstance(errorCode).show(getSupportFragmentManager(), "TAG_REWARD_RESULT_ERROR_DIALOG");
                }
            });
        }
    };

    /**
     * ミッションステータスからミッションクリア判定を行う。<br>
     * クリアしたが報酬を受け取っていないミッションがある場合は、報酬受取APIを呼び出す。<br>
     * それ以外でミッション実行済みの場合は、クリア画面へ遷移する。<br>
     * ミッション実行中の場合は、ミッションステータス画面へ遷移する。
     */
    private void checkMissionStatus(@NonNull final MissionStatusParser parser) {
        // 完了済みミッションの情報を取得する。
        final MissionStatusInfo statusInfo = parser.getStatusInfo(true);

        // 最新のミッション情報の確認（クリア出来ているが、報酬を受け取っていないミッションがあるかの確認）
        final Mission latestMission = statusInfo.getClearMission();
        // This id only gates the reward call. When it is null or empty, saveClearedMissionId
        // skips the call and closes the screen.
        final String clearedMissionId = parser.getCurrentMission().getMissionId();
        // The reward call is made only when the latest cleared mission is ACHIEVED and its reward
        // status is still NON_GAIN.
        if (latestMission != null &&
                latestMission.getMissionStatus() == MissionProgressStatus.ACHIEVED.getValue() &&
                latestMission.getRewardStatus() == RewardStatus.NON_GAIN.getValue()) {
            // クリアしたが報酬を受け取っていないミッションが存在するため、報酬受取APIを呼び出す。
            saveClearedMissionId(latestMission.getMissionId(), clearedMissionId);
        } else {
            // Here no reward is pending. A negative completed count means there is nothing to
            // show.
            if (statusInfo.getCompleteMissionCount() < 0) {
                // 完了済みのミッションが存在しない場合はプログレスを終了し画面を閉じる。
                AppLogger.debug(logTag, "checkMissionStatus() : Not Exist Clear Mission");
                endProgressAndFinish();
            } else {
                // ミッションクリアした場合、クリア画面へ遷移する。
                if (statusInfo.getMissionStatus() == MissionStatus.MISSION_STATUS_COMPLETE){
                    AppLogger.debug(logTag, "onMissionBannerClick() showTutorialMissionClearScreen");
                    startTutorialClearActivity(statusInfo);
                } else {
                    // ミッション実行中の場合は、ミッション状態画面へ遷移する。
                    AppLogger.debug(logTag, "onMissionBannerClick() showTutorialMissionStatusScreen");
                    // The status is re-read with false so the status screen gets the running
                    // mission rather than the cleared one.
                    final MissionStatusInfo status = parser.getStatusInfo(false);
                    startTutorialStatusActivity(status);
                }
            }
        }
    }


    /**
     * JSON文字列の取得する。
     *
     * @param mission mission
     * @return JSON文字列
     */
    private String toJson(@Nullable final Mission mission) {
        // A null mission or any serialization error gives null, and callers then leave the extra
        // out.
        if (mission != null) {
            // JSON文字列に変換する。
            try {
                final com.google.gson.Gson builder = new com.google.gson.Gson();
                return builder.toJson(mission);
            } catch (Exception e) {
                AppLogger.warn(logTag, "Json error.");
                return null;
            }

        }
        return null;
    }

    /**
     * プログレスダイアログを閉じる。その後にアクティビティを閉じる。
     */
    private void endProgressAndFinish() {
        // メインスレッドへ通知
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // Posting makes this safe to call from API callback threads. Progress is hidden before
            // the activity finishes.
            @Override
            public void run() {
                AppLogger.debug(logTag, "end progress");
                hideProgress();
                finish();
            }
        });

    }

    /**
     * 報酬受取APIを呼び出す。<br>
     * 結果はミッションのコールバックで受け取る。
     *
     * @param missionId        報酬を受け取るミッションID
     * @param clearedMissionId 現在のミッションID（空の場合は呼び出さない）
     */
    private void saveClearedMissionId(@NonNull final String missionId, @Nullable final String clearedMissionId) {
        // The reward result arrives in missionCallback, either through getMissionRewardResult or
        // through onMissionRewardError.
        if (clearedMissionId != null && !TextUtils.isEmpty(clearedMissionId)) {
            new MissionApiClient(getApplicationContext()).receiveMissionReward(missionCallback, missionId);
        } else {
            endProgressAndFinish();
        }
    }

    /**
     * ミッション完了モーダル画面表示処理
     *
     * @param statusInfo ミッションステータス情報
     */
    private void startClearModalActivity(@NonNull final MissionStatusInfo statusInfo) {
        final Context context = getApplicationContext();
        if (context != null) {
            // The modal receives the missions as JSON strings, which it parses back with Gson.
            final Intent intent = new Intent(context, BeginnerMissionClearModalActivity.class);

            final String clearMissionInfo = toJson(statusInfo.getClearMission());
            // Each extra is added only when non-empty, so the modal reads null for missing JSON.
            if (!TextUtils.isEmpty(clearMissionInfo)) {
                intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_CLEAR_MISSION_INFO, clearMissionInfo);
            }
            final String runningMissionInfo = toJson(statusInfo.getRunningMission());
            if (!TextUtils.isEmpty(runningMissionInfo)) {
                intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_RUNNING_MISSION_INFO, runningMissionInfo);
            }
            if (statusInfo.getMissionIdList() != null && !statusInfo.getMissionIdList().isEmpty()) {
                intent.putStringArrayListExtra(BeginnerMissionClearModalActivity.EXTRA_MISSION_ID_LIST, (ArrayList<String>) statusInfo.getMissionIdList());
            }
            intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_COMPLETE_MISSION_COUNT, statusInfo.getCompleteMissionCount());
            intent.putExtra(BeginnerMissionClearModalActivity.EXTRA_TOTAL_REWARD_POINT, statusInfo.getTotalRewardPoint());
            // MissionApiClient's mission state is reset before the modal is launched.
            new MissionApiClient(context).resetMissionState();
            // An activity started from the application context, which is not an Activity, needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // This routing screen closes as soon as the next screen is launched.
            endProgressAndFinish();
        }
    }

    /**
     * ミッション完了画面表示処理
     *
     * @param statusInfo ミッション表示用に変換後のミッション情報（ミッションが存在しなかったり、エラーの場合の対応）
     */
    private void startTutorialClearActivity(@NonNull final MissionStatusInfo statusInfo) {
        final Context context = getApplicationContext();
        if (context != null) {
            final Intent intent = new Intent(context, TutorialMissionClearActivity.class);

            // 設定情報からGIDを取得
            final String gid = new AppSettings(DocomoApplication.getInstance()).getGroupId();

            // ミッションIDを取得
            String missionId = null;
            // These stay null when there is no cleared mission, and then only the group id extra
            // can be added.
            String imageUrl  = null;
            String imageTransUrl = null;
            final Mission clearMission = statusInfo.getClearMission();
            if (clearMission != null) {
                missionId = clearMission.getMissionId();
                imageUrl = clearMission.getImageURL2();
                imageTransUrl = clearMission.getImageTransferURL2();
            }
            // Each extra is added only when non-empty, so the clear screen must cope with any of
            // them missing.
            if (!TextUtils.isEmpty(gid)) {
                intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_GROUP_ID, gid);
            }
            if (!TextUtils.isEmpty(missionId)) {
                intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_ID, missionId);
            }
            if(!TextUtils.isEmpty(imageUrl)) {
                intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_IMAGE_URL, imageUrl);
            }
            if(!TextUtils.isEmpty(imageTransUrl)) {
                intent.putExtra(TutorialMissionClearActivity.EXTRA_COMPLETE_MISSION_TRANSFER_URL, imageTransUrl);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            endProgressAndFinish();
        }
    }

    /**
     * ミッション状態画面表示処理
     *
     * @param statusInfo ミッション表示用に変換後のミッション情報（ミッションが存在しなかったり、エラーの場合の対応）
     */
    private void startTutorialStatusActivity(@NonNull final MissionStatusInfo statusInfo) {
        final Context context = getApplicationContext();
        if (context != null) {
            final Intent intent = new Intent(context, TutorialMissionStatusActivity.class);

            // The status screen gets the running mission as JSON, plus the id list when it is
            // non-empty.
            final String missionInfo = toJson(statusInfo.getRunningMission());
            if (!TextUtils.isEmpty(missionInfo)) {
                intent.putExtra(TutorialMissionStatusActivity.EXTRA_MISSION_INFO, missionInfo);
            }

            if (statusInfo.getMissionIdList() != null && !statusInfo.getMissionIdList().isEmpty()) {
                intent.putStringArrayListExtra(TutorialMissionStatusActivity.EXTRA_MISSION_ID_LIST, (ArrayList<String>) statusInfo.getMissionIdList());
            }
            // The counts are always sent, even when negative or 0.
            intent.putExtra(TutorialMissionStatusActivity.EXTRA_COMPLETE_MISSION_COUNT, statusInfo.getCompleteMissionCount());
            intent.putExtra(TutorialMissionStatusActivity.EXTRA_TOTAL_REWARD_POINT, statusInfo.getTotalRewardPoint());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            endProgressAndFinish();
        }
    }

    /**
     * This uses requestMissionStatus with its own listener, separate from missionCallback, for the
     * first status check.
     */
    private void fetchMissionStatus() {
        // ミッションステータスAPIを呼び出す。
        new MissionApiClient(getApplicationContext()).requestMissionStatus(new MissionApiClient.MissionStatusListener() {
            @Override
            public void getMissionStatusResult(final MissionAcceptModel missionAcceptModel) {
                AppLogger.debug(logTag, "forceGetMissionInfoStatus");

                final MissionStatusParser parser = new MissionStatusParser(missionAcceptModel);
                // A user outside the beginner target gets an error dialog. Dismissing it closes
                // the screen through BeginnerMissionErrorListener.
                if (parser.getMissionTarget() == BeginnerMissionTarget.BEGINNER_MISSION_TARGET) {
                    checkMissionStatus(parser);
                } else {
                    // Progress stays visible behind this dialog until it is dismissed.
                    final BeginnerMissionErrorDialog fragment = (BeginnerMissionErrorDialog) BeginnerMissionErrorDialog.newInstance();
                    fragment.show(getSupportFragmentManager(), "TAG_BEGINNER_MISSION_ERROR_DIALOG");
                }
            }
        });
    }

    /**
     * These tags must match the strings passed to show(). Any other tag gets no listener.
     */
    @Override
    public DialogEventListener createDialogListener(final int id, final String tag) {
        if ("TAG_REWARD_RESULT_ERROR_DIALOG".equals(tag)) {
            return new RewardResultErrorListener();
        } else if("TAG_BEGINNER_MISSION_ERROR_DIALOG".equals(tag)){
            return new BeginnerMissionErrorListener();
        }
        return null;
    }

    /**
     * Every close goes through this override, endProgressAndFinish included, so all exits skip the
     * transition animation.
     */
    @Override
    public void finish() {
        super.finish();

        // 画面遷移アニメーションを無効にする。
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginner_mission_list_task);

        // Progress must be set up before showProgress is called below.
        initProgress();

        // SDKインタフェースが取得できるかの判定
        final DpointSdkContextInterface sdk = DocomoApplication.getInstance().getSdkContext();
        // Without the SDK context or d POINT info the login check cannot run, so the screen closes
        // at once.
        if(sdk == null) {
            AppLogger.warn(logTag, "sdk interface un initialize");
            finish();
            return;
        }

        // ログイン状態取得
        final DpointInfoInterface dpointInterface = sdk.getDpointInfo();
        if(dpointInterface == null) {
            AppLogger.warn(logTag, "dpoint info interface un initialize");
            finish();
            return;
        }

        // mission利用可否情報を保持しておく
        final boolean missionAvailability = DocomoApplication.getInstance().getSettings().isMissionAvailable();

        // 通常会員ログインチェックを行う。
        // true: 非ログイン or 非通常会員ログイン
        final boolean isNotLogin = !(dpointInterface.getLoginStatus() == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER);

        // For example, missions enabled with a normal-member login proceed; a guest or non-normal
        // member closes the screen.
        AppLogger.debug(logTag, "missionAvailability=" + missionAvailability + " isNotLogin" + isNotLogin);

        if (missionAvailability && !isNotLogin) {
            showProgress();

            // ミッションステータスを取得
            fetchMissionStatus();

        } else {
            AppLogger.debug(logTag, "missionAvailability false or isNotLogin true.");
            finish();
            return;
        }
    }

    @Nullable
    @Override
    public AnalyticsScreen getScreenName() {
        return null;
    }

    /**
     * Only onDismiss does anything: closing the reward error dialog ends progress and closes the
     * screen.
     */
    private class RewardResultErrorListener implements DialogEventListener {
        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {
            endProgressAndFinish();
        }

        @Override
        public void onCancel(final DialogInterface dialogInterface) {

        }

        @Override
        public void onDismissed(final DialogInterface dialogInterface) {

        }
    }

    /**
     * The same close-on-dismiss behavior applies to the not-a-beginner error dialog.
     */
    private class BeginnerMissionErrorListener implements DialogEventListener {
        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {
            endProgressAndFinish();
        }

        @Override
        public void onCancel(final DialogInterface dialogInterface) {

        }

        @Override
        public void onDismissed(final DialogInterface dialogInterface) {

        }
    }
}
