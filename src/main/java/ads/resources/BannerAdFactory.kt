package ads.resources

import ad.resource.BannerAdResource
import ads.response.AdRenderer
import ads.response.AdRequest

/**
 * Every Sydador banner resource gets a new HTML banner renderer tied to its request.
 */
object BannerAdFactory : BannerResourceFactory {
    override fun createResource(resource: BannerAdResource, requestContext: AdRequest): AdRenderer =
        SydadorBannerAdRenderer(resource, requestContext)
}
