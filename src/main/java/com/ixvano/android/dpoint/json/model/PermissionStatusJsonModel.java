/*
 * Maps the consent setting status response of the mail box API. The data list is read from the
 * data key, but isValid does not look at it, so a valid result can still have null data.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.PermissionStatusDataList;

import com.google.gson.annotations.SerializedName;

/**
 * Mail Box API Get consent setting status
 */
public class PermissionStatusJsonModel  extends BaseMessageApiJsonModel {
    @SerializedName("data")
    private PermissionStatusDataList mData;
    public PermissionStatusDataList getData() {
        return mData;
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
