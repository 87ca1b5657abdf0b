/*
 * Stand-in for the Lorlevik mediation SDK (not served): thrown by an adapter whose settings are unusable.
 */
package jp.lorlevik.fluctsdk.shared;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

/**
 * Raised while building an adapter from its server settings; carries the error code to report.
 */
public class AdnetworkCreativeParseException extends RuntimeException {
    private final LorlevikErrorCode errorCode;

    public AdnetworkCreativeParseException(LorlevikErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public LorlevikErrorCode getErrorCode() {
        return errorCode;
    }
}
