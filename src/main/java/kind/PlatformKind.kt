package kind

/**
 * Public platform kind. ad.model.Platform maps from it by constant name.
 */
enum class PlatformKind {
    Sydador,
    Gam,
    Amazon,
    Applovin,
    Facebook
}
