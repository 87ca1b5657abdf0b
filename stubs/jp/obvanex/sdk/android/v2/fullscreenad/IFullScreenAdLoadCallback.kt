/*
 * Stand-in for the maio SDK v2 core (jp.obvanex.sdk.android.v2; the parts not in this tree, not served by
 * Maven Central). Only the members the tree's rewarded classes use. Every load answers NoFill.
 */
package jp.obvanex.sdk.android.v2.fullscreenad

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode

/**
 * Load result of a full-screen ad.
 */
interface IFullScreenAdLoadCallback {
    fun onLoaded()
    fun onFailed(errorCode: ErrorCode)
}
