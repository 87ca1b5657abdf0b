/*
 * Base for background tasks that send one request to the location-message push server and hand a
 * TaskResult to a listener on the main thread. Subclasses supply the endpoint URL and the
 * PushServer type. registerPushInfo gathers the notification flag, the Basic-auth credentials and
 * the SDK auth cookie, opens the connection through PushRequestClient, and stores any data ID or
 * device token found in the JSON reply. Every failure path records a message ID and a dialog
 * message ID, which doInBackground then copies into the TaskResult. Context and listener are held
 * weakly, so a collected context gives a failed result and a collected listener drops the result.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.PushServer;
import com.ixvano.android.dpoint.json.model.APLPushRegisterJsonModel;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.SSLException;

import geo.GeoInfoManager;

import app.util.AppLogger;
import com.ixvano.android.dpoint.preference.PushFlagStore;
import util.PushRequestClient;

import com.google.gson.Gson;

/**
 * 位置情報メッセージ配信のベースクラス.
 *
 *
 */
public abstract class BaseAPLPushTask extends AsyncTask<Void, Void, TaskResult> {

    /** サービスID プロダクション. */
    private static final String SERVICE_ID = "YOUR_SERVICE_ID";
    /** BASIC認証用ユーザ. */
    private static final String BASIC_AUTH_USER = "YOUR_BASIC_AUTH_USER";
    /** プロダクションのBASIC認証用パスワード. */
    private static final String BASIC_AUTH_PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";
    /** 開発のBASIC認証用パスワード. */
    private static final String DEV_BASIC_AUTH_PASSWORD = "YOUR_DEV_BASIC_AUTH_PASSWORD";
    /** タスクのタグ. */
    private static final String TAG = "dpoint " + BaseAPLPushTask.class.getSimpleName();
    /** メッセージID. */
    private int mMessageId;
    /** ダイアログのメッセージID. */
    private int mDialogMessageId;
    /** Context. */
    private final WeakReference<Context> mContextRef;
    /** 登録の結果を通知するリスナ. */
    private final WeakReference<APLPushRegisterListener> mListenerRef;
    /** 初回利用フラグ. */
    private boolean mFirstPushSettingFlg;

    /** 配信識別情報. */
    private String mMessId;
    /** 開封確認時間. */
    private long mOpenedTime;
    /** 通知がデバイスに到達した時間 */
    private long mNotifiedTime;

    /**
     * コンストラクタ.
     *
     * @param context Context
     * @param isFirstTime 初回利用かどうか
     * @param eventHandler リスナ
     */
    /* package */ BaseAPLPushTask(Context context, final boolean isFirstTime,
                               final APLPushRegisterListener eventHandler) {
        // Registration constructor: the message ID stays null and both timestamps stay 0, and
        // these defaults are what openAplConnection receives.
        mContextRef = new WeakReference<>(context);
        mFirstPushSettingFlg = isFirstTime;
        mListenerRef = new WeakReference<>(eventHandler);
    }

    /* package */ BaseAPLPushTask(Context context, String messId, long notifiedTime, final APLPushRegisterListener eventHandler) {
        // Read-receipt constructor: mFirstPushSettingFlg is left false here, so each error branch
        // picks the regular-user message.
        mContextRef = new WeakReference<>(context);
        mMessId = messId;
        mNotifiedTime = notifiedTime;
        // The opening time is taken when the task is built, not when it executes.
        mOpenedTime = System.currentTimeMillis();
        // A missing notified time falls back to the opening time. For example, notifiedTime 0
        // makes both timestamps equal.
        if (mNotifiedTime <= 0) {
            mNotifiedTime = mOpenedTime;
        }
        mListenerRef = new WeakReference<>(eventHandler);
    }

    /**
     * URLを取得する.
     * @param context Context
     * @return URL
     */
    protected abstract String getUrl(final Context context);

    /**
     * プッシュサーバの種類を取得する.
     * @return {@link PushServer}
     */
    protected abstract PushServer getPushServer();

