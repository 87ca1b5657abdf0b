package com.ixvano.android.ocsplib.exception;

/**
 * Thrown when getting certificates or talking to the OCSP responder failed.
 */
public class OcspRequestException extends OcspLibraryException {

    /**
     * @param message detail message
     */
    public OcspRequestException(String message) {
        super(message);
    }

    /**
     * @param message detail message
     * @param cause the underlying error
     */
    public OcspRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
