package ads.model2

/**
 * The display payload of a delivery: a banner (NBannerDisplay) or a native (NativeDisplay).
 */
sealed class Display
