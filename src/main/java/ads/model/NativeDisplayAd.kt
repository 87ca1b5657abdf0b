/*
 * Pairs a NativeDisplay with an optional ext as a NativeAdBase.
 */
package ads.model

data class NativeDisplayAd(
    val display: NativeDisplay,
    override val ext: NAdExt?
): NativeAdBase() {

    /**
     * The printed label carries an extra leading N.
     */
    override fun toString(): String {
        return "NNativeDisplayAd(display=$display, ext=$ext)"
    }
}
