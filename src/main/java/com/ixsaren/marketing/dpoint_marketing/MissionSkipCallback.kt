/*
 * Shapes the result of getMissionSkip for Dart, putting the group id list under resultList and
 * replying through DpointMarketingPlugin.handleResult.
 */
package com.ixsaren.marketing.dpoint_marketing

import io.flutter.plugin.common.MethodChannel.Result
import app.mission.MarketingManager

class MissionSkipCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.MissionGroupIdCallback {
    override fun onSuccess(missionGroupIdList: List<String>?) {
        map.put("isSuccess", true)
        // A null list becomes an empty array, which the JSON round trip turns into an empty list.
        map.put("resultList", missionGroupIdList ?: emptyArray<String>())
        plugin.handleResult(map, result)
    }

    override fun onError(errorCode: String?, errorCause: String?, missionGroupIdList: List<String>?) {
        map.put("isSuccess", false)
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        // The id list the SDK passes to onError is not forwarded.
        map.put("resultList", emptyArray<String>())
        plugin.handleResult(map, result)
    }
}
