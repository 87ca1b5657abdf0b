package com.ixvano.android.marketingsdk.json.model;

import java.io.Serializable;

import u6.c_2;

/**
 * Top level response data about stamp.
 *
 */
public class StampBaseModel implements Serializable {

    /**
     * Error information
     */
    @c_2("error")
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
