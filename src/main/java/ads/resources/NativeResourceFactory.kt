/*
 * Turns a native ad resource and its request context into an AdRenderer.
 */
package ads.resources

import ad.resource.NativeAdResource
import ads.response.AdRenderer
import ads.response.AdRequest

interface NativeResourceFactory {
    fun createResource(
        resource: NativeAdResource,
        requestContext: AdRequest
    ): AdRenderer
}
