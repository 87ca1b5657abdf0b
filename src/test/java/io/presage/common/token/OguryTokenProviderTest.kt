package io.presage.common.token

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Ogury bidder token: a Base64 JSON body naming this app and the SDK version. */
@RunWith(RobolectricTestRunner::class)
class OguryTokenProviderTest {

    @Test
    fun bidderTokenIsBase64JsonOfAppAndSdk() {
        val context = RuntimeEnvironment.getApplication()

        val token = OguryTokenProvider.getBidderToken(context)

        val body = String(Base64.decode(token, Base64.NO_WRAP), Charsets.UTF_8)
        JSONObject(body)
        assertTrue(body, body.contains(context.packageName))
        assertTrue(body, body.contains("4.7.0"))
    }
}
