/*
 * Turns a banner video resource and its request context into an AdRenderer.
 */
package ads.resources

import ad.resource.BannerVideoAdResource
import ads.response.AdRenderer
import ads.response.AdRequest

interface VideoResourceFactory {
    fun createResource(
        resource: BannerVideoAdResource,
        requestContext: AdRequest
    ): AdRenderer
}
