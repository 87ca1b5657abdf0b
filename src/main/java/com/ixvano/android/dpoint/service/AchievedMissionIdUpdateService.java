/*
 * Takes a list of achieved mission IDs, shows a toast and sends an analytics event for each one
 * that is newly achieved, and keeps the stored ID list in the database in step. An incoming ID
 * counts as already shown when it is already stored. For the other IDs the service asks
 * MessageRepository for mission status and blocks its worker thread on a latch until
 * mResultListener has resolved names, posted the toasts to the main thread and rewritten the
 * database. mIsRunning is true during that span, so isProcessableNextIntent reports false.
 * executeAchievedMissionIdUpdate is the entry point, and it starts the service only while the app
 * is in the foreground.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import app.util.AppLogger;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsCategory;
import com.ixvano.android.dpoint.data.DisplayMission;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.AchievedMissionDao;
import com.ixvano.android.dpoint.message.MessageRepository;
import com.ixvano.android.dpoint.mission.MissionStatusParser;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * ミッション達成IDを更新するServiceクラス
 */
public class AchievedMissionIdUpdateService extends OrderProcessBaseService {

    /** 達成Mission IDリスト */
    private final static String EXTRA_KEY_ACHIEVED_MISSION_ID_LIST = "EXTRA_KEY_ACHIEVED_MISSION_ID_LIST";
    /** Toastに表示するMissionName */
    private final static String EXTRA_KEY_TOAST_SHOW_MISSION_NAME = "EXTRA_KEY_TOAST_SHOW_MISSION_NAME";
    /** Toastに表示するFA/GA解析用情報 */
    private final static String EXTRA_KEY_TOAST_FA_GA_ANALYTICS_INFO = "EXTRA_KEY_TOAST_FA_GA_ANALYTICS_INFO";

    /** スレッド制御用クラス */
    private CountDownLatch mWaitingLatch;
    /** 待ち数 */
    private static final int WAIT_COUNT = 1;

    /** 処理中フラグ */
    private boolean mIsRunning = false;
    /** 達成ミッションIDリスト（Toast表示済みかつDB登録済み） */
    private List<String> mDisplayedAchievedMissionIdList;
    /** 達成ミッションIDリスト（Toast未表示） */
    private List<String> mNotDisplayedAchievedMissionIdList;

    /** TAG */
    private static final String TAG = "dpoint " + AchievedMissionIdUpdateService.class.getSimpleName();

    /**
     * コンストラクタ.<br>
     */
    @SuppressWarnings("unused")
    public AchievedMissionIdUpdateService() {
        super(TAG);
    }

    @Override
    Bundle parseIntentToBundle(final Intent intent) {
        // Only the ID list extra is carried into the Bundle that onHandleCommand receives. If the
        // extra is absent the list is null, and onHandleCommand treats it as an empty list.
        Bundle bundle = new Bundle();
        ArrayList<String> missionIdList = intent.getStringArrayListExtra(EXTRA_KEY_ACHIEVED_MISSION_ID_LIST);
        bundle.putStringArrayList(EXTRA_KEY_ACHIEVED_MISSION_ID_LIST, missionIdList);
        return bundle;
    }

