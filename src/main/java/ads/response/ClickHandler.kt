/*
 * Opens ad click destinations. Both click methods share one throttle timestamp for banner clicks,
 * let an override URL replace the given one, and report Click to the delegate before launching;
 * web URLs may instead open a given activity class.
 */
package ads.response

import app.log.Logger
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast

object ClickHandler {
    /**
     * Time of the last accepted banner click; starting at 0 lets the first one pass.
     */
    private var lastTransitionTime = 0L

    // Ignores a transition started within 2 seconds of the previous one.
    private fun isThrottled(): Boolean {
        // Only accepted calls reset it: clicks at 0, 1500 and 2500 ms give pass, abort, pass.
        return if (System.currentTimeMillis() - lastTransitionTime < 2000) {
            Logger.debug("aborted multi transition")
            true
        } else {
            lastTransitionTime = System.currentTimeMillis()
            false
        }
    }

    fun openNonWebUrl(url: String, view: WebView, placementId: String?, transactionId: String?): Boolean {
        // Non-web schemes return true even when the launch fails and only logs.
        return if (url.startsWith("http://") || url.startsWith("https://")) {
            false
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("browser open error. (pid:$placementId, tid:$transactionId)")
            }
            true
        }
    }

    fun handleClick(
        context: Context,
        clickUrl: String,
        delegate: AdEventListener? = null,
        isBannerClick: Boolean = false
    ) {
        if (isBannerClick && isThrottled()) return

        val url = ClickUrlSource().overrideUrl() ?: clickUrl
        val urlObj = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, urlObj)

        // Sent before launching, so it fires even if no intent is started.
        delegate?.didReceiveEvent(event = AdEvent.Click)

        // The intent starts only when openMarketUrl returns true.
        val canOpen = MarketUrlHandler(context).openMarketUrl(url)
        if (canOpen) {
            try {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("app open error", e)
                Toast.makeText(context, InstallChecker.openErrorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun <T> handleClickWithActivity(
        context: Context,
        clickUrl: String,
        delegate: AdEventListener? = null,
        key: String = "",
        clazz: Class<T>?,
        isBannerClick: Boolean = false
    ) {
        if (isBannerClick && isThrottled()) return

        val url = ClickUrlSource().overrideUrl() ?: clickUrl

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // false avoids a second throttle check, which would see the time just stored and drop
            // the click.
            handleClick(context, url, delegate, false)
        } else {
            delegate?.didReceiveEvent(event = AdEvent.Click)

            val intent = Intent(context, clazz)
            intent.putExtra(key, url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
