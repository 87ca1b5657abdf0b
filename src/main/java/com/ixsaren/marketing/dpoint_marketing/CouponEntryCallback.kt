/*
 * Turns the SDK's coupon entry outcome into the map Dart receives for entryCoupon. The plugin
 * creates one instance per call, with an empty map and the pending Result. Either onSuccess or
 * onError fills isSuccess and a payload, then hands the map to DpointMarketingPlugin.handleResult,
 * which sends the single reply.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.enumerate.ErrorCodeType
import com.ixvano.android.marketingsdk.json.model.CouponEntryModel
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager
import app.weldetor.CouponEntryStatus

class CouponEntryCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.CouponEntryCallback {
    override fun onSuccess(data: CouponEntryModel?) {
        var response: CouponEntryStatus? = null
        data?.let {
            // Each missing status becomes 0. With null data no CouponEntryStatus is built, and an
            // empty map is sent instead.
            response = CouponEntryStatus(
                it.upLimitReachStatus?.value ?: 0, it.fireStatus?.value ?: 0, it.entryStatus?.value ?: 0
            )
        }
        map.put("isSuccess", true)
        map.put("couponEntryResponse", response ?: mutableMapOf<String, Any>())
        plugin.handleResult(map, result)
    }

    override fun onError(errorCode: ErrorCodeType?, errorCause: String?) {
        map.put("isSuccess", false)
        map.put("couponEntryResponse", null)
        // errCode comes from MarketErrorCode.toCode applied to the enum constant's name, or to
        // null when no code is given.
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode?.name), "errCause" to errorCause)
        map.put("error", error)
        plugin.handleResult(map, result)
        Logger.info("entryCoupon CouponEntryCallback onError errorCode=$errorCode errorCause=$errorCause", plugin.tag)
    }
}
