package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The login found a points club member (a business premium member on the club login).
 */
public class MemberDialog extends SdkMessageDialog {

    /**
     * @param context caller's context
     * @return the dialog
     */
    public static MemberDialog newInstance(Context context) {
        return withTexts(new MemberDialog(), 0, R.string.dpointsdk_member_message, false);
    }
}