    /**
     * JSONのチェック.
     * @param context Context
     * @param jsonStr JSON文字列
     * @return JSONチェックの結果
     */
    private boolean checkResponseJson(final Context context, final String jsonStr) {
        //JSONを解析しデータIDとデバイストークンを取得する
        final APLPushRegisterJsonModel aplPushRegisterJsonModel =
                new Gson().fromJson(jsonStr, APLPushRegisterJsonModel.class);
        // If jsonStr is null, Gson returns null and this call throws; the generic Exception catch
        // in registerPushInfo then reports the other-error message.
        String dataId = aplPushRegisterJsonModel.getDataId();
        // Empty values are skipped, so a blank field in the reply leaves the previously stored
        // value untouched.
        if (!TextUtils.isEmpty(dataId)) {
            // データIDの登録
            GeoInfoManager geoInfoManager = new GeoInfoManager(context);
            geoInfoManager.setDataId(dataId);
        }

        String deviceToken = aplPushRegisterJsonModel.getDeviceToken();
        // The stored token is what APLPushRegisterTask checks on later runs to choose its
        // has-token URL.
        if (!TextUtils.isEmpty(deviceToken)) {
            // デバイストークンの登録
            GeoInfoManager geoInfoManager = new GeoInfoManager(context);
            geoInfoManager.setDeviceToken(deviceToken);
        }
        // Reached whenever parsing completes, whether or not either field was present.
        return true;
    }

    /**
     * 受信データを文字列に変換する.
     * @param responseStream 受信データ
     * @return 文字列
     */
    private String convertStr(final InputStream responseStream) {
        if (responseStream == null) {
            return null;
        }
        // The \A delimiter matches only the start of input, so next() returns the whole body as
        // one token.
        final Scanner s = new Scanner(new InputStreamReader(responseStream,
                StandardCharsets.UTF_8)).useDelimiter("\\A");
        // An empty body yields no token; the method returns null and the later Gson step fails
        // into the generic error path.
        if (!s.hasNext()) {
            AppLogger.info(TAG, "receive invalid data");
            return null;
        }
        final String retVal = s.next();
        if (TextUtils.isEmpty(retVal)) {
            return null;
        }
        return retVal;
    }

    /**
     * プッシュ登録.
     * @param context Context
     * @return true：登録成功、false：登録失敗
     */
    private boolean registerPushInfo(final Context context) {
        // The test-mode resource flag read below is used only to choose which Basic-auth password
        // is sent.
        Resources res = context.getResources();
        // テストモード：true/通常：false
        boolean isTestMode = res.getBoolean(R.bool.enable_dpoint_test_mode);
        HttpURLConnection conn = null;
        // SSLException and SocketTimeoutException are caught before Exception so certificate and
        // timeout failures get their own messages. Anything else, including runtime errors from
        // parsing, becomes the generic first-time or regular-user message.
        try {
            // Without the SDK context there is no auth cookie to send, so the task fails with both
            // error IDs left at 0.
            DpointSdkContextInterface dpointSdkContext =
                    DocomoApplication.getInstance().getSdkContext();
            // SDKが初期化されていない場合は終了する
            if (dpointSdkContext == null) {
                AppLogger.info(TAG, "sdk interface un initialize");
                return false;
            }
            // flg becomes "1" when push delivery is allowed. Below API 33 the stored push_flg
            // preference decides; from API 33 on, the system notification permission state
            // decides.
            String flg = "0";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // プッシュ受信設定
                if (PushFlagStore.getBoolean(context, "push_flg" )) {
                    flg = "1";
                }
            } else {
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    flg = "1";
                }
            }
            final PushServer pushServer = getPushServer();
            final String url = getUrl(context);
            final String service = SERVICE_ID;
            final String password;
            if (isTestMode) {
                // 開発のBASIC認証用パスワード
                password = DEV_BASIC_AUTH_PASSWORD;
            } else {
                // プロダクションのBASIC認証用パスワード
                password = BASIC_AUTH_PASSWORD;
            }
            final String basicAuthUser = BASIC_AUTH_USER;
            final String authToken = dpointSdkContext.getAuthCookie();
            conn = PushRequestClient.openAplConnection(context, pushServer,
                    url, basicAuthUser, password, authToken, flg,
                    service, mMessId, mOpenedTime, mNotifiedTime);
            // A null connection is handled like an unexpected error, with the message chosen by
            // the first-time flag.
            if (conn == null) {
                if (mFirstPushSettingFlg) {
                    setErrorMessageInfo(R.string.dialog_02014_message_err_first_other,
                            R.string.dialog_02014_id_err_first_other);
                } else {
                    setErrorMessageInfo(R.string.dialog_02017_message_err_other,
                            R.string.dialog_02017_id_err_other);
                }
                return false;
            }

