package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The login found no points club member.
 */
public class NonMemberDialog extends SdkMessageDialog {

    /**
     * @param context caller's context
     * @return the dialog
     */
    public static NonMemberDialog newInstance(Context context) {
        return withTexts(new NonMemberDialog(), 0, R.string.dpointsdk_non_member_message, false);
    }
}
