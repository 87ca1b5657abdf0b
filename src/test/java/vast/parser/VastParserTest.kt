/*
 * Checks VastParser.parse against a local MockWebServer that serves the wrapped InLine document
 * and records each request the parser makes, so the tests can assert which wrapper downloads and
 * tracking beacons go out. The tests expect parse to finish before it returns: success shows as
 * the listener flag set inside the call, and failure as a thrown SdkException whose
 * ResponseError.VastError carries the VAST error code. Each test starts its own server and
 * initializes PrefsStore before parsing; beacons leave in no fixed order, so their paths are
 * compared as sets.
 */
package vast.parser

import ad.vast.VastAd
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ads.response.PrefsStore
import error.ResponseError
import error.SdkException
import java.util.concurrent.TimeUnit

/** The VAST parser: a Wrapper is followed over HTTP to its InLine ad, whose impression is sent. */
@RunWith(RobolectricTestRunner::class)
class VastParserTest {

    @Test
    fun wrapperIsFollowedToInlineAdAndImpressionIsSent() {
        PrefsStore.init(RuntimeEnvironment.getApplication())
        val server = MockWebServer()
        server.start()
        val inline = """<VAST version="3.0"><Ad id="1"><InLine>
            <Impression><![CDATA[${server.url("/vast-imp")}]]></Impression>
            <Creatives><Creative><Linear><Duration>00:00:15</Duration>
              <MediaFiles><MediaFile type="video/mp4" width="640" height="360">https://cdn.example/v.mp4</MediaFile></MediaFiles>
              <VideoClicks><ClickThrough>https://lp.example/</ClickThrough></VideoClicks>
            </Linear></Creative>
            <Creative><CompanionAds><Companion id="end-card" width="300" height="250">
              <StaticResource creativeType="image/png">https://cdn.example/end.png</StaticResource>
            </Companion></CompanionAds></Creative></Creatives>
            </InLine></Ad></VAST>"""
        // Responses are served in queue order: the first answers the wrapper's VASTAdTagURI
        // download with the InLine document, the empty second one answers a beacon.
        server.enqueue(MockResponse().setBody(inline))
        server.enqueue(MockResponse())
        // The wrapper has its own Impression, so following it to the InLine ad should give two
        // impression beacons, one per level.
        val wrapper = """<VAST version="3.0"><Ad id="w"><Wrapper>
            <VASTAdTagURI><![CDATA[${server.url("/inline.xml")}]]></VASTAdTagURI>
            <Impression><![CDATA[${server.url("/wrapper-imp")}]]></Impression>
            </Wrapper></Ad></VAST>"""
        val ad = VastAd()
        var parsed = false

        // onParsed only sets a local flag, which works because the assertion below runs right
        // after parse returns.
        VastParser().parse(wrapper, ad, "pid-v", "tid-v", object : VastParser.Listener {
            override fun onParsed() { parsed = true }
        })

        assertTrue(parsed)
        assertEquals("https://cdn.example/v.mp4", ad.getMediaFiles()[0].getMediaUrl())
        assertEquals("https://lp.example/", ad.getClickThroughUrl())
        assertEquals("https://cdn.example/end.png", ad.getCompanion()!!.getStaticResource()!!.getUri())
        // The wrapper download must be the first request to reach the server, ahead of both
        // beacons.
        assertEquals("/inline.xml", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // The wrapper's and the InLine ad's impressions may arrive in either order, hence a set of
        // two paths.
        val beacons = setOf(server.takeRequest(5, TimeUnit.SECONDS)?.path, server.takeRequest(5, TimeUnit.SECONDS)?.path)
        assertEquals(setOf("/wrapper-imp", "/vast-imp"), beacons)
        server.shutdown()
    }

    /**
     * Builds an InLine ad around the given Creatives body, with an Error URL holding the
     * [ERRORCODE] macro, and returns the VAST error code of the exception parse throws; a parse
     * that does not throw makes the cast to SdkException fail the test.
     */
    private fun parseFailure(server: MockWebServer, body: String): String? {
        val ad = VastAd()
        val failure = runCatching {
            VastParser().parse("""<VAST version="3.0"><Ad id="e"><InLine>
                <Error><![CDATA[${server.url("/err?code=[ERRORCODE]")}]]></Error>
                <Impression><![CDATA[${server.url("/imp")}]]></Impression>
                <Creatives>$body</Creatives></InLine></Ad></VAST>""", ad, "pid-e", "tid-e",
                object : VastParser.Listener { override fun onParsed() = Unit })
        }.exceptionOrNull()
        return ((failure as SdkException).code as ResponseError.VastError).vastErrorCode
    }

    @Test
    fun rejectedAdsSendTheirVastErrorCodeAndImpressionOnlyWhenPlayable() {
        PrefsStore.init(RuntimeEnvironment.getApplication())
        val server = MockWebServer()
        server.start()

        // NonLinearAds: trafficking error, the impression is not sent.
        assertEquals("103", parseFailure(server, "<Creative><NonLinearAds></NonLinearAds></Creative>"))
        // The parser fills [ERRORCODE] in the Error URL with the same code it reports, here 103.
        assertEquals("/err?code=103", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // Waiting 500 ms with nothing arriving shows no impression follows the 103 error.
        assertEquals(null, server.takeRequest(500, TimeUnit.MILLISECONDS))
        // A sized file that is not video/mp4: no supported media file, the impression is still sent.
        assertEquals("403", parseFailure(server, """<Creative><Linear><MediaFiles>
            <MediaFile type="video/webm" width="640" height="360">https://cdn.example/v.webm</MediaFile>
            </MediaFiles></Linear></Creative>"""))
        // For 403 both the error beacon and the impression arrive, in either order.
        val paths = setOf(server.takeRequest(5, TimeUnit.SECONDS)?.path, server.takeRequest(5, TimeUnit.SECONDS)?.path)
        assertEquals(setOf("/err?code=403", "/imp"), paths)
        server.shutdown()
    }

    @Test
    fun failedWrapperDownloadEndsWithTheWrapperErrorCode() {
        PrefsStore.init(RuntimeEnvironment.getApplication())
        val server = MockWebServer()
        server.start()
        // A 500 answer to the wrapper's VASTAdTagURI download is expected to end the parse with
        // code 303; this wrapper has no Error element, so no error beacon is awaited.
        server.enqueue(MockResponse().setResponseCode(500))
        val wrapper = """<VAST version="3.0"><Ad id="w"><Wrapper>
            <VASTAdTagURI><![CDATA[${server.url("/inline.xml")}]]></VASTAdTagURI>
            </Wrapper></Ad></VAST>"""

        val failure = runCatching {
            VastParser().parse(wrapper, VastAd(), "pid-w", "tid-w", object : VastParser.Listener {
                override fun onParsed() = Unit
            })
        }.exceptionOrNull()

        assertEquals("303", ((failure as SdkException).code as ResponseError.VastError).vastErrorCode)
        server.shutdown()
    }
}
