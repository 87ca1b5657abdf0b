/*
 * Plays Dart against DpointPlatformUtilsPlugin on a real FlutterEngine with a Robolectric activity
 * attached. It checks that a geo permission call answered at once does not take the answer meant
 * for a later permission request. call invokes one method on the plugin's channel and idles the
 * main looper, so a reply that comes at once is already in the array when call returns. The camera
 * request is answered later, when the test feeds onRequestPermissionsResult to the engine.
 */
package com.ixvano.dpoint_platform_utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform utils plugin's permission calls on dpoint.io.utils.methodchannel, played from Dart. */
@RunWith(RobolectricTestRunner.class)
public class DpointPlatformUtilsPluginTest {

    @Test
    public void geoPermissionAnsweredAtOnceLeavesALaterPermissionRequestItsOwnAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, and the geo call is then expected to
        // answer true at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new DpointPlatformUtilsPlugin());
        // Attaching an activity lets the engine pass the permission results fed in below on to the
        // plugin.
        engine.getActivityControlSurface().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(Boolean.TRUE, call(engine, "requestAplGeoPermission", null)[0]);
        // The camera reply stays empty until the result is fed in below, and the array is read
        // only after that.
        Object[] camera = call(engine, "requestPermission", Manifest.permission.CAMERA);
        // Request code 0 with CAMERA granted. This answer must reach the camera request, not the
        // geo call answered earlier.
        engine.getActivityControlSurface().onRequestPermissionsResult(0,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // The reply is a map whose "allGranted" entry must be true.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) camera[0]).get("allGranted"));
    }

    /** Plays Dart: invokes the method on the plugin's channel; the reply lands in the returned array. */
    private static Object[] call(FlutterEngine engine, String method, Object args) {
        Object[] reply = new Object[1];
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "dpoint.io.utils.methodchannel")
                .invokeMethod(method, args, new MethodChannel.Result() {
                    @Override public void success(Object result) { reply[0] = result; }
                    // An error leaves its code in the slot and notImplemented leaves its own
                    // marker string, so an assertEquals against TRUE fails for either.
                    @Override public void error(String code, String message, Object details) { reply[0] = code; }
                    @Override public void notImplemented() { reply[0] = "notImplemented"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }
}
