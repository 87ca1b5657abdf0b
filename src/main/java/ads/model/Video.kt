/*
 * Holds a non-null adm, its event list and an optional NExt for a video ad.
 */
package ads.model

data class Video (val adm: String, val event: List<NEvent>, val ext: NExt?)