            // HTTPレスポンスコードが200(OK)以外の場合
            final int responseCode = conn.getResponseCode();
            // Only 404, 500 and 503 get dedicated messages. Any other non-200 status, for example
            // 401 or 302, falls to the generic pair.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                switch (responseCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        // 404エラー
                        setErrorMessageInfo(R.string.dialog_02009_message_err_http_not_found,
                                R.string.dialog_02009_id_err_http_not_found);
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        // 500エラー
                        setErrorMessageInfo(R.string.dialog_02010_message_err_http_internal,
                                R.string.dialog_02010_id_err_http_internal);
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        // 503エラー
                        setErrorMessageInfo(R.string.dialog_02011_message_err_http_unavailable,
                                R.string.dialog_02011_id_err_http_unavailable);
                        break;
                    default:
                        if (mFirstPushSettingFlg) {
                            // 初回利用ユーザーで、上記以外のHTTPエラーの場合
                            setErrorMessageInfo(R.string.dialog_02014_message_err_first_other,
                                    R.string.dialog_02014_id_err_first_other);
                        } else {
                            // 利用開始ユーザーが、当項目以外のエラーだった場合
                            setErrorMessageInfo(R.string.dialog_02017_message_err_other,
                                    R.string.dialog_02017_id_err_other);
                        }
                        break;
                }
                return false;
            }
            // try-with-resources closes the stream before the finally block disconnects.
            try (final InputStream responseStream = conn.getInputStream()) {
                String jsonStr = convertStr(responseStream);
                return checkResponseJson(context, jsonStr);
            }
        } catch (SSLException e) {
            // SSLエラー
            setErrorMessageInfo(R.string.dialog_28001_message_err_server_certificate,
                    R.string.dialog_28001_id_err_err_server_certificate);
            return false;
        } catch (SocketTimeoutException e) {
            // タイムアウト
            if (mFirstPushSettingFlg) {
                // 初回利用ユーザーが、タイムアウトになった場合
                setErrorMessageInfo(R.string.dialog_02012_message_err_first_timeout,
                        R.string.dialog_02012_id_err_first_timeout);
            } else {
                // 利用開始ユーザーが、タイムアウトになった場合
                setErrorMessageInfo(R.string.dialog_02015_message_err_timeout,
                        R.string.dialog_02015_id_err_timeout);
            }
            return false;
        } catch (Exception e) {
            // 上記以外のエラー
            if (mFirstPushSettingFlg) {
                // 初回利用ユーザーが、上記以外のエラーになった場合
                setErrorMessageInfo(R.string.dialog_02014_message_err_first_other,
                        R.string.dialog_02014_id_err_first_other);
            } else {
                // 利用開始ユーザーが、当項目以外のエラーだった場合
                setErrorMessageInfo(R.string.dialog_02017_message_err_other,
                        R.string.dialog_02017_id_err_other);
            }
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path once a connection exists, including the early returns for
                // non-200 statuses.
                conn.disconnect();
            }
        }
    }

    /**
     * エラーメッセージ情報設定.
     * @param messageId  メッセージID
     * @param dialogMessageId ダイアログのメッセージID
     */
    private void setErrorMessageInfo(final int messageId, final int dialogMessageId) {
        AppLogger.debug(TAG, ".setErrorMessageInfo()");
        // Each call overwrites the previous pair, so the TaskResult carries the last error
        // recorded.
        mMessageId = messageId;
        mDialogMessageId = dialogMessageId;
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        AppLogger.debug(TAG, ".doInBackground()");
        // A collected context skips the request entirely, and the result is false with both IDs at
        // 0.
        Context context = mContextRef.get();
        boolean result = false;
        if (context != null) {
            result = registerPushInfo(context);
        }
        // Reads the error fields set on this same background thread; after a success they are
        // still 0.
        return new TaskResult(result, mMessageId, mDialogMessageId);
    }
    @Override
    protected void onPostExecute(final TaskResult taskResult) {
        // Runs on the main thread; if the listener was collected, the result is silently
        // discarded.
        APLPushRegisterListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onFinish(taskResult);
        }
    }

    /**
     * 登録の結果を通知するためのリスナー.
     *
     */
    public interface APLPushRegisterListener {
        /**
         * 登録処理完了.
         * @param taskResult タスクの結果
         */
        void onFinish(TaskResult taskResult);
    }
}
