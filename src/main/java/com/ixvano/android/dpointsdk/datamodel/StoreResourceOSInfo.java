package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Information on resources by OS that can be used in the target system.<br>
 *
 */
public class StoreResourceOSInfo {

    /**
     * Information related to resources that can be used in the target system (Android)<br>
     */
    @SerializedName("android")
    private StoreResourceData mAndroidResource = null;

    /**
     * Get information related to resources that can be used in the target system (Android)<br>
     * @return Information related to resources that can be used in the target system (Android)<br>
     */
    public StoreResourceData getAndroidResource() {
        return mAndroidResource;
    }

    boolean isValid(){
        // Only the Android entry decides validity. If it is null, validation fails instead of
        // throwing.
        return mAndroidResource != null && mAndroidResource.isValid();
    }
}
