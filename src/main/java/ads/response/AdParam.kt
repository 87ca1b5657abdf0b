/*
 * Sealed base for ad parameters such as BannerSize and NativeAdRequest.
 */
package ads.response

sealed class AdParam
