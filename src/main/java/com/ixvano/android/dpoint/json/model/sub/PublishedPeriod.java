/*
 * Gson-mapped pair of dates from the "published_date" and "close_date" keys; how the text becomes
 * a Date follows the Gson instance's date settings.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PublishedPeriod {
    @SerializedName("close_date")
    private Date mCloseDate;

    @SerializedName("published_date")
    private Date mPublishedDate;

    public Date getCloseDate() {
        return mCloseDate;
    }

    public Date getPublishedDate() {
        return mPublishedDate;
    }
}
