/*
 * Runs the whole ad request path against a local mock server for an inline video delivery, whose
 * JSON carries a VAST document in ad.video.adm and aft 5 under ext.platform. The first test waits
 * for the request callback, renders the presenter into a banner view and checks that clear empties
 * the media layout. The second test serves VAST with no ad in it and expects the callback to end
 * with an AdError after just one server request.
 */
package ad.video

import ad.model.AdFormat
import ads.response.AdRequest
import ads.response.BannerSize
import android.app.Activity
import android.widget.FrameLayout
import app.sydador.ad.AdPresenter
import app.sydador.ad.AdSdk
import com.ixvano.android.sydador.sdk.view.ALXBannerAdView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sydador.config.AdTestServer

/** Inline VAST video: a video delivery (aft 5) renders as an InlineMediaLayout that clear empties. */
@RunWith(RobolectricTestRunner::class)
class BannerVideoAdTest {

    @Test
    fun videoDeliveryRendersInlineMediaLayoutAndClearEmptiesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        // The impression and media URLs point at the mock server itself, and the single linear
        // creative has one mp4 media file.
        val vast = """<VAST version="3.0"><Ad id="1"><InLine>
            <Impression>${server.url("/vast-imp")}</Impression>
            <Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>
            <MediaFile type="video/mp4" width="640" height="360">${server.url("/v.mp4")}</MediaFile>
            </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""
        val delivery = JSONObject().put("transaction_id", "t-v").put("request_id", "r-v").put("status", 1)
            .put("delivery_set_id", 1)
            .put("ad", JSONObject().put("video", JSONObject().put("adm", vast).put("event", org.json.JSONArray()))
                .put("ext", JSONObject().put("platform", JSONObject().put("aft", 5))))
        server.enqueue(AdTestServer.json(delivery.toString()))
        var presenter: AdPresenter? = null
        var error: Throwable? = null
        // The callback stores whichever of presenter or error arrives, and the wait below polls
        // until one of them is set.
        AdSdk.requestAd(activity, AdRequest("pid-v", AdRequest.RequestType.Banner), BannerSize.Rect,
            { _, p, e -> presenter = p; error = e }, false)
        AdTestServer.await { presenter != null || error != null }
        assertEquals(null, error)
        assertEquals(AdFormat.Video, presenter!!.adType)

        // renderAd returns a pair whose first element is the rendered view; the container passed
        // in is a fresh, empty FrameLayout.
        val (view, _) = presenter!!.renderAd(activity, FrameLayout(activity), {}, {})

        // The rendered view must be an ALXBannerAdView whose first child is the media layout.
        val media = (view as ALXBannerAdView).getChildAt(0)
        assertTrue(media is InlineMediaLayout)
        presenter!!.clear()
        // After clear, the layout must both flag its response as cleared and hold no children.
        assertTrue((media as InlineMediaLayout).responseCleared)
        assertEquals(0, media.childCount)
        server.shutdown()
    }

    @Test
    fun videoDeliveryWithoutMediaFileEndsTheRequestWithAnError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        // The server answers every request with the same video delivery whose VAST has no ad.
        val delivery = JSONObject().put("transaction_id", "t-e").put("request_id", "r-e").put("status", 1)
            .put("delivery_set_id", 1)
            .put("ad", JSONObject().put("video", JSONObject().put("adm", "<VAST version=\"3.0\"></VAST>")
                .put("event", org.json.JSONArray()))
                .put("ext", JSONObject().put("platform", JSONObject().put("aft", 5))))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = AdTestServer.json(delivery.toString())
        }
        var presenter: AdPresenter? = null
        var error: Throwable? = null
        AdSdk.requestAd(activity, AdRequest("pid-e", AdRequest.RequestType.Banner), BannerSize.Rect,
            { _, p, e -> presenter = p; error = e }, false)
        AdTestServer.await { presenter != null || error != null }

        assertTrue(error is dpoint.error.AdError)
        // A single recorded request shows that the empty VAST ends the request at once, with no
        // second delivery call.
        assertEquals(1, server.requestCount)
        server.shutdown()
    }
}
