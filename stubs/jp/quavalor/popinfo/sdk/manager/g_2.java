/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.manager;

import android.app.Application;

/** Start-up of the SDK's background part: starts it once the app is up. */
public final class g_2 {
    private g_2() {
    }

    public static void a(Application application) {
        h_2.a((android.content.Context) application);
    }
}
