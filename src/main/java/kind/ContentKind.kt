package kind

/**
 * Public content kind. ad.model.ContentKind maps from it by constant name.
 */
enum class ContentKind {
    AppInstall,
    Content
}
