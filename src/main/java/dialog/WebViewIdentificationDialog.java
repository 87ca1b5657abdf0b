/*
 * Asks, in an alert that cannot be cancelled, whether to continue to account identification. The
 * login mode travels through the arguments as its int value and is rebuilt in onCreateDialog.
 * Continue hands that mode to the hosting login activity, and Cancel finishes the hosting
 * activity.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.BaseLoginActivity;

import constant.ClubLoginMode;

/**
 * Asks the user to identify the account on the identification page; "Continue" opens it
 * ({@link BaseLoginActivity#startIdentification(ClubLoginMode)}), "Cancel" closes the login.
 */
public class WebViewIdentificationDialog extends DialogFragment {
    private static final String ARG_LOGIN_MODE = "login_mode";

    /**
     * @param loginMode the login's mode
     * @return the dialog
     */
    public static WebViewIdentificationDialog newInstance(ClubLoginMode loginMode) {
        final Bundle args = new Bundle();
        // Keeping the mode in the arguments, rather than in a field, lets a dialog recreated after
        // a configuration change rebuild the same mode with fromValue.
        args.putInt(ARG_LOGIN_MODE, loginMode.getValue());
        final WebViewIdentificationDialog dialog = new WebViewIdentificationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ClubLoginMode mode = ClubLoginMode.fromValue(requireArguments().getInt(ARG_LOGIN_MODE));
        // With cancel turned off, neither the back press nor a tap outside closes it, so the user
        // has to pick one of the two buttons.
        setCancelable(false);
        // The direct identification mode picks the other-account message; every other mode gets
        // the standard one.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dpointsdk_identification_title)
                .setMessage(mode.isDirectIdentificationMode() ? R.string.dpointsdk_identification_message_other_account
                        : R.string.dpointsdk_identification_message)
                .setPositiveButton(R.string.dpointsdk_identification_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The instanceof check is also false for a null activity; any other host
                        // gets no action, while the alert button still closes the dialog.
                        if (getActivity() instanceof BaseLoginActivity) {
                            ((BaseLoginActivity) getActivity()).startIdentification(mode);
                        }
                    }
                })
                .setNegativeButton(R.string.dpointsdk_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the whole login screen, not just the dialog.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                })
                .create();
    }
}
