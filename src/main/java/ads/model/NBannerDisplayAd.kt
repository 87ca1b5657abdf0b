/*
 * Pairs an NBannerDisplay with an optional NAdExt as a NativeAdBase subtype.
 */
package ads.model

data class NBannerDisplayAd (
    val display: NBannerDisplay,
    override val ext: NAdExt?
): NativeAdBase()
