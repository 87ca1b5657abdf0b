package com.ixvano.android.ocsplib.exception;

/**
 * Thrown when the OCSP response could not be processed or is not valid.
 */
public class OcspResponseException extends OcspLibraryException {

    /**
     * @param message detail message
     */
    public OcspResponseException(String message) {
        super(message);
    }

    /**
     * @param message detail message
     * @param cause the underlying error
     */
    public OcspResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
