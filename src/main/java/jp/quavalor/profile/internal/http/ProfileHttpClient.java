/*
 * Posts a JSON body to the profile server on a new background thread per call and reports the
 * outcome to the given callback from that thread. The server base is read from preferences on each
 * post, so a changed "host" setting applies to the next request without a new client. A 2xx answer
 * yields onSuccess with the parsed body; any other status or any exception yields onFailure.
 */
package jp.quavalor.profile.internal.http;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.quavalor.profile.api.callback.ProfileApiCallback;

/**
 * Posts JSON to the profile server in the background: the setting "host" in the preferences
 * "jp.quavalor.profile.settings", else the host given.
 */
public class ProfileHttpClient {

    private final Context context;
    private final String host;

    public ProfileHttpClient(Context context, String host) {
        // Holds the application context rather than the caller's, so a long request keeps no
        // screen alive.
        this.context = context.getApplicationContext();
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Posts the body to host + path; answers 2xx as success with the JSON body.
     */
    public void post(final String path, final JSONObject body, final ProfileApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String server = context.getSharedPreferences("jp.quavalor.profile.settings", Context.MODE_PRIVATE)
                            .getString("host", host);
                    connection = (HttpURLConnection) new URL(server + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Integer division groups statuses: 204 gives 2 and succeeds, 302 gives 3 and
                    // fails with "HTTP 302".
                    if (code / 100 != 2) {
                        callback.onFailure(new java.io.IOException("HTTP " + code));
                        return;
                    }
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] b = new byte[8192];
                        int n;
                        while ((n = in.read(b)) > 0) {
                            buffer.write(b, 0, n);
                        }
                    }
                    String text = buffer.toString("UTF-8");
                    // An empty body, as with 204, passes null instead of failing JSON parsing.
                    callback.onSuccess(code, text.isEmpty() ? null : new JSONObject(text));
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    // Stays null when the URL cannot be built, since that happens before
                    // openConnection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
