/*
 * Stands in for Dart by registering handlers on the messenger of the engine the app start caches
 * under "flutter_engine", then drives PushMethodChannel. Every message Dart would receive goes
 * into dartSaw in arrival order. In the first test, an app-level push with true is expected to
 * send two reload calls, the dialog flag false and then the notification. A user notification with
 * true is expected to send the flag true and then the notification. The second test calls
 * stopFcmService as Dart would and expects a success reply.
 */
package app.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvano.android.dpoint.application.DpointAppInitializer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push channels' job: a push reaches Dart on the app start's engine, with the reload and dialog calls. */
@RunWith(RobolectricTestRunner.class)
public class PushMethodChannelTest {

    /**
     * Holds one entry per message, in the order they arrive: "notification <title>", or "<method>
     * <args>", or just the method name when there are no arguments.
     */
    private final List<String> dartSaw = new ArrayList<>();

    @Test
    public void receiptPushReloadsThenDeliversAndAnOpenedPushAsksForTheDialog() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine"); // made by the app start
        BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
        // The notification arrives as a map encoded with the standard codec; the handler replies
        // null so the sender's reply callback runs.
        new BasicMessageChannel<>(dart, "dpoint.io.apns.methodchannel", StandardMessageCodec.INSTANCE)
                .setMessageHandler((message, reply) -> {
                    dartSaw.add("notification " + ((Map<?, ?>) message).get("title"));
                    reply.reply(null);
                });
        // Records every call on the common channel, with its arguments if it has any, and answers
        // each with success.
        new MethodChannel(dart, "dpoint.io.apns.common.methodchannel").setMethodCallHandler((call, result) -> {
            dartSaw.add(call.arguments == null ? call.method : call.method + " " + call.arguments);
            result.success(null);
        });
        // Uses the channel instance the initializer holds, so pushes go through the same engine
        // whose messenger the handlers listen on.
        PushMethodChannel channel = DpointAppInitializer.Companion.getChannel();

        channel.handleAplPush(true, new RemoteMessage.Builder("dpoint@fcm.googleapis.com")
                .addData("title", "receipt").build());
        // Running the queued main-thread work delivers the messages before the order is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("needsReloadCoupon", "needsReloadMessage", "showReceiptErrorDialogFlg false",
                "notification receipt"), dartSaw);

        // Clears the list so the next assertion sees only the second push.
        dartSaw.clear();
        channel.handleUserNotification(new RemoteMessage.Builder("dpoint@fcm.googleapis.com")
                .addData("title", "coupon").build(), true);
        // This assertion runs without idling the looper, so the test expects this path to deliver
        // at once.
        assertEquals(List.of("showReceiptErrorDialogFlg true", "notification coupon"), dartSaw);
    }

    @Test
    public void dartsStopFcmServiceCallIsAnswered() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine"); // made by the app start
        List<String> replies = new ArrayList<>();
        // Calls the method Dart would call on the app channel; the Result records which of its
        // three callbacks runs.
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "dpoint.io.app.methodChannel")
                .invokeMethod("stopFcmService", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replies.add("success");
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        replies.add("error " + code);
                    }

                    @Override
                    public void notImplemented() {
                        replies.add("notImplemented");
                    }
                });
        // Idling the main looper lets the reply come back before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), replies);
    }
}
