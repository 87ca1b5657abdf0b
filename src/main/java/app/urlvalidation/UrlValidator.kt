/*
 * Accepts a string only when Android's URL check passes and java.net.URI also parses it without
 * throwing.
 */
package app.urlvalidation

import android.webkit.URLUtil
import java.net.URI

object UrlValidator {
    /**
     * @return URLが妥当かどうかを返す
     */
    fun isValidUri(uri: String?): Boolean {
        if (!URLUtil.isValidUrl(uri)){
            return false
        }
        return try {
            URI(uri)
            true
        } catch (e: Exception) {
            false
        }
    }
}
