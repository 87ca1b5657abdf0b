/*
 * Loads a maio rewarded ad for a zone and then tries to show it, recording both answers in order.
 * Each main looper idle delivers the callbacks posted by the call before it. The expected result
 * is a NoFill load failure followed by a NotReadyYet show failure, each reported with its numeric
 * error code.
 */
package jp.obvanex.sdk.android.v2.rewarded

import android.os.Looper
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.request.MaioRequest
import jp.obvanex.sdk.android.v2.rewarddata.RewardData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** maio rewarded ads: a zone's load and show answers reach the app's callbacks with their error codes. */
@RunWith(RobolectricTestRunner::class)
class RewardedTest {

    @Test
    fun loadAnswersNoFillAndShowNotReady() {
        val context = RuntimeEnvironment.getApplication()
        val events = mutableListOf<String>()
        val rewarded = Rewarded.load(MaioRequest("zone-1", true, ""), context, object : IRewardedLoadCallback {
            override fun loaded(rewarded: Rewarded) { events.add("loaded") }
            // Records the load error as load plus the code, the form the final check compares.
            override fun failed(rewarded: Rewarded, errorCode: Int) { events.add("load $errorCode") }
        })
        shadowOf(Looper.getMainLooper()).idle()

        // Show is called on the instance load returned even though its load failed, the case that
        // is expected to answer NotReadyYet.
        rewarded.show(context, object : IRewardedShowCallback {
            override fun rewarded(rewarded: Rewarded, rewardData: RewardData) { events.add("rewarded") }
            override fun failed(rewarded: Rewarded, errorCode: Int) { events.add("show $errorCode") }
            override fun clicked(rewarded: Rewarded) {}
            override fun opened(rewarded: Rewarded) {}
            override fun closed(rewarded: Rewarded) {}
        })
        shadowOf(Looper.getMainLooper()).idle()

        // Comparing the whole list also checks that loaded and rewarded never fired and that each
        // failure was reported once.
        assertEquals(listOf("load ${ErrorCode.NoFill.value}", "show ${ErrorCode.NotReadyYet.value}"), events)
    }
}
