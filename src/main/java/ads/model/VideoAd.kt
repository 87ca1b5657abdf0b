/*
 * Pairs a Video with an optional NAdExt as a NativeAdBase subtype.
 */
package ads.model

data class VideoAd (
    val video: Video,
    override val ext: NAdExt?
): NativeAdBase()
