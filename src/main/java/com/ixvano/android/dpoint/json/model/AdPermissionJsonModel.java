/*
 * Gson model for ad permission. The JSON param object maps to AdPermissionData and the common
 * object maps to AdPermissionResult; each is exposed by a getter and is null when its key is
 * absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.AdPermissionData;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionResult;

import com.google.gson.annotations.SerializedName;

/**
 * データ変換用ModelClass：広告許諾
 */

public class AdPermissionJsonModel {

    @SerializedName("param")
    private AdPermissionData mAdPermissionData;

    @SerializedName("common")
    private AdPermissionResult mAdPermissionResult;

    public AdPermissionData getAdPermissionData() { return mAdPermissionData; }

    public AdPermissionResult getAdPermissionResult() { return  mAdPermissionResult; }
}
