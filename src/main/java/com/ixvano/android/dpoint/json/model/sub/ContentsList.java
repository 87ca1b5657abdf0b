/*
 * Wrapper that unwraps one Contents object from the "contents" key of each array element.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class ContentsList {
    @SerializedName("contents")
    private Contents mContents;

    public Contents getContents() {
        return mContents;
    }

}
