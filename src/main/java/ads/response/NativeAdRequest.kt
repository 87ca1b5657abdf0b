package ads.response

class NativeAdRequest(
    /**
     * The app's layout for the native ad; DeliveryAdLoader hands it on to the native resource the
     * renderer binds.
     */
    val layoutSpec: NativeLayoutSpec?,
    val optionalLayoutSpec: NativeLayoutSpec? = null
) : AdParam() {

    override fun toString(): String {
        return listOf<NativeLayoutSpec?>(layoutSpec, optionalLayoutSpec, null, null, null).joinToString(
            prefix = "NativeAdRequestParam(",
            separator = ", ",
            postfix = ")"
        )
    }
}
