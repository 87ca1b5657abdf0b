/*
 * Holds an integer type code with a non-null string value for data assets.
 */
package ads.model

data class NData (val type: Int, val value: String)
