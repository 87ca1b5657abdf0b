package callback;

import com.ixvano.android.dpoint.activity.TalkRoomActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.sub.MessageData;

import app.util.AppLogger;

/**
 * Keeps a talk room's message receiving setting in step with the server: it holds the flag the
 * user chose and, when the update API ({@code MessageReceiveSettingTask}) succeeds, stores it in
 * the app's message data. A first attempt the server refused as unauthenticated starts the
 * talk room's auth check, whose result retries the update.
 */
public class MessageReceiveSettingUpdater {

    private static final String TAG = "dpoint MessageReceiveSettingUpdater";

    private final TalkRoomActivity activity;
    private final String storeId;
    private String messageReceivingFlag;

    /**
     * @param activity the talk room
     * @param storeId  its store ID
     */
    public MessageReceiveSettingUpdater(final TalkRoomActivity activity, final String storeId) {
        this.activity = activity;
        this.storeId = storeId;
    }

    /**
     * @param messageReceivingFlag the receiving flag the user chose ("1" receive, "0" not)
     */
    public void updateMessageReceivingFlag(final String messageReceivingFlag) {
        this.messageReceivingFlag = messageReceivingFlag;
    }

    /**
     * Result of the update API.
     *
     * @param resultCode    result of the request
     * @param needAuthCheck true when an unauthenticated result may start an auth check (first attempt)
     */
    public void onUpdateResult(final ApiResultCode resultCode, final boolean needAuthCheck) {
        if (resultCode == ApiResultCode.API_RESULT_OK) {
            final MessageData messageData = DocomoApplication.getInstance().getMessageData();
            if (messageData != null && messageReceivingFlag != null) {
                messageData.setMessageReceivingByStoreId(storeId, messageReceivingFlag);
            }
            return;
        }
        if (resultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED && needAuthCheck
                && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.checkStoreAuth();
            return;
        }
        AppLogger.i(TAG, "message receiving setting not updated: " + resultCode);
    }
}
