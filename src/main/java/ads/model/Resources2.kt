package ads.model

data class Resources2(
    val type: Int,
    val value: String
) {
    /**
     * The label differs from the class name; equality is unaffected.
     */
    override fun toString(): String {
        return "NResources(type=$type, value=$value)"
    }
}
