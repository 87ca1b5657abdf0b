package com.ixvano.android.dpoint.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.CommonPushDialogActivity;

/**
 * Shows a push notification (FCM push or popinfo popup) received while the app is open: its title
 * and message with an OK button. Closing it closes the hosting screen.
 */
public class NormalPushDialogFragment extends BaseDialogFragment {

    /**
     * @param intent the intent of {@link CommonPushDialogActivity}, whose extras are the push
     * @return the dialog
     */
    public static NormalPushDialogFragment newInstance(final Intent intent) {
        final NormalPushDialogFragment fragment = new NormalPushDialogFragment();
        final Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final String title = args.getString(CommonPushDialogActivity.extraKeyPushTitle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(CommonPushDialogActivity.extraKeyPushMessage));
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
