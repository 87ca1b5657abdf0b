/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.b;

import android.content.Context;

import java.util.List;

import jp.quavalor.popinfo.sdk.common.PLog;
import jp.quavalor.popinfo.sdk.data.PopinfoEventItem;

/** Event tracking. The tracking server is not reachable: events are logged and not sent. */
public final class b_2 {
    private b_2() {
    }

    /** @return false: the event was not sent. */
    public static boolean a(Context context, String keyword, List<PopinfoEventItem> items) {
        PLog.d("trackEvent " + keyword + " (" + (items == null ? 0 : items.size()) + " items): no server");
        return false;
    }
}
