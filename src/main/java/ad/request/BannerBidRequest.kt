/*
 * Builds the JSON body for a banner bid request. The shared request fields come from an AdRequest
 * built from the same constructor arguments. One pre-bid result entry, made from the dc value, the
 * has-ad flag, the price and the three Amazon values, is added as a one-element "pre_bid_results"
 * array. All of this state is fixed at construction, and toJsonString only serializes it.
 */
package ad.request

import org.json.JSONArray
import org.json.JSONObject

/**
 * If the caller passes no cpm, it defaults to amznSlots, so the price sent is the same string as
 * the Amazon slots value.
 */
class BannerBidRequest(
    placementId: String,
    platforms: List<Int> = emptyList(),
    transactionID: String,
    bannerSize: String,
    deliverySetID: Int?,
    networkType: Int,
    osName: String,
    osVersion: String,
    carrierCode: String,
    deviceModel: String,
    sdkVersion: String,
    applicationID: String,
    applicationVersion: String,
    udid: String,
    dc: String,
    private val hasAd: Boolean,
    amznB: String?,
    amznH: String?,
    amznSlots: String?,
    cpm: String? = amznSlots
) {
    private val baseRequest = AdRequest(
        placementId = placementId,
        platforms = platforms,
        transactionID = transactionID,
        bannerSize = bannerSize,
        deliverySetID = deliverySetID,
        networkType = networkType,
        osName = osName,
        osVersion = osVersion,
        carrierCode = carrierCode,
        deviceModel = deviceModel,
        sdkVersion = sdkVersion,
        applicationID = applicationID,
        applicationVersion = applicationVersion,
        udid = udid
    )

    private val preBidResults: List<PreBidResult> = listOf(
        PreBidResult(
            server_exts = PreBidResult.ServerExts(dc),
            has_ad = hasAd,
            cpm = cpm,
            platform_result = PreBidResult.PlatformResult(amznB, amznH, amznSlots)
        )
    )

    fun toJsonString(): String = buildJson().toString()

    private fun buildJson(): JSONObject {
        return baseRequest.toJson().apply {
            // The array is put on the object returned by baseRequest.toJson, under the
            // "pre_bid_results" key.
            put("pre_bid_results", JSONArray(preBidResults.map { it.toJson() }))
        }
    }

    /**
     * Nothing here overrides pf and cpm_type, so every entry carries 7 and 4.
     */
    private data class PreBidResult(
        val pf: Int = 7,
        val server_exts: ServerExts,
        val has_ad: Boolean,
        val cpm_type: Int = 4,
        val cpm: String?,
        val platform_result: PlatformResult,
    ) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("pf", pf)
                put("server_exts", server_exts.toJson())
                put("has_ad", has_ad)
                put("cpm_type", cpm_type)
                // When has_ad is false, both cpm and platform_result are left out, and the entry
                // holds only pf, server_exts, has_ad and cpm_type.
                if (has_ad) put("cpm", cpm)
                if (has_ad) put("platform_result", platform_result.toJson())
            }
        }

        data class PlatformResult(
            val amzn_b: String?,
            val amzn_h: String?,
            val amznslots: String?
        ) {
            fun toJson(): JSONObject {
                return JSONObject().apply {
                    // org.json removes a key whose value is null, so when all three Amazon values
                    // are null, platform_result is an empty object.
                    put("amzn_b", amzn_b)
                    put("amzn_h", amzn_h)
                    put("amznslots", amznslots)
                }
            }
        }

        data class ServerExts(
            val dc: String,
        ) {
            fun toJson(): JSONObject {
                return JSONObject().apply {
                    put("dc", dc)
                }
            }
        }
    }
}
