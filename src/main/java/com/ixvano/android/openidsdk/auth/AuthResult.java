package com.ixvano.android.openidsdk.auth;

import java.net.HttpURLConnection;

/**
 * Outcome of {@link SyncAuthenticator#auth}: the result, the connection that reached the final
 * page (on success), a detail code and the exception of a failure.
 */
public class AuthResult {
    /** Success or failure of the authentication. */
    public enum Result {
        SUCCESS, FAILURE
    }

    private final Result result;
    private final HttpURLConnection connection;
    private final int detailCode;
    private final Exception exception;

    public AuthResult(Result result, HttpURLConnection connection, int detailCode, Exception exception) {
        this.result = result;
        this.connection = connection;
        this.detailCode = detailCode;
        this.exception = exception;
    }

    public Result getResult() {
        return result;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public Exception getException() {
        return exception;
    }
}
