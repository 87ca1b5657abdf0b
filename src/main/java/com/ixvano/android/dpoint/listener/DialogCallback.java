package com.ixvano.android.dpoint.listener;

import android.content.DialogInterface;

/**
 * Receives the button taps, cancel and dismissal of a common dialog
 * ({@link com.ixvano.android.dpoint.dialog.AlertDialogFragment}). A screen hands one out through
 * {@link DialogCallbackProvider#getDialogCallback(int, String)} and overrides only the events it
 * handles.
 */
public interface DialogCallback {

    /**
     * The positive button was tapped.
     *
     * @param dialog the dialog
     */
    default void onPositiveClick(final DialogInterface dialog) {
        onPositive(dialog);
    }

    /**
     * The negative button was tapped.
     *
     * @param dialog the dialog
     */
    default void onNegativeClick(final DialogInterface dialog) {
        onNegative(dialog);
    }

    /**
     * The dialog was shown.
     */
    default void onShow() {
    }

    /**
     * The dialog was cancelled (back key or a tap outside).
     */
    default void onCancel() {
    }

    /**
     * The dialog was dismissed, whatever the reason.
     */
    default void onDismiss() {
    }

    /**
     * The positive button was tapped; the same event as {@link #onPositiveClick(DialogInterface)}.
     *
     * @param dialog the dialog
     */
    default void onPositiveButtonClick(final DialogInterface dialog) {
        onPositiveClick(dialog);
    }

    /**
     * The negative button was tapped; the same event as {@link #onNegativeClick(DialogInterface)}.
     *
     * @param dialog the dialog
     */
    default void onNegativeButtonClick(final DialogInterface dialog) {
        onNegativeClick(dialog);
    }

    /**
     * The neutral button was tapped.
     */
    default void onNeutralButtonClick() {
    }

    /**
     * The positive button was tapped (the name some screens write for
     * {@link #onPositiveClick(DialogInterface)}).
     *
     * @param dialog the dialog
     */
    default void onPositive(final DialogInterface dialog) {
    }

    /**
     * The negative button was tapped (the name some screens write for
     * {@link #onNegativeClick(DialogInterface)}).
     *
     * @param dialog the dialog
     */
    default void onNegative(final DialogInterface dialog) {
    }
}
