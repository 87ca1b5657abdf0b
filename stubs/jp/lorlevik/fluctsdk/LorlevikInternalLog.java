/*
 * Stand-in for the Lorlevik mediation SDK (not served): its internal log, written to logcat.
 */
package jp.lorlevik.fluctsdk;

import android.util.Log;

/**
 * Internal log of the SDK and its adapters.
 */
public final class LorlevikInternalLog {
    private LorlevikInternalLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
