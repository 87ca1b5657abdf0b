/*
 * Holds a last modified date that Gson converts to java.util.Date using its configured date
 * format.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * 共通項目を示すJSONオブジェクトです。
 */
public class Common {
    @SerializedName("last_modified_date")
    private Date mLastModifiedDate;

    public Date getLastModifiedDate() {
        return mLastModifiedDate;
    }
}
