/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.common;

import android.content.Context;

/** Config lookup. */
public final class l {
    private l() {
    }

    public static String a(Context context, String name) {
        return PopinfoConfig.getString(context, name);
    }
}
