package com.ixvano.android.dpoint.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;

/**
 * The d payment information dialog of {@code DPayInfoDialogActivity}, which has no content of its
 * own: closing the dialog closes that screen.
 */
public class DPayInfoDialogFragment extends AlertDialogFragment {

    /**
     * Creates the dialog with its title, message and close button.
     */
    public DPayInfoDialogFragment() {
        newInstance(this, new Bundle(), R.string.dialog_title_dpay_info, R.string.dialog_message_dpay_info,
                R.string.button_close, NOT_USE_PARAMETER, NOT_USE_PARAMETER, R.string.dialog_id_dpay_info, true, false);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
