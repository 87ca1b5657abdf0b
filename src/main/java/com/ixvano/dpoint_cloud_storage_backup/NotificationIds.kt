package com.ixvano.dpoint_cloud_storage_backup

/** Notification ids of the cloud backup worker. */
object NotificationIds {
    /** Id of the foreground notification while a backup runs. */
    const val foregroundId: Int = 1001
}
