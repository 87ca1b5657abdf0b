package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import android.content.Intent
import app.sydador.ad.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full-screen video screen: started with its extras it lays out; without a player for the transaction it closes. */
@RunWith(RobolectricTestRunner::class)
class ALXAdExpandVideoActivityTest {

    @Test
    fun startsWithItsExtrasAndFinishesWithoutPlayer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ALXAdExpandVideoActivity::class.java)
            .putExtra("transactionId", "tid-unknown")
            .putExtra("placementId", "pid-x")
            .putExtra("ID", 42L)

        val activity = Robolectric.buildActivity(ALXAdExpandVideoActivity::class.java, intent).setup().get()

        assertNotNull(activity.findViewById(R.id.close_button))
        assertNotNull(activity.findViewById(R.id.media_container))
        assertTrue(activity.isFinishing)
    }
}
