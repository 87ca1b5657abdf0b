/*
 * Holds the parts of a coupon list response: two frame objects under q03 and b83, a block of
 * last-modified dates, and a list of store categories.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * columnsコラム
 */
public class CouponListInfoData implements Serializable {
    @SerializedName("q03")
    private CouponListInfoFrameId mFrameIdPaid;
    @SerializedName("b83")
    private CouponListInfoFrameId mFrameIdNonPaid;
    @SerializedName("last_modified")
    private CouponListInfoLastModified mLastModified;
    @SerializedName("store_category_list")
    private List<StoreCategoryInfo> mStoreCategoryList;

    /**
     * 正常なレスポンスかの判定
     *
     * @return 正常ならtrue
     */
    public boolean isValid() {
        // Checks only that both frames are non-null. Their own isValid, the last-modified block
        // and the category list are not consulted, so a response without last_modified still
        // passes.
        if (getFrameIdPaid() == null || getFrameIdNonPaid() == null) {
            return false;
        }

        return true;
    }

    public CouponListInfoFrameId getFrameIdNonPaid() {
        return mFrameIdNonPaid;
    }

    public CouponListInfoFrameId getFrameIdPaid() {
        return mFrameIdPaid;
    }

    public CouponListInfoLastModified getLastModified() {
        return mLastModified;
    }

    /**
     * 店舗カテゴリ情報群を取得する
     * @return 店舗カテゴリ情報群
     */
    public List<StoreCategoryInfo> getStoreCategoryList() {
        return mStoreCategoryList;
    }
}
