package kind

/**
 * Public ad format kind. ad.model.AdFormat maps from it by constant name.
 */
enum class AdFormatKind {
    Native,
    NativeVideo,
    Banner,
    Video
}
