/*
 * Holds one Ad, which trackEvent unwraps before passing it to tracking.
 */
package app.sydador.ad

import ads.model.Ad

class AdWrapper(private val ad: Ad) {
    fun getAd(): Ad {
        return ad
    }
}
