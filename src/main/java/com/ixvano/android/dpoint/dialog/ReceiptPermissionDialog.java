package com.ixvano.android.dpoint.dialog;

import androidx.annotation.NonNull;

/**
 * Guide to the point receipt setting: shown when a mission needs receipts that are switched off.
 * "Settings" leads to the receipt setting screen (the showing screen's callback opens it).
 */
public class ReceiptPermissionDialog extends MessageDialog {

    /**
     * Creates the dialog.
     *
     * @param messageId the message
     * @param dialogId  the dialog's name id (for tracking and the callback lookup)
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment newInstance(final int messageId, final int dialogId) {
        return build(new ReceiptPermissionDialog(), messageId, dialogId);
    }
}
