/*
 * Stand-in for the maio SDK v2 core (jp.obvanex.sdk.android.v2; the parts not in this tree, not served by
 * Maven Central). Only the members the tree's rewarded classes use. Every load answers NoFill.
 */
package jp.obvanex.sdk.android.v2.fullscreenad

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.rewarddata.RewardData

/**
 * Events of a shown full-screen ad.
 */
interface IFullScreenAdShowCallback {
    fun onOpened()
    fun onClosed()
    fun onClicked()
    fun onRewarded(rewardData: RewardData)
    fun onFailed(errorCode: ErrorCode)
}
