/*
 * Static factory that returns a new continuous-detection client for any non-null Context.
 */
package com.zalrotix.api;

import android.content.Context;

import com.zalrotix.api.client.ContinuousDetectionClient;
import com.zalrotix.core.geofencing.tracking.ContinuousDetectionClientImpl;

/**
 * 位置情報の継続的な取得のための機能のテクニカルサービスクラス
 */
public final class ContinuousDetectionServices {

    /**
     * Private so the class is used only through its static method.
     */
    private ContinuousDetectionServices() {}

    /**
     * 位置情報を継続的に取得するためのClientクラスインスタンスを取得する
     *
     * @param context Context
     * @return ContinuousDetectionClientインスタンス
     */
    public static ContinuousDetectionClient getContinuousDetectionClient(Context context) {
        // A null Context is rejected here, before any client is constructed.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        return new ContinuousDetectionClientImpl(context);
    }

}
