package app.sydador.ad

/**
 * What a rendered ad shows: its display type, platform and other platform details, as delivered.
 */
data class AdViewInfo(
    val displayAdType: String,
    val displayAdPlatform: String,
    val displayAdOthers: String?
)
