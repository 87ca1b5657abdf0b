/*
 * Holds one affiliated store's id, name, two logo URLs, favorite flag, service ids and CRM id as
 * Gson maps them from JSON, with getters only and no checks. Unlike CouponInfo, this class exposes
 * the favorite flag only as the raw string, with no FavoriteStatus conversion.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 加盟店情報モデル
 */
public class CouponListInfoAffiliatedStoreInfo implements Serializable {
    @SerializedName("affiliated_store_id")
    private String mAffiliatedStoreId;
    @SerializedName("affiliated_store_name")
    private String mAffiliatedStoreName;
    @SerializedName("affiliated_store_logo_url")
    private String mAffiliatedStoreLogoUrl;
    @SerializedName("affiliated_store_circle_logo_url")
    private String mAffiliatedStoreCircleLogoUrl;
    @SerializedName("favorite_reg_flg")
    private String mFavoriteRegFlg;
    /**
     * Starts as an empty ArrayList, so an instance built without the service_id key returns an
     * empty list instead of null. The getter returns this same list object, so any change a caller
     * makes to it shows up here.
     */
    @SerializedName("service_id")
    private List<String> mServiceId = new ArrayList<>();
    @SerializedName("crm_id")
    private String mCrmId;

    /**
     * affiliated_store_circle_logo_urlを取得する
     *
     * @return affiliated_store_circle_logo_url
     */
    public String getAffiliatedStoreCircleLogoUrl() {
        return mAffiliatedStoreCircleLogoUrl;
    }

    /**
     * affiliated_store_idを取得する
     *
     * @return affiliated_store_id
     */
    public String getAffiliatedStoreId() {
        return mAffiliatedStoreId;
    }

    /**
     * affiliated_store_logo_urlを取得する
     *
     * @return affiliated_store_logo_url
     */
    public String getAffiliatedStoreLogoUrl() {
        return mAffiliatedStoreLogoUrl;
    }

    /**
     * affiliated_store_nameを取得する
     *
     * @return affiliated_store_name
     */
    public String getAffiliatedStoreName() {
        return mAffiliatedStoreName;
    }

    /**
     * crm_idを取得する
     *
     * @return crm_id
     */
    public String getCrmId() {
        return mCrmId;
    }

    /**
     * favorite_reg_flgを取得する
     *
     * @return favorite_reg_flg
     */
    public String getFavoriteRegFlg() {
        return mFavoriteRegFlg;
    }

    /**
     * service_idを取得する
     *
     * @return service_id
     */
    public List<String> getServiceId() {
        return mServiceId;
    }
}
