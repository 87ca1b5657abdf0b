/*
 * Drives one client through two calls against a local mock server that serves its queued answers
 * in order: a no-fill JSON body for the first requestBid call and an HTTP 500 for the second. The
 * first call's recorded request is then read back and checked field by field.
 */
package ad.request

import ads.model.AdResult
import ads.response.AdRequest
import ads.response.BannerSize
import android.app.Application
import org.robolectric.RuntimeEnvironment
import device.DeviceInfoProvider
import error.SdkException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.mockwebserver.MockResponse
import sydador.config.AdTestServer
import sydador.config.SydadorConfig

/** The delivery request: the JSON posted to the delivery API and the answer turned into an AdResult. */
@RunWith(RobolectricTestRunner::class)
class BidNetworkClientTest {

    @Test
    fun postsPlacementAndSizeAndReadsNoFillThenRejectsServerError() {
        val app = RuntimeEnvironment.getApplication()
        val server = AdTestServer.start(app)
        val client = BidNetworkClient(DeviceInfoProvider(app), SydadorConfig.getOrCreate())
        val context = AdRequest("pid-7", AdRequest.RequestType.Banner)
        server.enqueue(AdTestServer.json(AdTestServer.NO_FILL))
        server.enqueue(MockResponse().setResponseCode(500))

        val result = client.requestBid(context, BannerSize.Medium, listOf(1, 4, 5))

        assertTrue(result is AdResult.Failure)
        assertEquals("no fill", result.error)
        // A no-fill answer must leave the request's delivery set id unset.
        assertNull(context.deliverySetId)
        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("pid-7", body.getString("pid"))
        // The posted transaction_id is the request's own requestId.
        assertEquals(context.requestId, body.getString("transaction_id"))
        assertEquals("SYDADOR_MEDIUM_SIZE", body.getString("banner_size"))
        // The format ids go out as a JSON number array, in the order given.
        assertEquals("[1,4,5]", body.getJSONArray("pfs").toString())
        // runCatching holds the thrown exception, so the test can check that the 500 surfaces as
        // an SdkException rather than as a Failure result.
        val failed = runCatching { client.requestBid(context, BannerSize.Banner, listOf(4)) }
        assertTrue(failed.exceptionOrNull() is SdkException)
        server.shutdown()
    }
}
