package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Information about a resource that can be used in the target system.<br>
 *
 */
public class StoreResourceData {

    /**
     * Last modified date of resource<br>
     */
    @SerializedName("last_modified_date")
    private String mLastModifiedDate = null;

    /**
     * URL to get resource<br>
     */
    @SerializedName("multilingual_resource")
    private String mStoreResourceUrl = null;

    /**
     * Get the last modified date of resource<br>
     *
     * @return                 Last modified date of resource
     */
    public String getLastModifiedDate() {
        return mLastModifiedDate;
    }

    /**
     * Get the URL to get resource<br>
     *
     * @return                 URL to get resource
     */
    public String getStoreResourceUrl() {
        return mStoreResourceUrl;
    }

    boolean isValid(){
        // Both fields must be non-null; empty strings pass. This method has no logging.
        return mStoreResourceUrl != null && mLastModifiedDate != null;
    }
}
