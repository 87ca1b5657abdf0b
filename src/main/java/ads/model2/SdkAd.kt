package ads.model2

data class SdkAd(
    val sdk: Sdk,
    private val ext: AdExtension?
) : NativeAdBase() {
    /**
     * Ext stays private; this getter is the only outside read path.
     */
    override fun getExt(): AdExtension? {
        return ext
    }

    override fun toString(): String {
        return "NSdkAd(sdk=$sdk, ext=$ext)"
    }
}
