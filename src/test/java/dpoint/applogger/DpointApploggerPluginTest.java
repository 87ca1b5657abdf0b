/*
 * Starts the app as a launcher would, lets its first activity hand off to the renewal top screen,
 * then calls jumpToApplogger over the dpoint_applogger method channel of the cached Flutter
 * engine. The engine is looked up in FlutterEngineCache under flutter_engine, so the app start
 * driven here must have put it there. The call must succeed with a null result and leave an alert
 * dialog titled DAppLogger as the latest dialog.
 */
package dpoint.applogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.RenewalTopActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dart's jumpToApplogger, after the app start, opens the DAppLogger dialog over the top activity. */
@RunWith(RobolectricTestRunner.class)
public class DpointApploggerPluginTest {

    @Test
    public void jumpToApploggerShowsTheLoggerDialog() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
        // Builds the renewal screen from the intent MainActivity started and takes it to visible,
        // so it is the top activity the dialog is shown over.
        Robolectric.buildActivity(RenewalTopActivity.class, shadowOf(main).getNextStartedActivity())
                .create().start().resume().visible();
        // Lets work posted during start-up finish before the channel is used.
        shadowOf(Looper.getMainLooper()).idle();

        // The sentinel none stays if no callback runs, so a null here afterwards means success was
        // called with null.
        Object[] answer = {"none"};
        new MethodChannel(FlutterEngineCache.getInstance().get("flutter_engine").getDartExecutor().getDartMessenger(),
                "dpoint_applogger").invokeMethod("jumpToApplogger", null, new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = result; }
                    @Override public void error(String code, String message, Object details) { answer[0] = code; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        // Delivers the channel reply, which arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, answer[0]);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("DAppLogger", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
