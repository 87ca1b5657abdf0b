/*
 * Registers or unregisters push notifications with up to two back ends, DIM and APL, and reports
 * failures to the UI. onHandleCommand reads a ServiceTrigger from the Bundle made by
 * parseIntentToBundle and lets PushCommandData decide how many tasks are needed. It then checks
 * the network, starts the tasks on the thread pool and waits on a latch sized to that task count.
 * Each task's listener stores its TaskResult, marks its step done on success and counts the latch
 * down. Afterwards the results are recorded; for push-setting triggers, a missing network or a
 * failure of both tasks broadcasts an error and, below Android 13, reverts the push flag.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.service.task.BaseAPLPushTask;
import com.ixvano.android.dpoint.service.task.BasePushRegisterTask;
import com.ixvano.android.dpoint.service.task.TaskResult;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.service.task.PushCommandData;

import com.ixvano.android.dpoint.preference.PushFlagStore;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;

import com.ixvano.android.dpoint.database.dao.SettingDao;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

/**
 * Push通知の登録を行うサービスです。
 */
public class PushRegistrationService extends AdvancedIntentService {
    private static final String CLASSNAME = PushRegistrationService.class.getSimpleName();
    /** DIMタスク・APLタスク数をカウント */
    private static final int ALL_TASK_COUNT = 2;
    /** プッシュ通知登録呼び出し契機の格納 */
    private ServiceTrigger mTriggerType;
    /** タスクコマンド */
    private PushCommandData mCommandData;
    /** DIM プッシュ可否send結果 */
    private TaskResult mDimResult;
    /** APLIS プッシュ可否send結果 */
    private TaskResult mAPLResisterResult = null;
    /**
     * Sized by onHandleCommand to the planned task count and counted down once in each listener,
     * so await returns only after that many onFinish calls.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * コンストラクタ
     */
    public PushRegistrationService() {
        super("dpoint");
    }

