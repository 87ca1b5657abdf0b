/*
 * Maps the integer upper-limit status of a coupon entry to two constants: 0 means the limit is not
 * reached and 1 means it is reached. isValid checks a code against the range spanned by NOT_REACH
 * and REACH. valueOf(int) searches the constants and returns null, with a warning log, for unknown
 * codes.
 */
package com.ixvano.android.marketingsdk.enumerate;

import android.util.Log;

import app.mission.Logger;

/**
 * In <code>CouponEntryResponseModel<code/>.
 * <p>
 * It is Enumerate Class. UpLimitReachStatus is pushing fire button status.
 */
public enum UpLimitReachStatus {

    /** 上限に達していない */
    NOT_REACH(0),   // note : 上限に達していない

    /** 上限に達している */
    REACH(1);       // note : 上限に達している

    private static final String TAG = "UpLimitReachStatus";

    private final int value;

    UpLimitReachStatus(int value) {
        this.value = value;
    }

    public static boolean isValid(int code) {
        // Only 0 and 1 pass; 2 or -1 logs at debug level and returns false.
        if ((code < UpLimitReachStatus.NOT_REACH.getValue()) || (code > UpLimitReachStatus.REACH.getValue())) {
            Logger.log(TAG, Log.DEBUG, "Invalid response error UpLimitReachStatus.");
            return false;
        }
        return true;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Can return null, so check with isValid first or handle null.
     */
    public static UpLimitReachStatus valueOf(int code) {
        for (UpLimitReachStatus type : UpLimitReachStatus.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        Logger.log(TAG, Log.WARN, "unknown value: " + code);
        return null;
    }
}
