/*
 * Loads an ad through the request factory, fires its impression beacons, initializes video content
 * and reports the ORIGIN trace point. It may then open a dialog when traces exist but no content
 * arrived. Every exception caught here leaves as SdkException: an SdkException passes through
 * unchanged, an AdError becomes UnknownError without a log, and any other exception is logged with
 * placement and request ids first.
 */
package ad.sdk

import error.description
import dpoint.error.AdError
import ad.sdk.api.AdLoader
import kind.TracePoint as AdEvent
import kind.CipherModeKind
import kind.EventKind
import ad.video.BaseVideoAd
import app.adrequest.AdRequestFactory
import app.adrequest.BeaconSender
import app.sydador.ad.SydadorTrackingRequest as TrackingRequest
import app.dialog.DialogLauncher
import app.log.Logger
import ads.model.Ad
import ads.model.DeliveryResponseParser
import ads.model.EventType
import ads.response.AdParam
import ads.response.AdRequest
import android.content.Context
import error.ResponseError
import error.SdkException

class DefaultAdLoader(
    private val adService: AdRequestFactory,
    private val beaconService: BeaconSender,
) : AdLoader {

    public override fun loadAd(
        activityContext: Context,
        requestContext: AdRequest,
        requestParam: AdParam,
    ): Ad {
        try {
            val ad = adService.createRequest(requestContext, requestParam)

            // Impression トラッキング
            run {
                val imp =
                    DeliveryResponseParser.getEventUrlsByType(
                        ad.deliveryResponse,
                        EventType.Impression,
                    )
                Logger.debug("(imp) tracking url:$imp")

                // Impression beacons go out as soon as the ad is created, before video init, with
                // pid and tid taken from the request rather than from the ad.
                beaconService.sendBeacons(
                    imp,
                    TrackingRequest(
                        type = CipherModeKind.NORMAL,
                        kind = EventKind.IMP,
                        pid = requestContext.placementId,
                        tid = requestContext.requestId,
                    ),
                )
            }

            (ad.content as? BaseVideoAd)?.initAd()

            requestContext.reportEnd(listOf(AdEvent.ORIGIN))

            // The dialog opens only when both hold; an ad that has content never triggers it, even
            // with traces.
            if (requestContext.hasTraces() && ad.content == null) {
                DialogLauncher.launch(activityContext, requestContext)
            }

            return ad
        } catch (e: SdkException) {
            // This catch comes before the general Exception catch, so errors already mapped deeper
            // down keep their own ResponseError instead of becoming UnknownError.
            throw e
        } catch (e: AdError) {
            // An AdError ends the load and is surfaced as SdkException(UnknownError).
            throw SdkException(ResponseError.UnknownError)
        } catch (e: Exception) {
            val error = ResponseError.UnknownError
            Logger.error(
                "${error.description} " +
                    "(pid:${requestContext.placementId}, tid:${requestContext.requestId})",
                e,
            )

            throw SdkException(error)
        }
    }
}
