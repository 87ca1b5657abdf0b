/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.common;

import android.content.Context;
import android.util.Log;

/** The SDK's log. */
public final class PLog {
    private static final String TAG = "Popinfo";

    private PLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /** Whether the app's config "popinfo_debug_sdk" is "true". */
    public static boolean isDebugSdk(Context context) {
        return "true".equals(PopinfoConfig.getString(context, "popinfo_debug_sdk"));
    }
}
