package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;

/**
 * Error shown when the beginner mission cannot be started (the member is not its target). The
 * showing screen closes itself when the dialog is dismissed.
 */
public class BeginnerMissionErrorDialog extends AlertDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment newInstance() {
        return newInstance(new BeginnerMissionErrorDialog(), new Bundle(), R.string.dialog_title_error,
                R.string.dialog_message_err_beginner_mission, R.string.button_ok, NOT_USE_PARAMETER,
                NOT_USE_PARAMETER, R.string.dialog_id_err_beginner_mission, false, true);
    }
}
