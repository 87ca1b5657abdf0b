package app.adrequest

import app.sydador.ad.SydadorTrackingRequest
import ads.response.AdRequest

/**
 * requestContext defaults to null, so callers may omit it.
 */
interface BeaconSender {
    /*
        Sends a list of beacons with given parameters.
     */
    fun sendBeacons(beacons: List<String>, data: SydadorTrackingRequest, requestContext: AdRequest? = null)
}
