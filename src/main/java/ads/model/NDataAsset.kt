/*
 * Data asset variant of NativeAssetBase that wraps one NData with id and req.
 */
package ads.model

data class NDataAsset(val id: Int, val req: Int, val data: NData): NativeAssetBase()
