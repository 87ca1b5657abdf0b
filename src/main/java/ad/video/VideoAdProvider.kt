/*
 * Creates a BannerVideoAd renderer for each video banner resource and request, logging once when
 * the provider is constructed.
 */
package ad.video

import app.log.Logger
import ad.resource.BannerVideoAdResource
import ads.resources.VideoResourceFactory
import ads.response.AdRenderer
import ads.response.AdRequest

class VideoAdProvider : VideoResourceFactory {

    init {
        Logger.info("setup completed.")
    }

    override fun createResource(resource: BannerVideoAdResource, requestContext: AdRequest): AdRenderer {
        Logger.debug("VIDEO BANNER")
        return BannerVideoAd(resource, requestContext)
    }
}
