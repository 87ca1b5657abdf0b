/*
 * Turns full-screen show events (failure, reward, click, open, close) into the matching rewarded
 * show callback, each carrying the Rewarded it was built for. With no callback set, every event is
 * dropped, so Rewarded.show may pass null.
 */
package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAdShowCallback
import jp.obvanex.sdk.android.v2.rewarddata.RewardData

class FullscreenAdShowCallbackRewardedShowCallbackAdapter(private val rewarded: Rewarded) : IFullScreenAdShowCallback {
    private var callback: IRewardedShowCallback? = null
    override fun onFailed(errorCode: ErrorCode) {
        if (callback != null) {
            // Only the numeric value of the error code reaches the listener.
            callback!!.failed(rewarded, errorCode.value)
        }
    }

    override fun onRewarded(rewardData: RewardData) {
        if (callback != null) {
            callback!!.rewarded(rewarded, rewardData)
        }
    }

    override fun onClicked() {
        if (callback != null) {
            callback!!.clicked(rewarded)
        }
    }

    override fun onOpened() {
        if (callback != null) {
            callback!!.opened(rewarded)
        }
    }

    override fun onClosed() {
        if (callback != null) {
            callback!!.closed(rewarded)
        }
    }

    fun setCallback(callback: IRewardedShowCallback?) {
        this.callback = callback
    }
}
