/*
 * Drives the push settings receiver with "changeState" and "settings" intents and reads the
 * results back through ServiceStateStore and SettingsStore. Going idle is expected to replace the
 * kept values with those of a default-built PushLibrarySettings.
 */
package com.zalrotix.api.pushlib.core.geofencing.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.zalrotix.api.internal.state.ServiceState;
import com.zalrotix.api.internal.state.ServiceStateStore;
import com.zalrotix.api.pushlib.PushLibrarySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push settings receiver: "settings" keeps the push cache settings; "changeState" sets the SDK's state, and going
 * idle puts the default settings back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHandlerReceiverTest {

    @Test
    public void settingsAreKeptUntilTheSdkGoesIdle() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsHandler_Receiver receiver = new SettingsHandler_Receiver();
        SettingsStore store = new SettingsStore(app);

        // RUNNING is set before the settings arrive. The same store object is then read both
        // before and after the IDLE change.
        receiver.onReceive(app, new Intent("changeState").putExtra("state", ServiceState.RUNNING.name()));
        receiver.onReceive(app, new Intent("settings").putExtra("availableTime", 3600000L).putExtra("maxCacheCount", 7));
        assertEquals(ServiceState.RUNNING, new ServiceStateStore(app).getState());
        assertEquals(3600000L, store.getAvailableTime());
        assertEquals(7, store.getMaxCacheCount());

        receiver.onReceive(app, new Intent("changeState").putExtra("state", ServiceState.IDLE.name()));
        // The expected values come from a Builder with nothing set, so the check follows whatever
        // defaults the builder gives.
        PushLibrarySettings defaults = new PushLibrarySettings.Builder().build();
        assertEquals(ServiceState.IDLE, new ServiceStateStore(app).getState());
        assertEquals(defaults.getAvailableTime(), store.getAvailableTime());
        assertEquals(defaults.getMaxCacheCount(), store.getMaxCacheCount());
    }
}
