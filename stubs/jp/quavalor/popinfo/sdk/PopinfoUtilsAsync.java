/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.content.Context;

import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;
import jp.quavalor.popinfo.sdk.common.PLog;

/** Asynchronous calls. The message server is not reachable: updates report false. */
public final class PopinfoUtilsAsync {
    private PopinfoUtilsAsync() {
    }

    public static void updateMessages(Context context, PopinfoAsyncCallback<Boolean> callback) {
        PLog.d("updateMessages: no server");
        if (callback != null) {
            callback.onResponse(false);
        }
    }
}
