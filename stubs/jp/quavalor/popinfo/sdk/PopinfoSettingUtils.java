/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.content.Context;

import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;
import jp.quavalor.popinfo.sdk.common.k;

/** Push settings. */
public final class PopinfoSettingUtils {
    private PopinfoSettingUtils() {
    }

    /** Stores whether pushes are wanted; reports true once stored. */
    public static void setPushEnabled(Context context, boolean enabled, PopinfoAsyncCallback<Boolean> callback) {
        k.prefs(context).edit().putBoolean("push_enabled", enabled).apply();
        if (callback != null) {
            callback.onResponse(true);
        }
    }
}
