/*
 * Shows a non-cancelable yes/no dialog over CheckPermissionActivity: Allow enables push through
 * the activity and then closes it, the other button only closes it.
 */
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
 * Asks once whether the app may send push notifications (shown by {@code
 * CheckPermissionActivity}). "Allow" permits push; the permission screen closes either way.
 */
public class PushSettingDialog extends BaseDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static PushSettingDialog newInstance() {
        // Not cancelable, so back presses and outside taps do not dismiss it; the dialog is left
        // only through one of its two buttons.
        final PushSettingDialog dialog = new PushSettingDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The cast throws ClassCastException if any activity other than CheckPermissionActivity
        // hosts this dialog.
        final CheckPermissionActivity activity = (CheckPermissionActivity) requireActivity();
        return new AlertDialog.Builder(activity, R.style.DialogThreeButtonTheme)
                .setTitle(R.string.dialog_title_push_setting)
                .setMessage(R.string.dialog_message_push_setting)
                .setPositiveButton(R.string.button_allow, (dialog, which) -> {
                    // enablePushAndPopinfo runs before finish(), within the same click.
                    activity.enablePushAndPopinfo();
                    activity.finish();
                })
                .setNegativeButton(R.string.button_not_allow, (dialog, which) -> {
                    activity.finish();
                })
                .create();
    }
}
