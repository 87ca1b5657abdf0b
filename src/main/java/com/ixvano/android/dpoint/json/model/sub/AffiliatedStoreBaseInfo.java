/*
 * Carries an affiliated store's id, name, logo URL and circle logo URL, filled by Gson from the
 * snake_case keys or set directly through the setters. It is Serializable, so the whole object can
 * be passed along as one value. isValid reports whether all four strings are present and
 * non-empty.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 提携店舗情報を表すオブジェクトです。
 */
public class AffiliatedStoreBaseInfo implements Serializable {
    @SerializedName("affiliated_store_id")
    private String mAffiliatedStoreId;
    @SerializedName("affiliated_store_name")
    private String mAffiliatedStoreName;
    @SerializedName("affiliated_store_logo_url")
    private String mAffiliatedStoreLogoUrl;
    @SerializedName("affiliated_store_circle_logo_url")
    private String mAffiliatedStoreCircleLogoUrl;

    public String getAffiliatedStoreCircleLogoUrl() {
        return mAffiliatedStoreCircleLogoUrl;
    }

    public String getAffiliatedStoreId() {
        return mAffiliatedStoreId;
    }

    public String getAffiliatedStoreLogoUrl() {
        return mAffiliatedStoreLogoUrl;
    }

    public String getAffiliatedStoreName() {
        return mAffiliatedStoreName;
    }

    public void setAffiliatedStoreCircleLogoUrl(String affiliatedStoreCircleLogoUrl) {
        mAffiliatedStoreCircleLogoUrl = affiliatedStoreCircleLogoUrl;
    }

    public void setAffiliatedStoreId(String affiliatedStoreId) {
        mAffiliatedStoreId = affiliatedStoreId;
    }

    public void setAffiliatedStoreLogoUrl(String affiliatedStoreLogoUrl) {
        mAffiliatedStoreLogoUrl = affiliatedStoreLogoUrl;
    }

    public void setAffiliatedStoreName(String affiliatedStoreName) {
        mAffiliatedStoreName = affiliatedStoreName;
    }

    /**
     * 取得した値に不備がないか判定します。
     *
     * @return 不備がないと判定した場合はtrue、ある場合はfalse
     */
    public boolean isValid() {

        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // fail. For example, an entry with an id, name and logo URL but an empty circle logo URL
        // gives false. The getters are used rather than the fields, so the check sees exactly what
        // other readers see.
        return !(TextUtils.isEmpty(getAffiliatedStoreId()) || TextUtils.isEmpty(getAffiliatedStoreName())
                || TextUtils.isEmpty(getAffiliatedStoreLogoUrl())
                || TextUtils.isEmpty(getAffiliatedStoreCircleLogoUrl()));
    }
}
