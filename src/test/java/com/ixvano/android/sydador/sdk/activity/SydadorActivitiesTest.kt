/*
 * Starts two of the SDK's activities under Robolectric. WebViewActivity is given a url extra and
 * checked for the loaded URL and its JavaScript setting. The dialog activity is reached through
 * DialogLauncher and checked for the request's traces in its alert message.
 */
package com.ixvano.android.sydador.sdk.activity

import ads.response.AdRequest
import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import app.dialog.DialogLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The SDK's own screens: the landing-page WebView and the debug-trace dialog. */
@RunWith(RobolectricTestRunner::class)
class SydadorActivitiesTest {

    @Test
    fun webViewActivityLoadsTheUrlExtra() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://lp.example/landing")

        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

        // The view id comes from the ad library's R class, and !! fails the test if the layout has
        // no such view.
        val webView = activity.findViewById<WebView>(app.sydador.ad.R.id.webView)!!
        assertEquals("https://lp.example/landing", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun dialogLauncherShowsRequestTracesInDialogActivity() {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = AdRequest("pid-d", AdRequest.RequestType.Banner)
        request.addTraces(listOf("delivery: no ad for pid-d"))

        DialogLauncher.launch(launcher, request)

        // launch must start the activity synchronously, because the next started intent is read
        // right after it.
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(SydadorDialogActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(SydadorDialogActivity::class.java, started).setup()
        // getLatestAlertDialog gives the most recently shown dialog, which is the one setup() just
        // displayed.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.toString().contains("delivery: no ad for pid-d"))
    }
}
