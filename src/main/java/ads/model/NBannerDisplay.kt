/*
 * Display subtype holding a nullable adm, w, h and a list of NEvent entries.
 */
package ads.model

data class NBannerDisplay (val adm: String?, val w: Int, val h: Int, val event: List<NEvent>): Display()
