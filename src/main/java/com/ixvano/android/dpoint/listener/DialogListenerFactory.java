package com.ixvano.android.dpoint.listener;

/**
 * A screen that hands out {@link DialogEventListener}s for its dialogs: the common dialogs find
 * them through {@link DialogCallbackProvider#getDialogCallback(int, String)}.
 */
public interface DialogListenerFactory extends DialogCallbackProvider {

    /**
     * @param id  the dialog's name id
     * @param tag the tag the dialog was shown under
     * @return the listener, or null when the screen has none for that dialog
     */
    DialogEventListener createDialogListener(int id, String tag);

    @Override
    default DialogCallback getDialogCallback(final int fragmentId, final String tag) {
        return createDialogListener(fragmentId, tag);
    }
}
