/*
 * Title asset variant of NativeAssetBase that wraps one NTitle with id and req.
 */
package ads.model

data class NTitleAsset(val id: Int, val req: Int, val title: NTitle): NativeAssetBase()
