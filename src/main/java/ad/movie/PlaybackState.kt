/*
 * Playback modes that the registry and lifecycle handler branch on.
 */
package ad.movie

enum class PlaybackState {
    READY,
    PLAYING,
    LOADING,
    PAUSED,
    RESUME,
    FINISHED,
    LIFECYCLE_PAUSED,
    APP_PAUSE,
    ERROR,
    IDLE,
}
