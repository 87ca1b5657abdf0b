/*
 * Builds TermsOfServiceActivity with Robolectric and reads its WebView and indicator views. One
 * test calls the WebViewClient callbacks by hand to follow the indicator through a page load. The
 * other builds the activity with a saved-state Bundle and checks that the WebView settings are
 * still applied.
 */
package com.zalrotix.api.util.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrotix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms screen: its load progress shows while the page loads, and a recreated screen keeps its settings. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfServiceActivityTest {

    @Test
    public void progressShowsWhileThePageLoads() {
        TermsOfServiceActivity activity = Robolectric.setupActivity(TermsOfServiceActivity.class);
        WebView webView = activity.findViewById(R.id.webview);
        View indicator = activity.findViewById(R.id.indicator);
        String url = "https://docs.service.example/license.html";

        // No page is really loaded, because the client's callbacks are invoked directly with a
        // made-up URL.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void recreatedScreenKeepsItsWebViewSettings() {
        // Passing a Bundle to setup makes onCreate run with saved state, as it does on recreation.
        TermsOfServiceActivity activity = Robolectric.buildActivity(TermsOfServiceActivity.class)
                .setup(new Bundle()).get();
        WebSettings settings = ((WebView) activity.findViewById(R.id.webview)).getSettings();

        // File access should be off and the wide viewport on, even on the recreated path.
        assertFalse(settings.getAllowFileAccess());
        assertTrue(settings.getUseWideViewPort());
    }
}
