package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;

/**
 * A notice with a message and two buttons: "settings" (positive) and "cancel" (negative). The
 * screen that shows it handles the buttons and the dismissal through its dialog callback.
 */
public class MessageDialog extends AlertDialogFragment {

    /**
     * Creates the dialog.
     *
     * @param messageId the message
     * @param dialogId  the dialog's name id (for tracking and the callback lookup)
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment newInstance(final int messageId, final int dialogId) {
        return build(new MessageDialog(), messageId, dialogId);
    }

    /**
     * Fills the given dialog with the message and the two buttons.
     *
     * @param dialog    the dialog to fill
     * @param messageId the message
     * @param dialogId  the dialog's name id
     * @return the dialog
     */
    @NonNull
    static AlertDialogFragment build(@NonNull final MessageDialog dialog, final int messageId, final int dialogId) {
        return newInstance(dialog, new Bundle(), R.string.dialog_title_notice, messageId,
                R.string.button_to_settings, R.string.button_cancel, NOT_USE_PARAMETER, dialogId, true, false);
    }
}
