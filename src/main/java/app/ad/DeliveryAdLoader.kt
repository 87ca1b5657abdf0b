package app.ad

import ad.model.AdFormat
import ad.model.Platform
import ad.request.BidNetworkClient
import ad.resource.BannerAdResource
import ad.resource.BannerVideoAdResource
import ad.resource.NativeAdResource
import ad.video.VideoAdProvider
import ads.model.Ad
import ads.model.AdResult
import ads.model.NDataAsset
import ads.model.NImageAsset
import ads.model.NTitleAsset
import ads.model.NVideoAsset
import ads.model.PlacementInfo
import ads.resources.BannerAdFactory
import ads.response.AdParam
import ads.response.AdRenderer
import ads.response.AdRequest
import ads.response.NativeAdRequest
import app.adrequest.AdRequestFactory
import kind.OpenMethod
import nativead.NativeAdFactory

/**
 * Requests a delivery for the placement and turns its result into an Ad whose content renders
 * the Sydador creative (native, banner HTML or banner video). Failures and results for networks
 * this SDK has no adapter for (Amazon, GAM, AppLovin) give an Ad without content, i.e. no fill.
 */
class DeliveryAdLoader(private val bidNetworkClient: BidNetworkClient) : AdRequestFactory {

    /**
     * Delivery platform ids (aft) the request offers: 1 native, 4 banner, 5 banner video.
     */
    private val platforms = listOf(1, 4, 5)

    override fun createRequest(requestContext: AdRequest, requestParam: AdParam): Ad {
        val result = bidNetworkClient.requestBid(requestContext, requestParam, platforms)
        val requestedFormat = when (requestContext.requestType) {
            AdRequest.RequestType.Native -> AdFormat.Native
            AdRequest.RequestType.Banner -> AdFormat.Banner
        }
        val (content, format) = when (result) {
            is AdResult.Success.SydadorNative -> {
                val resource = nativeResource(result, requestParam)
                NativeAdFactory.createResource(resource, requestContext) to
                    if (resource.videoAdm != null) AdFormat.NativeVideo else AdFormat.Native
            }
            is AdResult.Success.SydadorBanner -> {
                val display = result.ad.display
                val resource = BannerAdResource(openMethod(result.placement_info), display.adm ?: "", display.event, null)
                BannerAdFactory.createResource(resource, requestContext) to AdFormat.Banner
            }
            is AdResult.Success.SydadorBannerVideo -> {
                val video = result.ad.video
                val resource = BannerVideoAdResource(openMethod(result.placement_info), video.adm, video.event, video.ext?.ext)
                VideoAdProvider().createResource(resource, requestContext) to AdFormat.Video
            }
            else -> null to requestedFormat
        }
        val sydador = content != null
        return Ad(
            content = content,
            deliveryResponse = result,
            placementID = requestContext.placementId,
            displayAdType = if (sydador) format.type else null,
            adType = format,
            displayAdPlatform = if (sydador) Platform.Sydador.platform else null,
            adPlatform = if (sydador) Platform.Sydador else Platform.Invalid,
            displayAdOthers = null,
            adOthers = null
        )
    }

    /**
     * lp_open_method 2 opens landing pages in the SDK's WebViewActivity; 1 or none in the browser.
     */
    private fun openMethod(placement: PlacementInfo?): OpenMethod =
        if (placement?.lpOpenMethod == 2) OpenMethod.WEB_VIEW else OpenMethod.BROWSER

    /**
     * Fills a native resource from the delivery's assets: title, data (1 sponsor, 2 description),
     * image (3 main image), video; the native link is the click URL.
     */
    private fun nativeResource(result: AdResult.Success.SydadorNative, requestParam: AdParam): NativeAdResource {
        val native = result.ad.display.nativeAsset
        val resource = NativeAdResource()
        resource.openMethod = openMethod(result.placement_info)
        resource.clickUrl = native.link.link.url
        resource.adType = AdFormat.Native.type
        resource.layout = (requestParam as? NativeAdRequest)?.layoutSpec
        for (asset in native.asset) {
            when (asset) {
                is NTitleAsset -> resource.titleText = asset.title.text
                is NDataAsset -> if (asset.data.type == 1) {
                    resource.advertiserText = asset.data.value
                } else if (asset.data.type == 2 && resource.advertiserText == null) {
                    resource.advertiserText = asset.data.value
                }
                is NImageAsset -> if (asset.image.type == 3 || resource.mainImageUrl == null) {
                    resource.mainImageUrl = asset.image.url
                }
                is NVideoAsset -> {
                    resource.videoAdm = asset.video.adm
                    resource.resources = (asset.video.ext ?: asset.ext)?.ext
                    resource.adType = AdFormat.NativeVideo.type
                }
                else -> {}
            }
        }
        return resource
    }
}
