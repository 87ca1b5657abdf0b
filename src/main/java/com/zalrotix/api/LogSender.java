/*
 * Reads every stored log entry, wraps the entries with SDK and device identifiers in one JSON
 * body, and POSTs that body to the log endpoint on the caller's executor. Only a 2xx answer
 * removes entries from the store. Any other status, or an exception, reports false. An empty store
 * reports true without making a request.
 */
package com.zalrotix.api;

import android.content.Context;

import com.zalrotix.api.internal.http.HttpRequest;
import com.zalrotix.api.internal.logstore.LogManager;
import com.zalrotix.api.internal.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Uploads the local log to the SDK's log server and removes the uploaded entries.
 */
final class LogSender {

    /**
     * Called once the upload has finished.
     */
    interface Callback {
        void onComplete(boolean result);
    }

    private final Context context;

    LogSender(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Uploads on the executor and reports the result.
     *
     * @param executor The executor.
     * @param callback The callback.
     */
    void send(Executor executor, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on whatever thread the executor uses for this task, not
                // necessarily the caller's thread.
                callback.onComplete(upload());
            }
        });
    }

    private boolean upload() {
        LogManager logManager = LogManager.getInstance(context);
        List<String> logs = logManager.getAll();
        if (logs.isEmpty()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            GeofencingSdk sdk = GeofencingSdk.getInstance();
            JSONArray array = new JSONArray();
            for (String log : logs) {
                // Each stored entry must be a JSON object string. An entry that fails to parse
                // throws, is caught below, and fails the whole upload before anything is removed.
                array.put(new JSONObject(log));
            }
            JSONObject body = new JSONObject();
            body.put("client_id", sdk.getClientId());
            // putOpt omits a key whose value is null, so identifiers not yet stored are left out
            // of the body.
            body.putOpt("common_id", sdk.getCommonId());
            body.putOpt("app_key", sdk.getAppKey());
            body.putOpt("ex_value1", new PreferenceStore(context, "com.zalrotix.log.value.preferences").getString("ex_value1"));
            body.putOpt("ex_value2", new PreferenceStore(context, "com.zalrotix.log.value.preferences").getString("ex_value2"));
            body.putOpt("dpc_id", new PreferenceStore(context, "com.zalrotix.ex.id.preferences").getString("key_dpc_id"));
            body.putOpt("advertising_id", new PreferenceStore(context, "com.zalrotix.ad.id.preferences").getString("key_advertising_id"));
            body.put("sdk_version", sdk.getVersion());
            body.put("logs", array);

            connection = (HttpURLConnection) new URL(HttpRequest.getBaseUrl() + "logs").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("X-Api-Key", sdk.getApiKey());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and succeeds, while 302 gives
            // 3 and fails.
            if (code / 100 == 2) {
                // The count comes from the list read before the request, not from the store's size
                // now.
                logManager.removeOldest(logs.size());
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // The connection is disconnected on success, failure and exception alike, once it has
            // been opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
