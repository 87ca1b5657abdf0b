// Stand-in for the Flutter engine: io.flutter.plugin.common.FlutterException.
package io.flutter.plugin.common;

/**
 * An error reply decoded from an envelope.
 */
public class FlutterException extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details, or null. */
    public final Object details;

    /**
     * Creates the exception for an error reply.
     */
    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
