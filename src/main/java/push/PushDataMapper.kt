/*
 * Flattens an FCM message into one map holding its data payload plus the send time.
 */
package push

import com.google.firebase.messaging.RemoteMessage

object PushDataMapper {
    
    fun buildDataMap(remoteMessage: RemoteMessage): Map<String, Any> {
        val remoteMessageMap: MutableMap<String, Any> = mutableMapOf()
        val intent = remoteMessage.toIntent()
        val data = remoteMessage.data
        remoteMessageMap.putAll(data)
        intent.extras?.let {
            // getLong gives 0 when the extra is absent, and this entry replaces any data key with
            // the same name.
            remoteMessageMap["google.sent_time"] = it.getLong("google.sent_time")
        }
        return remoteMessageMap
    }
}
