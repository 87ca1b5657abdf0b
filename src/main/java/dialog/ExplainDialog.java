package dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.ixvano.android.dpointsdk.R;

import session.UserSession;

/**
 * Explains the points card once, after the first registration; OK shows the card unless only the
 * registration was asked for. Once closed, it is not shown again.
 */
public class ExplainDialog extends SdkMessageDialog {

    /**
     * @param registerCardOnly true: the card is not shown afterwards
     * @return the dialog
     */
    public static ExplainDialog newInstance(boolean registerCardOnly) {
        return withTexts(new ExplainDialog(), R.string.dpointsdk_explain_title, R.string.dpointsdk_explain_message,
                !registerCardOnly);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().getCardStateStore().setExplainShown();
        }
    }
}
