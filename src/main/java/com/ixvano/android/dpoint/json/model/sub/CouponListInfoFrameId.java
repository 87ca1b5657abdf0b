/*
 * Holds one frame of the coupon response: three identifier strings plus the raw coupon list from
 * Gson. getCouponList never hands out the raw list; it builds a new list of only the CouponInfo
 * entries whose isValid is true. isValid here checks only the frame's own three strings.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * フレームIDコラム
 */
public class CouponListInfoFrameId implements Serializable {
    @SerializedName("group_id")
    private String mGroupId;
    @SerializedName("recommend_response_id")
    private String mRecommendResponseId;
    @SerializedName("opt_out_user_flg")
    private String mOptOutUserFlg;
    @SerializedName("coupon_list")
    private List<CouponInfo> mCouponList = new LinkedList<>();

    /**
     * 有効なクーポン情報を取得する<br>
     * 要素不足のクーポンを排除したリストを作成して返す。
     *
     * @return 有効クーポン情報群
     * @see CouponInfo#isValid()
     */
    public List<CouponInfo> getCouponList() {
        // A fresh LinkedList on each call, so callers can modify the result without touching
        // mCouponList, and they get an empty list rather than null.
        List<CouponInfo> validList = new LinkedList<>();

        // listがnullまたは空の場合は空を返す
        if (CollectionUtils.isEmpty(mCouponList)) {
            return validList;
        }

        // Keeps the original order. For example, entries [valid, invalid, valid] yield a
        // two-element list.
        for (CouponInfo info : mCouponList) {
            if (info.isValid()) {
                validList.add(info);
            }
        }
        return validList;
    }

    /**
     * 有効なレスポンスの判定
     *
     * @return group_id, recommend_response_id, opt_out_user_flgが存在すればtrue
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(getGroupId()) || TextUtils.isEmpty(getOptOutUserFlg())
                || TextUtils.isEmpty(getRecommendResponseId())) {
            return false;
        }
        return true;
    }

    /**
     * group_idを取得する
     *
     * @return group_id
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * OptOutリクエストタイプ
     *
     * @return OptOutリクエストタイプ
     */
    public String getOptOutUserFlg() {
        return mOptOutUserFlg;
    }

    /**
     * リクエストID
     *
     * @return リクエストID
     */
    public String getRecommendResponseId() {
        return mRecommendResponseId;
    }
}
