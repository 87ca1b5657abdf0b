/*
 * Holds drawable resource ids as public static int fields: eight fixed numbers and nine taken from
 * R.drawable. Because they are not final, any code can reassign them. replay and replayButton,
 * detail and detailButton, and play and playButton each name the same resource.
 */
package app.sydador.ad;

public final class DrawableIds {

    public static int drawableIdA = 2131231103;
    public static int drawableIdB = 2131231177;
    public static int drawableIdC = 2131231179;
    public static int drawableIdD = 2131231409;
    public static int drawableIdE = 2131231410;
    public static int drawableIdF = 2131231429;
    public static int drawableIdG = 2131231531;
    public static int drawableIdH = 2131231532;

    /** Buttons and icons of the inline and the expanded video layouts. */
    public static int replay = R.drawable.sydador_replay;
    public static int detail = R.drawable.sydador_detail;
    public static int play = R.drawable.sydador_play;
    public static int infoIcon = R.drawable.sydador_info_icon;
    public static int replayButton = R.drawable.sydador_replay;
    public static int detailButton = R.drawable.sydador_detail;
    public static int ctaButton = R.drawable.sydador_cta;
    public static int playButton = R.drawable.sydador_play;
    public static int pauseButton = R.drawable.sydador_pause;
}
