/*
 * Shapes the result of forceGetMissionInfoStatus for Dart. On success, the SDK's mission groups,
 * or an empty list when data is null, go under missionList and through handleMissionGroupResult,
 * which converts operator kinds and condition keys. On error, the mission list is empty and
 * errCode and errCause go under error. handleResult then replies without the mission-group
 * conversion, and the SDK data is only logged.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel
import com.ixvano.android.marketingsdk.json.model.MissionGroup
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager

internal class ForceMissionInfoCallback(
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
        val emptyList = listOf<MissionGroup>()
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        map.put("missionList", emptyList)
        plugin.handleResult(map, result)
        Logger.info(
            "forceGetMissionInfoStatus MissionInfoStatusCallback onError errorCode=$errorCode errorCause=$errorCause data=$data",
            plugin.tag
        )
    }
}
