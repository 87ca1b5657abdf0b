package com.zalrotix.api;

/**
 * An error reported by geofencing through the result PendingIntent.
 */
public class GeofencingException extends Exception {

    private final int error;

    public GeofencingException(int error) {
        super("Geofencing error: " + error);
        this.error = error;
    }

    public GeofencingException(String message, int error) {
        super(message);
        this.error = error;
    }

    /**
     * @return The error code (one of the {@link Error} values).
     */
    public int getError() {
        return error;
    }

    /**
     * The error codes.
     */
    public interface Error {
        /** Unknown error. */
        int UNKNOWN = 0;
        /** A needed permission is missing. */
        int PERMISSION_DENIED = 1;
        /** The network request failed. */
        int NETWORK_ERROR = 2;
    }
}
