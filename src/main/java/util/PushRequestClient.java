package util;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixvano.android.dpoint.enumerate.PushServer;

import java.util.concurrent.TimeUnit;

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

    /**
     * Sends a push registration (DIM/MSE push server): POSTs this device's push token
     * ({@code registration_id}), the OS type, the notification flag ({@code notify_type}) and a
     * timestamp to the server's setting API.
     *
     * @param context calling context
     * @param server  the push server
     * @param url     its setting API
     * @param flg     "1" when notifications are enabled, else "0"
     * @return the connection after the request was sent, or null when it could not be sent
     */
    public static HttpURLConnection openConnection(final Context context, final PushServer server, final String url,
                                                   final String flg) {
        final Uri.Builder params = new Uri.Builder()
                .appendQueryParameter("registration_id", nonNull(getPushToken()))
                .appendQueryParameter("os_type", OS_TYPE)
                .appendQueryParameter("notify_type", flg)
                .appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        AppLogger.debug(TAG, "push registration " + server + " " + url);
        return openConnection(context, new HttpRequest().setUrl(url).setMethod(HttpRequest.Method.POST)
                .setParams(params.build().getEncodedQuery()));
    }

    /**
     * Sends a location push (APL) registration or open receipt: POSTs, with basic authentication
     * and the points SDK's auth cookie, this device's push token, the notification flag, the
     * service ID and, for an open receipt, the message ID and its notified and opened times.
     *
     * @param context       calling context
     * @param server        {@link PushServer#APL} or {@link PushServer#APL_REGISTER_OPEN}
     * @param url           the API
     * @param basicAuthUser basic authentication user
     * @param password      basic authentication password
     * @param authToken     auth cookie, may be null
     * @param flg           "1" when notifications are enabled, else "0"
     * @param service       service ID
     * @param messId        message ID of an open receipt, null for a registration
     * @param openedTime    time the message was opened (ms), 0 for a registration
     * @param notifiedTime  time the message was notified (ms), 0 for a registration
     * @return the connection after the request was sent, or null when it could not be sent
     */
    public static HttpURLConnection openAplConnection(final Context context, final PushServer server, final String url,
                                                      final String basicAuthUser, final String password,
                                                      final String authToken, final String flg, final String service,
                                                      final String messId, final long openedTime,
                                                      final long notifiedTime) {
        final Uri.Builder params = new Uri.Builder()
                .appendQueryParameter("registration_id", nonNull(getPushToken()))
                .appendQueryParameter("os_type", OS_TYPE)
                .appendQueryParameter("notify_type", flg)
                .appendQueryParameter("service_id", service);
        if (server == PushServer.APL_REGISTER_OPEN && messId != null) {
            params.appendQueryParameter("mess_id", messId)
                    .appendQueryParameter("notified_time", String.valueOf(notifiedTime))
                    .appendQueryParameter("opened_time", String.valueOf(openedTime));
        }
        final HttpRequest request = new HttpRequest().setUrl(url).setMethod(HttpRequest.Method.POST)
                .setParams(params.build().getEncodedQuery())
                .setBasicAuth(basicAuthUser, password);
        if (authToken != null) {
            request.setCookie(authToken);
        }
        return openConnection(context, request);
    }

    /** Value of {@code os_type} for Android. */
    private static final String OS_TYPE = "2";
    /** Longest wait for the push token, in seconds. */
    private static final long TOKEN_WAIT_SECONDS = 10L;

    /**
     * @return this device's FCM token, or null when it cannot be had
     */
    private static String getPushToken() {
        try {
            return Tasks.await(FirebaseMessaging.getInstance().getToken(), TOKEN_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            AppLogger.w(TAG, "no push token: " + e);
            return null;
        }
    }

    private static String nonNull(final String value) {
        return value != null ? value : "";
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
