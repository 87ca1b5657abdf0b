/*
 * Holds public, non-final static string ids for an error alert's title, message, and ok, cancel
 * and retry labels; each one can be reassigned.
 */
package auth.manager;

public final class StringIds {
    public static int titleStringId = R.string.title_error_alert;
    public static int messageStringId = R.string.message_error_alert;
    public static int okStringId = R.string.ok_error_alert;
    public static int cancelStringId = R.string.cancel_error_alert;
    public static int retryStringId = R.string.retry_error_alert;
}
