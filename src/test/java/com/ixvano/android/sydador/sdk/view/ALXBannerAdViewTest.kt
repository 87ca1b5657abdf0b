/*
 * Loads banners through a local ad test server and checks both outcomes of ALXBannerAdView.loadAd.
 * Each test starts the server for an activity, queues one answer, calls loadAd, and waits with
 * AdTestServer.await until the listener or the view's children show a result. The request the
 * server recorded is read afterwards. The second test places the view inside a ScrollView and
 * checks its height after a manual measure and layout.
 */
package com.ixvano.android.sydador.sdk.view

import android.app.Activity
import android.view.View
import android.widget.ScrollView
import app.sydador.ad.AdSize
import dpoint.error.AdError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sydador.config.AdTestServer

/** The banner view job: loadAd posts a delivery request; a "no fill" answer reaches onFailure. */
@RunWith(RobolectricTestRunner::class)
class ALXBannerAdViewTest {

    @Test
    fun noFillReachesTheLoadListenerAsAdError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        server.enqueue(AdTestServer.json(AdTestServer.NO_FILL))
        val view = ALXBannerAdView(activity)
        // The listener writes these, and the await below watches them to tell when loading has
        // ended, whichever way it ended.
        var failure: Throwable? = null
        var succeeded = false
        view.setOnLoadedListener(object : ALXBannerAdView.LoadListener {
            override fun onSuccess() { succeeded = true }
            override fun onFailure(error: Throwable) { failure = error }
        })

        view.loadAd(activity, "pid-home", AdSize.BANNER)
        AdTestServer.await { failure != null || succeeded }

        assertTrue(failure is AdError)
        // The error text must name the placement id the load was made for.
        assertTrue(failure.toString().contains("pid-home"))
        // takeRequest gives the first request the server received. Its JSON body must name the
        // placement under "pid".
        val request = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("pid-home", request.getString("pid"))
        // A failed load adds no child view.
        assertEquals(0, view.childCount)
        server.shutdown()
    }

    @Test
    fun renderedBannerInAScrollingListKeepsToItsLayout() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        // A filled answer with status 1 and display markup sized 320 by 50.
        server.enqueue(AdTestServer.json("""{"transaction_id":"t-2","request_id":"r-2","status":1,"delivery_set_id":3,
            "ad":{"display":{"adm":"<a href='https://lp.example/'>ad</a>","w":320,"h":50,"event":[]},
                  "ext":{"platform":{"aft":4}}}}"""))
        val view = ALXBannerAdView(activity)
        val list = ScrollView(activity).apply { addView(view) }
        activity.setContentView(list)

        view.loadAd(activity, "pid-home", AdSize.BANNER)
        // A child view appears once the ad has rendered.
        AdTestServer.await { view.childCount > 0 }
        // A scrolling list measures its items without a height limit.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 400)

        // After layout in the 400 pixel tall list, the banner must be shorter than the screen, so
        // measuring without a height limit does not let it grow to screen size.
        assertTrue(view.height < activity.resources.displayMetrics.heightPixels)
        server.shutdown()
    }
}
