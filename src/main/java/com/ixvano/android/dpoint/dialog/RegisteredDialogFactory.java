package com.ixvano.android.dpoint.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;

import dialog.MessageFragment;

/**
 * Builds the dialog that tells the user the points card became a registered (member) card.
 */
public final class RegisteredDialogFactory {

    private RegisteredDialogFactory() {
    }

    /**
     * @param activity the screen that shows the dialog
     * @return the dialog; closing it closes the screen
     */
    public static DialogFragment createRegisteredDialog(final Activity activity) {
        final MessageFragment fragment = new MessageFragment();
        final Bundle args = new Bundle();
        args.putString("message", activity.getString(R.string.dialog_message_changed_to_registered));
        fragment.setArguments(args);
        return fragment;
    }
}
