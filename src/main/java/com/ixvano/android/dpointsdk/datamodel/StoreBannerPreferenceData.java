package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Banner information saved with its deletion flag.
 *
 */
@SuppressWarnings("WeakerAccess")
public class StoreBannerPreferenceData extends BaseStoreBannerData{
    private static final String STORE_BANNER_DELETED_FLAG = "1";

    /**
     * The flag of the banner's store banner list deletion.
     */
    @SerializedName("store_banner_delete_flg")
    private String mIsDeletedFlg = null;

    public boolean isDeleted(){
        // Only the exact string "1" counts as deleted. Null or any other value means not deleted.
        return (mIsDeletedFlg != null) && mIsDeletedFlg.equals(STORE_BANNER_DELETED_FLAG);
    }

    public void setDeleted(){
        // There is no setter that clears the flag once it is set.
        mIsDeletedFlg = STORE_BANNER_DELETED_FLAG;
    }
}
