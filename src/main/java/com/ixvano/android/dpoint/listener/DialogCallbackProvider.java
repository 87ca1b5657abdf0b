package com.ixvano.android.dpoint.listener;

/**
 * A screen (or fragment) that hands out the callback of the common dialogs it shows.
 */
public interface DialogCallbackProvider {

    /**
     * Returns the callback for a dialog.
     *
     * @param fragmentId the dialog's name id (the dialog-message id it was made with)
     * @param tag        the tag the dialog was shown under
     * @return the callback, or null when the screen does not handle that dialog
     */
    DialogCallback getDialogCallback(int fragmentId, String tag);
}
