package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * Explains to business premium members that the points card cannot be registered with their account.
 * Closing it closes the screen and, unless the card is not to be shown, shows the card again.
 */
public class PremiumMemberExplainDialogFragment extends NoMemberExplainDialogFragment {

    /**
     * @param context caller's context
     * @return the dialog; the card is shown again when it is closed
     */
    public static PremiumMemberExplainDialogFragment newInstance(Context context) {
        return newInstance(context, false, false);
    }

    /**
     * @param context                     caller's context
     * @param noDisplayCard               true: the card is not shown when the dialog is closed
     * @param showExplainOrCompleteDialog true: the registration was asked without its own dialogs;
     *                                    the card is then not shown either
     * @return the dialog
     */
    public static PremiumMemberExplainDialogFragment newInstance(Context context, boolean noDisplayCard,
                                                                 boolean showExplainOrCompleteDialog) {
        return withArguments(new PremiumMemberExplainDialogFragment(), noDisplayCard, showExplainOrCompleteDialog);
    }

    @Override
    int getTitleId() {
        return R.string.dpointsdk_premium_member_explain_title;
    }

    @Override
    int getMessageId() {
        return R.string.dpointsdk_premium_member_explain_message;
    }
}
