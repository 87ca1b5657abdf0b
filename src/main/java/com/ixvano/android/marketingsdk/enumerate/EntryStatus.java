/*
 * Maps the integer entry status of a coupon entry to one of three constants, with codes 0, 1 and
 * 2. isValid only checks the code against the range of the first and last constants. valueOf(int)
 * searches the constants one by one and returns null, with a warning log, when nothing matches.
 */
package com.ixvano.android.marketingsdk.enumerate;

import android.util.Log;

import app.mission.Logger;

/**
 * In <code>CouponEntryResponseModel<code/>.
 * <p>
 * It is Enumerate Class. EntryStatus is application status.
 */

public enum EntryStatus {
    /** 未エントリー */
    NOT_ENTRY(0),       // note : 未エントリー

    /** 既にエントリー済み */
    ALREADY_ENTRY(1),   // note : 既にエントリー済み

    /** エントリーした */
    DID_ENTRY(2);       // note : エントリーした

    private static final String TAG = "EntryStatus";

    private final int value;

    EntryStatus(int value) {
        this.value = value;
    }

    public static boolean isValid(int code) {
        // The bounds come from NOT_ENTRY and DID_ENTRY, so the codes must stay contiguous; for
        // example -1 and 3 return false and 1 returns true.
        if ((code < EntryStatus.NOT_ENTRY.getValue()) || (code > EntryStatus.DID_ENTRY.getValue())) {
            Logger.log(TAG, Log.DEBUG, "Invalid response error EntryStatus.");
            return false;
        }
        return true;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * This overloads the generated valueOf(String) and can return null, so callers must check the
     * result; valueOf(5) logs "unknown value: 5" and returns null.
     */
    public static EntryStatus valueOf(int code) {
        for (EntryStatus type : EntryStatus.values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        Logger.log(TAG, Log.WARN, "unknown value: " + code);
        return null;
    }
}
