/*
 * Sealed root for the asset variants listed in an NNative; it declares no shared members.
 */
package ads.model

sealed class NativeAssetBase()
