package com.ixvano.android.sydador.sdk.view

import android.app.Activity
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
        var failure: Throwable? = null
        var succeeded = false
        view.setOnLoadedListener(object : ALXBannerAdView.LoadListener {
            override fun onSuccess() { succeeded = true }
            override fun onFailure(error: Throwable) { failure = error }
        })

        view.loadAd(activity, "pid-home", AdSize.BANNER)
        AdTestServer.await { failure != null || succeeded }

        assertTrue(failure is AdError)
        assertTrue(failure.toString().contains("pid-home"))
        val request = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("pid-home", request.getString("pid"))
        assertEquals(0, view.childCount)
        server.shutdown()
    }
}
