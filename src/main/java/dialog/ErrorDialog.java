package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * An error of a login, with the error id as title.
 */
public class ErrorDialog extends SdkMessageDialog {

    /**
     * @param context   caller's context
     * @param messageId message string resource
     * @param dialogId  error id string resource, shown as the title
     * @return the dialog
     */
    public static ErrorDialog newInstance(Context context, int messageId, int dialogId) {
        return withTexts(new ErrorDialog(), dialogId, messageId, false);
    }
}
