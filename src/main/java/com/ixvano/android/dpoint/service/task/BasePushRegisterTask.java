/*
 * Base for background tasks that register the device with a general push server and report a
 * TaskResult to a listener on the main thread. Subclasses give the endpoint URL and the PushServer
 * type. registerPushInfo sends the notification flag through PushRequestClient and reads the JSON
 * reply. On a success code it saves the formatted app ID under that server type through
 * PushRegistrationStore. Server result codes, HTTP statuses and exceptions are each mapped to a
 * message ID and dialog message ID pair, which doInBackground copies into the TaskResult. Context
 * and listener are held weakly. The first-time flag is fixed at construction and chooses between
 * the first-time and regular-user error messages.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.PushResultCode;
import com.ixvano.android.dpoint.enumerate.PushServer;
import com.ixvano.android.dpoint.json.model.PushRegisterJsonModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.SSLException;

import util.AppIdFormatter;
import app.util.AppLogger;
import com.ixvano.android.dpoint.preference.PushFlagStore;
import util.PushRegistrationStore;
import util.PushRequestClient;

import com.google.gson.Gson;

/**
 * プッシュ登録のベースクラス.
 *
 */
public abstract class BasePushRegisterTask extends AsyncTask<Void, Void, TaskResult> {

    /** タスクのタグ. */
    private static final String TAG =
            "dpoint " + BasePushRegisterTask.class.getSimpleName();
    /** 初回利用かどうか. */
    private final boolean mFirstPushSettingFlg;
    /** Context. */
    private final WeakReference<Context> mContextRef;
    /** 登録の結果を通知するリスナ. */
    private final WeakReference<PushRegisterListener> mListenerRef;
    /** ダイアログのメッセージID. */
    private int mDialogMessageId;
    /** メッセージID. */
    private int mMessageId;

