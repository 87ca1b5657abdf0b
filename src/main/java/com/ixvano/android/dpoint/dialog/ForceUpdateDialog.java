package com.ixvano.android.dpoint.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.R;

/**
 * Asks for the app to be updated before it can be used: "update" opens the app's store page, and
 * the app's screen closes whichever way the dialog is left. It cannot be cancelled.
 */
public class ForceUpdateDialog extends AlertDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static ForceUpdateDialog newInstance() {
        return (ForceUpdateDialog) newInstance(new ForceUpdateDialog(), new Bundle(), R.string.dialog_title_notice,
                R.string.dialog_message_force_update, R.string.button_update, NOT_USE_PARAMETER,
                NOT_USE_PARAMETER, R.string.dialog_id_force_update, false, false);
    }

    @Override
    boolean onPositiveClick() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                // No store app: the screen still closes.
            }
        }
        return false;
    }

    @Override
    public void onDismiss(@NonNull final android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
