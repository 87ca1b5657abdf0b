package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;

import session.UserSession;

/**
 * Explains to users who are not points club members that the points card cannot be registered with their account.
 * Closing it closes the screen and, unless the card is not to be shown, shows the card again.
 */
public class NoMemberExplainDialogFragment extends DialogFragment {
    private static final String ARG_NO_DISPLAY_CARD = "no_display_card";
    private static final String ARG_SHOW_EXPLAIN = "show_explain";

    /**
     * @param context caller's context
     * @return the dialog; the card is shown again when it is closed
     */
    public static NoMemberExplainDialogFragment newInstance(Context context) {
        return newInstance(context, false, false);
    }

    /**
     * @param context                     caller's context
     * @param noDisplayCard               true: the card is not shown when the dialog is closed
     * @param showExplainOrCompleteDialog true: the registration was asked without its own dialogs;
     *                                    the card is then not shown either
     * @return the dialog
     */
    public static NoMemberExplainDialogFragment newInstance(Context context, boolean noDisplayCard,
                                                     boolean showExplainOrCompleteDialog) {
        return withArguments(new NoMemberExplainDialogFragment(), noDisplayCard, showExplainOrCompleteDialog);
    }

    static <F extends NoMemberExplainDialogFragment> F withArguments(F fragment, boolean noDisplayCard,
                                                                     boolean showExplainOrCompleteDialog) {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_NO_DISPLAY_CARD, noDisplayCard);
        args.putBoolean(ARG_SHOW_EXPLAIN, showExplainOrCompleteDialog);
        fragment.setArguments(args);
        return fragment;
    }

    /** @return the title of the explanation */
    int getTitleId() {
        return R.string.dpointsdk_no_member_explain_title;
    }

    /** @return the message of the explanation */
    int getMessageId() {
        return R.string.dpointsdk_no_member_explain_message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getTitleId())
                .setMessage(getMessageId())
                .setPositiveButton(R.string.dpointsdk_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close(args.getBoolean(ARG_NO_DISPLAY_CARD) || args.getBoolean(ARG_SHOW_EXPLAIN));
                    }
                })
                .create();
    }

    private void close(boolean noDisplayCard) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!noDisplayCard && UserSession.getInstance() != null) {
            UserSession.getInstance().showDpointCard(false);
        }
        activity.finish();
    }
}