    /**
     * コンストラクタ.
     *
     * @param context Context
     * @param isFirstTime 初回利用かどうか
     * @param eventHandler リスナ
     */
    /* package */ BasePushRegisterTask(Context context, final boolean isFirstTime,
                                       final PushRegisterListener eventHandler) {
        // Only the context and listener are weak, so a task outliving its screen neither keeps it
        // alive nor calls back into it.
        mContextRef = new WeakReference<>(context);
        mFirstPushSettingFlg = isFirstTime;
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
        //JSONを解析しResponseとappIdを取得する
        final PushRegisterJsonModel pushRegisterJsonModel =
                new Gson().fromJson(jsonStr, PushRegisterJsonModel.class);

        // Maps the numeric code in the reply's response object to a PushResultCode. A null body
        // makes the model null, so this line throws, and that ends in the generic error.
        final PushResultCode response =
                PushResultCode.fromCode(pushRegisterJsonModel.getPushResponse().getCode());
        switch (response) {
            case API_RESULT_OK:
                // 正常
                String appIdStr = pushRegisterJsonModel.getAppId();
                // A missing appId, or the literal text null in any case such as "NULL", is
                // normalised to an empty string before formatting.
                if (TextUtils.isEmpty(appIdStr) || "null".equals(appIdStr.toLowerCase())) {
                    appIdStr = "";
                }
                final String appId = AppIdFormatter.format(appIdStr);
                // The task's success equals the save result, so a failed save also returns false
                // without recording error IDs.
                if (!TextUtils.isEmpty(appId)) {
                    return PushRegistrationStore.saveAppId(context, getPushServer(), appId);
                } else {
                    // An OK result code without a usable appId still counts as a failure.
                    if (mFirstPushSettingFlg) {
                        // 初回利用ユーザで、appIdが取得できなかった場合
                        setErrorMessageInfo(R.string.dialog_02014_message_err_first_other,
                                R.string.dialog_02014_id_err_first_other);
                    } else {
                        // 利用開始ユーザで、appIdが取得できなかった場合
                        setErrorMessageInfo(R.string.dialog_02017_message_err_other,
                                R.string.dialog_02017_id_err_other);
                    }
                }
                break;
            // Each parameter error code maps to its own message pair, regardless of the first-time
            // flag.
            case ERROR_PARAMETER_AID:
                // パラメータ エラー(応答コード: aid)の場合
                setErrorMessageInfo(R.string.dialog_02001_message_err_parameter_aid,
                        R.string.dialog_02001_id_err_parameter_aid);
                break;
            case ERROR_PARAMETER_PREMIER:
                // パラメータ エラー(応答コード: premier)の場合
                setErrorMessageInfo(R.string.dialog_02002_message_err_parameter_premier,
                        R.string.dialog_02002_id_err_parameter_premier);
                break;
            case ERROR_PARAMETER_REGISTRATION_ID:
                // パラメータ エラー(応答コード: registration_id)の場合
                setErrorMessageInfo(R.string.dialog_02003_message_err_parameter_registration_id,
                        R.string.dialog_02003_id_err_parameter_registration_id);
                break;
            case ERROR_PARAMETER_OS_TYPE:
                // パラメータ エラー(応答コード: os_type)の場合
                setErrorMessageInfo(R.string.dialog_02004_message_err_parameter_os_type,
                        R.string.dialog_02004_id_err_parameter_os_type);
                break;
            case ERROR_PARAMETER_NOTIFY_TYPE:
                // パラメータ エラー(応答コード: notify_type)の場合
                setErrorMessageInfo(R.string.dialog_02005_message_err_parameter_notify_type,
                        R.string.dialog_02005_id_err_parameter_notify_type);
                break;
            case ERROR_PARAMETER_TIMESTAMP:
                // パラメータ エラー(応答コード: timestamp)の場合
                setErrorMessageInfo(R.string.dialog_02006_message_err_parameter_timestamp,
                        R.string.dialog_02006_id_err_parameter_timestamp);
                break;
            case ERROR_PARAMETER_AUTH_TOKEN:
                // パラメータ エラー(応答コード: auth_token)の場合
                setErrorMessageInfo(R.string.dialog_02007_message_err_parameter_auth_token,
                        R.string.dialog_02007_id_err_parameter_auth_token);
                break;
            case ERROR_PARAMETER_OTHER:
                // パラメータ エラー(応答コード: その他)の場合
                setErrorMessageInfo(R.string.dialog_02008_message_err_parameter,
                        R.string.dialog_02008_id_err_parameter);
                break;
            // Result codes not listed above fall back to the generic pair chosen by the first-time
            // flag.
            default:
                if (mFirstPushSettingFlg) {
                    // 初回利用ユーザが、当項目以外のエラーだった場合
                    setErrorMessageInfo(R.string.dialog_02014_message_err_first_other,
                            R.string.dialog_02014_id_err_first_other);
                } else {
                    // 利用開始ユーザが、当項目以外のエラーだった場合
                    setErrorMessageInfo(R.string.dialog_02017_message_err_other,
                            R.string.dialog_02017_id_err_other);
                }
                break;
        }
        // Every branch except the appId save ends here with false.
        return false;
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
        // The \A delimiter matches only the start of input, so next() returns the entire response
        // body as one token.
        final Scanner s = new Scanner(new InputStreamReader(responseStream,
                StandardCharsets.UTF_8)).useDelimiter("\\A");
        // An empty body gives no token and returns null, which later makes Gson yield a null
        // model.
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
        // A non-null connection is always disconnected in finally, whichever return or catch ends
        // the method.
        HttpURLConnection conn = null;
        try {
            // flg becomes "1" when notifications are allowed. Below API 33 the stored push_flg
            // preference decides; from API 33 on, the system notification setting decides.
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

            // PushRequestClient receives only the server type, URL and flag here; no auth values
            // are passed from this class.
            conn =
                    PushRequestClient.openConnection(
                            context, getPushServer(), getUrl(context), flg);
            // A null connection takes the same message pair as an unexpected exception.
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
            // Only 404, 500 and 503 have dedicated messages. Any other non-200 status, for example
            // 403, uses the first-time or regular-user generic pair.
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
            // try-with-resources closes the response stream before the finally block disconnects.
            try (InputStream responseStream = conn.getInputStream()) {
                String jsonStr = convertStr(responseStream);
                return checkResponseJson(context, jsonStr);
            }
        } catch (SSLException e) {
            // SSLエラー
            setErrorMessageInfo(R.string.dialog_28001_message_err_server_certificate,
                    R.string.dialog_28001_id_err_err_server_certificate);
            // SSLException is caught ahead of SocketTimeoutException and Exception, so certificate
            // failures keep their own message regardless of the first-time flag.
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
            // Timeouts are distinguished from other failures because SocketTimeoutException is
            // caught before the general Exception handler.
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
            // Any other exception, including runtime errors from JSON parsing, lands here.
            return false;
        } finally {
            if (conn != null) {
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
        // Each call overwrites the previous pair, so the last error recorded on the path is the
        // one reported.
        mMessageId = messageId;
        mDialogMessageId = dialogMessageId;
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        AppLogger.debug(TAG, ".doInBackground()");
        // A collected context skips registration and produces a false result with both IDs at 0.
        Context context = mContextRef.get();
        boolean result = false;
        if (context != null) {
            result = registerPushInfo(context);
        }
        // Reads the error fields set on this same background thread; after a success both remain
        // 0.
        return new TaskResult(result, mMessageId, mDialogMessageId);
    }

    @Override
    protected void onPostExecute(final TaskResult taskResult) {
        // Runs on the main thread; if the listener was collected, the result is dropped.
        PushRegisterListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onFinish(taskResult);
        }
    }
    /**
     * 登録の結果を通知するためのリスナー.
     *
     */
    public interface PushRegisterListener {
        /**
         * 登録処理完了.
         * @param taskResult タスクの結果
         */
        void onFinish(TaskResult taskResult);
    }
}
