package ad.movie

import ad.view.DeleteListener
import android.view.TextureView
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// ExoPlayer keeps a frame-release thread with its own Choreographer for as long as its classes stay
// loaded: a sandbox of this test's own keeps that thread away from the other tests' screens.
/** Ad video player: a start asked for when the media first becomes ready keeps it playing. */
@Config(instrumentedPackages = ["com.google.android.exoplayer2"])
@RunWith(RobolectricTestRunner::class)
class MoviePlayerTest {

    @Test
    fun startFromTheLoadedCallbackKeepsThePlayerPlaying() {
        val context = RuntimeEnvironment.getApplication()
        val registry = MoviePlayerRegistry()
        val player = registry.createMoviePlayer("pid-ready", "tid-ready", context, "file:///missing.mp4", 1L,
            TextureView(context), object : DeleteListener { override fun remove() {} },
            { registry.getMoviePlayer("tid-ready")!!.start() }, {})

        // What ExoPlayer reports once the media is prepared.
        player.onPlaybackStateChanged(Player.STATE_READY)

        assertEquals(PlaybackState.PLAYING, player.mode)
        player.release()
    }
}
