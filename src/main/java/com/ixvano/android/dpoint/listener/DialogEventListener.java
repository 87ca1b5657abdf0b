package com.ixvano.android.dpoint.listener;

import android.content.DialogInterface;

/**
 * The events of a common dialog as some screens name them: a {@link DialogCallback} that also
 * names the cancel and the end of the dialog with the dialog itself.
 */
public interface DialogEventListener extends DialogCallback {

    /**
     * The dialog was cancelled.
     *
     * @param dialogInterface the dialog
     */
    default void onCancel(final DialogInterface dialogInterface) {
        onCancel();
    }

    /**
     * The dialog was dismissed.
     *
     * @param dialogInterface the dialog
     */
    default void onDismissed(final DialogInterface dialogInterface) {
        onDismiss();
    }
}
