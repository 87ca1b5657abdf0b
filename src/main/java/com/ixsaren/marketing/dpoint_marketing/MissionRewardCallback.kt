/*
 * Shapes the result of getMissionReward for Dart, replying through
 * DpointMarketingPlugin.handleResult.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.json.model.MissionRewardAcceptModel
import io.flutter.plugin.common.MethodChannel.Result
import app.mission.MarketingManager

internal class MissionRewardCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.MissionRewardCallback {
    override fun onSuccess(data: MissionRewardAcceptModel?, missionId: String?) {
        map.put("isSuccess", true)
        map.put("missionId", missionId)
        // Null reward data becomes an empty map.
        map.put("missionReward", data ?: emptyMap<String, Any>())
        plugin.handleResult(map, result)
    }

    override fun onError(errorCode: String?, errorCause: String?, missionId: String?) {
        map.put("isSuccess", false)
        // On error, missionId is sent as an empty string rather than the missionId the SDK passes
        // in, and missionReward is sent as an empty map.
        map.put("missionId", "")
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        map.put("missionReward", emptyMap<String, Any>())
        plugin.handleResult(map, result)
    }
}
