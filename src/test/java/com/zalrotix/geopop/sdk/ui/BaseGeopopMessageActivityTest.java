/*
 * Checks that a page in the popinfo message WebView gets location access only through a
 * confirmation dialog. The test configures a plain WebView with setPopinfoMessageWebViewSettings
 * and fires the geolocation prompt on the WebChromeClient that call installed. It records each
 * allow flag passed to the callback. No answer may arrive while the dialog is open, and pressing
 * its positive button must then give exactly one allowing answer.
 */
package com.zalrotix.geopop.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The message WebView asks the user before a page gets the device location.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseGeopopMessageActivityTest {

    @Test
    public void locationIsGrantedOnlyAfterTheUserAllows() {
        BaseGeopopMessageActivity activity = Robolectric.buildActivity(BaseGeopopMessageActivity.class).get();
        // Uses the WebView the method returns, since the chrome client under test is the one this
        // call sets on it.
        WebView webView = activity.setPopinfoMessageWebViewSettings(new WebView(activity), "<p>Sale</p>");
        final List<Boolean> answers = new ArrayList<>();
        // Calls the prompt directly through the shadow, as a page asking for location would; the
        // callback only records the allow flag.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answers.add(allow);
                    }
                });
        // Zero answers here shows the chrome client waits for the user rather than answering on
        // the spot.
        assertEquals(0, answers.size());

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the answers are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0));
    }
}
