/* Stand-in for the popinfo push SDK core (outside code, its server is not reachable here): only the members the app and the geo-push SDK call. */
package jp.quavalor.popinfo.sdk;

import android.app.Application;

/** Application base that initializes the SDK. */
public class PopinfoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Popinfo.init(this);
    }
}
