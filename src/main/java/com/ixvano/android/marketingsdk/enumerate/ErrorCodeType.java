/*
 * Holds error code strings, each with its wire string. isValid accepts only the four ERMD08
 * constants. The lookup goes through the generated valueOf(String), which matches the Java
 * constant name, not errorCode. An unknown or null string makes valueOf throw, and the catch turns
 * that into false.
 */
package com.ixvano.android.marketingsdk.enumerate;

import android.util.Log;

import app.mission.Logger;

public enum ErrorCodeType {

    ERMD08001("ERMD08001"),

    ERMD08002("ERMD08002"),

    ERMD08003("ERMD08003"),

    ERMD08004("ERMD08004"),

    ERROR_SERVER_UNKNOWN("SERVER_UNKNOWN_ERROR"),

    ERROR_OTHER("OTHER_ERROR");

    private static final String TAG = "ErrorCodeType";

    private final String errorCode;

    ErrorCodeType(String code) {
        this.errorCode = code;
    }

    public static boolean isValid(String errorCode) {
        try {
            // valueOf matches names exactly, so "ERMD08003" passes but "SERVER_UNKNOWN_ERROR"
            // throws and lands in the catch, since that constant is named ERROR_SERVER_UNKNOWN.
            switch (valueOf(errorCode)) {
                case ERMD08001:
                case ERMD08002:
                case ERMD08003:
                case ERMD08004:
                    Logger.log(TAG, Log.DEBUG, "Valid error code.");
                    return true;
            }
            Logger.log(TAG, Log.DEBUG, "Invalid error code.");
            return false;

        } catch (Exception e) {
            // unknown or null error code
            Logger.log(TAG, Log.WARN, "Invalid error code.");
            return false;
        }
    }

    /**
     * For the last two constants this string differs from name(), e.g. ERROR_OTHER gives
     * "OTHER_ERROR".
     */
    public String getString() {
        return this.errorCode;
    }
}
