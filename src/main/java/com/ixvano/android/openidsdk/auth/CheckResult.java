package com.ixvano.android.openidsdk.auth;

/**
 * Outcome of a {@link DocomoIdBridge} check: the result, a detail code, the exception of a failure
 * and the value the check produced (such as the user agent).
 */
public class CheckResult {
    /** Success or failure of the check. */
    public enum Result {
        SUCCESS, FAILURE
    }

    private final Result result;
    private final int detailCode;
    private final Exception exception;
    private final String value;

    public CheckResult(Result result, int detailCode, Exception exception, String value) {
        this.result = result;
        this.detailCode = detailCode;
        this.exception = exception;
        this.value = value;
    }

    public Result getResult() {
        return result;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public Exception getException() {
        return exception;
    }

    public String getValue() {
        return value;
    }
}