    @Override
    protected Bundle parseIntentToBundle(final Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            // The trigger travels as its enum ordinal, and ServiceTrigger.fromBundle reads it back
            // in onHandleCommand; a null intent leaves the Bundle empty.
            bundle.putInt(
                    "PUSH_REGISTRATION_TRIGGER_INTENT_KEY",
                    ServiceTrigger.fromIntent(intent).ordinal());
        }
        return bundle;

    }

    @Override
    boolean requireOverrideLatest(final Intent intent) {
        ServiceTrigger triggerType = ServiceTrigger.fromIntent(intent);
        return triggerType.isPushSetting();
    }

    @Override
    protected void onHandleCommand(final Bundle data) {
        mTriggerType = ServiceTrigger.fromBundle(data);

        mCommandData = new PushCommandData(this, mTriggerType);

        // Zero planned tasks ends the command before the network check, so nothing is recorded or
        // broadcast.
        int taskCount = mCommandData.taskCount();
        if (taskCount == 0) {
            return;
        }

        // Handled before the latch exists: setNetworkErrorInfo records results and, for
        // push-setting triggers, broadcasts a no-network error.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            //ネットワークが繋がっていない
            setNetworkErrorInfo();
            AppLogger.d("dpoint", CLASSNAME + " push registration failed because of network error");
            return;
        }

        // One count per planned task, matched by one countDown in each listener.
        mCountDownLatch = new CountDownLatch(taskCount);

        // DIMログインチェック
        final String dpointClubNo = getDPointClubNo();

        // DIM work is started only when the SDK reports a non-empty club number; APL work is
        // attempted either way.
        if (!TextUtils.isEmpty(dpointClubNo)) {
            executeRegistrationTasks();
        }

        executeAplRegistrationTasks();

        // 全てのリクエストが完了するまで待つ
        try {
            mCountDownLatch.await();
        } catch (final InterruptedException e) {
            AppLogger.i("dpoint", CLASSNAME + ".Waiting failed. : " + e);
        }

        AppLogger.d("dpoint", CLASSNAME + " push registration result" + getDumpResult());

        // Results are recorded for every trigger once waiting ends; the error process then runs
        // only for push-setting triggers when isAllTasksFailed holds, using the DIM result's
        // message ids.
        mCommandData.recordResults();
        //全リクエストのエラーコード取得できた後、エラーの場合の処理を外出しする
        if (mTriggerType.isPushSetting() && isAllTasksFailed()) {
            startErrorProcess(mDimResult.getMessageId(), mDimResult.getDialogMessageId());
        }
    }

    /**
     * ネットワーク接続のエラー情報を保持
     */
    private void setNetworkErrorInfo() {
        final int messageId;
        final int dialogMessageId;
        // First-login triggers get their own no-network message pair; all other triggers use the
        // general one.
        if (mTriggerType.isFirstLogin()) {
            //初回ログイン時
            messageId = R.string.dialog_02013_message_err_first_no_network;
            dialogMessageId = R.string.dialog_02013_id_err_first_no_network;
        } else {
            //初回ログイン以外
            messageId = R.string.dialog_02016_message_err_no_network;
            dialogMessageId = R.string.dialog_02016_id_err_no_network;
        }

        // Recorded before the optional broadcast, the same order used after a normal run.
        mCommandData.recordResults();
        if (mTriggerType.isPushSetting()) {
            startErrorProcess(messageId, dialogMessageId);
        }
    }

    /**
     * [プッシュ通知]プッシュ通知登録/解除
     */
    private void executeRegistrationTasks() {
        // The command data builds the DIM task around mDimPushRegisterListener and may return
        // null.
        final BasePushRegisterTask dimTask = mCommandData.createDimTask(mDimPushRegisterListener);
        // Started only when a task was created and isDimPending() also allows it.
        if (dimTask != null && mCommandData.isDimPending()) {
            dimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.d("dpoint", "push registration request [DIM]");
        }
    }

    /**
     * [APL]プッシュ登録
     */
    private void executeAplRegistrationTasks() {
        // Same pattern for APL: the task is started only when it was created and isAplPending
        // allows it.
        final BaseAPLPushTask registPushAPLIS = mCommandData.createAplTask(mAPLRegisterResultListener);
        if (registPushAPLIS != null && mCommandData.isAplPending()) {
            registPushAPLIS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppLogger.d("dpoint", "push registration request [APL]");
        }
    }

    /**
     * DIMタスクのコールバックを受け取るリスナークラス
     */
    private final BasePushRegisterTask.PushRegisterListener mDimPushRegisterListener =
            new BasePushRegisterTask.PushRegisterListener() {
        @Override
        public void onFinish(final TaskResult result) {
            // The stored result is read by isAllTasksFailed, getDumpResult and the error process
            // once the latch opens; only a successful result marks the DIM step done.
            mDimResult = result;
            if (mCommandData != null && mDimResult.getResult()) {
                mCommandData.markDimDone();
            }
            AppLogger.d("dpoint", "push registration response[DIM] result : " + mDimResult.getResult());
            mCountDownLatch.countDown();
        }
    };

    /**
     * APLタスクのコールバックを受け取るリスナー
     */
    private final BaseAPLPushTask.APLPushRegisterListener mAPLRegisterResultListener =
            new BaseAPLPushTask.APLPushRegisterListener() {
        /**
         * 完了時のAPL結果呼び出し
         * @param result 結果の格納
         */
        @Override
        public void onFinish(final TaskResult result) {
            // Mirrors the DIM listener: store the result, mark the APL step done only on success,
            // then count down.
            mAPLResisterResult = result;
            if (mCommandData != null && mAPLResisterResult.getResult()) {
                mCommandData.markAplDone();
            }
            AppLogger.d("dpoint", "push registration response[APL] result : "
                    + mAPLResisterResult.getResult());
            mCountDownLatch.countDown();
        }
    };

    /**
     * DPointクラブ番号を取得します。
     *
     * @return Dポイントクラブ番号
     */
    private String getDPointClubNo() {
        final SdkContextInterface contextI =
                DocomoApplication.getInstance().getSdkContext();
        // Without an SDK context an empty string is returned, so onHandleCommand skips the DIM
        // task.
        if (contextI != null) {
            return contextI.getDpointClubNumber();
        }
        return "";
    }

    /**
     * 全てのリクエストが失敗の場合trueを返します。
     *
     * @return 上記２つのリクエストのどちらも失敗していたらtrue
     */
    private boolean isAllTasksFailed() {
        // Only a two-task plan can count as all failed; with one planned task this returns false
        // even if that task failed. A null result counts as failed, so two null or two false
        // results give true.
        if (mCommandData.taskCount() != ALL_TASK_COUNT) {
            return false;
        }
        // DIM
        if (mDimResult != null && mDimResult.getResult()) {
            return false;
        }
        // APLIS
        if (mAPLResisterResult != null && mAPLResisterResult.getResult()) {
            return false;
        }

        return true;
    }

    /**
     * エラー時のFragment表示の為、表示エラーメッセージをBroadcastし、プッシュ設定をもとに戻す。
     *
     * @param messageId        エラーメッセージID
     * @param dialogMessageId ダイアログのエラーメッセージID
     */
    private void startErrorProcess(final int messageId, final int dialogMessageId) {
        //OS 13 以上の場合は、プッシュ可否Flgのリバートは行わない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // 設定ファイルとDBの更新され可否flgをもとに戻す
            revertPushSetting();
        }

        //エラー発生時のBroadCast発報
        Intent intent = new Intent("com.ixvano.android.dpoint.action.actionResistPushNotifyError");
        // Both string resource ids are sent, so a receiver can show the message and its dialog id;
        // this broadcast happens on every Android version.
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
        intent.putExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", dialogMessageId);
        DocomoApplication.getInstance().sendLocalBroadcast(intent);
    }

    /**
     * プッシュ通知のエラー時は、状態をもとに戻す。
     */
    private void revertPushSetting() {

        //実行前の状態も保持
        boolean isPushFlag = PushFlagStore.getBoolean(this, "push_flg");
        //プッシュ可否をリバート
        updateApplicationSetting(isPushFlag ? "0" : "1");
        //カスタムディメンション プッシュ通知 ON/OFF更新
        DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(
                CustomDimensionKey.PUSH_PERMISSION.getIndex(),
                isPushFlag ? "Off" : "On"));
        // 通知設定取得
        final String notificationSettingStatus =
                NotificationManagerCompat.from(this).areNotificationsEnabled()
                        ?
                        "Allow" : "Not_Allow";
        // The revert treats the flag in PushFlagStore as the value just attempted: true writes "0"
        // to push_flg and sets PUSH_PERMISSION to Off, false writes "1" and On. This map saves
        // that same push value together with the current system notification state under
        // NOTIFICATION_STATUS.
        DocomoApplication.getInstance().saveCustomDimensions(PreferenceKey.NOTIFICATION_STATUS, new HashMap<Integer, String>() {
            {
                put(CustomDimensionKey.NOTIFICATION_SETTING_STATUS.getIndex(), notificationSettingStatus);
                put(CustomDimensionKey.PUSH_PERMISSION.getIndex(), isPushFlag ? "Off" : "On");
            }
        });
    }

    /**
     * アプリ設定へ保存するプッシュ通知の設定を更新します。
     *
     * @param flag プッシュ通知フラグ
     */
    private void updateApplicationSetting(final String flag) {
        // DB更新、可否Flagの変更
        DatabaseExecutor.execute(this,
                new DatabaseExecutor.DatabaseCallback<Boolean>() {
                    @Override
                    public Boolean process(final SQLiteDatabase database) {
                        final SettingDao dao = new SettingDao();
                        // Writes the flag under the push_flg setting key; the Boolean result is
                        // unwrapped by booleanValue and then discarded.
                        return dao.write(database, "push_flg", flag);
                    }
                }).booleanValue();
    }

    /**
     * 全リクエストの情報を合わせてdump出力する
     * @return 各リクエストの結果をまとめて出力する
     */
    private String getDumpResult() {
        // Builds the multi-line log text for onHandleCommand; a null result, from a task that
        // never called back, prints "failed to get result" instead.
        String ret = "";

        if (mDimResult != null) {
            ret += "dim:" + mDimResult.getResult() +
                    " messageId:" + mDimResult.getMessageId() +
                    " dialogId:" + mDimResult.getDialogMessageId() + "\n";
        } else {
            ret += "dim:" + "failed to get result" + "\n";
        }

        if (mAPLResisterResult != null) {
            ret += "apl:" + mAPLResisterResult.getResult() +
                    " messageId:" + mAPLResisterResult.getMessageId() +
                    " dialogId:" + mAPLResisterResult.getDialogMessageId();
        } else {
            ret += "apl: " + "failed to get result" + "\n";
        }
        return ret;
    }
}
