/*
 * Sends a mission entry request for one mission and reports the outcome through EntryCallback.
 * doInBackground checks the ids and the Context, then builds the entry URL from the environment's
 * base URL, appId and missionId. It adds media, service and API credential headers and posts a
 * JSON body stamped with the request time. The reply goes to EntryResponseHandler and then to
 * EntryResultCallback, which read this task's public fields, so those fields must stay set while
 * the request runs.
 */
package app.mission;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.enumerate.EnvironmentType;
import com.ixvano.android.marketingsdk.json.model.MissionEntryError;
import com.ixvano.android.marketingsdk.json.model.MissionEntryResultModel;

import app.marketing.prefs.EnvironmentPrefs;
import app.request.MissionEntryParameter;
import app.crypto.BaseDecryptor;
import com.ixvano.android.dpoint.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class MissionEntryTask extends AsyncTask {
    /**
     * Log tag that EntryResponseHandler also uses.
     */
    public static final String TAG;
    public String mediaId;          // メディアID
    public String serviceId;          // サービスID
    public EntryCallback callback;        // 取得結果コールバック
    public String missionId;
    public String appId;
    /**
     * Not checked before sending. It is only passed to the status lookup that follows the
     * response.
     */
    public String accountId;
    /**
     * Weak, so the task does not keep the Context alive. doInBackground and resolveCredential read
     * it again on each use.
     */
    public final WeakReference<Context> contextRef;

    static {
        TAG = "N";
    }

    public MissionEntryTask(Context context, EntryCallback callback, String mediaId, String serviceId, String missionId, String appId, String accountId) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.mediaId = mediaId;
        this.serviceId = serviceId;
        this.missionId = missionId;
        this.appId = appId;
        this.accountId = accountId;
    }

    public interface EntryCallback {
        /**
         * エントリー登録完了
         */
        void onSuccess(MissionEntryResultModel model);

        /**
         * エントリー登録エラー
         */
        void onError(MissionEntryError.MissionEntryErrorCodeType errorCode, String message);
    }

    @Override
    public final Object doInBackground(Object[] types) {
        // Errors found here reach the callback directly from the background thread, before the
        // task finishes.
        if (TextUtils.isEmpty(mediaId)
                || TextUtils.isEmpty(serviceId)
                || TextUtils.isEmpty(missionId)
                || TextUtils.isEmpty(appId)) {
                Logger.log(TAG, Log.WARN, "request parameter error.");
                callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failure to create required parameters for server communication.");
                return null;
        }
            Context context = contextRef.get();
            if (context == null) {
            Logger.log(TAG, Log.WARN, "Failed to get context.");
                callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failed to get context.");
                return null;
        }

            EnvironmentPrefs envPrefs = new EnvironmentPrefs(context);
            // For example, appId "a1" and missionId "m9" give the base URL followed by
            // "/a1/missions/m9/enter".
            String url = context.getString(envPrefs.getEnvironment().missionEntryUrl) + "/" + appId + "/missions/" + missionId + "/enter";
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("X-MediaId", mediaId);
            headers.put("X-ServiceId", serviceId);
            // Only the PROVISION environment selects the production credentials. Every other
            // environment uses the development ones.
            String envName = envPrefs.getEnvironment() == EnvironmentType.PROVISION ? "Production" : "Development";
            headers.put("X-Apigw-Api-Id", resolveCredential(true, envName));

            headers.put("X-Api-Key", resolveCredential(false, envName));
            // A 17-digit local-time stamp with millisecond precision.
            String requestAt = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            String requestJson = new MissionEntryParameter(requestAt).toJsonString();
            // An empty JSON string is reported the same way as missing ids.
            if (!TextUtils.isEmpty(requestJson)) {
                // The current time in milliseconds serves as the request code.
                long requestId = System.currentTimeMillis();
                StampHttpClient httpClient = new StampHttpClient(context, new EntryResponseHandler(MissionEntryTask.this));
                String clientTag = StampHttpClient.TAG;
                Logger.log(clientTag, Log.DEBUG, "requestPost() url = " + url);
                Logger.log(clientTag, Log.DEBUG, "requestPost() param = " + requestJson);
                Logger.log(clientTag, Log.DEBUG, "requestPost() requestCode = " + requestId);
                // The client's fields are set directly, and HttpRequestTask runs the request with
                // a PostRequestCallback that receives the headers built above.
                httpClient.url = url;
                httpClient.body = requestJson;
                httpClient.useGet = false;
                httpClient.requestCode = requestId;
                new HttpRequestTask(httpClient.context, new PostRequestCallback(httpClient, headers)).execute(httpClient.createRequest());
        } else {
            Logger.log(TAG, Log.WARN, "request parameter error.");
            callback.onError(MissionEntryError.MissionEntryErrorCodeType.ERROR_OTHER, "Failure to create required parameters for server communication.");
        }
            return null;
    }



    /**
     * Picks the encrypted resource for the API id or the key according to the environment. It then
     * decrypts it with BaseDecryptor, using a secret made of a shared resource prefix followed by
     * the environment name.
     */
    public final String resolveCredential(boolean isApiId, String environment) {
        String encryptedData;
        String secret;

        if (isApiId) {
            if (environment.equals("Development")) {
                encryptedData = contextRef.get().getString(R.string.v); // dev api id
            } else {
                encryptedData = contextRef.get().getString(R.string.w); // prod api id
            }
        } else {
            if (environment.equals("Development")) {
                encryptedData = contextRef.get().getString(R.string.x); // dev key id
            } else {
                encryptedData = contextRef.get().getString(R.string.y); // prod key id
            }
        }

        secret = contextRef.get().getString(R.string.z) + environment; // 共通: key prefix
        BaseDecryptor crypt = new BaseDecryptor(encryptedData);
        String decryptedData = crypt.decrypt(secret);

        Logger.log(TAG, Log.DEBUG, "DPCAPP-6912 decryptData success");

        return decryptedData;
    }
}
