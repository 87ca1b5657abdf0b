package app.mission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the marketing HTTP clients: a subclass names the URL, the client and the request body;
 * this class builds the request, runs it and reports the result to its {@link HttpCallback}.
 */
public abstract class HttpClientBase {

    /**
     * Receives the outcome of one request.
     */
    public interface HttpCallback {
        /**
         * Called for a 2xx response.
         *
         * @param responseBody response body
         * @param requestCode  code given with the request
         */
        void onSuccess(String responseBody, long requestCode);

        /**
         * Called for any other status, or with status -1 when no response arrived.
         *
         * @param statusCode   HTTP status, or -1
         * @param requestCode  code given with the request
         * @param responseBody response body, or null
         */
        void onError(int statusCode, long requestCode, String responseBody);
    }

    /** OkHttp client shared by all requests; subclasses derive theirs from it. */
    protected static OkHttpClient sharedClient;

    /** Context the request is made for. */
    public final Context context;

    /** Callback of this request. */
    public final HttpCallback callback;

    /** Code identifying the request, handed back to the callback. */
    public long requestCode;

    /**
     * Constructor.
     *
     * @param context  context
     * @param callback callback receiving the result
     */
    public HttpClientBase(final Context context, final HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Creates the client the request runs on.
     *
     * @return client
     */
    public abstract OkHttpClient buildClient();

    /**
     * Sets method and body of the request.
     *
     * @param requestBuilder builder
     */
    public abstract void configureRequest(Request.Builder requestBuilder);

    /**
     * Gets the URL to access.
     *
     * @return URL
     */
    public abstract String getUrl();

    /**
     * Builds the request from {@link #getUrl()} and {@link #configureRequest(Request.Builder)}.
     *
     * @return request
     */
    public Request createRequest() {
        final Request.Builder builder = new Request.Builder().url(getUrl());
        configureRequest(builder);
        return builder.build();
    }

    /**
     * Runs the request on the calling thread and reports the result to the callback on the main
     * thread.
     *
     * @param request request to run
     */
    public void send(final Request request) {
        int status = -1;
        String body = null;
        boolean success = false;
        try (Response response = buildClient().newCall(request).execute()) {
            status = response.code();
            final ResponseBody responseBody = response.body();
            body = responseBody != null ? responseBody.string() : null;
            success = response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            Logger.logWarn(getClass().getSimpleName(), "request failed: " + e);
        }
        final int finalStatus = status;
        final String finalBody = body;
        final boolean finalSuccess = success;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (finalSuccess) {
                callback.onSuccess(finalBody, requestCode);
            } else {
                callback.onError(finalStatus, requestCode, finalBody);
            }
        });
    }
}
