/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk.baseui;

import android.os.Bundle;

import jp.quavalor.popinfo.sdk.PopinfoUtils;
import jp.quavalor.popinfo.sdk.data.PopinfoMessage;

/** Base of the message screen: loads the message of extra "id". */
public abstract class PopinfoBaseMessageView extends PopinfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra("id", -1);
        onInitialized(id < 0 ? null : PopinfoUtils.getMessage(this, id));
    }

    protected abstract void onInitialized(PopinfoMessage message);
}
