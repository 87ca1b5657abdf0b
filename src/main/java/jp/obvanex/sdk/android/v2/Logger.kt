/*
 * Writes error messages to the Android log under one fixed tag, only when that tag allows the
 * ERROR level.
 */
package jp.obvanex.sdk.android.v2

import android.util.Log

class Logger {
    companion object{
        private const val PREFIX = "maioSDK"

        private fun formatException(e: Exception?): String {
            var _e: String = ""
            if (e != null) {
                // The full stack trace is added only if the tag allows DEBUG; otherwise just the
                // exception message is added.
                _e = " Exception: ${if (Log.isLoggable(PREFIX, Log.DEBUG)) e.stackTraceToString() else e.message}"
            }
            return _e
        }

        fun logError(message: String, e: Exception?) {
            if (Log.isLoggable(PREFIX, Log.ERROR)) {
                Log.e(PREFIX, "${message}${formatException(e)}")
            }
        }
    }
}
