/*
 * Data class wrapping one integer, lpOpenMethod, with a snake_case toString label.
 */
package ads.model

data class PlacementInfo(
    val lpOpenMethod: Int
) {
    override fun toString(): String {
        return "NPlacementInfo(lp_open_method=$lpOpenMethod)"
    }
}
