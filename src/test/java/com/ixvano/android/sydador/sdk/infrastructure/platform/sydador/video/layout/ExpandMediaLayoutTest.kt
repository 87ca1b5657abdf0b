/*
 * Checks that the full-screen layout passes its sound setting on to its movie player. The layout
 * is given its transaction id and its player before settingPlaySound is called. The registry entry
 * under that same id is put in first, so ad data exists for the id the layout holds.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout

import ad.movie.AdMovieData
import ad.movie.MoviePlayer
import ad.movie.MoviePlayerRegistry
import ad.vast.VastAd
import ads.response.AdRequest
import kind.OpenMethod
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full-screen layout's sound switch: the muted icon's tap turns the player's sound on. */
@RunWith(RobolectricTestRunner::class)
class ExpandMediaLayoutTest {

    @Test
    fun playSoundUnmutesThePlayerAndMuteMutesIt() {
        // Registered under "tid-sound", the id the layout is given below. The ad is an empty
        // VastAd tied to a banner request.
        MoviePlayerRegistry().putAdMovieData("tid-sound",
            AdMovieData(VastAd(), OpenMethod.BROWSER, null, null, AdRequest.RequestType.Banner, "tid-sound"))
        val player = MoviePlayer({}, {})
        val layout = ExpandMediaLayout(RuntimeEnvironment.getApplication())
        layout.transactionId = "tid-sound"
        layout.mAdMoviePlayer = player

        // true turns sound on and false mutes. The player is checked right after each call.
        layout.settingPlaySound(true)
        assertTrue(player.isSoundEnabled)
        layout.settingPlaySound(false)
        assertFalse(player.isSoundEnabled)
    }
}
