/*
 * Models one message in a talk timeline, filled by Gson from the JSON keys in the annotations. It
 * holds an ID, a type, a delivery date, text, an image, up to two link label and URL pairs, a top
 * display flag, and optional coupon and point-back details. The type is stored as a raw string and
 * converted to the MessageType enum on each read; MessageTimelineData uses it to decide which
 * messages need point-back checks. With no setters, instances change only through deserialization.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.enumerate.MessageType;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ取得
 */
public class MessageList {

    // Properties
    @SerializedName("message_id")
    private long mMessageId;
    @SerializedName("message_type")
    private String mMessageType;
    @SerializedName("message_delivery_date")
    private String mMessageDeliveryDate;
    @SerializedName("message_text")
    private String mMessageText;
    @SerializedName("message_image_url")
    private String mMessageImageUrl;
    @SerializedName("message_link_url_label")
    private String mMessageLinkUrlLabel;
    @SerializedName("message_link_url")
    private String mMessageLinkUrl;
    @SerializedName("message_link_url_label2")
    private String mMessageLinkUrlLabel2;
    @SerializedName("message_link_url2")
    private String mMessageLinkUrl2;
    /**
     * Kept as a raw string; isValid only requires that it is present.
     */
    @SerializedName("view_top_flg")
    private String mViewTopFlg;
    @SerializedName("message_coupon_info")
    private MessageCouponInfo mMessageCouponInfo;
    @SerializedName("message_pointback_info")
    private MessagePointBackInfo mMessagePointBackInfo;

    /**
     * Returns this object instance is valid.
     *
     * @return true: valid, false: invalid
     */
    public boolean isValid() {
        // Requires the converted message type, the delivery date and the top flag. The ID, text
        // and link fields are optional, and the coupon and point-back details are checked in
        // MessageTimelineData.
        return getMessageType() != null && getMessageDeliveryDate() != null && getViewTopFlg() != null;
    }

    // Getters

    /**
     * クーポン情報
     *
     * @return クーポン情報
     */
    public MessageCouponInfo getMessageCouponInfo() {
        return mMessageCouponInfo;
    }

    /**
     * メッセージ配信時間
     *
     * @return メッセージ配信時間
     */
    public String getMessageDeliveryDate() {
        return mMessageDeliveryDate;
    }

    /**
     * メッセージID
     *
     * @return メッセージID
     */
    public long getMessageId() {
        // A primitive long, so an absent message_id key leaves 0 rather than null.
        return mMessageId;
    }

    /**
     * メッセージ画像URL
     *
     * @return メッセージ画像URL
     */
    public String getMessageImageUrl() {
        return mMessageImageUrl;
    }

    /**
     * メッセージリンク先
     *
     * @return メッセージリンク先
     */
    public String getMessageLinkUrl() {
        return mMessageLinkUrl;
    }

    /**
     * メッセージリンク先2
     *
     * @return メッセージリンク先2
     */
    public String getMessageLinkUrl2() {
        return mMessageLinkUrl2;
    }

    /**
     * メッセージリンク先ボタン名
     *
     * @return メッセージリンク先ボタン名
     */
    public String getMessageLinkUrlLabel() {
        return mMessageLinkUrlLabel;
    }

    /**
     * メッセージリンク先ボタン名2
     *
     * @return メッセージリンク先ボタン名2
     */
    public String getMessageLinkUrlLabel2() {
        return mMessageLinkUrlLabel2;
    }

    /**
     * 還元明細情報
     *
     * @return 還元明細情報
     */
    public MessagePointBackInfo getMessagePointBackInfo() {
        return mMessagePointBackInfo;
    }

    /**
     * メッセージ本文
     *
     * @return メッセージ本文
     */
    public String getMessageText() {
        return mMessageText;
    }

    /**
     * メッセージ種別
     *
     * @return メッセージ種別
     */
    public MessageType getMessageType() {
        // Converts through MessageType.of on every call, so the == comparisons in
        // MessageTimelineData work on the enum value, not on the raw string.
        return MessageType.of(mMessageType);
    }

    /**
     * TOP表示フラグ
     *
     * @return TOP表示フラグ
     */
    public String getViewTopFlg() {
        return mViewTopFlg;
    }
}
