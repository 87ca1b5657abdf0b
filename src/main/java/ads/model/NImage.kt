/*
 * Holds an image url together with an integer type code.
 */
package ads.model

data class NImage (val url: String, val type: Int)
