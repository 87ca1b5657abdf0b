package app.ad

import ads.response.AdRequest
import app.adrequest.BeaconSender
import app.loader.UrlInterceptor
import app.log.Logger
import app.sydador.ad.SydadorTrackingRequest

/**
 * Sends each beacon URL through the interceptor (app.beacon.BeaconSender), one after the other on
 * the calling thread.
 */
class AdBeaconSender(private val interceptor: UrlInterceptor) : BeaconSender {
    override fun sendBeacons(beacons: List<String>, data: SydadorTrackingRequest, requestContext: AdRequest?) {
        for (url in beacons) {
            if (!interceptor.handleUrl(url, data)) {
                Logger.debug("beacon not sent: $url (pid:${data.pid}, tid:${data.tid})")
            }
        }
    }
}
