package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The account cannot use the points card.
 */
public class UnsupportedUserDialog extends SdkMessageDialog {

    /**
     * @param context caller's context
     * @return the dialog
     */
    public static UnsupportedUserDialog newInstance(Context context) {
        return withTexts(new UnsupportedUserDialog(), 0, R.string.dpointsdk_unsupported_user_message, false);
    }
}
