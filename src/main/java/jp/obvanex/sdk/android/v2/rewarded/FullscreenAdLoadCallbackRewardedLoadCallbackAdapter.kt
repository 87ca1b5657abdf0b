/*
 * Relays full-screen load results to a rewarded load callback, passing the owning Rewarded and the
 * error code's numeric value. While no callback is set, events are dropped.
 */
package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAdLoadCallback

class FullscreenAdLoadCallbackRewardedLoadCallbackAdapter(private val rewarded: Rewarded) : IFullScreenAdLoadCallback {
    private var callback: IRewardedLoadCallback? = null
    override fun onFailed(errorCode: ErrorCode) {
        if (callback != null) {
            callback!!.failed(rewarded, errorCode.value)
        }
    }

    override fun onLoaded() {
        if (callback != null) {
            callback!!.loaded(rewarded)
        }
    }

    fun setCallback(callback: IRewardedLoadCallback?) {
        this.callback = callback
    }
}
