/*
 * Asset variant of NativeAssetBase whose only payload is a nullable NExt.
 */
package ads.model

data class NExtAsset (val id: Int, val req: Int, val ext: NExt?): NativeAssetBase()
