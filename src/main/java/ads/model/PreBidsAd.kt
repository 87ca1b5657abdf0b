/*
 * Holds a list of PreBid entries with an optional ext.
 */
package ads.model

data class PreBidsAd(
    val preBids: List<PreBid>,
    override val ext: NAdExt?,
): NativeAdBase() {

    /**
     * Prints the snake_case label pre_bids.
     */
    override fun toString(): String {
        return "NPreBidsAd(pre_bids=$preBids, ext=$ext)"
    }
}
