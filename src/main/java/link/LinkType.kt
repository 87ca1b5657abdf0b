package link

/**
 * Kinds of https app links RenewalTopActivity hands to Flutter: a link to a store page, or a URL
 * to show.
 */
enum class LinkType {
    TO_STORE,
    VIEW_URL
}
