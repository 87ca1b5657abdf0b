/*
 * Data class holding the single integer aft; toString prints it as NPlatform.
 */
package ads.model

data class Platform(
    val aft: Int
) {
    override fun toString(): String {
        return "NPlatform(aft=$aft)"
    }
}
