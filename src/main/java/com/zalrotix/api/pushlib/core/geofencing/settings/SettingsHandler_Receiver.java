/*
 * Routes settings broadcasts to a settings handler. "changeState" and "settings" intents are
 * forwarded with dependencies from a helper. A null intent, a missing action or any other action
 * is ignored.
 */
package com.zalrotix.api.pushlib.core.geofencing.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SettingsHandler_Receiver extends BroadcastReceiver {
    /**
     * Held statically, so one handler and one helper serve every receiver instance the system
     * creates for a broadcast.
     */
    private static final SettingsHandler settingsHandler = new SettingsHandler();
    private static final SettingsHelper settingsHelper = new SettingsHelper();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        if (action.equals("changeState")) {
            settingsHandler.onChangeState(context, intent, settingsHelper.provideDefault());
        } else if (action.equals("settings")) {
            settingsHandler.onSettings(context, intent, settingsHelper.provideDefault(), settingsHelper.provideForContext(context));
        }
    }
}
