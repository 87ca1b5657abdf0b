package adsdk

import ad.model.AdFormat
import ad.model.Platform
import app.log.Logger

/**
 * Told when an ad video has played to its end. Set through SdkSettings.setPlaybackListener;
 * subclasses override onVideoFinished and may call super, which logs the event.
 */
open class PlaybackListener {
    open fun onVideoFinished(placementId: String, transactionId: String, adType: AdFormat, adPlatform: Platform) {
        Logger.debug("onVideoFinished $adType $adPlatform (pid:$placementId, tid:$transactionId)")
    }
}
