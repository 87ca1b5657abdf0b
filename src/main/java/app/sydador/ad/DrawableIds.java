package app.sydador.ad;

/**
 * Plain int ids, not final, so any class may reassign them at run time.
 */
public final class DrawableIds {

    public static int drawableIdA = 2131231103;
    public static int drawableIdB = 2131231177;
    public static int drawableIdC = 2131231179;
    public static int drawableIdD = 2131231409;
    public static int drawableIdE = 2131231410;
    public static int drawableIdF = 2131231429;
    public static int drawableIdG = 2131231531;
    public static int drawableIdH = 2131231532;
}
