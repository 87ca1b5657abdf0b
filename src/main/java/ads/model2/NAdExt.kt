package ads.model2

/**
 * platform can't be null; a missing extension is a null NAdExt instead.
 */
data class NAdExt(val platform: Platform)
