/*
 * Holds a single link url, which NLinkAsset wraps.
 */
package ads.model

data class NLink(val url: String)
