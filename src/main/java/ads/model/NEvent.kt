/*
 * Describes one event by its url plus integer type and method codes.
 */
package ads.model

data class NEvent (val url: String, val type: Int, val method: Int)
