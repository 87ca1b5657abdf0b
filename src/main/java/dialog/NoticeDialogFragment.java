package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * Closes the card design screen with a notice: the design was saved, or it was left as it was.
 */
public class NoticeDialogFragment extends SdkMessageDialog {

    /**
     * @param context caller's context
     * @param saved   true: the design was saved; false: the change was cancelled
     * @return the dialog
     */
    public static NoticeDialogFragment newInstance(Context context, boolean saved) {
        return withTexts(new NoticeDialogFragment(), 0,
                saved ? R.string.dpointsdk_card_design_saved : R.string.dpointsdk_card_design_cancelled, false);
    }
}
