package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level response data about stamp.
 *
 */
public class StampBaseModel implements Serializable {

    /**
     * Error information
     */
    @SerializedName("error")
    private Error mError;

    /**
     * Gets error data.
     *
     * @return the error data
     */
    public Error getError() {
        // Null when no error information is present; nothing in this class assigns it.
        return mError;
    }
}
