package sd

import com.ixvano.android.dpoint.R

/** Icons of the cloud backup worker's notification. */
object NotificationIcons {
    val small: Int = R.drawable.ic_stat_notification
}
