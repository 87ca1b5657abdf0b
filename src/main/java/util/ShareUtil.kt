package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ShareUtil {
    /**
     * Hands the url on: type 0 opens the share sheet with the url as text, any other type opens the
     * url in a browser. Returns false when no app can take it.
     */
    fun shareUrl(activity: Activity, url: String, type: Int): Boolean {
        val intent = if (type == 0) {
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url),
                null
            )
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
