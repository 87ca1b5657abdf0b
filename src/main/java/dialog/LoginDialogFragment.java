package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;

import constant.CloseType;
import constant.ErrorMessageType;
import identification.IdentificationUrlType;
import session.UserSession;

/**
 * Asks the user to log in to the points club. "Log in" starts the card registration login
 * ({@code CardSettingActivity}); "Cancel" closes the screen, and returns to the card when the close
 * type says so. The screen hosting the dialog finishes with it.
 */
public class LoginDialogFragment extends DialogFragment {
    /** The card registration screen and its extras. */
    private static final String CARD_SETTING_ACTIVITY = "com.ixvano.android.dpointsdk.activity.CardSettingActivity";
    private static final String EXTRA_MESSAGE_TYPE = "CardSettingActivity_001";
    private static final String EXTRA_REGISTER_CARD_ONLY = "CardSettingActivity_003";
    private static final String EXTRA_SHOW_EXPLAIN_DIALOG = "CardSettingActivity_004";
    private static final String ARG_URL_TYPE = "url_type";
    private static final String ARG_CLOSE_TYPE = "close_type";
    private static final String ARG_ERROR_TYPE = "error_type";
    private static final String ARG_NO_DISPLAY_CARD = "no_display_card";
    private static final String ARG_SHOW_EXPLAIN = "show_explain";
    private static final String ARG_MESSAGE = "message";

    /**
     * @param urlType                     page the login opens
     * @param closeType                   what a cancel does
     * @param errorType                   screen the login's errors are shown for
     * @param noDisplayCard               true: the card is not shown after the registration
     * @param showExplainOrCompleteDialog true: the registration closes without explain/complete dialog
     * @return the dialog
     */
    public static LoginDialogFragment newInstance(IdentificationUrlType urlType, CloseType closeType,
                                                  ErrorMessageType errorType, boolean noDisplayCard,
                                                  boolean showExplainOrCompleteDialog) {
        final Bundle args = new Bundle();
        args.putInt(ARG_URL_TYPE, urlType.getValue());
        args.putInt(ARG_CLOSE_TYPE, closeType.getValue());
        args.putInt(ARG_ERROR_TYPE, errorType.getValue());
        args.putBoolean(ARG_NO_DISPLAY_CARD, noDisplayCard);
        args.putBoolean(ARG_SHOW_EXPLAIN, showExplainOrCompleteDialog);
        final LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog again with the given message (the login page handed back a message).
     *
     * @param message text shown in the dialog
     */
    public void relaunchWith(String message) {
        requireArguments().putString(ARG_MESSAGE, message);
        final Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final String message = args.getString(ARG_MESSAGE);
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dpointsdk_login_dialog_title)
                .setMessage(message != null ? message : getString(R.string.dpointsdk_login_dialog_message))
                .setPositiveButton(R.string.dpointsdk_login_dialog_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLogin(args);
                    }
                })
                .setNegativeButton(R.string.dpointsdk_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelLogin(args);
                    }
                })
                .create();
    }

    private void startLogin(Bundle args) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent().setClassName(activity, CARD_SETTING_ACTIVITY);
        intent.putExtra(EXTRA_MESSAGE_TYPE, args.getInt(ARG_ERROR_TYPE));
        intent.putExtra(EXTRA_REGISTER_CARD_ONLY, args.getBoolean(ARG_NO_DISPLAY_CARD));
        intent.putExtra(EXTRA_SHOW_EXPLAIN_DIALOG, args.getBoolean(ARG_SHOW_EXPLAIN));
        activity.startActivity(intent);
        activity.finish();
    }

    private void cancelLogin(Bundle args) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (CloseType.fromValue(args.getInt(ARG_CLOSE_TYPE)) == CloseType.BACK_TO_CARD
                && UserSession.getInstance() != null) {
            UserSession.getInstance().showDpointCard(false);
        }
        activity.finish();
    }
}
