/*
 * Holds view id resources as public, non-final static ints: eleven fixed numeric values and ten
 * entries read from R.id. Callers read them through these fields rather than through R, so
 * reassigning one changes every later lookup that goes through it.
 */
package app.sydador.ad;

public final class IdResources {

    public static int idA = 2131361925;
    public static int idB = 2131362011;
    public static int idC = 2131362028;
    public static int idD = 2131362129;
    public static int idE = 2131362461;
    public static int idF = 2131362504;
    public static int idG = 2131362551;
    public static int idH = 2131362693;
    public static int idI = 2131362736;
    public static int idJ = 2131362756;
    public static int idK = 2131362761;

    /** Views looked up by app.binding.WebLayoutBinding and MediaLayoutBinding. */
    public static int webView = R.id.webView;
    public static int imageOne = R.id.sydador_ad_movie_endcard_end_card_image_view;
    public static int imageTwo = R.id.sydador_ad_movie_mute_icon;
    public static int imageThree = R.id.sydador_ad_movie_unmute_icon;
    public static int imageFour = R.id.close_button;
    public static int expandMedia = R.id.media_container;
    public static int titleText = R.id.sydador_ad_movie_title_text;
    public static int optionalView = R.id.player_controller;
    public static int progressBar = R.id.sydador_ad_movie_progress_bar;
    public static int innerContainer = R.id.sydador_ad_movie_media_holder;
}
