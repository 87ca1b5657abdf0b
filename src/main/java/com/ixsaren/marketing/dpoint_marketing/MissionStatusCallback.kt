/*
 * Shapes the result of getMissionStatus for Dart. On success, the mission groups, or an empty list
 * for null data, go to handleMissionGroupResult for its number and key conversion. On error, an
 * empty mission list goes with errCode and errCause through handleResult, and the SDK data is only
 * logged.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel
import com.ixvano.android.marketingsdk.json.model.MissionGroup
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager

/**
 * ミッション状態取得完了
 */
internal class MissionStatusCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.MissionAcceptCallback {
    override fun onSuccess(data: MissionAcceptModel?) {
        map.put("isSuccess", true)
        val missionGroup = data?.missionGroup ?: emptyList()
        map.put("missionList", missionGroup)
        plugin.handleMissionGroupResult(map, result)
    }

    override fun onError(errorCode: String?, errorCause: String?, data: MissionAcceptModel?) {
        map.put("isSuccess", false)
        // The empty array reaches Dart as an empty list after the JSON round trip.
        val emptyList = arrayOf<MissionGroup>()
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        map.put("missionList", emptyList)
        plugin.handleResult(map, result)
        Logger.info(
            "getMissionStatus MissionInfoStatusCallback onError errorCode=$errorCode errorCause=$errorCause data=$data",
            plugin.tag
        )
    }
}
