/*
 * Data class bundling pf, ServerExts and string params, plus a timeout that may be null.
 */
package ads.model

data class PreBid(
    val pf: Int,
    val serverExts: ServerExts,
    val params: Map<String, String>,
    val timeout: Int?
) {
    override fun toString(): String {
        return "NPreBid(pf=$pf, server_exts=$serverExts, params=$params, timeout=$timeout)"
    }
}
