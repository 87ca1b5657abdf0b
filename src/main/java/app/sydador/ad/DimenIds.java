package app.sydador.ad;

/**
 * The field is static and not final, so callers read whatever value it currently holds.
 */
public final class DimenIds {
    public static int dimenIdA = 2131099753;

    /** Background colour of the "Debug" button (a colour resource). */
    public static int debugButtonColor = R.color.debug_button_background;
}
