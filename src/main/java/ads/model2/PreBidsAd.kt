package ads.model2

data class PreBidsAd(
    val preBids: List<PreBid>,
    private val ext: AdExtension?,
): NativeAdBase() {
    /**
     * Exposes the private ext; the base type only sees it through here.
     */
    override fun getExt(): AdExtension? {
        return ext
    }

    override fun toString(): String {
        return "NPreBidsAd(pre_bids=$preBids, ext=$ext)"
    }
}
