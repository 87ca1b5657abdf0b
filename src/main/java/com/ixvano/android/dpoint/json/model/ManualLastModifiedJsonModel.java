/*
 * Wraps a manual last-modified response: Gson fills a shared Common block and a ManualLastModified
 * object from the last_modified key, and either getter returns null when its key is absent.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ManualLastModified;

import com.google.gson.annotations.SerializedName;

public class ManualLastModifiedJsonModel {

    @SerializedName("common")
    private Common mCommon;

    @SerializedName("last_modified")
    private ManualLastModified mManualLastModified;

    public Common getCommon() {
        return mCommon;
    }

    public ManualLastModified getManualLastModified() {
        return mManualLastModified;
    }

}
