/*
 * Starts and stops two geofencing clients from the geofencing library, a GPS mesh client and a
 * nearby Wi-Fi client, and both report to one shared broadcast PendingIntent aimed at
 * GeoFencingEventReceiver. startGeoFencing first applies push-library cache settings and then
 * starts the mesh client at once. It then asks for an SSID list and starts the Wi-Fi client only
 * from that request's callback, and only when the list is non-empty. Each start path pushes its
 * own interval into the shared scan manager client. The only state kept is the owning service,
 * used for its application context.
 */
package com.ixvano.android.dpoint.service.task;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.zalrotix.api.GeofencingServices;
import com.zalrotix.api.client.GpsMeshGeofencingSettings;
import com.zalrotix.api.client.ScanManagerSettings;
import com.zalrotix.api.client.WifiNearbyGeofencingSettings;
import com.zalrotix.api.pushlib.PushLibrarySettings;
import com.zalrotix.api.pushlib.PushManager;
import com.zalrotix.api.request.Callback;
import com.zalrotix.api.request.RequestError;
import com.zalrotix.api.request.SSIDListRequest;
import com.zalrotix.api.task.OnFailureListener;
import com.zalrotix.api.task.OnSuccessListener;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.dpoint_apl_fence.manager.GeoFencingEventReceiver;
import com.ixvano.android.dpoint.service.GeoInfoMonitorService;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.List;

import app.util.AppLogger;

public class GeoFencing {

  private static final String CLASSNAME = GeoFencing.class.getSimpleName();
  private static final String TAG = "dpoint";
  /**
   * Source of the application context for every client lookup and for the PendingIntent.
   */
  private final GeoInfoMonitorService mService;

  /**
   * Both getBroadcast calls use this code with the same Intent, which is what lets the lookup find
   * an earlier PendingIntent, so both clients get the same one.
   */
  private static final int REQUEST_CODE = 4000;
  private static final int CACHE_COUNT_UNLIMITED = 4;
  private static final long CACHE_EXPIRATION_DURATION = 86400000L;
  private static final int GEOFENCING_PUSH_LIBRARY_AVAILABLE_TIME = 86400000;
  private static final int GEOFENCING_PUSH_LIBRARY_MAX_CACHE_COUNT = 25;
  private static final int LOCATION_REQUEST_INTERVAL_IN_MILLIS = 300000;
  private static final long WIFI_CACHE_EXPIRATION_DURATION = 172800000L;
  private static final int WIFI_MAX_CACHE_COUNT = 1000;
  private static final int WIFI_SCAN_INTERVAL_IN_MILLIS = 60000;

  public GeoFencing(final GeoInfoMonitorService service) {
    mService = service;
  }

  /**
   * Returns the receiver's broadcast PendingIntent. It first tries to fetch an existing one and
   * creates a new one only when none is found, so repeated starts and both clients share one
   * PendingIntent.
   */
  private PendingIntent getPendingIntent() {
    Intent intent = new Intent(mService.getApplicationContext(), GeoFencingEventReceiver.class);
    PendingIntent pendingIntent;

    // reuse an existing PendingIntent if there is one
    int flag = PendingIntent.FLAG_NO_CREATE;
    // Android 12 and later require an explicit mutability flag, so FLAG_MUTABLE is added on both
    // the lookup and the creation path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flag = flag | PendingIntent.FLAG_MUTABLE;
    }

    pendingIntent = PendingIntent.getBroadcast(mService.getApplicationContext(), REQUEST_CODE,
        intent, flag);
    // FLAG_NO_CREATE never creates anything, so null here means no matching PendingIntent exists
    // yet.
    if (pendingIntent == null) {
      flag = PendingIntent.FLAG_CANCEL_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flag = flag | PendingIntent.FLAG_MUTABLE;
      }

