/*
 * Stand-in for the Lorlevik mediation SDK (not served): VAST error codes.
 */
package jp.lorlevik.fluctsdk.shared.vast;

/**
 * VAST error codes with their numbers.
 */
public enum VastErrorCode {
    XML_PARSING_ERROR(100),
    WRAPPER_ERROR(300),
    LINEAR_GENERAL_ERROR(400),
    MEDIA_FILE_NOT_FOUND(401),
    MEDIA_FILE_TIMEOUT(402),
    MEDIA_FILE_NOT_SUPPORTED(403),
    MEDIA_FILE_DISPLAY_ERROR(405),
    UNDEFINED_ERROR(900);

    public final int value;

    VastErrorCode(int value) {
        this.value = value;
    }
}
