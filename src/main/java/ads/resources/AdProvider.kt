/*
 * Declares an ad source contract: requesting a bid for a slot, turning a banner resource into a
 * renderer, and checking availability with a Context.
 */
package ads.resources

import android.content.Context
import ad.resource.AmazonBannerAdResource
import ads.resource.AmazonBid
import ads.response.AdRenderer
import ads.response.AdRequest
import error.ProviderException

interface AdProvider {
    /**
     * Each member is annotated to throw ProviderException, so Java callers see it as a checked
     * exception.
     */
    @Throws(ProviderException::class)
    fun requestAd(
        slotUUID: String,
        bannerSize: String,
        timeoutTime: Int,
        requestContext: AdRequest
    ): AmazonBid

    @Throws(ProviderException::class)
    fun loadAd(
        resource: AmazonBannerAdResource,
        requestContext: AdRequest
    ): AdRenderer

    @Throws(ProviderException::class)
    fun isAvailable(context: Context): Boolean
}
