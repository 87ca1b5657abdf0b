package app.res

import com.ixvano.android.dpoint.R

/** String resources the push code names. */
object Strings {
    val notificationChannelName: Int = R.string.notification_channel_name
}
