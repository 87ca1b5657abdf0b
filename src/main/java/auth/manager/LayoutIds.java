/*
 * Holds one public, non-final static layout id that other code can reassign.
 */
package auth.manager;

public final class LayoutIds {
    public static int layoutId = R.layout.alert_dialog_message;
}
