/*
 * Turns a banner resource and its request context into an AdRenderer.
 */
package ads.resources

import ad.resource.BannerAdResource
import ads.response.AdRenderer
import ads.response.AdRequest

interface BannerResourceFactory {
    fun createResource(
        resource: BannerAdResource,
        requestContext: AdRequest
    ): AdRenderer
}
