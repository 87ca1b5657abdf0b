/*
 * Image asset variant of NativeAssetBase that wraps one NImage with id and req.
 */
package ads.model

data class NImageAsset(val id: Int, val req: Int, val image: NImage): NativeAssetBase()
