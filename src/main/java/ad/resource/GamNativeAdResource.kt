/*
 * Holds a native ad unit id, timeout and request spec but overrides nothing, so instances compare
 * by identity.
 */
package ad.resource

import ads.response.NativeAdRequest

class GamNativeAdResource(private val adUnitId: String,
                                  private val timeoutTime: Int,
                                  private val nativeAdRequestParam: NativeAdRequest): AdResource() {
}
