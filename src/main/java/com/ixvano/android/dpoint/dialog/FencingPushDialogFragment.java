/*
 * Turns a geofencing notification from an intent into an alert dialog. newInstance copies the
 * intent's extras into the fragment arguments. onCreateDialog reads a serialized UserNotification
 * from them and adds buttons depending on whether it has a URL. A detail button hands the URL to
 * SchemeHandler. onDismiss finishes the hosting activity.
 */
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
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.zalrotix.geopop.sdk.model.UserNotification;

/**
 * Shows a geofencing (local) push received while the app is open: the notification's title and
 * message; when it has a link, a detail button opens it. Closing it closes the hosting screen.
 */
public class FencingPushDialogFragment extends BaseDialogFragment {

    /**
     * @param intent the intent of {@link CommonPushDialogActivity}, whose extras hold the
     *               notification
     * @return the dialog
     */
    public static FencingPushDialogFragment newInstance(final Intent intent) {
        final FencingPushDialogFragment fragment = new FencingPushDialogFragment();
        // The extras are copied into a new Bundle, or an empty one when there are none, so the
        // arguments never hold null.
        final Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The empty-Bundle fallback lets the lookup below return null instead of failing.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final UserNotification notification =
                (UserNotification) args.getSerializable(CommonPushDialogActivity.extraKeyAplFencingNotification);
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // With no notification, the dialog has only an OK button, with no title and no message.
        if (notification == null) {
            return builder.setPositiveButton(R.string.button_ok, null).create();
        }
        // The title is set only when it is non-empty, so an empty title leaves no blank header.
        if (!TextUtils.isEmpty(notification.getTitle())) {
            builder.setTitle(notification.getTitle());
        }
        builder.setMessage(notification.getMessage());
        final String url = notification.getUrl();
        if (TextUtils.isEmpty(url)) {
            builder.setPositiveButton(R.string.button_ok, null);
        } else {
            // The activity is fetched at click time, because the fragment may already be detached
            // when the button is pressed.
            builder.setPositiveButton(R.string.button_show_detail, (dialog, which) -> {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    new SchemeHandler.SchemeHandlerBuilder(url, activity).build().execute();
                }
            });
            builder.setNegativeButton(R.string.button_close, null);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // The screen is not finished during a configuration change, so rotating keeps it open.
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
