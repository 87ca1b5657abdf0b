/*
 * Runs the geofencing log collection and continuous detection, steered by the action on each start
 * intent. onStartCommand first checks fine-location permission; without it, the geo-info setting
 * is switched off and the service stops itself. ACTION_START_GEO_PLA, also used when no action is
 * given, starts the log controller, tags the SDK's log data with the club number, starts the
 * scheduled log sender and then continuous detection, and may register a Firebase push token.
 * ACTION_STOP_GEO_PLA stops detection and the sender and sends the collected log once, while
 * ACTION_RESTART_LOG does the same but restarts collection from the send callback.
 */
package com.ixvano.dpoint_apl_fence.manager

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.util.AppLogger
import aplfence.AplFenceSettings
import aplfence.GeoFencingLogController
import com.zalrotix.api.ContinuousDetectionServices
import com.zalrotix.api.GeofencingSdk
import com.zalrotix.api.client.ContinuousDetectionClient
import com.zalrotix.api.client.ContinuousDetectionSettings
import com.zalrotix.api.pushlib.PushManager
import com.zalrotix.api.util.ScheduledLogSender
import com.zalrotix.api.util.ScheduledLogSenderSettings
import com.google.firebase.messaging.FirebaseMessaging

class GeoInfoMonitorService : Service() {
    companion object {
        private val logTag: String = GeoInfoMonitorService::class.java.simpleName
        /**
         * Process-wide flag: it is set on every onStartCommand, even one that ends in stopSelf,
         * and cleared only in onDestroy.
         */
        private var running = false

        fun isServiceRunning(): Boolean {
            return running
        }

        /**
         * A null token is dropped, so neither listener runs and the push token status stays as it
         * was.
         */
        private fun registerDeviceToken(token: String?) {
            if (token != null) {
                PushManager.registerDeviceToken(token)
                    .addOnSuccessListener { aVoid -> onPushRegistered(aVoid) }
                    .addOnFailureListener { e -> onPushRegistrationFailed(e) }
            }
        }

        private fun onPushRegistered(aVoid: Void?) {
            AppLogger.debug("dpoint DpointAplFencePlugin", logTag +
                    "===>AplFenceSDK push lib setup firebase token succeed")
            // Only success writes the status; the failure path below logs but does not set it to
            // false.
            AplFenceSettings.getInstance().updateSetting("setAplFencingPushTokenStatus", true)
        }

        private fun onPushRegistrationFailed(e: Exception) {
            AppLogger.debug("dpoint DpointAplFencePlugin", logTag +
                    "===>AplFenceSDK push lib setup firebase token failed error=" + e.message)
            e.printStackTrace()
        }

        private fun onDetectionStarted(empty: Void?) {
            AppLogger.info("dpoint DpointAplFencePlugin", "ContinuousDetection start success")
        }

        private fun onDetectionStartFailed(e: Exception) {
            AppLogger.error("dpoint DpointAplFencePlugin", "ContinuousDetection start fail")
        }

        /**
         * The service instance is passed in because startGeoLogging is private to the instance.
         * The send result is stored first, and only the restart path then starts logging and
         * detection again.
         */
        private fun onLogSent(isReStart: Boolean, me: GeoInfoMonitorService, result: Boolean) {
            AplFenceSettings.getInstance().setLastResultPlaLogSend(result)
            if (isReStart) {
                me.startGeoLogging()
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * プッシュトークン登録処理
     */
    private fun registerPushToken() {
        // Registration continues only from the success listener; if fetching the token fails,
        // registerDeviceToken is never called.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { s -> registerDeviceToken(s)}
    }

    /**
     * 位置情報権限の状態チェック
     *
     * @return 位置情報権限がない場合はtrue
     */
    private fun checkLocationPermission(): Boolean {
        val locationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        // Besides reporting the denial, this switches the geo-info function setting off, so a
        // caller sees both the true return and the changed setting.
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            //  位置情報機能の設定をOFFにする
            AplFenceSettings.getInstance().updateSetting("setGeoInfoFunctionSetting", false)
            return true
        }

        return false
    }

    private fun getDetectionClient(): ContinuousDetectionClient {
        return ContinuousDetectionServices.getContinuousDetectionClient(applicationContext)
    }

    private fun setClubNumberToLogData() {
        val clubNumber = AplFenceSettings.getInstance().clubNumber

        try {
            val sdk: GeofencingSdk? = AplFenceSettings.getInstance().sdk
            // The raw club number, null included, goes into the external log data. The member id
            // gets "unknown" for a null or empty number, so "" becomes "unknown" while "123" stays
            // "123". A null sdk skips both calls.
            sdk?.setExternalLogData(clubNumber, null)
            sdk?.setDpcMemberId(if (clubNumber.isNullOrEmpty()) "unknown" else clubNumber)
        } catch (e: IllegalStateException) {
            AppLogger.error("dpoint DpointAplFencePlugin", "${logTag}.setClubNumberToLogData() : $e")
        } catch (e: IllegalArgumentException) {
            AppLogger.error("dpoint DpointAplFencePlugin", "${logTag}.setClubNumberToLogData() : $e")
        } catch (e: NullPointerException) {
            AppLogger.error("dpoint DpointAplFencePlugin", "${logTag}.setClubNumberToLogData() : $e")
        }
    }

    /**
     * GeoFencingログ集計開始
     */
    private fun startGeoLogging() {
        setClubNumberToLogData()

        val sendInterval: Int = AplFenceSettings.getInstance().getLogSendIntervalMilliSec();

        AppLogger.info("dpoint DpointAplFencePlugin", "${logTag}sendInterval : $sendInterval");

        try {
            // Both caught exceptions are read as the sender already running. Either way detection
            // is started next, so a repeated start command still reaches startContinuousDetection.
            ScheduledLogSender.start(
                applicationContext,
                ScheduledLogSenderSettings.Builder()
                    .setSendInterval(sendInterval.toLong())
                    .setJobId(1001)
                    .build()
            )
        } catch (e: IllegalStateException) {
            AppLogger.info("dpoint DpointAplFencePlugin", "${logTag}.ScheduledLogSender is already started.")
        } catch (e: IllegalArgumentException) {
            AppLogger.info("dpoint DpointAplFencePlugin", "${logTag}.ScheduledLogSender is already started.")
        }

        startContinuousDetection()
    }

    /**
     * 連続検出開始処理
     */
    private fun startContinuousDetection() {
        getDetectionClient().startMonitoring(
            ContinuousDetectionSettings.Builder()
                .setJobId(1002)
                .build()
        )
            .addOnSuccessListener { aVoid -> onDetectionStarted(aVoid) }
            .addOnFailureListener { e -> onDetectionStartFailed(e) }
    }

    /**
     * GeoFencingログ集計停止
     */
    private fun stopGeoLogging(isReStart: Boolean) {
        // Detection and the scheduled sender are stopped before the final send, and a restart
        // happens only inside the sendLog callback. With a null sdk there is no callback, so
        // ACTION_RESTART_LOG then stops everything without restarting.
        getDetectionClient().stopMonitoring()

        ScheduledLogSender.stop(applicationContext)

        val sdk: GeofencingSdk? = AplFenceSettings.getInstance().sdk
        sdk?.sendLog { result: Boolean -> onLogSent(isReStart, this, result) }
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        AppLogger.debug("dpoint DpointAplFencePlugin", "GeoInfoMonitorService.onStartCommand() start")
        running = true

        // An intent without an action is handled as a start request.
        val action: String = intent.action ?: "ACTION_START_GEO_PLA"

        //  位置情報権限の確認
        var isDenied: Boolean = checkLocationPermission()
        /**
         * 権限がない場合は何もせず位置監視サービスを停止
         */
        var returnValue: Int = START_NOT_STICKY

        if (isDenied) {
            // stopSelf only requests the stop; the running flag stays true until onDestroy runs.
            stopSelf()

        } else {

            // Restart differs from stop in leaving GeoFencingLogController running. It only cycles
            // the SDK sender and detection, starting them again from the send callback.
            when (action) {
                "ACTION_START_GEO_PLA" -> {
                    //  GeoFencingログ取り開始
                    GeoFencingLogController(this@GeoInfoMonitorService).startGeoFencingLog()
                    //  GeoPLA起動をstart
                    startGeoLogging()

                    //  プッシュトークン登録
                    if (intent.getBooleanExtra("KEY_GEO_PUSH_SETTING_CHANGED", false)) {
                        // Reached only when the start intent flags a changed push setting; plain
                        // starts skip token registration.
                        registerPushToken()
                    }
                    AppLogger.debug("dpoint DpointAplFencePlugin",
                            "GeoInfoMonitorService.onStartCommand() startGeoFencingLog start")
                }

                "ACTION_RESTART_LOG" -> {
                    //  GeoPLAログ送信
                    stopGeoLogging(true)
                    AppLogger.debug("dpoint DpointAplFencePlugin",
                        "GeoInfoMonitorService.onStartCommand() stopGeoFencingLog restart")
                }

                "ACTION_STOP_GEO_PLA" -> {
                    //  GeoFencingログ取りをストップ
                    GeoFencingLogController(this@GeoInfoMonitorService).stopGeoFencingLog()
                    //  GeoPLAサービスを停止する
                    stopGeoLogging(false)
                    AppLogger.debug("dpoint DpointAplFencePlugin",
                            "GeoInfoMonitorService.onStartCommand() stopGeoFencingLog stop")
                }

                else -> {
                    // An unknown action does nothing beyond the permission check.
                    returnValue = START_NOT_STICKY
                }
            }
        }


        AppLogger.debug("dpoint DpointAplFencePlugin", "GeoInfoMonitorService.onStartCommand() end")

        // Every path returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it unless a new start intent arrives.
        return returnValue
    }
}
