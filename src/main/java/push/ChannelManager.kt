/*
 * Registers and removes notification channels; PushNotifier builds its notifications on the
 * CHANNEL_ID declared here.
 */
package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.res.Strings

class ChannelManager {
    
    fun createChannel(
        notificationManager: NotificationManager,
        context: Context
    ) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(Strings.notificationChannelName),
            NotificationManager.IMPORTANCE_HIGH
        )
        // Re-creating a channel that already exists with this id does not duplicate it, so calling
        // this before each post is harmless.
        notificationManager.createNotificationChannel(channel)
    }
    
    fun deleteChannel(notificationManager: NotificationManager, channelId: String) {
        notificationManager.deleteNotificationChannel(channelId)
    }
    
    companion object {
        const val CHANNEL_ID = "dpoint_notification_new"
    }
}
