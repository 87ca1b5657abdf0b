/*
 * Turns an ad event into beacon sends, looking up that event's tracking URLs in the ad's delivery
 * response. Click sends the Click URLs as CLICK. InView sends the ViewableImpression URLs as VIMP.
 * pid and tid come from the ad itself, not from the request. Any other event returns right after
 * the start log, so no end log is written.
 */
package ad.sdk

import ad.sdk.api.BeaconTracker
import kind.CipherModeKind
import kind.EventKind
import ads.model.Ad
import ads.model.DeliveryResponseParser
import ads.model.EventType
import ads.response.AdEvent
import ads.response.AdRequest
import app.adrequest.BeaconSender
import app.sydador.ad.SydadorTrackingRequest as TrackingRequest
import app.log.Logger

class DefaultBeaconTracker(
    private val beaconService: BeaconSender,
) : BeaconTracker {

    override fun track(ad: Ad, event: AdEvent, requestContext: AdRequest?) {
        Logger.debug(
            "Tracking Start:$event. (pid:${ad.placementID}, tid:${ad.deliveryResponse.transactionId})",
        )
        when (event) {
            AdEvent.Click -> {
                val urls = DeliveryResponseParser.getEventUrlsByType(ad.deliveryResponse, EventType.Click)
                Logger.debug("(click) tracking url:$urls")
                beaconService.sendBeacons(
                    urls,
                    TrackingRequest(
                        type = CipherModeKind.NORMAL,
                        kind = EventKind.CLICK,
                        pid = ad.placementID,
                        tid = ad.deliveryResponse.transactionId,
                    ),
                )
            }
            AdEvent.InView -> {
                val urls = DeliveryResponseParser.getEventUrlsByType(ad.deliveryResponse, EventType.ViewableImpression)
                Logger.debug("(vimp) tracking url:$urls")
                // This is the only send that passes the request context, and it may be null here.
                beaconService.sendBeacons(
                    urls,
                    TrackingRequest(
                        type = CipherModeKind.NORMAL,
                        kind = EventKind.VIMP,
                        pid = ad.placementID,
                        tid = ad.deliveryResponse.transactionId,
                    ),
                    requestContext,
                )
            }
            else -> return
        }
        // This is reached only for Click and InView, after their beacons are handed off.
        Logger.debug(
            "Tracking End:$event. (pid:${ad.placementID}, tid:${ad.deliveryResponse.transactionId})",
        )
    }
}
