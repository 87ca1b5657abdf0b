/*
 * Asks the user to log in so receipts can be read for points, and reports the choice to the
 * hosting activity when it implements LoginResultListener. "Log in" reports
 * onWebViewIdentificationSucceed with the login source kept in the arguments, "Not now" reports
 * onLoginSkipped, and closing the dialog by back or an outside touch reports onLoginCancelled.
 * Button clicks dismiss rather than cancel, so each way of closing produces one of the three
 * callbacks. When the activity is not a listener, every choice only closes the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;

import listener.LoginResultListener;
import identification.LoginSource;

/**
 * Asks the user to log in so that receipts can be read for points: "Log in" confirms the login,
 * "Not now" skips it; cancelling it cancels the login ({@link LoginResultListener}).
 */
public class ReceiptPermissionDialogFragment extends DialogFragment {
    private static final String ARG_LOGIN_SOURCE = "login_source";

    /**
     * @param loginSource where the login was started from
     * @return the dialog
     */
    public static ReceiptPermissionDialogFragment newInstance(LoginSource loginSource) {
        final Bundle args = new Bundle();
        // Kept in the arguments so a fragment recreated by the system still knows where the login
        // started.
        args.putSerializable(ARG_LOGIN_SOURCE, loginSource);
        final ReceiptPermissionDialogFragment dialog = new ReceiptPermissionDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Resolved at each event, not held, so the callbacks reach the current activity after
     * recreation.
     */
    private LoginResultListener listener() {
        return getActivity() instanceof LoginResultListener ? (LoginResultListener) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built; the positive button passes this same value on.
        final LoginSource source = (LoginSource) requireArguments().getSerializable(ARG_LOGIN_SOURCE);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dpointsdk_receipt_permission_title)
                .setMessage(R.string.dpointsdk_receipt_permission_message)
                .setPositiveButton(R.string.dpointsdk_login_dialog_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener() != null) {
                            listener().onWebViewIdentificationSucceed(source);
                        }
                    }
                })
                .setNegativeButton(R.string.dpointsdk_receipt_permission_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener() != null) {
                            listener().onLoginSkipped();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs only for back presses or outside touches, not for button clicks, so a cancel stays
        // distinct from a skip.
        super.onCancel(dialog);
        if (listener() != null) {
            listener().onLoginCancelled();
        }
    }
}
