/*
 * Resource ids for a native ad layout; only layoutId is non-null.
 */
package ads.response

interface NativeLayoutSpec {
    val layoutId: Int
    val iconId: Int?
    val mediaId: Int?
    val bodyId: Int?
    val ctaId: Int?
    val titleId: Int?
    val privacyId: Int?
}
