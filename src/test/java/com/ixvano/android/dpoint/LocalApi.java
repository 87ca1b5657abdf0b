package com.ixvano.android.dpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import session.UserSession;

/**
 * The app's servers in a test: the placeholder addresses of the string resources (hosts ending in
 * {@code .invalid}, {@code .example} or {@code .example.com}) are answered by a local MockWebServer,
 * and services the app started are run as the system would.
 */
public final class LocalApi {

    private LocalApi() {
    }

    /**
     * Points the app's server addresses (its string resources) at {@code server}.
     *
     * @param server the local server
     */
    public static void pointAt(final MockWebServer server) {
        final Context base = RuntimeEnvironment.getApplication().getBaseContext();
        final Resources r = base.getResources();
        final String local = "http://" + server.getHostName() + ":" + server.getPort();
        final Resources redirected = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(final int id) {
                return super.getString(id).replaceFirst("^https://[^/]*\\.(invalid|example|example\\.com)(?=[/:]|$)", local);
            }
        };
        ReflectionHelpers.setField(base, "mResources", redirected);
    }

    /**
     * The points SDK's initialization service reports success, as it does once its store
     * configuration is downloaded (its servers are not run here): the app's SDK context is ready.
     */
    public static void sdkInitialized() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UserSession.ACTION_INITIALIZE_FINISHED).putExtra("result", 0));
        idleUntil(() -> true);
    }

    /**
     * Runs the main looper (where the tasks hand their results) until {@code done} holds, at most
     * 10 seconds.
     */
    public static void idleUntil(final BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates and starts the next service of {@code type} the app asked to start.
     *
     * @return the service, or null when none was asked for
     */
    public static <T extends Service> T runStarted(final Class<T> type) {
        final Application app = RuntimeEnvironment.getApplication();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
            }
        }
        return null;
    }
}
