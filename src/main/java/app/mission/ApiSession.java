package app.mission;

import okhttp3.Request;

/**
 * Runs the request of one {@link HttpClientBase} client for {@link HttpRequestExecutor}.
 */
public final class ApiSession {

    /** Client whose request is run. */
    public final HttpClientBase client;

    public ApiSession(final HttpClientBase client) {
        this.client = client;
    }

    /**
     * Builds the client's request for the URL and runs it.
     *
     * @param url URL the client computed
     */
    public void run(final String url) {
        final Request request = client.createRequest().newBuilder().url(url).build();
        client.send(request);
    }
}
