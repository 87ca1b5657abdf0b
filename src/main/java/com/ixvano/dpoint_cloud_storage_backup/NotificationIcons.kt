package com.ixvano.dpoint_cloud_storage_backup

import com.ixvano.android.dpoint.R

/** Icons of the cloud backup worker's notification. */
object NotificationIcons {
    val small: Int = R.drawable.ic_stat_notification
}
