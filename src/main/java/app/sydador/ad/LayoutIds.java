package app.sydador.ad;

/**
 * Static and not final, so reads see the current value and it may be reassigned.
 */
public final class LayoutIds {
    public static int layoutIdA = 2131558428;
    public static int layoutIdB= 2131558429;
    public static int layoutIdC = 2131558505;

}
