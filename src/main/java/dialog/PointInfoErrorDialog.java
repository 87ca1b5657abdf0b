package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

import constant.ErrorMessageType;
import result.ApiResult;

/**
 * A failed login or point update, with the texts the result gives for the screen.
 */
public class PointInfoErrorDialog extends SdkMessageDialog {

    /**
     * @param context     caller's context
     * @param apiResult   the failure
     * @param messageType screen the failure is shown for
     * @return the dialog
     */
    public static PointInfoErrorDialog newInstance(Context context, ApiResult apiResult, ErrorMessageType messageType) {
        return withTexts(new PointInfoErrorDialog(), apiResult.getDialogId(context, messageType),
                apiResult.getMessageId(context, messageType), false);
    }
}
