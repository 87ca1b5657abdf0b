package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The temporary card number held is no longer valid.
 */
public class TempCardInvalidDialog extends SdkMessageDialog {

    /**
     * @param context caller's context
     * @return the dialog
     */
    public static TempCardInvalidDialog newInstance(Context context) {
        return withTexts(new TempCardInvalidDialog(), 0, R.string.dpointsdk_temp_card_invalid_message, false);
    }
}
