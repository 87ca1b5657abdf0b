/*
 * Told whether a rewarded ad loaded or failed with a numeric code.
 */
package jp.obvanex.sdk.android.v2.rewarded

interface IRewardedLoadCallback {
    fun loaded(rewarded: Rewarded)
    fun failed(rewarded: Rewarded, errorCode: Int)
}