    @Override
    protected void onHandleCommand(final Bundle data) {

        // A null bundle returns before mIsRunning is set and before the database is read, so
        // nothing changes.
        if (data == null) {
            // Dataがないので終了
            AppLogger.warn(TAG, "onHandleCommand() : data is Null.");
            return;
        }

        // 「Mission名を取得しToast表示」処理の実行中フラグをON
        mIsRunning = true;

        // 受け取った達成IDリストを取得
        List<String> updateAchievedMissionIdList = data.getStringArrayList(EXTRA_KEY_ACHIEVED_MISSION_ID_LIST);
        // DBに格納済みの達成Mission IDを取得
        List<String> dbAchievedMissionIdList = getAchievedMissionInfo();

        // 達成Mission IDを表示済みと未表示に仕分け
        mDisplayedAchievedMissionIdList = new ArrayList<>();
        // Both lists are rebuilt on every command, and mResultListener reads and extends them. For
        // example, incoming [A,B,C] with stored [A,D] gives displayed [A] and not displayed [B,C].
        // A null incoming list leaves both lists empty.
        mNotDisplayedAchievedMissionIdList = new ArrayList<>();
        if (updateAchievedMissionIdList != null) {
            for (String achievedMissionId : updateAchievedMissionIdList) {
                if (dbAchievedMissionIdList != null && dbAchievedMissionIdList.contains(achievedMissionId)) {
                    // DBに登録済（＝Toast表示済）
                    mDisplayedAchievedMissionIdList.add(achievedMissionId);
                } else {
                    // DBに未登録（＝Toast未表示）
                    mNotDisplayedAchievedMissionIdList.add(achievedMissionId);
                }
            }
        }

        // Only IDs that are not yet stored lead to a status request and a wait. If there are none,
        // the stored list is compared with the incoming IDs instead.
        if (!mNotDisplayedAchievedMissionIdList.isEmpty()) {
            // 未表示のものがある場合Toast表示処理を実行
            // Wait用クラス初期化
            mWaitingLatch = new CountDownLatch(WAIT_COUNT);
            AppLogger.debug(TAG, "onHandleCommand() : call getMissionStatus.");
            // The listener counts down mWaitingLatch when it finishes. The latch is created just
            // before this call so that the listener's countDown always finds it.
            new MessageRepository(this).getMissionStatus(mResultListener);

            // ミッション名処理の完了待ち
            try {
                // The wait ends only when mResultListener counts the latch down or the thread is
                // interrupted. An interruption is only logged, and mIsRunning is still cleared
                // below.
                mWaitingLatch.await();
            } catch (InterruptedException e) {
                AppLogger.error(TAG, "await error", e);
            }
            AppLogger.debug(TAG, "onHandleCommand() : await exit.");

            // 「Mission名を取得しToast表示」処理の実行中フラグをOFF
            mIsRunning = false;

        } else {
            // DBに登録されている達成Mission ID数をカウント
            int dbAchievedMissionIdCount = dbAchievedMissionIdList == null ? 0 : dbAchievedMissionIdList.size();

            // DBに登録されている達成Mission IDと表示済リストの数を比較
            AppLogger.debug(TAG, "onHandleCommand() : NotDisplayed empty. currentSize size="
                    + dbAchievedMissionIdCount
                    + " displayedSize="
                    + mDisplayedAchievedMissionIdList.size());
            // The counts differ when the database holds IDs that are missing from this incoming
            // list. For example, stored [A,D] with incoming [A] gives 2 against 1, so the database
            // is rewritten as [A]. If no incoming ID is stored, the displayed list is empty and
            // the stored IDs are deleted instead.
            if (dbAchievedMissionIdCount != mDisplayedAchievedMissionIdList.size()) {
                // 既にTOAST表示済みのものとDBに格納されている達成Mission IDの数に差分が発生

                if (mDisplayedAchievedMissionIdList.size() == 0) {
                    // 表示済みの達成IDがない場合DBから達成Mission IDを削除
                    AppLogger.debug(TAG, "onHandleCommand() : deleteAchievedMissionInfo.");
                    deleteAchievedMissionInfo();
                } else {
                    // 表示済みの達成IDがある場合DBの達成Mission ID保存を更新
                    AppLogger.debug(TAG, "onHandleCommand() : updateAchievedMissionIdList.");
                    updateAchievedMissionIdList(mDisplayedAchievedMissionIdList);
                }

            }

            // 「Mission名を取得しToast表示」処理の実行中フラグをOFF
            mIsRunning = false;
        }
    }

    /**
     * The DAO delete runs inside a DatabaseExecutor write callback on the writable database. The
     * callback has no result, so it returns null.
     */
    private void deleteAchievedMissionInfo() {
        DatabaseExecutor.writeDatabase(this, new DatabaseExecutor.DatabaseCallback<Void>() {
            @Override
            public Void process(final SQLiteDatabase database) {
                new AchievedMissionDao().delete(database);
                return null;
            }
        });
    }


