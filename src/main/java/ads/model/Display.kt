package ads.model

/**
 * The display payload of a delivery: a banner (NBannerDisplay) or a native (NativeDisplay).
 */
sealed class Display
