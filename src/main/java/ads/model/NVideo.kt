/*
 * Holds a non-null adm string and an optional NExt for a video asset.
 */
package ads.model

data class NVideo (val adm: String, val ext: NExt?)
