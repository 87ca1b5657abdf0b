/*
 * Shapes the result of entryMission for Dart and replies through
 * DpointMarketingPlugin.handleResult.
 */
package com.ixsaren.marketing.dpoint_marketing

import io.flutter.plugin.common.MethodChannel.Result
import app.mission.MarketingManager

internal class MissionEntryCallback(
    private val map: MutableMap<String, Any?>, private val plugin: DpointMarketingPlugin, private val result: Result
) : MarketingManager.MissionEntryCallback {
    override fun onSuccess(
        missionEntryResult: String?, missionEntryDateTime: String?
    ) {
        map.put("isSuccess", true)
        map.put("missionEntryResult", missionEntryResult)
        map.put("missionEntryDateTime", missionEntryDateTime)
        plugin.handleResult(map, result)
    }

    override fun onError(errorCode: String?, errorCause: String?) {
        map.put("isSuccess", false)
        // Unlike the other callbacks, errors go out as the raw errorCode under the errorCode key,
        // with no MarketErrorCode conversion and no errCause.
        map.put("errorCode", errorCode)
        plugin.handleResult(map, result)
    }
}
