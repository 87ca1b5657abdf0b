/*
 * Creates the low-importance notification channel that the cloud backup worker posts its
 * foreground notification on, and hands out that channel's id for building the notification.
 */
package com.ixvano.dpoint_cloud_storage_backup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.ixvano.android.dpoint.R

/** Notification channel of the cloud backup worker's foreground notification. */
class NotificationChannelHelper {

    fun createChannel(notificationManager: NotificationManager, context: Context) {
        // The channel is named with the same string resource as the notification title, and
        // IMPORTANCE_LOW shows it without sound.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.cloud_backup_notification_title),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)
    }

    fun getChannelId(): String = CHANNEL_ID

    companion object {
        private const val CHANNEL_ID = "dpoint_cloud_backup"
    }
}
