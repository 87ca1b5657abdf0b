/*
 * Extends the base store info with extra strings that Gson reads from the keys in each annotation:
 * a brand store name, an ID, a supplement text and three flags. Plain getters and setters read and
 * replace each field. Nothing here validates or converts the values, so any absent key leaves its
 * field null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * メッセージ用アフィリエイト先情報
 */
public class MessageAffiliatedStoreBaseInfo extends AffiliatedStoreBaseInfo {

    @SerializedName("brand_store_name")
    private String mBrandStoreName;
    @SerializedName("dpay_mini_id")
    private String mDpayMiniId;
    @SerializedName("store_supplement_text")
    private String mStoreSupplementText;
    /**
     * The three flags stay as raw strings; this class gives them no meaning or default, so callers
     * must compare the values themselves.
     */
    @SerializedName("dpc_flg")
    private String mDpcFlg;
    @SerializedName("dpay_flg")
    private String mDpayFlg;
    @SerializedName("crm_flg")
    private String mCrmFlg;

    public String getBrandStoreName() {
        return mBrandStoreName;
    }

    public String getCrmFlg() {
        return mCrmFlg;
    }

    public String getDpayFlg() {
        return mDpayFlg;
    }

    public String getDpayMiniId() {
        return mDpayMiniId;
    }

    public String getDpcFlg() {
        return mDpcFlg;
    }

    public String getStoreSupplementText() {
        return mStoreSupplementText;
    }

    public void setBrandStoreName(String pBrandStoreName) {
        mBrandStoreName = pBrandStoreName;
    }

    public void setCrmFlg(String pCrmFlg) {
        mCrmFlg = pCrmFlg;
    }

    public void setDpayFlg(String pDpayFlg) {
        mDpayFlg = pDpayFlg;
    }

    public void setDpayMiniId(String pDpayMiniId) {
        mDpayMiniId = pDpayMiniId;
    }

    public void setDpcFlg(String pDpcFlg) {
        mDpcFlg = pDpcFlg;
    }

    public void setStoreSupplementText(String pStoreSupplementText) {
        mStoreSupplementText = pStoreSupplementText;
    }


}