    /** ミッションの取得結果を受け取るリスナー (ミッション名Toast表示用リスナー) */
    private final MessageRepository.MissionStatusListener mResultListener = new MessageRepository.MissionStatusListener() {

        // The latch countDown at the end is reached after both the null-model branch and the
        // normal branch, which releases onHandleCommand.
        @Override
        public void getMissionStatusResult(final MissionAcceptModel model) {
            AppLogger.debug(TAG, String.format("getMissionStatus result : %s",
                    (model != null ? "Data included" : "Data null")));
            if (model == null) {
                // 達成結果がNullの場合何もしない
                AppLogger.debug(TAG, "getMissionStatusResult() : MissionAcceptModel is Null");
            } else {
                MissionStatusParser parser = new MissionStatusParser(model);
                // 表示するMissionName（DisplayMission）
                List<DisplayMission> displayMissionNameList = new ArrayList<>();
                AppLogger.debug(TAG, "getMissionStatusResult() : mNotDisplayedAchievedMissionIdList.size()="
                        + mNotDisplayedAchievedMissionIdList.size());
                // Each new ID that the parser can match is added to the displayed list, so the
                // list later written back holds the earlier stored IDs plus the newly named ones.
                // IDs with no matching mission are not stored, so the next call treats them as new
                // again.
                for (String achievedMissionId : mNotDisplayedAchievedMissionIdList) {
                    // 表示対象IDに該当するMission名を取得
                    DisplayMission displayMissionName = parser.findDisplayMission(achievedMissionId);
                    if (displayMissionName != null) {
                        displayMissionNameList.add(displayMissionName);
                        // 表示済み達成ミッションIDリストに追加
                        mDisplayedAchievedMissionIdList.add(achievedMissionId);
                    }
                }

                // アプリの表示状態を取得
                boolean isAppForGround = DocomoApplication.getInstance().isForeground();
                AppLogger.debug(TAG, "getMissionStatusResult() : displayMissionNameList.isEmpty()="
                        + displayMissionNameList.isEmpty()
                        + " isAppForeground=" + isAppForGround);

                // In this branch the database is not updated, so these IDs stay unstored. A later
                // call in the foreground can still show them.
                if (displayMissionNameList.isEmpty() || !isAppForGround) {
                    // ミッション名が取れていないまたはアプリが非表示状態の場合(Background)何もせず処理を終了
                    AppLogger.debug(TAG, "getMissionStatusResult() : MissionName empty or App not foreground.");
                } else {
                    // The Handler is bound to the main looper, so every toast and analytics send
                    // runs on the UI thread, whichever thread delivers this callback.
                    Handler handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(final Message message) {
                            showAchievedMissionToast(message);
                        }
                    };
                    // One Message is posted per mission, in list order. The mission name and
                    // analytics info travel in its Bundle to showAchievedMissionToast.
                    for (DisplayMission displayMission : displayMissionNameList) {
                        Message message = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_KEY_TOAST_SHOW_MISSION_NAME, displayMission.getMissionName());
                        bundle.putString(EXTRA_KEY_TOAST_FA_GA_ANALYTICS_INFO, displayMission.getAnalyticsInfo());

                        message.setData(bundle);

                        // Handlerへポスト
                        handler.sendMessage(message);
                    }

                    // DBの達成ミッションIDのリストを更新
                    AppLogger.debug(TAG, "getMissionStatusResult() : updateAchievedMissionIdList");
                    // The database write happens right after the messages are posted, possibly
                    // before the toasts appear. It passes the whole displayed list, not just the
                    // new IDs.
                    updateAchievedMissionIdList(mDisplayedAchievedMissionIdList);

                }
            }
            // ミッションステータス取得処理の完了を通知
            mWaitingLatch.countDown();
            // スレッドの待ち処理が終了
        }
    };

    /**
     * The stored IDs come from the DAO select inside a read callback. The caller handles a null
     * result as no stored IDs.
     */
    private List<String> getAchievedMissionInfo() {
        return DatabaseExecutor.readDatabase(this, new DatabaseExecutor.DatabaseCallback<List<String>>() {
            @Override
            public List<String> process(final SQLiteDatabase database) {
                return new AchievedMissionDao().select(database);
            }
        });
    }

    /**
     * 達成Mission ID更新（DB・・・ミッション達成時）.<br>
     *
     * @param missedMissionIdList 達成Mission ID配列
     */
    private void updateAchievedMissionIdList(final List<String> missedMissionIdList) {
        // The given list is handed to the DAO update inside a DatabaseExecutor write callback.
        DatabaseExecutor.writeDatabase(this, new DatabaseExecutor.DatabaseCallback<Void>() {
            @Override
            public Void process(final SQLiteDatabase database) {
                new AchievedMissionDao().update(database, missedMissionIdList);
                return null;
            }
        });
    }

    /**
     * ミッション達成トーストの表示.<br>
     *
     * @param message handlerからのメッセージ
     */
    private void showAchievedMissionToast(final Message message) {
        // The toast and the analytics event are both skipped when either the context or the
        // mission name is null. The name fills the format string from resources.
        Context context = DocomoApplication.getInstance().getApplicationContext();
        // 達成Missionトーストの表示
        String achievedMissionNameToastShow = message.getData().getString(EXTRA_KEY_TOAST_SHOW_MISSION_NAME);
        if (context != null && achievedMissionNameToastShow != null) {
            Toast.makeText(context, String.format(context.getString((R.string.achieved_mission_name_display_fmt)),
                    achievedMissionNameToastShow), Toast.LENGTH_SHORT).show();
            // Mission達成ログの送信（FA/GA解析用）
            AnalyticsInfo eventLog = new AnalyticsInfo(
                    AnalyticsCategory.NOTIFICATION.getValue(), AnalyticsAction.VIEW.getValue(),
                    getString(R.string.toast_50005_id_achieved_mission)
            );
            // Custom dimension 10 carries the analytics info string that was packed by the
            // listener.
            eventLog.addCustomDimension(new CustomDimensionData(
                    10,
                    message.getData().getString(EXTRA_KEY_TOAST_FA_GA_ANALYTICS_INFO)));
            DocomoApplication.getInstance().sendAnalytics(eventLog);
        }
    }

    /**
     * This returns false from the time a command starts until its wait or its database comparison
     * ends.
     */
    @Override
    boolean isProcessableNextIntent() {
        // 「Mission名を取得しToast表示」処理実行中は、次処理を行わない
        return !mIsRunning;
    }

    /**
     * ミッションを達成したミッションIDを更新するタスク実行呼び出し.<br>
     *
     * @param context コンテキスト
     * @param achievedMissionIdList 達成したミッションIDリスト
     */
    public static void executeAchievedMissionIdUpdate(final Context context,
                                                      List<String> achievedMissionIdList) {

        AppLogger.debug(TAG, "executeAchievedMissionIdUpdate()");

        // The list is copied into an ArrayList because putStringArrayListExtra needs one. A null
        // argument becomes an empty list. An empty list yields no new IDs, so any stored IDs are
        // deleted.
        ArrayList<String> achievedMissionIds = new ArrayList<>();

        if (achievedMissionIdList != null) {
            achievedMissionIds.addAll(achievedMissionIdList);
        }

        // API実行用Intent生成.
        Intent intent = new Intent(context, AchievedMissionIdUpdateService.class);
        // 引数設定.
        intent.putStringArrayListExtra(EXTRA_KEY_ACHIEVED_MISSION_ID_LIST, achievedMissionIds);

        // アプリの表示状態を取得
        boolean isAppForGround = DocomoApplication.getInstance().isForeground();

        // Toast表示を行うため、BackGroundの場合は、処理を行わない
        // ServiceはBackGroundで起動されるため、ForeGroundかどうかで判定
        if (!isAppForGround) {
            // In the background the service is not started at all. The listener checks foreground
            // state again before showing toasts.
            AppLogger.debug(TAG, "executeAchievedMissionIdUpdate() : App not foreground.");
        } else {
            // サービス実行.
            context.startService(intent);
        }
    }
}
