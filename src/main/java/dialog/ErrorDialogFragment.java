package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The card designs of the store cannot be used; OK closes the card design screen.
 */
public class ErrorDialogFragment extends SdkMessageDialog {

    /**
     * @param context   caller's context
     * @param storeName the store's name
     * @return the dialog
     */
    public static ErrorDialogFragment newInstance(Context context, String storeName) {
        return withText(new ErrorDialogFragment(), 0,
                context.getString(R.string.dpointsdk_card_design_error, storeName != null ? storeName : ""));
    }
}
