/*
 * Holds layout resource ids as public, non-final static ints: three fixed numeric values and three
 * references to R.layout entries.
 */
package app.sydador.ad;

public final class LayoutIds {
    public static int layoutIdA = 2131558428;
    public static int layoutIdB= 2131558429;
    public static int layoutIdC = 2131558505;

    /** SydadorDialogActivity's layout. */
    public static int dialogActivity = R.layout.sydador_dialog_activity;
    /** WebViewActivity's layout (app.binding.WebLayoutBinding). */
    public static int webLayout = R.layout.sydador_web_layout;
    /** The full-screen video layout (app.binding.MediaLayoutBinding). */
    public static int mediaLayout = R.layout.sydador_media_layout;

}
