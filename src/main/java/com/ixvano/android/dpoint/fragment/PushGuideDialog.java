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
 * Guide to push notifications and location-based news (shown by {@code CheckPermissionActivity}
 * once location use is agreed). "Allow" permits push and geo-push; either button moves on to the
 * point receipt check.
 */
public class PushGuideDialog extends BaseDialogFragment {

    /**
     * Creates the dialog.
     *
     * @return the dialog
     */
    @NonNull
    public static PushGuideDialog newInstance() {
        final PushGuideDialog dialog = new PushGuideDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final CheckPermissionActivity activity = (CheckPermissionActivity) requireActivity();
        return new AlertDialog.Builder(activity, R.style.DialogThreeButtonTheme)
                .setTitle(R.string.dialog_title_push_guide)
                .setMessage(R.string.dialog_message_push_guide)
                .setPositiveButton(R.string.button_allow, (dialog, which) -> {
                    activity.enablePushAndPopinfo();
                    activity.showPointReceiptDialog(null);
                })
                .setNegativeButton(R.string.button_not_allow, (dialog, which) -> {
                    activity.showPointReceiptDialog(null);
                })
                .create();
    }
}
