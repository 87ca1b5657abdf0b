/*
 * Runs each HttpRequest as a JSON POST on a shared cached thread pool and reports the outcome
 * through a ResponseCallback. A 2xx answer parsed as JSON comes back as an OK ApiResponse, while
 * 401/403 and other HTTP statuses come back as FAIL responses, and thrown errors go through
 * onFailure. The static read and download helpers also work synchronously, and download uses read
 * for its body.
 */
package com.zalrotix.api.internal.network;

import com.zalrotix.api.internal.http.ApiResponse;
import com.zalrotix.api.internal.http.HttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts {@link HttpRequest}s to the server on a background pool and parses the JSON answers.
 */
public final class RequestExecutor {

    /**
     * Created eagerly when the class loads, so every caller shares one executor and its pool.
     */
    private static final RequestExecutor INSTANCE = new RequestExecutor();

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
     * requests are not queued behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestExecutor() {
    }

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request in the background.
     *
     * @param request The request.
     * @param callback Receives the parsed answer or the failure.
     */
    public void execute(final HttpRequest request, final ResponseCallback<ApiResponse<JSONObject>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The params are copied through their text form, so adding session_id below
                    // leaves the request's own object unchanged; with no params the body starts
                    // empty.
                    JSONObject body = request.getParams() != null ? new JSONObject(request.getParams().toString()) : new JSONObject();
                    if (request.getState() != null) {
                        body.put("session_id", request.getState().getSessionId());
                    }
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    // Connect and read each give up after 10 seconds, and a timeout surfaces as an
                    // IOException, which is reported as a NETWORK failure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // Closing the stream finishes the body before the status is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Authentication failures are delivered through onComplete as a FAIL response
                    // carrying the reason, not through onFailure, so callers must check the
                    // status.
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                        callback.onComplete(new ApiResponse<JSONObject>(ApiResponse.Status.FAIL, null,
                                RequestFailure.Reason.AUTHENTICATION));
                        return;
                    }
                    // Integer division keeps only the status class: 204 gives 2 and passes, while
                    // 302 gives 3 and is reported as SERVER.
                    if (code / 100 != 2) {
                        callback.onComplete(new ApiResponse<JSONObject>(ApiResponse.Status.FAIL, null,
                                RequestFailure.Reason.SERVER));
                        return;
                    }
                    JSONObject json = new JSONObject(read(connection.getInputStream()));
                    callback.onComplete(new ApiResponse<>(ApiResponse.Status.OK, json, null));
                } catch (IOException e) {
                    callback.onFailure(RequestFailure.Reason.NETWORK);
                } catch (Exception e) {
                    callback.onFailure(RequestFailure.Reason.SERVER);
                } finally {
                    // Disconnect runs on every path, including the early returns above.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Reads a whole stream as UTF-8.
     */
    static String read(InputStream in) throws IOException {
        // The caller's stream is closed here when reading ends, whether it succeeds or not.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // With a non-empty buffer, read returns -1 at end of stream and never 0, so the loop
            // stops only there.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Downloads a URL as text, synchronously.
     *
     * @param url The address.
     * @return The text.
     * @throws IOException When the download fails.
     */
    public static String download(String url) throws IOException {
        // No method is set, so this is a plain GET with the same 10-second timeouts as execute.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any non-2xx status, for example 404, becomes an IOException whose message holds the
            // code.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
