package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.ManualLastModified;

import ta.c_2;

/**
 * Same common and last_modified annotations as LastModifiedJsonModel, but the block is typed as
 * ManualLastModified.
 */
public class ManualLastModifiedJsonModel {

    @c_2("common")
    private Common mCommon;

    @c_2("last_modified")
    private ManualLastModified mManualLastModified;

    public Common getCommon() {
        return mCommon;
    }

    public ManualLastModified getManualLastModified() {
        return mManualLastModified;
    }

}
