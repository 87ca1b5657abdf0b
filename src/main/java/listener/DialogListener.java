package listener;

/**
 * Hears the buttons and the dismissal of a dialog made by {@code dialog.DialogFactory}.
 */
public interface DialogListener {
    /** The neutral button was tapped. */
    void onNeutralClick();

    /** The negative button was tapped. */
    void onNegativeClick();

    /** The positive button was tapped. */
    void onPositiveClick();

    /** The dialog was dismissed. */
    void onDismiss();
}
