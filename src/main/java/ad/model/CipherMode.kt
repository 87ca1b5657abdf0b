/*
 * Resolves a cipher mode kind to the constant of the same name, and returns null when no constant
 * matches.
 */
package ad.model

enum class CipherMode(val type: String) {
    NORMAL(type = "normal"),
    SYDADOR_VIDEO(type = "sydador_video");

    companion object {
        fun fromName(name: kind.CipherModeKind): CipherMode? {
            return try {
                CipherMode.valueOf(name.toString())
            } catch (e: Exception) {
                null
            }
        }
    }
}
