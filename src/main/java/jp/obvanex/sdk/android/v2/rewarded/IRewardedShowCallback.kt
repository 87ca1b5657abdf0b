/*
 * Receives each show-time event of a rewarded ad, including the granted reward and numeric failure
 * codes.
 */
package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.rewarddata.RewardData

interface IRewardedShowCallback {
    fun rewarded(rewarded: Rewarded, rewardData: RewardData)
    fun failed(rewarded: Rewarded, errorCode: Int)
    fun clicked(rewarded: Rewarded)
    fun opened(rewarded: Rewarded)
    fun closed(rewarded: Rewarded)
}
