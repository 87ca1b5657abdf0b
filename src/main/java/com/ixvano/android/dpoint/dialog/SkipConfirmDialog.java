package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.api.MissionApiClient;

/**
 * Asks whether to skip the beginner mission tutorial. "Skip" tells the listener the skip was
 * confirmed; "cancel" keeps the tutorial open.
 */
public class SkipConfirmDialog extends AlertDialogFragment {

    /** Told when the skip is confirmed. */
    private MissionApiClient.TutorialDialogListener listener;

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment newInstance() {
        return newInstance(new SkipConfirmDialog(), new Bundle(), R.string.dialog_title_notice,
                R.string.dialog_message_skip_tutorial, R.string.button_skip, R.string.button_cancel,
                NOT_USE_PARAMETER, R.string.dialog_id_skip_tutorial, true, false);
    }

    /**
     * Sets the listener told when the skip is confirmed.
     *
     * @param listener the listener
     */
    public void setListener(final MissionApiClient.TutorialDialogListener listener) {
        this.listener = listener;
    }

    @Override
    boolean onPositiveClick() {
        if (listener != null) {
            listener.onSkipConfirmed();
        }
        return false;
    }
}
