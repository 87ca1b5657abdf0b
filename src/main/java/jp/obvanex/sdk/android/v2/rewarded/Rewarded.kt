/*
 * Presents a full-screen ad as a rewarded ad. Construction wires the load listener through an
 * adapter, load builds the ad from a request and starts it, and show presents it through a fresh
 * show adapter for each call.
 */
package jp.obvanex.sdk.android.v2.rewarded

import android.content.Context
import jp.obvanex.sdk.android.v2.fullscreenad.FullScreenAd
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAd
import jp.obvanex.sdk.android.v2.request.MaioRequest

class Rewarded(private val fullScreenAd: IFullScreenAd, rewardedLoadCallback: IRewardedLoadCallback) {
    init {
        val rewardedLoadCallbackRewardedLoadCallbackAdapter = FullscreenAdLoadCallbackRewardedLoadCallbackAdapter(this)
        rewardedLoadCallbackRewardedLoadCallbackAdapter.setCallback(rewardedLoadCallback)
        fullScreenAd.setLoadCallback(rewardedLoadCallbackRewardedLoadCallbackAdapter)
    }

    fun show(context: Context, callback: IRewardedShowCallback?) {
        val fullscreenAdShowCallbackRewardedShowCallbackAdapter = FullscreenAdShowCallbackRewardedShowCallbackAdapter(this)
        fullscreenAdShowCallbackRewardedShowCallbackAdapter.setCallback(callback)
        fullScreenAd.show(context, fullscreenAdShowCallbackRewardedShowCallbackAdapter)
    }

    companion object {
        @JvmStatic
        fun load(request: MaioRequest, context: Context, callback: IRewardedLoadCallback): Rewarded {
            val fullScreenAd: IFullScreenAd = FullScreenAd(request)
            val rewarded = Rewarded(fullScreenAd, callback)
            // Loading starts only after the Rewarded exists and its adapter is attached, so a
            // result reported at once still reaches the callback.
            fullScreenAd.load(context, request)
            return rewarded
        }
    }
}
