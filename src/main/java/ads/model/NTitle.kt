/*
 * Holds the text that a title asset carries.
 */
package ads.model

data class NTitle (val text: String)
