/*
 * Forwards each incoming FCM message, with this service as context, to the static
 * fcmMessageHandler.
 */
package jp.quavalor.popinfo.sdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.quavalor.popinfo.sdk.Popinfo;

public class PopinfoMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Popinfo.fcmMessageHandler(this, remoteMessage);
    }
}
