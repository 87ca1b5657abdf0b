package com.ixvano.dpoint_cloud_storage_backup

import com.ixvano.android.dpoint.R

/** Texts of the cloud backup worker's notification. */
object NotificationStrings {
    val title: Int = R.string.cloud_backup_notification_title
    val text: Int = R.string.cloud_backup_notification_text
}
