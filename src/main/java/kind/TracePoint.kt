package kind

/**
 * Response-time trace points recorded by ads.response.ResponseTimeTracker; number is the value
 * written to the log.
 */
enum class TracePoint(val number: Int) {
    ORIGIN(1),
    SYDADOR_NETWORK(2),
    LOAD_AD(3),
    LOAD_NATIVE_AD(4),
    RENDER_AD(5),
    LOAD_NATIVE_AD_RENDER_AD_MEASURED(6),
    LOAD_NATIVE_AD_RENDER_AD_CALCULATED(7),
    COPY_LOAD_NATIVE_AD(8),
    ADD_VIEW_BANNER(9),
    ADD_VIEW_NATIVE(10),
    LOAD_AD_ADD_VIEW_BANNER(11),
    LOAD_NATIVE_AD_ADD_VIEW_NATIVE(12),
    AMAZON_BANNER_NETWORK(13),
    GAM_BANNER_NETWORK(14),
    GAM_NATIVE_NETWORK(15),
    APPLOVIN_BANNER_NETWORK(16),
    APPLOVIN_NATIVE_NETWORK(17)
}
