package com.zalrotix.api.event.ble;

import com.zalrotix.api.UbiquitousPoint;

/**
 * Ubiquitous用のイベント情報。
 */
public interface UbiquitousEventInfo extends BeaconEventInfo {
    /**
     * uCode用のポイント情報を取得する。
     *
     * @return uCode用のポイント情報
     */
    UbiquitousPoint getPoint();

    /**
     * UbiquitousのVersionを取得する。
     *
     * @return uCodeのversion情報
     */
    int getVersion();

    /**
     * ビーコン発信端末のバッテリー残量が少ないかどうかを取得する。
     *
     * @return trueなら少ない。falseではない（充分である）
     */
    boolean isLowBattery();

    /**
     * 送信間隔を取得する。
     *
     * @return ビーコン発信端末の送信間隔（ms）
     */
    int getSendInterval();

    /**
     * 送信回数を取得する。
     *
     * @return ビーコン発信端末の送信回数
     */
    int getSendCount();
}
