/*
 * Bundles an ad unit id, floor price, timeout and banner size into an immutable value whose
 * equality, hash and text form all cover those four fields.
 */
package ad.resource

import ads.response.BannerSize

class AppLovinMaxBannerAdResource(private val adUnitId: String,
                                  private val floorPrice: String,
                                  private val timeoutTime: Int,
                                  private val bannerAdRequestParam: BannerSize): AdResource() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppLovinMaxBannerAdResource) return false

        if (adUnitId != other.adUnitId) return false
        // Floor price is compared as text, so values such as 1.0 and 1.00 count as different.
        if (floorPrice != other.floorPrice) return false
        if (timeoutTime != other.timeoutTime) return false
        if (bannerAdRequestParam != other.bannerAdRequestParam) return false

        return true
    }

    /**
     * Folds the fields in the order equals checks them, multiplying by 31 at each step; if every
     * field hashed to 1 the running result would be 1, 32, 993, 30784.
     */
    override fun hashCode(): Int {
        var result = adUnitId.hashCode()
        result = 31 * result + floorPrice.hashCode()
        result = 31 * result + timeoutTime.hashCode()
        result = 31 * result + bannerAdRequestParam.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppLovinMaxBannerAdResource(adUnitId=$adUnitId, floorPrice=$floorPrice, timeoutTime=$timeoutTime, bannerAdRequestParam=$bannerAdRequestParam)"
    }


}
