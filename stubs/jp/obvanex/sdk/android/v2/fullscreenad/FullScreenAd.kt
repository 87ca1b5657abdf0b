/*
 * Stand-in for the maio SDK v2 core (jp.obvanex.sdk.android.v2; the parts not in this tree, not served by
 * Maven Central). Only the members the tree's rewarded classes use. Every load answers NoFill.
 */
package jp.obvanex.sdk.android.v2.fullscreenad

import android.content.Context
import android.os.Handler
import android.os.Looper
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.request.MaioRequest

/**
 * The stand-in holds no ad: a load answers NoFill on the main thread, a show answers NotReadyYet.
 */
class FullScreenAd(private val request: MaioRequest) : IFullScreenAd {
    private var loadCallback: IFullScreenAdLoadCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun setLoadCallback(callback: IFullScreenAdLoadCallback) {
        loadCallback = callback
    }

    override fun load(context: Context, request: MaioRequest) {
        handler.post { loadCallback?.onFailed(ErrorCode.NoFill) }
    }

    override fun show(context: Context, callback: IFullScreenAdShowCallback) {
        handler.post { callback.onFailed(ErrorCode.NotReadyYet) }
    }
}
