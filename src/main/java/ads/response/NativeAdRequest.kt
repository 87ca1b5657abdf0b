package ads.response

class NativeAdRequest protected constructor() : AdParam() {
    /**
     * Both specs always read null, and toString prints five nulls.
     */
    val layoutSpec: NativeLayoutSpec?
        get() = null

    val optionalLayoutSpec: NativeLayoutSpec?
        get() = null

    override fun toString(): String {
        return listOf<NativeLayoutSpec?>(null, null, null, null, null).joinToString(
            prefix = "NativeAdRequestParam(",
            separator = ", ",
            postfix = ")"
        )
    }
}
