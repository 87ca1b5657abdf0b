package listener;

/**
 * A screen that gives the listener of its dialogs by the dialog's tag (so that a dialog restored
 * after recreation finds its listener again).
 */
public interface DialogListenerProvider {
    /**
     * @param tag the dialog's tag
     * @return the dialog's listener, or null
     */
    DialogListener getDialogListener(String tag);
}
