/*
 * Tests DpointUtilsPlugin by building a new FlutterEngine, adding the plugin and attaching a
 * Robolectric activity. call() then invokes the plugin's methods on its channel as Dart would and
 * returns the reply. One test checks that dPayAppLauncher falls back to the store page when
 * nothing handles the dpay link but a store activity handles market links. The other checks that
 * migrationCardInfo copies "card_info_back_up" into Flutter's preferences without overwriting
 * values Flutter already holds.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The utils plugin's job: Dart's calls on dpoint.io.utils.methodchannel act on the attached activity. */
@RunWith(RobolectricTestRunner.class)
public class DpointUtilsPluginTest {

    private FlutterEngine engine;
    private Activity activity;

    @Before
    public void setUp() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // Adds the plugin only when the engine has not registered it already, so one instance
        // handles the channel.
        if (!engine.getPlugins().has(DpointUtilsPlugin.class)) {
            engine.getPlugins().add(new DpointUtilsPlugin());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching gives the plugin an activity to start intents from; the tests read started
        // intents from this activity's shadow.
        engine.getActivityControlSurface().attachToActivity(activity);
    }

    @Test
    public void dPayLauncherOpensTheStorePageWhenDPayIsNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // unresolvable intents throw, as on a device
        // A store app is installed; d払い is not.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Registers a store activity and, below, a VIEW filter for the market scheme, so market
        // links resolve while dpay links do not.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);

        // The argument is the dpay deep link; the expected intent below is the market page for
        // package com.ixvano.android.dpay.
        call("dPayAppLauncher", "dpay://open?from=dpoint");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.ixvano.android.dpay", started.getDataString());
    }

    @Test
    public void migrationCardInfoCopiesLegacyCardInfoButKeepsFlutterValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences flutter = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // Let the legacy migration the app start launches end first (it copies card info too).
        shadowOf(Looper.getMainLooper()).idle();
        // Polls "flutter.kv_migrated" for up to 500 × 10 ms, about 5 s, so the app-start run
        // cannot overwrite the values seeded next.
        for (int i = 0; i < 500 && !flutter.getBoolean("flutter.kv_migrated", false); i++) {
            Thread.sleep(10);
        }
        context.getSharedPreferences("card_info_back_up", Context.MODE_PRIVATE).edit()
                .putString("cardNo", "1234").putString("nickname", "legacy").putInt("count", 2).commit();
        // Flutter already holds a nickname, so the legacy "legacy" value must not replace it.
        flutter.edit().putString("flutter.nickname", "current").commit();

        // The plugin replies Boolean.TRUE on success.
        assertEquals(Boolean.TRUE, call("migrationCardInfo", null));

        assertEquals("1234", flutter.getString("flutter.cardNo", null));
        assertEquals("current", flutter.getString("flutter.nickname", null));
        assertEquals(2L, flutter.getLong("flutter.count", 0)); // Dart reads ints as 64-bit
    }

    /** Plays Dart: invokes the method on the plugin's channel and returns its reply. */
    private Object call(String method, Object args) {
        // Slot 0 holds the result, the error code or "notImplemented"; slot 1 is set once any
        // callback runs.
        final Object[] reply = new Object[2];
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "dpoint.io.utils.methodchannel")
                .invokeMethod(method, args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                        reply[1] = true;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply[0] = code;
                        reply[1] = true;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                        reply[1] = true;
                    }
                });
        // Idling the main looper delivers the reply; without a reply the method name appears in
        // the failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no reply to " + method, reply[1] != null);
        return reply[0];
    }
}
