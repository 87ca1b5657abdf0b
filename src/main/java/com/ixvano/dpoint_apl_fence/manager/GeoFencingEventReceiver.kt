/*
 * Turns geofencing broadcasts into geo-push check-ins and check-outs.
 * GeofencingResult.extractResult reads the intent, and any of the three SDK exception types it may
 * throw is logged with its error code and ends the handling. An ENTER event maps to CHECK_IN and
 * EXIT to CHECK_OUT. For each GPS or Wi-Fi event info in the result, the point's details are
 * logged. When a mapping exists, the info is then handed to Geopop and the point id is checked, in
 * that order.
 */
package com.ixvano.dpoint_apl_fence.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.AppLogger
import com.zalrotix.api.GeoPoint
import com.zalrotix.api.GeofencingException
import com.zalrotix.api.GeofencingResult
import com.zalrotix.api.GpsPoint
import com.zalrotix.api.client.GpsMeshGeofencingException
import com.zalrotix.api.client.WifiNearbyGeofencingException
import com.zalrotix.api.event.EventInfo
import com.zalrotix.api.event.gps.GpsEventInfo
import com.zalrotix.api.event.wifi.WifiEventInfo
import com.zalrotix.geopop.sdk.Geopop
import geofencing.GeoFencingManager
import java.util.Arrays

/**
 * ジオフェンシングイベント受信クラス
 */
@Suppress("SwallowedException")
class GeoFencingEventReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Reads "dpoint GeoFencingManager GeoFencingEventReceiver ---".
         */
        private val logTag = "dpoint " + GeoFencingManager::class.java.simpleName +
                " " + GeoFencingEventReceiver::class.java.simpleName + " ---"
    }

    override fun onReceive(context: Context, intent: Intent) {
        var result: GeofencingResult?
        try {

            result = GeofencingResult.extractResult(intent)
        } catch (e: GpsMeshGeofencingException) {
            AppLogger.debug(logTag, "[GPSメッシュエラー] error code: ${e.error}")
            result = null
        } catch (e: WifiNearbyGeofencingException) {
            AppLogger.debug(logTag, "[機器検知検索エラー] error code: ${e.error}")
            result = null
        } catch (e: GeofencingException) {
            AppLogger.debug(logTag, "[その他エラー] error code: ${e.error}")
            result = null
        }
        if (result != null) {

            // The mapping below is computed once per result, so every event info in the list is
            // forwarded with the same type, or none is.
            AppLogger.debug(logTag, "event type: ${result.eventType}")
            // Entries and exits are handed on to geo-push (Geopop); ranging events are not.
            val checkType: Geopop.EventType? = when (result.eventType) {
                GeofencingResult.EventType.ENTER -> Geopop.EventType.CHECK_IN
                GeofencingResult.EventType.EXIT -> Geopop.EventType.CHECK_OUT
                else -> null
            }

            // Infos that are neither GpsEventInfo nor WifiEventInfo match no branch and are
            // skipped without a log line.
            result.eventInfoList.forEach { eventInfo: EventInfo ->
                when (eventInfo) {
                    is GpsEventInfo -> {
                        val p: GpsPoint = eventInfo.point
                        AppLogger.debug(logTag, "GpsEventInfo : $eventInfo")
                        AppLogger.debug(logTag, "id : ${p.id}")
                        AppLogger.debug(logTag, "name : ${p.name}")
                        AppLogger.debug(logTag, "latitude : ${p.latitude}")
                        AppLogger.debug(logTag, "longitude : ${p.longitude}")
                        AppLogger.debug(logTag, "tags : ${Arrays.toString(p.tags)}")
                        AppLogger.debug(logTag, "isTracked : ${p.isTracked}")
                        AppLogger.debug(logTag, "radius : ${p.radius}")
                        // For event types other than ENTER and EXIT the point is still logged, but
                        // nothing is stored or checked.
                        if (checkType != null) {
                            Geopop.putGpsEventInfo(context, eventInfo, checkType)
                            Geopop.checkGeoPointId(context, p.id, checkType)
                        }
                    }
                    is WifiEventInfo -> {
                        val p: GeoPoint = eventInfo.point
                        AppLogger.debug(logTag, "WifiEventInfo : $eventInfo")
                        AppLogger.debug(logTag, "id : ${p.id}")
                        AppLogger.debug(logTag, "name : ${p.name}")
                        AppLogger.debug(logTag, "latitude : ${p.latitude}")
                        AppLogger.debug(logTag, "longitude : ${p.longitude}")
                        AppLogger.debug(logTag, "tags : ${Arrays.toString(p.tags)}")
                        AppLogger.debug(logTag, "isTracked : ${p.isTracked}")
                        // Same order as the GPS branch, minus the radius, which only the GPS point
                        // logs.
                        if (checkType != null) {
                            Geopop.putWifiEventInfo(context, eventInfo, checkType)
                            Geopop.checkGeoPointId(context, p.id, checkType)
                        }
                    }
                }
            }
        }
    }
}