      pendingIntent = PendingIntent.getBroadcast(mService.getApplicationContext(), REQUEST_CODE,
          intent, flag);
    }

    return pendingIntent;
  }

  /**
   * Asynchronous, so Wi-Fi geofencing may begin after startGeoFencing has returned. An empty list
   * leaves it off, and a request error is dropped without retry.
   */
  private void getSSIDList() {
    new SSIDListRequest().execute(new Callback<List<String>>() {
      @Override
      public void onComplete(final List<String> list) {
        if (list.size() > 0) {
          startNearbyWifiGeoFencing(list);
        }
      }

      @Override
      public void onError(final RequestError error) {
      }
    });
  }

  private void setPushLibrary() {
    AppLogger.debug(TAG, "setPushLibrary");
    PushManager.setSettings(new PushLibrarySettings.Builder()
        .setAvailableTime(GEOFENCING_PUSH_LIBRARY_AVAILABLE_TIME)
        .setMaxCacheCount(GEOFENCING_PUSH_LIBRARY_MAX_CACHE_COUNT).build());
  }

  /**
   * Sets the scan manager's location request interval to 300000 ms, then starts mesh geofencing
   * with job id 1003. Nothing is done on success.
   */
  private void startMeshGeoFencing() {
    ScanManagerSettings scanManagerSettings = new ScanManagerSettings.Builder()
        .setLocationRequestInterval(LOCATION_REQUEST_INTERVAL_IN_MILLIS).build();
    GeofencingServices.getScanManagerClient(mService.getApplicationContext())
        .setSettings(scanManagerSettings);

    GeofencingServices.getGpsMeshGeofencingClient(mService.getApplicationContext()).startGeofencing(
        new GpsMeshGeofencingSettings.Builder().setCacheExpirationDuration(CACHE_EXPIRATION_DURATION)
            .setMaxCacheCount(CACHE_COUNT_UNLIMITED).setJobId(1003).build(), getPendingIntent())
            .addOnSuccessListener(new OnSuccessListener<Void>() {
          public void onSuccess(final Void unused) {
          }
        })

            .addOnFailureListener(new OnFailureListener() {
          // A failed start records the location-logging custom dimension as "Stop". Nothing in
          // this class sets it back on a later success.
          @Override
          public void onFailure(final Exception e) {
            // add custom dimension
            final CustomDimensionData customData = new CustomDimensionData(
                CustomDimensionKey.LOCATION_LOGGING.getIndex(), "Stop");
            DocomoApplication.getInstance().setCustomDimension(customData);
          }
        });
  }

  /**
   * Sets a 60000 ms Wi-Fi scan interval and passes the fetched SSIDs as filters, with job id 1004
   * distinct from the mesh job. A start failure is ignored.
   */
  private void startNearbyWifiGeoFencing(final List<String> ssidList) {
    ScanManagerSettings scanManagerSettings = new ScanManagerSettings.Builder()
        .setWifiScanInterval(WIFI_SCAN_INTERVAL_IN_MILLIS).build();
    GeofencingServices.getScanManagerClient(mService.getApplicationContext())
        .setSettings(scanManagerSettings);

    WifiNearbyGeofencingSettings settings = new WifiNearbyGeofencingSettings.Builder()
        .setCacheExpirationDuration(WIFI_CACHE_EXPIRATION_DURATION)
        .setMaxCacheCount(WIFI_MAX_CACHE_COUNT).addSsidFilters(ssidList)
        .setJobId(1004).build();
    GeofencingServices.getWifiNearbyGeofencingClient(mService.getApplicationContext())
        .startGeofencing(settings,
            getPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
          public void onSuccess(final Void unused) {
          }
        })

            .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(final Exception e) {
          }
        });
  }

  /**
   * Order matters only in that push settings are applied before either client starts; the Wi-Fi
   * client starts later, from the SSID callback.
   */
  public void startGeoFencing() {
    setPushLibrary();
    startMeshGeoFencing();
    getSSIDList();
  }

  /**
   * Stops both clients even if the Wi-Fi one never started because the SSID list was empty. The
   * shared PendingIntent is not cancelled here.
   */
  public void stopGeoFencing() {
    GeofencingServices.getGpsMeshGeofencingClient(mService.getApplicationContext()).stopGeofencing();
    GeofencingServices.getWifiNearbyGeofencingClient(mService.getApplicationContext())
        .stopGeofencing();
  }

}
