package util;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.AppLogger;
import http.HttpRequest;

/**
 * The app's HTTP client: sends an {@link HttpRequest} and returns the connection, whose response
 * code and body the caller reads.
 */
public final class PushRequestClient {

    private static final String TAG = "dpoint " + PushRequestClient.class.getSimpleName();

    /** Connect timeout (ms). */
    public static final int CONNECT_TIMEOUT_MILLIS = 30000;
    /** Read timeout (ms); downloads have none. */
    public static final int READ_TIMEOUT_MILLIS = 30000;

    private PushRequestClient() {
    }

    /**
     * Sends a request. A failed connection is sent once more when the request allows a retry.
     *
     * @param context calling context
     * @param request the request
     * @return the connection after the request was sent, or null when it could not be sent
     */
    public static HttpURLConnection openConnection(final Context context, final HttpRequest request) {
        try {
            return send(request);
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.w(TAG, "openConnection failed: " + request.getUrl() + " " + e);
            if (!request.isRetryEnabled()) {
                return null;
            }
        }
        try {
            return send(request);
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.w(TAG, "openConnection retry failed: " + request.getUrl() + " " + e);
            return null;
        }
    }

    private static HttpURLConnection send(final HttpRequest request) throws IOException {
        final HttpRequest.Method method = request.getMethod();
        final boolean hasBodyMethod = method == HttpRequest.Method.POST || method == HttpRequest.Method.PUT;
        String url = request.getUrl();
        final String params = request.getParams();
        if (!hasBodyMethod && params != null && !params.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(request.isDownloadMode() ? 0 : READ_TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(request.isFollowRedirects());
        connection.setRequestMethod(method.name());
        if (request.getCookie() != null) {
            connection.setRequestProperty("Cookie", request.getCookie());
        }
        if (request.getBasicAuthUser() != null) {
            final String credentials = request.getBasicAuthUser() + ":"
                    + (request.getBasicAuthPassword() != null ? request.getBasicAuthPassword() : "");
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        if (hasBodyMethod) {
            final String body;
            final String contentType;
            if (request.getBody() != null) {
                body = request.getBody();
                contentType = request.getContentType();
            } else {
                body = params != null ? params : "";
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        // Sends the request now, so connection failures surface here.
        connection.getResponseCode();
        request.setConnection(connection);
        return connection;
    }
}
