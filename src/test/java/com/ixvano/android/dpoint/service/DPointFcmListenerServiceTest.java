/*
 * Calls the FCM listener's callbacks directly, the way Firebase would, and checks what they
 * produce. A message carrying title, value, type and dt data must become a notification. A url in
 * the data becomes the notification's content-intent data. A new token must reach a method-channel
 * handler registered on the cached engine named "flutter_engine". After each call the main looper
 * is idled so that work posted to it runs first.
 */
package com.ixvano.android.dpoint.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

/**
 * The FCM listener as Firebase calls it: a push with text is shown as a notification, and a new
 * token is handed to Dart on the app start's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DPointFcmListenerServiceTest {

    /**
     * Each test instance builds and creates its own service, so no state carries over between
     * tests.
     */
    private final DPointFcmListenerService service =
            Robolectric.buildService(DPointFcmListenerService.class).create().get();

    @Test
    public void pushIsShownAsANotification() {
        service.onMessageReceived(new RemoteMessage.Builder("dpoint@fcm.googleapis.com")
                .addData("title", "Coupons").addData("value", "A new coupon arrived")
                .addData("type", "1").addData("dt", "20261216120000").build());
        // Runs anything the listener posted to the main looper before the notification manager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Coupons", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("A new coupon arrived", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void appLinkKeepsItsParametersWhenScreenIsNotFirst() {
        // The url carries two query parameters: campaign=spring and screen=coupon.
        service.onMessageReceived(new RemoteMessage.Builder("dpoint@fcm.googleapis.com")
                .addData("title", "Coupons").addData("value", "A new coupon arrived")
                .addData("type", "1").addData("dt", "20261216120000")
                .addData("url", "https://dpoint.app/?campaign=spring&screen=coupon").build());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("dpoint://coupon?campaign=spring",
                shadowOf(shown.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void newTokenReachesDart() {
        List<String> dartSaw = new ArrayList<>();
        // Getting the engine requires it to be in the cache already under "flutter_engine"; the
        // handler stands in for the Dart side of the channel.
        new MethodChannel(FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getDartMessenger(),
                "dpoint.io.native.methodchannel").setMethodCallHandler((call, result) -> {
                    dartSaw.add(call.method + " " + call.arguments);
                    // Replies to the call so that the native side gets a result.
                    result.success(null);
                });

        service.onNewToken("token-2");
        shadowOf(Looper.getMainLooper()).idle();

        // A method named "token" whose argument map holds the token, shown here in the map's
        // toString form.
        assertEquals(List.of("token {token=token-2}"), dartSaw);
    }
}
