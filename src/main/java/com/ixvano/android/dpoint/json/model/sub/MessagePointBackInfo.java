/*
 * Carries a message's notification type and point-back details. The type is stored as a nullable
 * Integer and converted to NotificationType on each read. isValidForReceipt combines that type
 * with the nested PointBackInfo coupon list to decide whether a mission-complete notice has every
 * coupon field it needs.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.NotificationType;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 還元明細情報
 */
public class MessagePointBackInfo implements Serializable {

    // Properties
    @SerializedName("notification_type")
    private Integer mNotificationType;
    @SerializedName("pointback_info")
    private PointBackInfo mPointBackInfo;

    public NotificationType getNotificationType() {
        // Guards the conversion: the raw Integer is null when the key is absent, and passing it on
        // would unbox it.
        if (mNotificationType == null) {
            return null;
        }

        return NotificationType.of(mNotificationType);
    }

    /**
     * MC達成時お知らせで、各クーポンに必要な項目がそろっているときにtrue
     */
    public boolean isValidForReceipt() {

        if (getNotificationType() == null
                || getNotificationType() != NotificationType.MISSION_COMPLETE) {
            return false;
        }

        // A mission-complete notice with no point-back info at all is rejected.
        if (getPointbackInfo() == null) {
            return false;
        }

        if (getPointbackInfo() != null && getPointbackInfo().getApplicationCouponLists() != null) {
            for (ApplicationCouponList couponList : getPointbackInfo().getApplicationCouponLists()) {
                // Each coupon needs a non-empty ID of at most 40 characters, a reward point and a
                // non-empty reward date, and one failing coupon rejects the whole message. A null
                // or empty coupon list skips the loop and yields true.
                if (TextUtils.isEmpty(couponList.getCouponId())
                        || couponList.getCouponId() == null
                        || couponList.getCouponId().length() > 40
                        || couponList.getRewardPoint() == null
                        || TextUtils.isEmpty(couponList.getRewardDate())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 還元明細情報
     *
     * @return 還元明細情報
     */
    public PointBackInfo getPointbackInfo() {
        return mPointBackInfo;
    }
}
