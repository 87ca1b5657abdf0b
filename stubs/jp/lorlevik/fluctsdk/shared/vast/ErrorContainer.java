/*
 * Stand-in for the Lorlevik mediation SDK (not served): a VAST error with its message.
 */
package jp.lorlevik.fluctsdk.shared.vast;

/**
 * A VAST error code and a message.
 */
public class ErrorContainer {
    public final VastErrorCode errorCode;
    public final String message;

    public ErrorContainer(VastErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
