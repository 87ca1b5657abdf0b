package ads.model2

data class NativeDisplayAd(
    val display: NativeDisplay,
    private val ext: AdExtension?
): NativeAdBase() {
    /**
     * Ext is private but still counts in equals, hashCode and copy.
     */
    override fun getExt(): AdExtension? {
        return ext
    }

    override fun toString(): String {
        return "NNativeDisplayAd(display=$display, ext=$ext)"
    }
}
