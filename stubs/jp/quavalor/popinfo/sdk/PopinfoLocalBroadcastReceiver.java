/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.content.BroadcastReceiver;

/** Base of the app's receiver of the SDK's local broadcasts. */
public abstract class PopinfoLocalBroadcastReceiver extends BroadcastReceiver {
}
