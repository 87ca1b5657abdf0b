package com.ixvano.android.dpoint.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CheckPermissionActivity;
import com.ixvano.android.dpoint.dialog.BaseDialogFragment;

/**
 * Asks to allow location use all the time (background location), which Android grants only in the
 * app's settings (shown by {@code CheckPermissionActivity}). "Settings" opens the app's settings
 * screen; the permission screen closes either way.
 */
public class LocationPermissionDialog extends BaseDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static LocationPermissionDialog newInstance() {
        final LocationPermissionDialog dialog = new LocationPermissionDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final CheckPermissionActivity activity = (CheckPermissionActivity) requireActivity();
        return new AlertDialog.Builder(activity, R.style.DialogThreeButtonTheme)
                .setTitle(R.string.dialog_title_location_permission)
                .setMessage(R.string.dialog_message_location_permission)
                .setPositiveButton(R.string.button_to_settings, (dialog, which) -> {
                    LocationSettingDialog.openAppSettings(activity);
                    activity.finish();
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    activity.finish();
                })
                .create();
    }
}
