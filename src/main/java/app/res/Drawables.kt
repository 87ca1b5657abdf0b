package app.res

import com.ixvano.android.dpoint.R

/** Drawable resources the push code names. */
object Drawables {
    val notificationIcon: Int = R.drawable.ic_stat_notification
}
