package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.AdPermissionData;
import com.ixvano.android.dpoint.json.model.sub.AdPermissionResult;

import annotation.JsonKey;

/**
 * データ変換用ModelClass：広告許諾
 */

public class AdPermissionJsonModel {

    /**
     * "param" carries the permission data and "common" the shared result block; each is null when
     * absent.
     */
    @JsonKey("param")
    private AdPermissionData mAdPermissionData;

    @JsonKey("common")
    private AdPermissionResult mAdPermissionResult;

    public AdPermissionData getAdPermissionData() { return mAdPermissionData; }

    public AdPermissionResult getAdPermissionResult() { return  mAdPermissionResult; }
}
