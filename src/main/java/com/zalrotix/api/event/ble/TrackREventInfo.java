package com.zalrotix.api.event.ble;

import com.zalrotix.api.TrackRPoint;

/**
 * TrackR用のイベント情報。
 */
public interface TrackREventInfo extends BeaconEventInfo {
    /**
     * TrackR用のポイント情報を取得する。
     *
     * @return TrackR用のポイント情報
     */
    TrackRPoint getPoint();
}
