/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.common;

import android.content.Context;

/** The SDK's configuration: the app's string resources of the given names. */
public final class PopinfoConfig {
    private PopinfoConfig() {
    }

    /** @return The string resource of that name, or null when the app has none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
