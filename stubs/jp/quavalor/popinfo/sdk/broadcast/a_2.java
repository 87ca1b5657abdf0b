/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.broadcast;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.quavalor.popinfo.sdk.PopinfoLocalBroadcastReceiver;

/** Registers the app's local receiver of SDK broadcasts. */
public final class a_2 {
    /** Action of the SDK's local broadcasts. */
    public static final String ACTION = "jp.quavalor.popinfo.sdk.LOCAL_BROADCAST";

    private static final a_2 INSTANCE = new a_2();

    private PopinfoLocalBroadcastReceiver receiver;

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized void a(Context context, PopinfoLocalBroadcastReceiver r) {
        a(context);
        receiver = r;
        LocalBroadcastManager.getInstance(context).registerReceiver(r, new IntentFilter(ACTION));
    }

    public synchronized void a(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
