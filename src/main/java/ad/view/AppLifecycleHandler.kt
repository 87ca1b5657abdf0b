/*
 * Pauses the player on app pause only while it is PLAYING. On resume it restarts the player only
 * from LIFECYCLE_PAUSED when it is not expanded, so a player paused by the user stays paused.
 */
package ad.view

import app.log.Logger
import ad.movie.PlaybackState
import ad.video.InlineMediaLayout

internal class AppLifecycleHandler {

    fun onAppPause(mediaLayout: InlineMediaLayout) {
        Logger.debug("onAppPause")
        if (mediaLayout.mAdMoviePlayer?.mode == PlaybackState.PLAYING) {
            mediaLayout.mAdMoviePlayer?.pauseOnLifecycle()
        }
    }

    fun onAppResume(mediaLayout: InlineMediaLayout) {
        Logger.debug("onAppResume")
        if (mediaLayout.mAdMoviePlayer?.mode == PlaybackState.LIFECYCLE_PAUSED &&
            mediaLayout.mAdMoviePlayer?.isExpanded != true
        ) {
            mediaLayout.mAdMoviePlayer?.start()
        }
    }

}
