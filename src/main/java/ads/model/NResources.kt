/*
 * Pairs an integer type with a string value, and toString prints both fields.
 */
package ads.model

data class NResources(
    val type: Int,
    val value: String
) {
    override fun toString(): String {
        return "NResources(type=$type, value=$value)"
    }
}
