/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;

/** Base of the SDK's screens. */
public class PopinfoActivity extends Activity {
}
