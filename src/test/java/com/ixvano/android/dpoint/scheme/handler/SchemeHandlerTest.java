/*
 * Runs SchemeHandler twice on a bare activity and reads each started intent back from the
 * activity's shadow. An app-scheme link with a coupon id goes to RenewalTopActivity, carrying the
 * link as data and the id as an extra. An https link goes to the contents web view activity, with
 * the link as data.
 */
package com.ixvano.android.dpoint.scheme.handler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ixvano.android.dpoint.RenewalTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A link tapped on a native screen: app links go to the Flutter top, web links to the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class SchemeHandlerTest {

    @Test
    public void appLinkOpensTheTopScreenAndWebLinkTheContentsWebView() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // Both SchemeHandlerBuilder and Builder are used here; each build().execute() starts one
        // activity, and getNextStartedActivity takes them in order.
        new SchemeHandler.SchemeHandlerBuilder("dpoint://home/card_design", screen).setCouponId("C1").build().execute();
        Intent top = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(RenewalTopActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("dpoint://home/card_design", top.getDataString());
        assertEquals("C1", top.getStringExtra(SchemeHandler.EXTRA_COUPON_ID));

        new SchemeHandler.Builder("https://dpoint.example/campaign", screen).build().execute();
        Intent web = Shadows.shadowOf(screen).getNextStartedActivity();
        // Compared by class name string rather than by a class reference.
        assertEquals("com.ixvano.android.dpoint.activity.ContentsWebViewActivity", web.getComponent().getClassName());
        assertEquals("https://dpoint.example/campaign", web.getDataString());
    }
}
