/*
 * Bundles an ad unit id, timeout and banner size into an immutable value; it carries no floor
 * price, so equality, hash and text form cover just these three fields.
 */
package ad.resource

import ads.response.BannerSize

class GamBannerAdResource(private val adUnitId: String,
                                  private val timeoutTime: Int,
                                  private val bannerAdRequestParam: BannerSize): AdResource() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GamBannerAdResource) return false

        if (adUnitId != other.adUnitId) return false
        if (timeoutTime != other.timeoutTime) return false
        if (bannerAdRequestParam != other.bannerAdRequestParam) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash; with every field hashing to 1
     * this gives 1, then 32, then 993.
     */
    override fun hashCode(): Int {
        var result = adUnitId.hashCode()
        result = 31 * result + timeoutTime.hashCode()
        result = 31 * result + bannerAdRequestParam.hashCode()
        return result
    }

    override fun toString(): String {
        return "GAMBannerAdResource(adUnitId=$adUnitId, timeoutTime=$timeoutTime, bannerAdRequestParam=$bannerAdRequestParam)"
    }


}
