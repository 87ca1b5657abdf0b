package app.sydador.ad

import ads.response.AdEvent
import ads.response.AdEventListener
import ads.response.AdRequest

/**
 * Installed on an ad's content by AdPresenter: every content event (click, in-view) is tracked
 * through AdSdk.trackEventAsync for the wrapped ad.
 */
class AdEventDelegate(private val alxAd: AdWrapper) : AdEventListener {
    override fun didReceiveEvent(event: AdEvent, requestContext: AdRequest?) {
        AdSdk.trackEventAsync(event, alxAd, requestContext)
    }
}
