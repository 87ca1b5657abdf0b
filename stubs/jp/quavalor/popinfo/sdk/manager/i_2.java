/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.manager;

import android.content.Context;
import android.content.Intent;

import jp.quavalor.popinfo.sdk.common.PLog;

/** The background work of the SDK's job service: a start request starts the SDK. */
public final class i_2 {
    private i_2() {
    }

    public static void a(Context context, Class<?> service, Intent intent) {
        PLog.d("[" + service.getSimpleName() + "] work " + intent.getAction());
        h_2.a(context);
    }
}
