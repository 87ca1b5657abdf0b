package com.ixvano.android.ocsplib.exception;

/**
 * Thrown when a parameter given to the library is wrong or the library is not initialized.
 */
public class OcspParameterException extends OcspLibraryException {

    /**
     * @param message detail message
     */
    public OcspParameterException(String message) {
        super(message);
    }

    /**
     * @param message detail message
     * @param cause the underlying error
     */
    public OcspParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
