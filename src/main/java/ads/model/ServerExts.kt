/*
 * Data class holding one string, dc, which toString prints as NServerExts.
 */
package ads.model

data class ServerExts(
    val dc:String
) {
    override fun toString(): String {
        return "NServerExts(dc=$dc)"
    }
}
