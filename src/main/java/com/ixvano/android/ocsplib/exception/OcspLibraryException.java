package com.ixvano.android.ocsplib.exception;

/**
 * Parent of every checked exception the OCSP library throws.
 */
public class OcspLibraryException extends Exception {

    /**
     * @param message detail message
     */
    public OcspLibraryException(String message) {
        super(message);
    }

    /**
     * @param message detail message
     * @param cause the underlying error
     */
    public OcspLibraryException(String message, Throwable cause) {
        super(message, cause);
    }
}
