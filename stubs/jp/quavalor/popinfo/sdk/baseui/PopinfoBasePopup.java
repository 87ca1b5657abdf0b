/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.baseui;

import android.os.Bundle;

/** Base of the popup screen: extras "fromAlert", "target", "content", "title". */
public abstract class PopinfoBasePopup extends PopinfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialized(getIntent().getBooleanExtra("fromAlert", false), getIntent().getLongExtra("target", 0),
                getIntent().getStringExtra("content"), getIntent().getStringExtra("title"));
    }

    protected abstract void onInitialized(boolean fromAlert, long target, String content, String messageTitle);
}
