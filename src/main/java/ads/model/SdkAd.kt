/*
 * Wraps one Sdk and an optional ext as a NativeAdBase.
 */
package ads.model

data class SdkAd(
    val sdk: Sdk,
    override val ext: NAdExt?
) : NativeAdBase() {

    /**
     * A null ext prints as "null".
     */
    override fun toString(): String {
        return "NSdkAd(sdk=$sdk, ext=$ext)"
    }
}
