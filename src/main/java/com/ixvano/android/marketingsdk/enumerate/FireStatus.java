/*
 * Maps the integer fan status of a coupon entry to three constants. Code 0 means not fired, 1
 * means already fired, and 2 means it fired just now, going from not fired to fired. isValid
 * checks the code against the range of the first and last constants. valueOf(int) does a linear
 * search and returns null, with a warning log, for unknown codes.
 */
package com.ixvano.android.marketingsdk.enumerate;

import android.util.Log;

import app.mission.Logger;

/**
 * In <code>CouponEntryResponseModel<code/>.
 * <p>
 * It is Enumerate Class. FireStatus is loyal member status.
 */
public enum FireStatus {

    /** ファンじゃないモード(未発火) */
    NOT_FIRE(0),    // note : ファンじゃないモード(未発火)

    /** ファンモード(既に発火済み) */
    ALREADY_FIRE(1), // note : ファンモード(既に発火済み)

    /** ファンになった瞬間(未発火→発火) */
    DID_FIRE(2);    // note : ファンになった瞬間(未発火→発火)

    private static final String TAG = "FireStatus";

    private final int value;

    FireStatus(int value) {
        this.value = value;
    }

    public static boolean isValid(int code) {
        // The range is taken from NOT_FIRE and DID_FIRE, so the codes must stay contiguous; 2
        // passes, while 3 or -1 logs at debug level and fails.
        if ((code < FireStatus.NOT_FIRE.getValue()) || (code > FireStatus.DID_FIRE.getValue())) {
            Logger.log(TAG, Log.DEBUG, "Invalid response error FireStatus.");
            return false;
        }
        return true;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null rather than throwing, so a caller that skips isValid must handle null.
     */
    public static FireStatus valueOf(int code) {
        for (FireStatus type : FireStatus.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        Logger.log(TAG, Log.WARN, "unknown value: " + code);
        return null;
    }
}
