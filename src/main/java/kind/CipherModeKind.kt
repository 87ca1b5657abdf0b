package kind

/**
 * Public cipher mode kind. ad.model.CipherMode maps from it by constant name.
 */
enum class CipherModeKind {
    NORMAL,
    SYDADOR_VIDEO
}
