/*
 * Starts the expanded-video activity with a transaction id, a placement id and a long ID extra. It
 * runs once for an unknown transaction and once for a transaction registered with ad data but no
 * player. Both runs must end with the activity finishing during setup. The first also checks that
 * the close button and the media container were laid out by then.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import ad.movie.AdMovieData
import ad.movie.MoviePlayerRegistry
import ad.vast.VastAd
import ads.response.AdRequest
import android.content.Intent
import app.sydador.ad.R
import kind.OpenMethod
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

        // setup() runs through resume, and isFinishing is true if finish was called at any step
        // along the way.
        val activity = Robolectric.buildActivity(ALXAdExpandVideoActivity::class.java, intent).setup().get()

        assertNotNull(activity.findViewById(R.id.close_button))
        assertNotNull(activity.findViewById(R.id.media_container))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishesWhenTheTransactionHasAdDataButNoPlayer() {
        // Ad data with an empty VastAd and a Banner request type is registered under the
        // transaction id, and no player is registered at all.
        MoviePlayerRegistry().putAdMovieData("tid-no-player",
            AdMovieData(VastAd(), OpenMethod.BROWSER, null, null, AdRequest.RequestType.Banner, "tid-no-player"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ALXAdExpandVideoActivity::class.java)
            .putExtra("transactionId", "tid-no-player")
            .putExtra("placementId", "pid-x")
            .putExtra("ID", 43L)

        val activity = Robolectric.buildActivity(ALXAdExpandVideoActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
    }
}
