/*
 * Configures the geofencing library's scan intervals and starts two geofencings that report by
 * broadcast to GeoFencingEventReceiver. GPS mesh starts right away. Nearby Wi-Fi starts only after
 * a server SSID list arrives and is not empty. Start failures and SSID load errors are logged, not
 * thrown or retried. Each client is looked up afresh from the service's application context on
 * every call, and stopGeoFencingLog stops both whether or not the Wi-Fi one was started.
 */
package aplfence

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import app.util.AppLogger
import com.ixvano.dpoint_apl_fence.manager.GeoFencingEventReceiver
import com.zalrotix.api.GeofencingServices
import com.zalrotix.api.client.GpsMeshGeofencingSettings
import com.zalrotix.api.client.ScanManagerSettings
import com.zalrotix.api.client.WifiNearbyGeofencingSettings
import com.zalrotix.api.request.Callback
import com.zalrotix.api.request.RequestError
import com.zalrotix.api.request.SSIDListRequest

/**
 * Starts and stops the geofencing whose results [GeoFencingEventReceiver] logs: GPS mesh geofencing, and
 * nearby Wi-Fi geofencing on the SSID list of the server.
 */
class GeoFencingLogController(private val service: Service) {

    companion object {
        private const val TAG = "dpoint DpointAplFencePlugin"
        private const val REQUEST_CODE = 4000
        /**
         * 86400000 ms is 24 hours, the GPS mesh cache expiry; the two intervals below are 5
         * minutes and 1 minute.
         */
        private const val CACHE_EXPIRATION_DURATION = 86400000L
        private const val LOCATION_REQUEST_INTERVAL_IN_MILLIS = 300000L
        private const val WIFI_SCAN_INTERVAL_IN_MILLIS = 60000L
        // The job ids of the app's geofencing (1001 and 1002 are the log sender's and continuous detection's).
        private const val GPS_MESH_JOB_ID = 1003
        private const val WIFI_NEARBY_JOB_ID = 1004
    }

    private val context get() = service.applicationContext

    /**
     * Both geofencings get a PendingIntent with the same request code and target, so they share
     * one broadcast, and FLAG_MUTABLE lets the sender fill in extras when it fires.
     */
    private fun resultIntent(): PendingIntent {
        return PendingIntent.getBroadcast(context, REQUEST_CODE, Intent(context, GeoFencingEventReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /** Starts GPS mesh geofencing, then nearby Wi-Fi geofencing once the SSID list is loaded. */
    fun startGeoFencingLog() {
        GeofencingServices.getScanManagerClient(context).setSettings(ScanManagerSettings.Builder()
            .setLocationRequestInterval(LOCATION_REQUEST_INTERVAL_IN_MILLIS)
            .setWifiScanInterval(WIFI_SCAN_INTERVAL_IN_MILLIS).build())
        GeofencingServices.getGpsMeshGeofencingClient(context).startGeofencing(
            GpsMeshGeofencingSettings.Builder().setCacheExpirationDuration(CACHE_EXPIRATION_DURATION)
                .setJobId(GPS_MESH_JOB_ID).build(),
            resultIntent())
            .addOnFailureListener { e -> AppLogger.error(TAG, "GPS mesh geofencing start fail: $e") }
        // This request runs asynchronously, so Wi-Fi geofencing may begin after this method has
        // returned, or not at all.
        SSIDListRequest().execute(object : Callback<List<String>> {
            override fun onComplete(result: List<String>) {
                // An empty list starts no Wi-Fi geofencing and logs nothing, which leaves only GPS
                // mesh running.
                if (result.isNotEmpty()) {
                    GeofencingServices.getWifiNearbyGeofencingClient(context).startGeofencing(
                        WifiNearbyGeofencingSettings.Builder().addSsidFilters(result)
                            .setJobId(WIFI_NEARBY_JOB_ID).build(), resultIntent())
                        .addOnFailureListener { e -> AppLogger.error(TAG, "Wi-Fi geofencing start fail: $e") }
                }
            }

            override fun onError(error: RequestError) {
                AppLogger.error(TAG, "SSID list not loaded: $error")
            }
        })
    }

    /** Stops both geofencings. */
    fun stopGeoFencingLog() {
        GeofencingServices.getGpsMeshGeofencingClient(context).stopGeofencing()
        GeofencingServices.getWifiNearbyGeofencingClient(context).stopGeofencing()
    }
}
