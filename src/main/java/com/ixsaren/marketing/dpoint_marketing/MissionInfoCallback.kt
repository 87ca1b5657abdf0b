/*
 * Shapes the result of getMissionInfoStatus for Dart. On success, the mission groups, or an empty
 * list for null data, go under missionList to handleMissionGroupResult for its number and key
 * conversion. On error, handleResult sends an empty list with errCode and errCause, and the SDK
 * data is logged.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel
import com.ixvano.android.marketingsdk.json.model.MissionGroup
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager

internal class MissionInfoCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.MissionAcceptCallback {
    override fun onSuccess(data: MissionAcceptModel?) {
        map.put("isSuccess", true)
        val missionGroup = data?.getMissionGroup() ?: emptyList()
        map.put("missionList", missionGroup)
        plugin.handleMissionGroupResult(map, result)
    }

    override fun onError(errorCode: String?, errorCause: String?, data: MissionAcceptModel?) {
        map.put("isSuccess", false)
        // An empty array is written as the same empty JSON list as an empty List, so Dart receives
        // an empty missionList either way.
        val emptyList = arrayOf<MissionGroup>()
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        map.put("missionList", emptyList)
        plugin.handleResult(map, result)
        Logger.info(
            "getMissionInfoStatus MissionInfoStatusCallback onError errorCode=$errorCode errorCause=$errorCause data=$data",
            plugin.tag
        )
    }
}
