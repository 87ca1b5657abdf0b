/*
 * Models the outcome of one ad request as a closed hierarchy: a single failure case or one of
 * several success cases, each tied to an ad source and format. Every case carries a transaction id
 * plus optional traces and error text, so callers can read these without knowing the case. Success
 * cases add a delivery set id and a payload whose type depends on the case. Because both levels
 * are sealed, a when over AdResult or Success can be exhaustive without an else branch.
 */
package ads.model

import ads.model.NBannerDisplayAd as BannerDisplayAd

sealed class AdResult {

    /**
     * Every case declares error as nullable, successes included, so a non-null error does not by
     * itself mean Failure; check the subtype instead.
     */
    abstract val error: String?
    abstract val traces: List<String>?
    abstract val transactionId: String

    /**
     * Failure has no delivery set id or ad payload, and its requestId and status are only
     * reachable after a type check, since AdResult does not declare them.
     */
    data class Failure(
        override val transactionId: String,
        val requestId: String,
        val status: Int,
        override val traces: List<String>?,
        override val error: String?
    ) : AdResult()

    sealed class Success : AdResult() {
        /**
         * Declared abstract here so code holding any Success can read the delivery set id without
         * matching the concrete case.
         */
        abstract val deliverySetId: Int

        /**
         * Only the three Sydador cases carry placement_info, and it may be null.
         */
        data class SydadorNative(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val placement_info: PlacementInfo?,
            val ad: NativeDisplayAd
        ) : Success()

        data class SydadorBanner(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val placement_info: PlacementInfo?,
            val ad: BannerDisplayAd
        ) : Success()

        data class SydadorBannerVideo(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val placement_info: PlacementInfo?,
            val ad: VideoAd
        ) : Success()

        /**
         * The AppLovin and GAM cases all hold a SdkAd, so the case type, not the payload type,
         * tells which network and format produced the ad.
         */
        data class AppLovinNative(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: SdkAd
        ) : Success()

        data class AppLovinBanner(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: SdkAd,
        ) : Success()

        data class GAMNative(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: SdkAd
        ) : Success()

        data class GAMBanner(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: SdkAd
        ) : Success()

        /**
         * Shares the aliased banner payload type with SydadorBanner.
         */
        data class AmazonBanner(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: BannerDisplayAd
        ) : Success()

        /**
         * Unlike AmazonBanner, this case holds a PreBidsAd rather than a banner payload.
         */
        data class AmazonBannerFirst(
            override val transactionId: String,
            val requestId: String,
            val status: Int,
            override val deliverySetId: Int,
            override val traces: List<String>?,
            override val error: String?,
            val ad: PreBidsAd
        ) : Success()
    }
}
