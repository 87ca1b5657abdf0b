package ad.sdk.api

import ads.model.Ad
import ads.response.AdEvent
import ads.response.AdRequest

/**
 * Sends the beacons of an ad event (click, in-view).
 */
interface BeaconTracker {
    fun track(ad: Ad, event: AdEvent, requestContext: AdRequest?)
}
