/*
 * Data class under Display that holds ad markup, width, height, events and a native asset.
 */
package ads.model

data class NativeDisplay(
    val adMarkup: String?,
    val width: Int,
    val height: Int,
    val events: List<NEvent>,
    val nativeAsset: NNative
): Display() {
    override fun toString(): String {
        return "NNativeDisplay(adm=$adMarkup, w=$width, h=$height, event=$events, native=$nativeAsset)"
    }
}
