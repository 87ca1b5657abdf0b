package app.mission;

import java.util.Map;

import okhttp3.Request;

/**
 * Sends a client's POST request with extra headers for {@link HttpRequestTask}.
 */
public final class PostRequestCallback {

    /** Client whose callback gets the result. */
    public final HttpClientBase client;

    /** Headers added to the request. */
    public final Map<String, String> headers;

    public PostRequestCallback(final HttpClientBase client, final Map<String, String> headers) {
        this.client = client;
        this.headers = headers;
    }

    /**
     * Adds the headers to the request and runs it.
     *
     * @param request request built by the client
     */
    public void send(final Request request) {
        final Request.Builder builder = request.newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        client.send(builder.build());
    }
}
