/*
 * Builds the ad permission page, takes the web view client that its shadow WebView holds, and
 * calls shouldOverrideUrlLoading directly with two links. Each call must return true, so the web
 * view does not load the link, and must start MainActivity with the decoded URL as its data.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links tapped on the ad permission page: the app's own links (sent percent-encoded) and the https
 * app links open MainActivity with the decoded URL; the web view never follows a link itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPermissionDetailActivityTest {

    @Test
    public void appLinksOpenMainActivityWithTheDecodedUrl() {
        final AdPermissionDetailActivity activity =
                Robolectric.buildActivity(AdPermissionDetailActivity.class).setup().get();
        final WebView webView = activity.findViewById(R.id.web_view);
        final WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "dpoint%3A%2F%2Fcoupon%3Fid%3D12"));
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // the intent started for the https link.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dpoint://coupon?id=12", started.getDataString());

        // An https app link that has no escapes passes through unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://hatelabo.example.com/store"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://hatelabo.example.com/store", started.getDataString());
    }
}
