package com.ixvano.android.dpoint.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Base of the app's dialogs: sends the dialog's screen view when it is shown, finds the callback
 * of the screen that shows it, and closes itself after the close animation.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Screen name sent when the dialog is shown; null sends nothing. */
    private String analyticsScreenName;

    /** Set when the close animation has started, so the dialog is closed once it ends. */
    private boolean closeDialog;

    /**
     * Sets the screen the dialog is tracked as.
     *
     * @param screen the screen
     */
    protected void setAnalyticsScreen(final AnalyticsScreen screen) {
        analyticsScreenName = screen == null ? null : screen.getScreenName();
    }

    /**
     * Sets the screen the dialog is tracked as, with a suffix (the dialog's name).
     *
     * @param screen the screen
     * @param suffix appended to the screen name
     */
    protected void setAnalyticsScreen(final AnalyticsScreen screen, final String suffix) {
        analyticsScreenName = screen == null ? null : screen.getScreenName() + (suffix == null ? "" : suffix);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle args = getArguments();
        final DialogCallback callback = getReponseListener(
                args == null ? -1 : args.getInt("key.dialog.message.id", -1), getTag());
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (analyticsScreenName != null) {
            DocomoApplication.getInstance().sendScreenView(analyticsScreenName, null);
        }
    }

    /**
     * Finds the callback for this dialog: the parent fragment first, then the activity, when they
     * are a {@link DialogCallbackProvider}.
     *
     * @param fragmentId the dialog's name id
     * @param tag        the tag the dialog was shown under
     * @return the callback, or null
     */
    protected DialogCallback getReponseListener(final int fragmentId, final String tag) {
        final Fragment parent = getParentFragment();
        if (parent instanceof DialogCallbackProvider) {
            final DialogCallback callback = ((DialogCallbackProvider) parent).getDialogCallback(fragmentId, tag);
            if (callback != null) {
                return callback;
            }
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogCallbackProvider) {
            return ((DialogCallbackProvider) activity).getDialogCallback(fragmentId, tag);
        }
        return null;
    }

    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        super.onCancel(dialog);
        final Bundle args = getArguments();
        final DialogCallback callback = getReponseListener(
                args == null ? -1 : args.getInt("key.dialog.message.id", -1), getTag());
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Whether the dialog is modal (blocks the screen below until it is closed).
     *
     * @return true for a modal dialog
     */
    public boolean isModalFragment() {
        return !isCancelable();
    }

    /**
     * Marks that the close animation has started.
     *
     * @param close true once closing
     */
    public void setCloseDialog(final boolean close) {
        closeDialog = close;
    }

    /**
     * Called when the close animation ends: closes the dialog if closing was requested.
     */
    public void onDialogClosed() {
        if (closeDialog) {
            dismissAllowingStateLoss();
        }
    }
}
