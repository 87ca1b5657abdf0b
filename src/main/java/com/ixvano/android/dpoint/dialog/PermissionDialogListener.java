package com.ixvano.android.dpoint.dialog;

import com.ixvano.android.dpoint.listener.DialogCallback;

/**
 * Callback of a permission dialog: the common dialog events, and the back key pressed while the
 * dialog is shown.
 */
public interface PermissionDialogListener extends DialogCallback {

    /**
     * The back key was pressed while the dialog was shown.
     */
    void onBack();
}
