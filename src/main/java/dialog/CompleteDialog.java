package dialog;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

/**
 * The card registration is complete; OK shows the card unless only the registration was asked for. Without the notification permission the user is asked to allow notifications.
 */
public class CompleteDialog extends SdkMessageDialog {

    /**
     * @param registerCardOnly  true: the card is not shown afterwards
     * @param permissionGranted whether the user allowed notifications
     * @return the dialog
     */
    public static CompleteDialog newInstance(boolean registerCardOnly, boolean permissionGranted) {
        return withTexts(new CompleteDialog(), R.string.dpointsdk_complete_title,
                permissionGranted ? R.string.dpointsdk_complete_message : R.string.dpointsdk_complete_message_no_permission,
                !registerCardOnly);
    }
}
