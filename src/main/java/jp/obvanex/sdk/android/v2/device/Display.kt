/*
 * IDisplay value holding pixel width, pixel height and density scale.
 */
package jp.obvanex.sdk.android.v2.device

internal class Display(
    override val displayWidth: Int,
    override val displayHeight: Int,
    override val displayResolution: Float
) : IDisplay
