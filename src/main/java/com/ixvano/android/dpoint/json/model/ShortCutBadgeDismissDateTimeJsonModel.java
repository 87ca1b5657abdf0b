package com.ixvano.android.dpoint.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * ショートカットのnew表示の消去日時を保持する。
 * [mediaId, missionId, serviceId]の組み合せごとに消去日時を持つ。
 */
public class ShortCutBadgeDismissDateTimeJsonModel  implements Serializable {
    /**
     * new表示の消去日時
     */
    @SerializedName("dismiss_datetime")
    private long mDismissDatetime;
    /**
     * メディアID
     */
    @SerializedName("media_id")
    private String mMediaId;
    /**
     * ミッションID
     */
    @SerializedName("mission_id")
    private String mMissionId;
    /**
     * サービスID
     */
    @SerializedName("service_id")
    private String mServiceId;

    /**
     * new表示の消去日時取得
     * @return new表示の消去日時
     */
    public long getDismissDatetime() {
        // Primitive long, so an unset value reads as 0, and a missing dismiss time cannot be told
        // apart from 0.
        return mDismissDatetime;
    }

    /**
     * メディアID取得
     * @return メディアID
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * ミッションID取得
     * @return ミッションID
     */
    public String getMissionId() {
        return mMissionId;
    }

    /**
     * サービスID取得
     * @return サービスID
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * new表示の消去日時をセットする
     * @param dismissDatetime new表示の消去日時
     */
    public void setDismissDatetime(long dismissDatetime) {
        // Setters change this entry in place. An entry stands for one combination of mediaId,
        // missionId and serviceId, so changing an ID makes it describe a different shortcut.
        this.mDismissDatetime = dismissDatetime;
    }

    /**
     * メディアIDをセットする
     * @param mediaId メディアID
     */
    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    /**
     * ミッションIDをセットする
     * @param missionId ミッションID
     */
    public void setMissionId(String missionId) {
        this.mMissionId = missionId;
    }

    /**
     * サービスIDをセットする
     * @param serviceId サービスID
     */
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }
}
