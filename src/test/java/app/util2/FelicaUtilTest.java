/*
 * Marks the device as FeliCa-capable in Flutter's preferences and makes binding to the Felica
 * component return a Robolectric-built service's binder. It then launches MainActivity with the
 * launcher intent and builds RenewalTopActivity from the intent MainActivity started. A handler on
 * AuthSessionHolder.CHANNEL_NAME of the cached engine records each setEnableFelicaRegister value.
 * After resume, the test advances the main looper until a value arrives and expects true among the
 * values.
 */
package app.util2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import com.felicanetworks.mfc.Felica;
import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.RenewalTopActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import channel.AuthSessionHolder;

/**
 * On a FeliCa device the top screen's resume runs the registration check; the chip (the
 * stand-in's empty one) holds no d POINT card, so Dart hears setEnableFelicaRegister true.
 */
@RunWith(RobolectricTestRunner.class)
public class FelicaUtilTest {

    @Test
    public void resumeOnFelicaDeviceTellsDartTheCardIsNotRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is written before any activity is created, so the resume below sees a FeliCa
        // device.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key.applicationControl.felicaDevice", true).commit();
        Felica felica = Robolectric.buildService(Felica.class).create().get();
        // A bind to the Felica component gets the binder from this service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Felica.class), felica.onBind(new Intent()));

        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
        ActivityController<RenewalTopActivity> top =
                Robolectric.buildActivity(RenewalTopActivity.class, shadowOf(main).getNextStartedActivity()).create();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine");
        List<Object> flags = new ArrayList<>();
        // Registered before the resume so the call made during resume is not missed.
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), AuthSessionHolder.CHANNEL_NAME)
                .setMethodCallHandler((call, result) -> {
                    if (call.method.equals("setEnableFelicaRegister")) {
                        // The flag travels as the "enableFelicaRegister" entry of a map argument.
                        flags.add(((Map<?, ?>) call.arguments).get("enableFelicaRegister"));
                    }
                    // Answers every method with success, so calls on this channel get a reply.
                    result.success(null);
                });
        top.start().resume().visible();
        // There are up to 50 passes, each moving the main looper 100 ms forward, about 5 s of
        // looper time, plus a short real sleep for work on other threads.
        for (int i = 0; i < 50 && flags.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }

        // Prints the recorded list when true is absent.
        assertTrue(flags.toString(), flags.contains(Boolean.TRUE));
    }
}
