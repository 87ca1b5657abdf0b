/*
 * Holds three integer settings that control polling for receipt information: when polling starts,
 * the interval between retries and the retry time.
 */
package com.ixvano.android.dpoint.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * レシート情報取得条件用のGSONクラス
 */
public class ReceiptInfoGetConditionJsonModel {
    /**
     * ポーリング開始時間
     */
    @SerializedName("polling_start_time")
    private Integer mPollingStartTime;

    /**
     * 再試行間隔
     */
    @SerializedName("retry_interval")
    private Integer mRetryInterval;

    /**
     * 再試行時間
     */
    @SerializedName("retry_time")
    private Integer mRetryTime;

    /**
     * The fields are boxed Integers, so a key missing from the JSON leaves null, and unboxing that
     * value into an int throws NullPointerException.
     */
    public ReceiptInfoGetConditionJsonModel() {

    }

    /**
     * ポーリング開始時間
     * @return ポーリング開始時間
     */
    public Integer getPollingStartTime() {
        return mPollingStartTime;
    }

    /**
     * 再試行間隔
     * @return 再試行間隔
     */
    public Integer getRetryInterval() {
        return mRetryInterval;
    }

    /**
     * 再試行時間
     * @return 再試行時間
     */
    public Integer getRetryTime() {
        return mRetryTime;
    }
}
