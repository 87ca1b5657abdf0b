package ads.model

import ad.model.AdFormat
import ad.model.ContentKind
import ad.model.Platform
import ads.response.AdRenderer

/**
 *
 * Ad is a data class that contains the content of the ad
 *
 */
data class Ad(
    //Ad content
    val content: AdRenderer?,
    //Response from delivery server
    val deliveryResponse: AdResult,
    //Display Ad Place ID
    val placementID: String,
    //Module Type
    val displayAdType: String?,
    //Ad type for loading the ad
    var adType: AdFormat,
    //Platform for loading the ad
    val displayAdPlatform: String?,
    //Platform for loading the ad
    var adPlatform: Platform,
    //Other piece of information relevant to the platform
    val displayAdOthers: String?,
    //Other piece of information relevant to the platform
    var adOthers: ContentKind?
) {

    // True when the delivery returned one of the Sydador success responses
    private val sydadorAd = deliveryResponse is AdResult.Success.SydadorBanner ||
            deliveryResponse is AdResult.Success.SydadorBannerVideo ||
            deliveryResponse is AdResult.Success.SydadorNative

    /**
     * False for any other AdResult, including other success types; fixed when the Ad is built.
     */
    val isSydadorAd
        get() = sydadorAd

    /**
     * Uses Any's identity check instead of field comparison, so two Ads with identical fields are
     * still unequal.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Identity hash, kept in step with equals rather than derived from the fields.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }

}
