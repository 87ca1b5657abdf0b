/*
 * Routes sensor-feature broadcasts to one SensorHandler method per action string. The
 * collaborators for each call are requested from SensorProvider when the broadcast arrives. The
 * receiver keeps no state of its own; the handler and provider are static and shared. Each call
 * passes the Context so the provider can build context-bound parts such as the state store,
 * repository, scanner and notifier. Intents with no action, or with an action outside the eight
 * cases, are dropped without any work.
 */
package com.zalrotix.core.geofencing.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SensorHandler_Receiver extends BroadcastReceiver {

    /**
     * Static, so one handler and one provider serve every receiver object in the process, even
     * when the system creates a new receiver instance per broadcast.
     */
    private static final SensorHandler handler = new SensorHandler();
    private static final SensorProvider provider = new SensorProvider();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing intent or missing
        // action has to leave here before the switch.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }

        // Labels must equal the intent's action exactly, and there is no default, so a misspelt
        // action is ignored rather than reported.
        switch (action) {
            case "wifiScan":
                // Arguments are positional and their order differs between handler methods. For
                // example, handleMain and handleStop take the repository before the scanner, while
                // this call takes the scanner first. Each call must follow its own handler's
                // signature.
                handler.handleWifiScan(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideScanner(context),
                        provider.provideRepository(context),
                        provider.provideNotifier(context));
                break;
            case "resume":
                // Resume gets no intent argument of its own, yet its log entry is still built from
                // the intent.
                handler.handleResume(context,
                        provider.provideLogger(),
                        provider.provideLogEntry(context, intent),
                        provider.provideStateStore(context));
                break;
            case "bleScan":
                handler.handleBleScan(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideScanner(context),
                        provider.provideRepository(context),
                        provider.provideNotifier(context));
                break;
            case "main":
                handler.handleMain(context,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context),
                        provider.provideScanner(context),
                        provider.provideNotifier(context),
                        provider.provideSettings(context));
                break;
            case "stop":
                handler.handleStop(context,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context),
                        provider.provideScanner(context),
                        provider.provideNotifier(context));
                break;
            case "start":
                handler.handleStart(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideScanner(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideRepository(context),
                        provider.provideSettings(context));
                break;
            case "settings":
                // Settings is the only action handled without a clock, state store or log entry;
                // it gets just the intent, logger and settings.
                handler.handleSettings(context,
                        intent,
                        provider.provideLogger(),
                        provider.provideSettings(context));
                break;
            case "location":
                handler.handleLocation(context,
                        intent,
                        provider.provideClock(),
                        provider.provideLogger(),
                        provider.provideStateStore(context),
                        provider.provideLogEntry(context, intent),
                        provider.provideScanner(context),
                        provider.provideRepository(context),
                        provider.provideNotifier(context));
                break;
        }
    }
}
