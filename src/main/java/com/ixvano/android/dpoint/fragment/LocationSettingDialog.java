package com.ixvano.android.dpoint.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CheckPermissionActivity;
import com.ixvano.android.dpoint.dialog.BaseDialogFragment;

/**
 * Point receipt needs location: asks to allow location use in the app's settings (shown by {@code
 * CheckPermissionActivity} while point receipt is on and the location check is not finished).
 * "Settings" opens the app's settings screen; the permission screen closes either way.
 */
public class LocationSettingDialog extends BaseDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static LocationSettingDialog newInstance() {
        final LocationSettingDialog dialog = new LocationSettingDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final CheckPermissionActivity activity = (CheckPermissionActivity) requireActivity();
        return new AlertDialog.Builder(activity, R.style.DialogThreeButtonTheme)
                .setTitle(R.string.dialog_title_location_setting)
                .setMessage(R.string.dialog_message_location_setting)
                .setPositiveButton(R.string.button_to_settings, (dialog, which) -> {
                    openAppSettings(activity);
                    activity.finish();
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    activity.finish();
                })
                .create();
    }

    /**
     * Opens the app's settings screen, where location can be allowed.
     *
     * @param activity the showing screen
     */
    static void openAppSettings(@NonNull final FragmentActivity activity) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // No settings screen: nothing to open.
        }
    }
}
