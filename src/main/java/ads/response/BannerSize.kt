/*
 * Three fixed banner sizes, each carrying its own string in sizeName.
 */
package ads.response

sealed class BannerSize(val sizeName: String) : AdParam() {
    data object Banner : BannerSize("SYDADOR_BANNER_SIZE")
    data object Medium : BannerSize("SYDADOR_MEDIUM_SIZE")
    data object Rect : BannerSize("SYDADOR_RECT_SIZE")
}
