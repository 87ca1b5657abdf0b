/*
 * Static factory for the geofencing client interfaces. Each method rejects a null Context with
 * IllegalArgumentException and then returns a newly constructed implementation from the core
 * packages. Nothing is cached, so every call yields a separate client object. The private
 * constructor keeps the class from being instantiated.
 */
package com.zalrotix.api;

import android.content.Context;

import com.zalrotix.api.client.GpsGenreGeofencingClient;
import com.zalrotix.api.client.GpsMeshGeofencingClient;
import com.zalrotix.api.client.IBeaconGenreGeofencingClient;
import com.zalrotix.api.client.IBeaconMeshGeofencingClient;
import com.zalrotix.api.client.ScanManagerClient;
import com.zalrotix.api.client.WifiGenreGeofencingClient;
import com.zalrotix.api.client.WifiNearbyGeofencingClient;
import com.zalrotix.core.geofencing.ble.IBeaconGenreGeofencingClientImpl;
import com.zalrotix.core.geofencing.blemesh.IBeaconMeshGeofencingClientImpl;
import com.zalrotix.core.geofencing.gps.GpsGenreGeofencingClientImpl;
import com.zalrotix.core.geofencing.gpsmesh.GpsMeshGeofencingClientImpl;
import com.zalrotix.core.geofencing.sensor.ScanManagerClientImpl;
import com.zalrotix.core.geofencing.wifi.WifiGenreGeofencingClientImpl;
import com.zalrotix.core.geofencing.wifinearby.WifiNearbyGeofencingClientImpl;

/**
 * ジオフェンシング(検知機能)のテクニカルサービスクラス
 */
public final class GeofencingServices {

    /**
     * Private so the class is used only through its static methods.
     */
    private GeofencingServices() { }

    /**
     * ジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する(GPS)
     *
     * @param context Context
     * @return ジオフェンシング(カテゴリ)のサービスインターフェースオブジェクト
     */
    public static GpsGenreGeofencingClient getGpsGenreGeofencingClient(Context context) {
        // Fails fast, before any client is constructed.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // GPS genre client; a new instance on each call, built with the Context exactly as passed.
        return new GpsGenreGeofencingClientImpl(context);
    }

    /**
     * メッシュジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する(GPS)
     *
     * @param context Context
     * @return ジオフェンシング(GPSカテゴリ)のサービスインターフェースオブジェクト
     */
    public static GpsMeshGeofencingClient getGpsMeshGeofencingClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // GPS mesh client; a separate type and implementation from the GPS genre client above.
        return new GpsMeshGeofencingClientImpl(context);
    }

    /**
     * ジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する(Beacon)
     *
     * @param context Context
     * @return iBeaconジオフェンシング(カテゴリ)のサービスインターフェースオブジェクト
     */
    public static IBeaconGenreGeofencingClient getIBeaconGenreGeofencingClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // iBeacon genre client, constructed fresh for each caller.
        return new IBeaconGenreGeofencingClientImpl(context);
    }

    /**
     * メッシュジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する(Beacon)
     *
     * @param context Context
     * @return iBeaconジオフェンシング(メッシュカテゴリ)のサービスインターフェースオブジェクト
     */
    public static IBeaconMeshGeofencingClient getIBeaconMeshGeofencingClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // iBeacon mesh client, constructed fresh for each caller.
        return new IBeaconMeshGeofencingClientImpl(context);
    }

    /**
     * スキャン管理機能のインターフェース生成
     *
     * @param context Context
     * @return スキャン管理機能のインターフェース
     */
    public static ScanManagerClient getScanManagerClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // Scan management client; like the others, it gets the caller's Context directly rather
        // than the application Context.
        return new ScanManagerClientImpl(context);
    }

    /**
     * Wifiジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する(Wifi)
     *
     * @param context Context
     * @return Wifiジェンレジオフェンス(カテゴリ)のサービスインターフェースオブジェクト
     */
    public static WifiGenreGeofencingClient getWifiGenreGeofencingClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // Wi-Fi genre client, constructed fresh for each caller.
        return new WifiGenreGeofencingClientImpl(context);
    }

    /**
     * 近距離Wifiジェンレジオフェンス機能を扱うインターフェースを持ったオブジェクトを作成する
     *
     * @param context Context
     * @return Wifiジェンレジオフェンス（近距離カテゴリ）のサービスインターフェースオブジェクト
     */
    public static WifiNearbyGeofencingClient getWifiNearbyGeofencingClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        // Nearby Wi-Fi client, a separate implementation from the Wi-Fi genre client.
        return new WifiNearbyGeofencingClientImpl(context);
    }
}
