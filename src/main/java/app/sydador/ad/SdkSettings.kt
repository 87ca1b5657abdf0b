package app.sydador.ad

import ad.model.AdFormat
import ad.model.CipherMode
import ad.model.Platform
import ad.model.TrackingEvent
import adsdk.PlaybackListener

/**
 * Settings handed to AdSdk.setup: the transaction listener (request start / beacon result), the
 * video playback listener and the video settings of the full-screen player.
 */
class SdkSettings {
    var transactionListener: TransactionListener? = null

    private var playbackListener: PlaybackListener? = null

    val videoSetting = VideoSetting()

    fun setPlaybackListener(listener: PlaybackListener?) {
        playbackListener = listener
    }

    fun getPlaybackListener(): PlaybackListener? = playbackListener

    /**
     * Receives each ad transaction's start and the result of its beacons.
     */
    interface TransactionListener {
        fun onStart(placementId: String, transactionId: String, type: AdFormat, platform: Platform)

        fun onResult(
            isSuccess: Boolean,
            type: CipherMode,
            event: TrackingEvent,
            placementId: String,
            transactionId: String
        )
    }

    /**
     * Settings of the full-screen video player (ALXAdExpandVideoActivity).
     */
    class VideoSetting {
        var screenOrientation: ScreenOrientation = ScreenOrientation.UNSPECIFIED
    }
}
