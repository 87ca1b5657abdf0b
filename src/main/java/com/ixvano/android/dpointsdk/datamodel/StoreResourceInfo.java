package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Information about resources that can be used in the target system.<br>
 *
 */
public class StoreResourceInfo {

    /**
     * language<br>
     */
    @SerializedName("language")
    private String mLanguage = null;

    /**
     * Information on resources by OS that can be used in the target system.<br>
     */
    @SerializedName("multilingual_resource_list")
    private StoreResourceOSInfo mStoreResourceOSInfo = null;

    /**
     * Valid only when language is set and the nested OS info, and through it the Android entry,
     * are all valid. Returns without logging.
     */
    public boolean isValid(){
        if(mLanguage == null){
            return false;
        }
        if(mStoreResourceOSInfo == null){
            return false;
        }
        return mStoreResourceOSInfo.isValid();
    }

    /**
     * Get language.<br>
     *
     * @return                 language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Get information on resources by OS that can be used in the target system.<br>
     *
     * @return                 Information on resources by OS that can be used in the target system.
     */
    public StoreResourceOSInfo getStoreResourceOSInfo() {
        return mStoreResourceOSInfo;
    }
}
