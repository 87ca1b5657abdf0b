/*
 * Loads HTML into a WebView at a given base URL.
 */
package ads.response

import android.webkit.WebView

fun WebView.loadHtml(baseUrl: String, html: String) {
    val overrideHtml = ClickUrlSource().htmlOverride
    // A non-null htmlOverride replaces the passed html entirely.
    loadDataWithBaseURL(baseUrl, overrideHtml ?: html, "text/html; charset=UTF-8", "UTF-8", null)
}
