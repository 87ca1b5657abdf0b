package com.ixvano.android.dpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import channel.AuthSessionHolder;
import channel.PushAppLinkChannel;

/**
 * The app start, as a launcher starts it: the Application from the manifest, MainActivity with
 * the launch intent, then the activity it hands on to, hosting the cached Flutter engine. Prints
 * the activity on top and the method calls that reach the Dart side of the push channels.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final List<String> dartCalls = new ArrayList<>();

    @Test
    public void launcherStartEndsOnRenewalTopWithCachedEngine() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        RenewalTopActivity top = start(launch);

        assertSame(FlutterEngineCache.getInstance().get("flutter_engine"), engineOf(top));
        assertTrue(dartCalls.toString(), dartCalls.contains(AuthSessionHolder.CHANNEL_NAME + " onRenewalTopActivityResume"));
        // Dart asks how the app was started; a launcher start answers true.
        Object[] answer = new Object[1];
        new MethodChannel(engineOf(top).getDartExecutor().getDartMessenger(), "dpoint.io.utils.methodchannel")
                .invokeMethod("isLaunchFromAppIcon", null, new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = result; }
                    @Override public void error(String code, String message, Object details) { answer[0] = code; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        assertEquals(Boolean.TRUE, answer[0]);
    }

    @Test
    public void pushStartHandsTheMessageToDartAsTheLaunchCall() {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("url", "dpoint://top").build();
        Intent launch = new Intent(Intent.ACTION_VIEW).putExtra("is_push", true).putExtra("remoteMessage", message);
        start(launch);

        String launchCall = PushAppLinkChannel.CHANNEL_NAME + " didFinishLaunchingWithOptions";
        assertTrue(dartCalls.toString(), dartCalls.stream().anyMatch(c -> c.startsWith(launchCall) && c.contains("dpoint://top")));
    }

    /** Launches MainActivity with the intent, follows it to the next activity and runs the main loop. */
    private RenewalTopActivity start(Intent launch) {
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertNotNull(next);
        assertEquals(RenewalTopActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RenewalTopActivity> controller = Robolectric.buildActivity(RenewalTopActivity.class, next).create();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine");
        listenAsDart(engine, AuthSessionHolder.CHANNEL_NAME);
        listenAsDart(engine, PushAppLinkChannel.CHANNEL_NAME);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Top activity: " + controller.get().getClass().getName());
        return controller.get();
    }

    /** The engine the activity hosts (FlutterActivity keeps it protected). */
    private static FlutterEngine engineOf(FlutterActivity activity) throws Exception {
        Method getter = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
        getter.setAccessible(true);
        return (FlutterEngine) getter.invoke(activity);
    }

    private void listenAsDart(FlutterEngine engine, String channel) {
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel).setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    String received = channel + " " + call.method + (call.arguments instanceof Map ? " " + call.arguments : "");
                    System.out.println("To Dart: " + received);
                    dartCalls.add(received);
                    result.success(null);
                });
    }
}
