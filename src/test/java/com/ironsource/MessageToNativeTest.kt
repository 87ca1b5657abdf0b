/*
 * Expects three things from MessageToNative.a: a full JSON message keeps its adId, command and the
 * reason inside params; a params value that is a string gives null params; and a message without
 * command ends in a JSONException.
 */
package com.ironsource

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A web message to native code: adId and command are required, params is optional. */
@RunWith(RobolectricTestRunner::class)
class MessageToNativeTest {

    @Test
    fun parsesMessageAndRejectsMissingCommand() {
        val message = MessageToNative.a("""{"adId":"ad-1","command":"close","params":{"reason":"user"}}""")
        assertEquals("ad-1", message.adId)
        assertEquals("close", message.command)
        assertEquals("user", message.params!!.getString("reason"))
        assertNull(MessageToNative.a("""{"adId":"ad-1","command":"load","params":"x"}""").params)
        // runCatching turns the throw into a value, so the check compares the exception's class,
        // and no exception gives null, failing it.
        assertEquals(JSONException::class.java, runCatching { MessageToNative.a("""{"adId":"ad-1"}""") }.exceptionOrNull()?.javaClass)
    }
}
