/*
 * Opens the setting web screen through UserSession.startRegisteredWebView, waits for the
 * registration page to load, and then follows the cancel path. The home menu item raises a
 * confirmation dialog instead of leaving at once. Its positive button finishes the screen and sets
 * the session to return to the card.
 */
package com.ixvano.android.dpointsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import session.UserSession;

/**
 * The setting web screen as startRegisteredWebView starts it: the registration page loads, and
 * closing before the card is registered asks first, then returns to the card.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingWebViewActivityTest {

    @Test
    public void registrationPageLoadsAndCloseAsksBeforeLeaving() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new DpointSdkContextBuilder(app).build();
        UserSession.getInstance().startRegisteredWebView();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingWebViewActivity.class.getName(), intent.getComponent().getClassName());
        SettingWebViewActivity activity = Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup().get();

        WebView page = activity.findViewById(R.id.wv_sdk_page);
        String loaded = null;
        // Polls up to 300 times at 10 ms for the shadow WebView to record a loaded URL.
        for (int i = 0; i < 300 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(page).getLastLoadedUrl();
        }
        // The URL is the failure message, so a wrong page is printed when the check fails.
        assertTrue(loaded, loaded.startsWith("https://dpoint.example.com/user/register"));

        // Passing android.R.id.home to onOptionsItemSelected has the same effect as pressing the
        // up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment cancel = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_CARD_REGISTER_CANCEL_DIALOG");
        ((AlertDialog) cancel.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // After the confirmation, the session reports that it should return to the card.
        assertTrue(UserSession.getInstance().returnToCard());
    }
}
