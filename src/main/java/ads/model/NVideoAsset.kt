/*
 * Video asset variant in which both the NVideo and the asset itself carry separate optional NExt
 * values.
 */
package ads.model

data class NVideoAsset (
  val id: Int,
  val req: Int,
  val video: NVideo,
  val ext: NExt?
) : NativeAssetBase()
