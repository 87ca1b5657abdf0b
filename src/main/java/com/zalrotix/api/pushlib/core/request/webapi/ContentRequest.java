/*
 * Performs a plain GET of the builder's URL on a new thread for each enqueue call, buffers the
 * whole body and passes the status code and bytes to the listener. The listener is therefore
 * called on that background thread, not on the caller's thread.
 */
package com.zalrotix.api.pushlib.core.request.webapi;

import com.zalrotix.api.internal.http.Http;
import com.zalrotix.api.internal.network.NetworkRequest;
import com.zalrotix.api.internal.network.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a push article's content from its URL.
 */
public class ContentRequest {

    private final String url;

    private ContentRequest(Builder builder) {
        url = builder.url;
    }

    /**
     * Downloads in the background and reports to the listener.
     *
     * @param listener The listener.
     */
    public void enqueue(final ResponseListener<Http.Response> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 10 seconds, so a stalled connect or read ends in a NETWORK
                    // failure rather than blocking the thread indefinitely.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // Integer division keeps only 2xx codes: 204 gives 2 and passes, while 304 or
                    // 404 give 3 or 4 and report HTTP_ERROR.
                    if (code / 100 != 2) {
                        listener.onFailure(NetworkRequest.Failure.HTTP_ERROR);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    listener.onComplete(new Http.Response(code, out.toByteArray()));
                } catch (IOException | RuntimeException e) {
                    listener.onFailure(NetworkRequest.Failure.NETWORK);
                } finally {
                    // Runs on every path, including the early HTTP_ERROR return.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a {@link ContentRequest}.
     */
    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ContentRequest build() {
            return new ContentRequest(this);
        }
    }
}
