/*
 * Holds one public, non-final static view id, defaulting to a loading message view.
 */
package auth.manager;

public final class ViewIds {
    public static int viewId = R.id.tv_loading_message;
}
