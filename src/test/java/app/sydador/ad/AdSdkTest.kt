/*
 * Each test starts AdTestServer, a MockWebServer, with settings whose transaction listener records
 * each result as "<success> <event> <placement>". requestBanner queues a banner response whose
 * impression beacon points back at the server's own /imp path, plus an empty reply for that
 * beacon. It then calls AdSdk.requestAd and waits until the callback gives a presenter or an
 * error. The tests check the two request paths and the recorded IMP result, and that rendering
 * works once and then throws.
 */
package app.sydador.ad

import ad.model.AdFormat
import ad.model.CipherMode
import ad.model.Platform
import ad.model.TrackingEvent
import ads.response.AdRequest
import ads.response.BannerSize
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sydador.config.AdTestServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK facade (AdSdk) and the presenter it hands back (AdPresenter): a delivered banner comes
 * back as a presenter on the main thread, its impression beacon is sent and reported to the
 * transaction listener, and the presenter renders it into the parent.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * A copy-on-write list, so the test can read it while another thread adds results.
     */
    private val results = CopyOnWriteArrayList<String>()
    private val settings = SdkSettings().apply {
        transactionListener = object : SdkSettings.TransactionListener {
            override fun onStart(placementId: String, transactionId: String, type: AdFormat, platform: Platform) {}
            override fun onResult(isSuccess: Boolean, type: CipherMode, event: TrackingEvent, placementId: String, transactionId: String) {
                results.add("$isSuccess $event $placementId")
            }
        }
    }
    /**
     * Started with these settings, so the server's traffic reports to the listener above.
     */
    private val server: MockWebServer = AdTestServer.start(activity, settings)

    @After
    fun tearDown() = server.shutdown()

    private fun requestBanner(): AdPresenter {
        // The beacon URL is the server's own /imp, so the beacon is the second request the server
        // sees.
        server.enqueue(AdTestServer.json("""{"transaction_id":"t-9","request_id":"r-9","status":1,"delivery_set_id":3,
            "placement_info":{"lp_open_method":1},
            "ad":{"display":{"adm":"<a href='https://lp.example/'>ad</a>","w":320,"h":50,
                  "event":[{"url":"${server.url("/imp")}","type":1,"method":1}]},
                  "ext":{"platform":{"aft":4}}}}"""))
        // An empty JSON reply for the impression beacon request.
        server.enqueue(AdTestServer.json("{}"))
        var presenter: AdPresenter? = null
        var error: Throwable? = null
        var onMain = false
        AdSdk.requestAd(activity, AdRequest("pid-1", AdRequest.RequestType.Banner), BannerSize.Banner, { _, p, e ->
            onMain = Thread.currentThread() == activity.mainLooper.thread
            presenter = p
            error = e
        }, false)
        // Waits for either outcome, so a failed request reaches the error assertion instead of
        // hanging.
        AdTestServer.await { presenter != null || error != null }
        assertNull(error)
        assertTrue(onMain)
        return presenter!!
    }

    @Test
    fun requestAdHandsBackPresenterAndSendsImpressionBeacon() {
        val presenter = requestBanner()

        assertEquals(AdFormat.Banner, presenter.adType)
        // The first request is the ad request; takeRequest returns requests in arrival order.
        assertEquals("/2.0/s/sdk.json", server.takeRequest().path)
        assertEquals("/imp", server.takeRequest().path)
        AdTestServer.await { results.isNotEmpty() }
        // The listener reports a successful impression for placement pid-1.
        assertEquals("true IMP pid-1", results[0])
    }

    @Test
    fun presenterRendersBannerIntoParentAndRefusesSecondRender() {
        val presenter = requestBanner()
        val parent = FrameLayout(activity)

        // A render returns the view and its description.
        val (view, info) = presenter.renderAd(activity, parent, {}, {})

        assertNotNull(view)
        assertEquals(AdViewInfo("banner", "sydador", null), info)
        // runCatching captures the throw from the second render, so its type can be checked.
        val second = runCatching { presenter.renderAd(activity, parent, {}, {}) }
        assertTrue(second.exceptionOrNull() is dpoint.error.AdError)
        // The refused second render leaves the first view visible.
        assertEquals(View.VISIBLE, view.visibility)
    }
}
