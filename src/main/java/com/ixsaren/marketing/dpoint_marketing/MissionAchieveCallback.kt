/*
 * Shapes the result of checkMissionAchievement for Dart. Each outcome sets isSuccess and
 * missionIdList and replies once through DpointMarketingPlugin.handleResult.
 */
package com.ixsaren.marketing.dpoint_marketing

import com.ixvano.android.marketingsdk.json.model.AchieveMissionAcceptModel
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager

internal class MissionAchieveCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.AchieveMissionCallback {
    override fun onSuccess(data: AchieveMissionAcceptModel?) {
        // 正常終了時
        map.put("isSuccess", true)
        // The whole AchieveMissionAcceptModel goes under missionIdList; with null data, an empty
        // map is sent.
        map.put("missionIdList", data ?: mutableMapOf<String, Any>())
        plugin.handleResult(map, result)
        Logger.info("checkMissionAchievement MissonAchievementCallback onSuccess resultMap=$map", plugin.tag)
    }

    override fun onError(errorCode: String?, errorCause: String?, data: AchieveMissionAcceptModel?) {
        // エラー発生時
        map.put("isSuccess", false)
        val emptyMap = mutableMapOf<String, Any>()
        // On error, missionIdList is an empty map, errCode is converted by MarketErrorCode.toCode,
        // and the SDK's data is only logged.
        val error = mutableMapOf("errCode" to MarketErrorCode.toCode(errorCode), "errCause" to errorCause)
        map.put("error", error)
        map.put("missionIdList", emptyMap)
        plugin.handleResult(map, result)
        Logger.info(
            "checkMissionAchievement MissonAchievementCallback onError errorCode=$errorCode errorCause=$errorCause data=$data",
            plugin.tag
        )
    }
}
