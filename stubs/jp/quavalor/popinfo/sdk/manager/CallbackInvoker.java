/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.manager;

import android.content.Context;

import jp.quavalor.popinfo.sdk.common.PLog;
import jp.quavalor.popinfo.sdk.common.PopinfoConfig;

/** Calls the app's callback class named by config "popinfo_class_callback". */
final class CallbackInvoker {
    private CallbackInvoker() {
    }

    static void call(Context context, String method, Class<?>[] types, Object... args) {
        String name = PopinfoConfig.getString(context, "popinfo_class_callback");
        if (name == null) {
            return;
        }
        try {
            Object callback = Class.forName(name).getDeclaredConstructor().newInstance();
            callback.getClass().getMethod(method, types).invoke(callback, args);
        } catch (Exception e) {
            PLog.e(e);
        }
    }
}
