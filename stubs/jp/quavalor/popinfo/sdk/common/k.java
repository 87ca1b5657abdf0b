/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored popinfo id and push token. */
public final class k {
    private k() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("popinfo_sdk", Context.MODE_PRIVATE);
    }

    /** @return The popinfo id, or null before the SDK started. */
    public static String i(Context context) {
        return prefs(context).getString("popinfo_id", null);
    }

    /** @return The push token, or null. */
    public static String l(Context context) {
        return prefs(context).getString("token", null);
    }
}
