/*
 * Native payload that holds one required link asset and a list of other asset variants.
 */
package ads.model

data class NNative (val link: NLinkAsset, val asset: List<NativeAssetBase>)
