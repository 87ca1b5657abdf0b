/*
 * Starts and stops geofencing, the SDK's continuous spot detection and scheduled log sending,
 * according to the intent action. Each command first requires fine location permission; without
 * it, the GPS flag in the coupon store is cleared and the service stops itself. Starting sets the
 * club number on the log data, starts the scheduled log sender and then starts monitoring.
 * Stopping ends monitoring and the sender, then flushes the remaining log. The restart action
 * starts logging again from the flush callback.
 */
package com.ixvano.android.dpoint.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import aplfence.AplFenceSettings;
import com.zalrotix.api.ContinuousDetectionServices;
import com.zalrotix.api.GeofencingSdk;
import com.zalrotix.api.SendLogCallback;
import com.zalrotix.api.client.ContinuousDetectionClient;
import com.zalrotix.api.client.ContinuousDetectionSettings;
import com.zalrotix.api.task.OnFailureListener;
import com.zalrotix.api.task.OnSuccessListener;
import com.zalrotix.api.util.ScheduledLogSender;
import com.zalrotix.api.util.ScheduledLogSenderSettings;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.service.task.AplFencingPushTokenSettingTask;
import com.ixvano.android.dpoint.service.task.GeoFencing;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import app.util.AppLogger;

/**
 * ジオフェンシング処理 クラス
 */
public class GeoInfoMonitorService extends Service {

    /** ログ用タグ */
    private static final String TAG = "dpoint";
    /**
     * Actions accepted by onStartCommand; a missing intent or a missing action is handled as
     * ACTION_START_GEO_PLA.
     */
    public static final String ACTION_START_GEO_PLA = "ACTION_START_GEO_PLA";
    public static final String ACTION_STOP_GEO_PLA = "ACTION_STOP_GEO_PLA";
    public static final String ACTION_RESTART_LOG = "ACTION_RESTART_LOG";
    public static final String KEY_GEO_PUSH_SETTING_CHANGED = "KEY_GEO_PUSH_SETTING_CHANGED";
    /**
     * Job IDs for scheduled work. This service passes 1001 to the log sender and 1002 to
     * continuous detection, and all four values differ.
     */
    public static final int GPS_MESH_JOB_ID = 1003;
    public static final int WIFI_NEARBY_JOB_ID = 1004;
    private static final int SEND_LOG_JOB_ID = 1001;
    private static final int CONTINUOUS_DETECTION_JOB_ID = 1002;
    /**
     * Member ID sent when no club number is available.
     */
    private static final String DPOINT_CLUB_NUMBER_UNKNOWN = "unknown";

    /** サービスのクラス名 */
    private static final String CLASSNAME = GeoInfoMonitorService.class.getSimpleName();

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String action = (intent != null && intent.getAction() != null) ? intent.getAction() : ACTION_START_GEO_PLA;
        // Defaults to false, so the push token task runs only when the extra is explicitly true.
        final boolean isPushSettingChanged = intent != null && intent.getBooleanExtra(KEY_GEO_PUSH_SETTING_CHANGED, false);
        // True means the permission is missing. START_NOT_STICKY stops the system from recreating
        // the service without a new intent.
        if (checkGpsPermission()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        switch (action) {
            case ACTION_STOP_GEO_PLA:
                new GeoFencing(this).stopGeoFencing();
                stopGeoFencingLog(false);
                break;
            // Only logging and monitoring are cycled here; geofencing itself is not stopped.
            case ACTION_RESTART_LOG:
                stopGeoFencingLog(true);
                break;
            case ACTION_START_GEO_PLA:
                new GeoFencing(this).startGeoFencing();
                startGeoFencingLog();
                if (isPushSettingChanged) {
                    new AplFencingPushTokenSettingTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            default:
                break;
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * GPSの権限確認
     *
     * @return 権限がなければtrue
     */
    private boolean checkGpsPermission() {
        // Clears the stored GPS flag each time the permission is found missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new CouponNewArrivalStore(getApplicationContext()).setGpsEnabled(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * ログデータにクラブナンバーをセットする
     */
    private void setClubNumberToLogData() {
        // Stays empty when the SDK context is missing, and an empty value becomes the unknown
        // member ID below.
        String clubNumber = "";
        final DpointSdkContextInterface sdkInterface = DocomoApplication.getInstance().getSdkContext();
        if (sdkInterface != null) {
            clubNumber = sdkInterface.getLegacyClubNumber();
        }
        try {
            final GeofencingSdk sdk = AplFenceSettings.getInstance().getSdk();
            sdk.setExternalLogData(clubNumber, null);
            sdk.setDpcMemberId(TextUtils.isEmpty(clubNumber) ? DPOINT_CLUB_NUMBER_UNKNOWN : clubNumber);
        } catch (IllegalStateException | IllegalArgumentException | NullPointerException e) {
            AppLogger.w(TAG, CLASSNAME + ".setClubNumberToLogData() : " + e);
        }
    }

    /**
     * ログ送信開始
     */
    private void startGeoFencingLog() {
        setClubNumberToLogData();
        final int sendInterval = DocomoApplication.getInstance().getSettings().getSendInterval();
        AppLogger.i(TAG, CLASSNAME + "sendInterval : " + sendInterval);
        // Any exception from start is treated as the sender already running, and monitoring is
        // started either way.
        try {
            ScheduledLogSender.start(getApplicationContext(), new ScheduledLogSenderSettings.Builder()
                    .setSendInterval(sendInterval)
                    .setJobId(SEND_LOG_JOB_ID)
                    .build());
        } catch (IllegalStateException | IllegalArgumentException e) {
            AppLogger.i(TAG, CLASSNAME + ".ScheduledLogSender is already started.");
        }
        startMonitoring();
    }

    /**
     * スポット検知開始
     */
    private void startMonitoring() {
        getGeoFencingDetector().startMonitoring(new ContinuousDetectionSettings.Builder()
                .setJobId(CONTINUOUS_DETECTION_JOB_ID)
                .build())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(final Void aVoid) {
                        AppLogger.i(TAG, "ContinuousDetection start success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        AppLogger.w(TAG, "ContinuousDetection start fail");
                    }
                });
    }

    /**
     * ログ送信停止
     *
     * @param isRestart ログ送信後に再開する場合true
     */
    private void stopGeoFencingLog(final boolean isRestart) {
        //スポット取得停止
        getGeoFencingDetector().stopMonitoring();
        //ログをストップ
        ScheduledLogSender.stop(getApplicationContext());
        // Monitoring and the scheduler are stopped before the flush, then sendLog sends what
        // remains. With a null SDK no log is sent, and for a restart logging is not started again.
        final GeofencingSdk sdk = AplFenceSettings.getInstance().getSdk();
        if (sdk != null) {
            sdk.sendLog(new SendLogCallback() {

                @Override
                public void onComplete(final boolean response) {
                    // The restart runs whatever the response value is, so logging resumes even
                    // when sending did not succeed.
                    if (isRestart) {
                        startGeoFencingLog();
                    }
                }
            });
        }
    }

    /**
     * zalrotix：スポット検知クライアント
     *
     * @return スポット検知クライアント
     */
    private ContinuousDetectionClient getGeoFencingDetector() {
        // Looked up on every call rather than cached.
        return ContinuousDetectionServices.getContinuousDetectionClient(getApplicationContext());
    }

}
