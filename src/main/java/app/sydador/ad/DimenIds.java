package app.sydador.ad;

/**
 * The field is static and not final, so callers read whatever value it currently holds.
 */
public final class DimenIds {
    public static int dimenIdA = 2131099753;
}
