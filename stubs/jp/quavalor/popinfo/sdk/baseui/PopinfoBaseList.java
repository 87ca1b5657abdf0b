/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.quavalor.popinfo.sdk.Popinfo;
import jp.quavalor.popinfo.sdk.PopinfoLocalBroadcastReceiver;

/** Base of the message list screen: initializes, then reports message updates. */
public abstract class PopinfoBaseList extends PopinfoActivity {

    private final PopinfoLocalBroadcastReceiver receiver = new PopinfoLocalBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMessageUpdated();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialized(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Popinfo.registerReceiver(this, receiver);
    }

    @Override
    protected void onPause() {
        Popinfo.unregisterReceiver(this);
        super.onPause();
    }

    protected abstract void onInitialized(boolean initialized);

    protected abstract void onMessageUpdated();
}
