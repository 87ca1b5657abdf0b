/*
 * Data class grouping pfId, string params and events, plus floor prices and a timeout that may be
 * null.
 */
package ads.model

data class Sdk(
    val pfId: Int,
    val params: Map<String, String>,
    val events: List<NEvent>,
    val floorPrices: Map<String, String>?,
    val timeout: Int?
) {
    override fun toString(): String {
        return "NSdk(pf_id=$pfId, params=$params, event=$events, floor_prices=$floorPrices, timeout=$timeout)"
    }
}
