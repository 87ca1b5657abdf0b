/*
 * Registers push-notification settings with two systems, DIM and MSE, for a logged-in member, and
 * reports the outcome by broadcast. onHandleIntent copies three boolean extras into fields. It
 * then either broadcasts a no-member action, when there is no club card number, or calls
 * performPushRegistration. That method runs one PushRegistrationTask per system on a two-thread
 * pool and waits for both. The registration counts as failed only when both systems fail, when a
 * task throws, or when there is no network. On failure the stored push flag may be flipped back,
 * and the error message IDs are broadcast only when the caller asked for messages.
 */
package com.ixvano.android.dpoint.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.DatabaseExecutor.DatabaseCallback;
import com.ixvano.android.dpoint.database.dao.SettingDao;
import com.ixvano.android.dpoint.type.PushSettingType;
import com.ixvano.android.dpoint.service.push.PushRegistrationResult;
import com.ixvano.android.dpoint.service.push.PushRegistrationTask;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.NetworkUtils;
import com.ixvano.android.dpoint.util.PreferenceUtils;
import com.ixvano.android.dpoint.util.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * プッシュ通知設定登録サービス
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    /**
     * Two threads let the DIM and MSE tasks run at the same time. The pool is shut down in
     * onDestroy.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * These fields are set from the intent at the start of every onHandleIntent call and read
     * later by performPushRegistration and sendErrorBroadcast. They therefore always hold the
     * values of the intent currently being handled.
     */
    private boolean shouldShowMessage;
    private boolean viaFirstPush;

    /**
     * エラー時にプッシュ送信フラグを取消す必要があるかどうか。
     */
    private boolean shouldRevertPushFlag;

    /**
     * コンストラクタ
     */
    public RegistrationIntentService() {
        super(RegistrationIntentService.class.getSimpleName());
    }

    /**
     * クラブカード番号取得
     */
    private String getClubNumber() {
        // The number stays empty when nobody is logged in, and onHandleIntent treats that as
        // having no membership.
        String clubNumber = "";
        if (DocomoApplication.getInstance().isLoggedIn()) {
            clubNumber = DocomoApplication.getInstance().getSdkContext().getDpointClubNumber();
        }
        return clubNumber;
    }

    /**
     * Any type other than DIM, including MSE, maps to the MSE string.
     */
    private String getPushSettingText(Context context, PushSettingType pushSettingType) {
        if (pushSettingType == PushSettingType.DIM) {
            return context.getString(R.string.api_push_setting_dim);
        } else {
            return context.getString(R.string.api_push_setting_mse);
        }
    }

    /**
     * DとMSEの両方のシステムのプッシュ送信設定を同時に実行する
     * 両方とも失敗した場合のみ登録失敗を通知し、
     * それ以外は登録成功とする
     */
    private void performPushRegistration(Context context) {
        int messageId = 0;
        int dialogMessageId = 0;
        boolean error = false;

        if (NetworkUtils.isNetworkAvailable(context)) {
            // インターネットに接続可能な時

            // DとMSE両方のシステムともプッシュ送信設定を同時に実行
            FutureTask<PushRegistrationResult> futureDim = new FutureTask<>(
                    new PushRegistrationTask(context,
                                             PushSettingType.DIM,
                                             getPushSettingText(context, PushSettingType.DIM),
                                             viaFirstPush));
            executor.submit(futureDim);

            FutureTask<PushRegistrationResult> futureMse = new FutureTask<>(
                    new PushRegistrationTask(context,
                                             PushSettingType.MSE,
                                             getPushSettingText(context, PushSettingType.MSE),
                                             viaFirstPush));
            executor.submit(futureMse);

            try {
                // get blocks until each task finishes. Waiting on DIM first does not delay MSE,
                // which is already running. If either task throws, get throws ExecutionException,
                // and the catch below marks the whole registration as failed even if the other
                // system succeeded.
                PushRegistrationResult resultDim = futureDim.get();
                PushRegistrationResult resultMse = futureMse.get();

                // 両方とも失敗した場合のみエラーとする。
                error = !resultDim.isSuccess() && !resultMse.isSuccess();

                // For example, if DIM fails and MSE succeeds, error is false and the success
                // broadcast is sent. When both fail, DIM's message IDs are used.
                if (error) {
                    // エラー時はDのメッセージIDを使用する。
                    messageId = resultDim.getMessageId();
                    dialogMessageId = resultDim.getDialogMessageId();
                }
            } catch (Exception e) {
                // 予期しないシステムエラーなどがあった時
                AppLogger.warn("dpoint", TAG + ".onHandleIntent:プッシュ通知設定失敗", e);
                error = true;

                // The first-push flag chooses between two sets of generic error texts. The
                // no-network branch below follows the same pattern.
                if (viaFirstPush) {
                    messageId = R.string.dialog_02014_message_err_first_other;
                    dialogMessageId = R.string.dialog_02014_id_err_first_other;
                } else {
                    messageId = R.string.dialog_02017_message_err_other;
                    dialogMessageId = R.string.dialog_02017_id_err_other;
                }
            }
        } else {
            // インターネットに接続できない時
            error = true;
            if (viaFirstPush) {
                messageId = R.string.dialog_02013_message_err_first_no_network;
                dialogMessageId = R.string.dialog_02013_id_err_first_no_network;
            } else {
                messageId = R.string.dialog_02016_message_err_no_network;
                dialogMessageId = R.string.dialog_02016_id_err_no_network;
            }
        }

        // The success broadcast is sent regardless of shouldShowMessage; only the error broadcast
        // depends on it.
        if (error) {
            // エラー発生時
            sendErrorBroadcast(context, messageId, dialogMessageId);
        } else {
            // 処理成功時
            Intent broadcast = new Intent("com.ixvano.android.dpoint.action.actionResistPushNotifyComplete");
            sendBroadcast(broadcast);
        }
    }

    /**
     * 登録エラーのアクションブロードキャストを送出する。
     *
     * @param context        Context
     * @param messageId      サービスエラーメッセージID
     * @param dialogId プッシュ登録失敗時のダイアログの文言のID
     */
    private void sendErrorBroadcast(Context context, int messageId, int dialogId) {
        // The revert happens before the message check and independently of it. With
        // shouldShowMessage false, the flag is still reverted but no broadcast is sent.
        if (shouldRevertPushFlag) {
            revertPushFlag(context);
        }

        if (shouldShowMessage) {
            // エラーのブロードキャスト送出
            Intent broadcast = new Intent("com.ixvano.android.dpoint.action.actionResistPushNotifyError");
            broadcast.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
            broadcast.putExtra("EXTRA_KEY_DIALOG_MESSAGE_ID", dialogId);
            sendBroadcast(broadcast);
        }
    }

    /**
     * バックアップテーブルにデータフラグを保存する
     *
     * @param context Context
     * @param key     バックアップテーブルのキー
     * @param value   バックアップテーブルへ保存する値
     */
    private void saveSetting(final Context context, String key, String value) {
        // The key and value are written through SettingDao, with DatabaseExecutor supplying the
        // open database. The Boolean result is unboxed.
        DatabaseExecutor.execute(context, new DatabaseCallback<Boolean>() {
            public Boolean save(SQLiteDatabase database) {
                return new SettingDao().write(database, key, value);
            }

            @Override
            public Boolean process(SQLiteDatabase database) {
                return save(database);
            }
        }).booleanValue();
    }

    /**
     * プッシュ送信フラグを取消す
     *
     * @param context Context
     */
    private void revertPushFlag(Context context) {
        // プッシュ送信フラグを反転
        boolean push = PreferenceUtils.isFlagOn(context, "push_flg");
        // push holds the current preference value, and its opposite is written to the settings
        // table: on becomes "0" and off becomes "1".
        String flag;
        if (push) {
            flag = "0";
        } else {
            flag = "1";
        }
        saveSetting(context, "push_flg", flag);
    }

    @Override
    public void onDestroy() {
        // shutdown stops the pool from accepting new work but lets tasks already submitted finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // インテントから各パラメータを取得
        if (intent == null) {
            // インテントの値が無ければ何もしない。
            return;
        }

        Context context = getApplicationContext();
        // Each extra defaults to false when absent. A bare intent therefore shows no messages,
        // uses the non-first-push texts and leaves the flag alone.
        shouldShowMessage = intent.getBooleanExtra("EXTRA_SHOULD_SHOW_MESSAGE", false);
        viaFirstPush = intent.getBooleanExtra("VIA_FIRST_PUSH", false);
        shouldRevertPushFlag = intent.getBooleanExtra("EXTRA_SHOULD_REVERT_PUSH_FLG", false);

        String clubNumber = getClubNumber();
        if (StringUtils.isEmpty(clubNumber)) {
            // クラブカード番号が無い時
            sendBroadcast(new Intent("com.ixvano.android.dpoint.action.actionResistPushNotifyNoMember"));
        } else {
            performPushRegistration(context);
        }
    }
}
