/*
 * Stand-in for the maio SDK v2 core (jp.obvanex.sdk.android.v2; the parts not in this tree, not served by
 * Maven Central). Only the members the tree's rewarded classes use. Every load answers NoFill.
 */
package jp.obvanex.sdk.android.v2.fullscreenad

import android.content.Context
import jp.obvanex.sdk.android.v2.request.MaioRequest

/**
 * A full-screen ad for one request.
 */
interface IFullScreenAd {
    fun setLoadCallback(callback: IFullScreenAdLoadCallback)
    fun load(context: Context, request: MaioRequest)
    fun show(context: Context, callback: IFullScreenAdShowCallback)
}
