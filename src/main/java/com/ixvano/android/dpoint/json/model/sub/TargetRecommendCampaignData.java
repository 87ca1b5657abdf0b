/*
 * Collects one target recommendation's tracking fields from a TargetRecommendContent and a
 * TargetRecommendItem into a Serializable object that ReceiptList stores through
 * setTargetRecommendCampaignData. No field carries a serialized name, so values arrive through
 * convertObject or the setters. convertObject copies most values from content, three from item,
 * and takes serviceId from its own argument.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.json.model.TargetRecommendContent;
import com.ixvano.android.dpoint.json.model.TargetRecommendItem;

import java.io.Serializable;

/**
 * ターゲットレコメンドレスポンス用データ
 */
public class TargetRecommendCampaignData implements Serializable {
    /**
     * レコメンドレスポンスID
     */
    private String mRecommendResponseId;

    /**
     * サービスID
     */
    private String mServiceId;

    private String mCId;

    private String mGroupId;

    /**
     * Stays 0 until convertObject or setRecommendOrder runs; mRecommendMethodId behaves the same
     * way.
     */
    private int mRecommendOrder;

    private String mMeasureId;

    private String mTimerId;

    private String mMediaId;

    private int mRecommendMethodId;

    private String mPageURL1;
    private String mReserved1;
    private String mReserved2;

    private String mReserved3;

    private String mReserved4;

    /**
     * Receives the serviceId argument of convertObject, not a value from content.
     */
    private String mReserved10;

    private String mOptOutUserFlg;

    /**
     * Mutates this instance and returns it, so no new object is made and a second call overwrites
     * every field it sets. Both content and item must be non-null, since each is dereferenced.
     */
    public TargetRecommendCampaignData convertObject(TargetRecommendContent content, TargetRecommendItem item, String serviceId) {
        TargetRecommendCampaignData data = this;
        data.setPageURL1(content.getPageURL1());
        data.setReserved1(content.getReserved1());
        data.setReserved2(content.getReserved2());
        data.setReserved3(content.getReserved3());
        data.setReserved4(content.getReserved4());
        // The caller's serviceId goes into reserved slot 10, while mServiceId comes from
        // content.getServiceId(), so the two can differ.
        data.setReserved10(serviceId);
        data.setRecommendOrder(content.getRecommendOrder());
        data.setMeasureId(content.getMeasureId());
        data.setTimerId(content.getTimerId());
        data.setMediaId(content.getMediaId());
        data.setServiceId(content.getServiceId());
        data.setCId(content.getCId());
        data.setRecommendMethodId(content.getRecommendMethodId());

        // The last three fields are taken from item rather than content.
        data.setOptOutUserFlg(item.getOptOutUserFlg());
        data.setGroupId(item.getGroupId());
        data.setRecommendResponseId(item.getRecommendResponseId());
        return data;
    }

    public String getCId() {
        return mCId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getMeasureId() {
        return mMeasureId;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getOptOutUserFlg() {
        return mOptOutUserFlg;
    }

    public String getPageURL1() {
        return mPageURL1;
    }

    public int getRecommendMethodId() {
        return mRecommendMethodId;
    }

    public int getRecommendOrder() {
        return mRecommendOrder;
    }

    public String getRecommendResponseId() {
        return mRecommendResponseId;
    }

    public String getReserved1() {
        return mReserved1;
    }

    public String getReserved10() {
        return mReserved10;
    }

    public String getReserved2() {
        return mReserved2;
    }

    public String getReserved3() {
        return mReserved3;
    }

    public String getReserved4() {
        return mReserved4;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getTimerId() {
        return mTimerId;
    }

    public void setCId(String CId) {
        mCId = CId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setMeasureId(String measureId) {
        mMeasureId = measureId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public void setOptOutUserFlg(String optOutUserFlg) {
        mOptOutUserFlg = optOutUserFlg;
    }

    public void setPageURL1(String pageURL1) {
        mPageURL1 = pageURL1;
    }

    public void setRecommendMethodId(int recommendMethodId) {
        mRecommendMethodId = recommendMethodId;
    }

    public void setRecommendOrder(int recommendOrder) {
        mRecommendOrder = recommendOrder;
    }

    public void setRecommendResponseId(String recommendResponseId) {
        mRecommendResponseId = recommendResponseId;
    }

    public void setReserved1(String reserved1) {
        mReserved1 = reserved1;
    }

    public void setReserved10(String reserved10) {
        mReserved10 = reserved10;
    }

    public void setReserved2(String reserved2) {
        mReserved2 = reserved2;
    }

    public void setReserved3(String reserved3) {
        mReserved3 = reserved3;
    }

    public void setReserved4(String reserved4) {
        mReserved4 = reserved4;
    }

    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    public void setTimerId(String timerId) {
        mTimerId = timerId;
    }
}
