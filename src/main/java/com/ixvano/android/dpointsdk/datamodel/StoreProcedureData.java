package com.ixvano.android.dpointsdk.datamodel;

import android.text.TextUtils;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * This is the definition of the completion condition.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StoreProcedureData {
    /**
     * The character string indicating the target URL.
     */
    @SerializedName("target_url")
    private String mStoreProcedureTargetUrl = null;

    /**
     * The character string indicating the condition string.
     */
    @SerializedName("judgement_tag")
    private String mStoreProcedureTag = null;

    /**
     * The character string indicating the comparison string.
     */
    @SerializedName("judgement_string")
    private String mStoreProcedureString = null;

    public boolean isValid(){
        // The target URL must be non-empty, so "" is rejected. The tag and comparison string below
        // only need to be non-null, so empty strings pass.
        if(TextUtils.isEmpty(getStoreProcedureTargetUrl())){
            AppLogger.warn(TAG, "procedure data target url is empty");
            return false;
        }
        if(getStoreProcedureTag() == null) {
            AppLogger.warn(TAG, "procedure data tag is null");
            return false;
        }
        if(getStoreProcedureString() == null){
            AppLogger.warn(TAG, "procedure data string is null");
            return false;
        }

        // Reached only when all three fields pass. Each check logs and returns at the first
        // failure.
        return true;
    }

    /**
     * Get the procedure comparison string.
     * @return Procedure comparison string
     */
    public String getStoreProcedureString() {
        return mStoreProcedureString;
    }

    /**
     * Get the procedure condition string.
     * @return Procedure condition string
     */
    public String getStoreProcedureTag() {
        return mStoreProcedureTag;
    }

    /**
     * Get the procedure target URL.
     * @return Procedure target URL
     */
    public String getStoreProcedureTargetUrl() {
        return mStoreProcedureTargetUrl;
    }

    private static final String TAG = "StoreProcedureData";
}
