/*
 * Exception for a failed beacon geofencing operation, carrying an error code and an optional
 * message through to GeofencingException; its Error interface adds nothing to the parent's.
 */
package com.zalrotix.api.client;

import com.zalrotix.api.GeofencingException;

/**
 * Beaconジオフェンシングの失敗理由を表すクラス
 */
public class BeaconGenreGeofencingException extends GeofencingException {
    /**
     * インスタンスを生成する
     *
     * @param err エラーコード
     */
    public BeaconGenreGeofencingException(int err) {
        super(err);
    }

    public BeaconGenreGeofencingException(String message, int err) {
        super(message, err);
    }

    public interface Error extends GeofencingException.Error {
    }
}
