/*
 * Link asset variant of NativeAssetBase that wraps one NLink with id and req.
 */
package ads.model

data class NLinkAsset(val id: Int, val req: Int, val link: NLink): NativeAssetBase()
