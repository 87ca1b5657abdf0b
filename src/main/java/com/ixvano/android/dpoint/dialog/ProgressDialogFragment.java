package com.ixvano.android.dpoint.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A modal progress dialog (a spinning indicator the user cannot cancel), shown while a task screen
 * waits for a result.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * @return a new progress dialog
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(requireContext());
        progressBar.setIndeterminate(true);
        return new AlertDialog.Builder(requireContext())
                .setView(progressBar)
                .create();
    }
}
