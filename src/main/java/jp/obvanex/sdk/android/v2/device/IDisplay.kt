package jp.obvanex.sdk.android.v2.device

/**
 * Display size in pixels and density.
 */
interface IDisplay {
    val displayWidth: Int
    val displayHeight: Int
    val displayResolution: Float
}
