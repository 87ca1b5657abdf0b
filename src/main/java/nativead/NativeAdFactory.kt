package nativead

import app.log.Logger
import ad.resource.NativeAdResource
import ad.video.NativeVideoAd
import ads.resources.NativeResourceFactory
import ads.response.AdRenderer
import ads.response.AdRequest

object NativeAdFactory :NativeResourceFactory{
    override fun createResource(
        resource: NativeAdResource,
        requestContext: AdRequest,
    ): AdRenderer {
        // Any adType containing "native_video" selects the video renderer; a null or other adType
        // falls back to SydadorNativeAdRenderer.
        return if (resource.adType?.contains("native_video") == true) {
            Logger.debug("VIDEO Native")
            NativeVideoAd(resource, requestContext)
        } else {
            SydadorNativeAdRenderer(resource, requestContext)
        }
    }

}
