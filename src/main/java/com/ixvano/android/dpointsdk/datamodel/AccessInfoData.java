/*
 * Gson fills these status strings from a response, leaving each null when its key is absent.
 * Getters return the raw strings, except the authentication info, which is converted through
 * AuthInfo.from on every call rather than cached.
 */
package com.ixvano.android.dpointsdk.datamodel;

import constant.AuthInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Class of response status information depending on the request target area.
 *
 */
@SuppressWarnings("unused")
public class AccessInfoData {
    /**
     * Gson matches by the serialized key, not the field name, so this key must match the response
     * spelling exactly.
     */
    @SerializedName("nwacessinfo")
    private String mNetworkAccessInfo = null;

    public String getNetworkAccessInfo() {
        return mNetworkAccessInfo;
    }

    public String getNetworkPassPropriety() {
        return mNetworkPassPropriety;
    }

    public AuthInfo getAuthInfo() {
        return AuthInfo.from(mAuthInfo);
    }

    public String getSpecificationState() {
        return mSpecificationState;
    }

    // Authentication information
    @SerializedName("authinfo")
    private String mAuthInfo = null;
    // Specification state
    @SerializedName("specstate")
    private String mSpecificationState = null;
    // Network pass propriety
    @SerializedName("nwpasspropriety")
    private String mNetworkPassPropriety = null;
}
