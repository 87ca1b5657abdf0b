/*
 * Maps each public banner size to the BannerSize value placed in an ad request.
 */
package app.sydador.ad

import ads.response.BannerSize

enum class AdSize(private val param: BannerSize) {
    BANNER(BannerSize.Banner),
    MEDIUM(BannerSize.Medium),
    RECT(BannerSize.Rect);

    fun toAdRequestParam(): BannerSize = param
}
