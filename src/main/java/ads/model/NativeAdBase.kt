/*
 * Sealed root of the ad shapes; every subtype must expose an optional NAdExt as ext.
 */
package ads.model

sealed class NativeAdBase() {
  abstract val ext: NAdExt?
}
