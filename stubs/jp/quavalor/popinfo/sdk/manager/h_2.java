/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.manager;

import android.app.Application;
import android.content.Context;

import java.util.UUID;

import jp.quavalor.popinfo.sdk.common.k;

/** Registration: init, start (gets the popinfo id), token. */
public final class h_2 {
    private h_2() {
    }

    /** Init: marks the SDK initialized for this app. */
    public static void a(Application application) {
        k.prefs(application).edit().putBoolean("initialized", true).apply();
    }

    /** Start: makes the popinfo id once (the registration server is not reachable) and hands it to the callback. */
    public static void a(Context context) {
        String id = k.i(context);
        if (id == null) {
            id = UUID.randomUUID().toString();
            k.prefs(context).edit().putString("popinfo_id", id).apply();
        }
        CallbackInvoker.call(context, "onGotPopinfoId", new Class<?>[]{Context.class, String.class}, context, id);
    }

    /** Stores the push token and hands it to the callback. */
    public static void a(Context context, String token) {
        k.prefs(context).edit().putString("token", token).apply();
        CallbackInvoker.call(context, "onTokenRegistered", new Class<?>[]{Context.class, String.class}, context, token);
    }

    /** @return The user id (the popinfo id). */
    public static String o(Context context) {
        return k.i(context);
    }
}
