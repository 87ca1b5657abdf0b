package sydador.config

import ads.response.PrefsStore
import android.content.Context
import android.os.Looper
import app.sydador.ad.AdSdk
import app.sydador.ad.SdkSettings
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Test support: an in-process delivery server for the ad SDK. It points the SDK's debug server-URL
 * override at itself and sets the SDK up again, since the SDK keeps its config and object graph
 * for the whole process (one Robolectric sandbox runs many tests).
 */
object AdTestServer {

    /** A delivery answer without an ad: the server has nothing to fill the placement with. */
    const val NO_FILL =
        """{"transaction_id":"t-1","request_id":"r-1","status":0,"error":"no fill"}"""

    fun start(context: Context, settings: SdkSettings? = null): MockWebServer {
        val server = MockWebServer()
        server.start()
        PrefsStore.init(context)
        PrefsStore.putString("DEBUG_ALX_SDK", "true")
        PrefsStore.putString("DebugOverwriteUrl", server.url("/2.0/s/sdk.json").toString())
        reset(SydadorConfig::class.java, "instance")
        reset(app.sdk.AdSdk::class.java, "INSTANCE")
        val ready = CountDownLatch(1)
        AdSdk.setup(context, { ready.countDown() }, settings)
        check(ready.await(10, TimeUnit.SECONDS)) { "ad SDK setup did not finish" }
        return server
    }

    fun json(body: String): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /** Runs the main looper until done() holds (the SDK answers on worker and main threads). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun reset(type: Class<*>, field: String) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
