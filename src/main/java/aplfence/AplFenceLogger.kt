package aplfence

import android.util.Log

/**
 * Log of the apl_fence (geofencing) plugin, written to logcat.
 */
object AplFenceLogger {

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
