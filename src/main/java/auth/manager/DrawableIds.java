/*
 * Holds one public, non-final static drawable id that other code can reassign.
 */
package auth.manager;

public final class DrawableIds {
    public static int drawableId = R.drawable.default_favicon;
}
