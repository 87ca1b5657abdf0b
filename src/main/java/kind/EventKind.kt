package kind

/**
 * Tracking event kind. The constants shared with ad.model.TrackingEvent keep its event text, so
 * TrackingEvent maps from it by constant name; the VAST constants carry the VAST event names.
 */
enum class EventKind(val event: String) {
    IMP(event = "imp"),
    VIMP(event = "vimp"),
    CLICK(event = "click"),
    IMPRESSION(event = "Impression"),
    VIEWABLE_IMPRESSION(event = "Viewable"),
    START(event = "start"),
    FIRST_QUARTILE(event = "firstQuartile"),
    MIDPOINT(event = "midpoint"),
    THIRD_QUARTILE(event = "thirdQuartile"),
    COMPLETE(event = "complete"),
    MUTE(event = "mute"),
    UN_MUTE(event = "unmute"),
    PAUSE(event = "pause"),
    RESUME(event = "resume"),
    PLAYER_EXPAND(event = "playerExpand"),
    PLAYER_COLLAPSE(event = "playerCollapse"),
    END_CLICK(event = "endClick"),
    CTA_CLICK(event = "ctaClick"),
    PROGRESS(event = "progress"),
    REWIND(event = "rewind"),
    FULLSCREEN(event = "fullscreen"),
    EXIT_FULLSCREEN(event = "exitFullscreen"),
    EXPAND(event = "expand"),
    COLLAPSE(event = "collapse"),
    CLICK_TRACKING(event = "ClickTracking"),
    COMPANION_CLICK_TRACKING(event = "CompanionClickTracking"),
    ICON_CLICK_TRACKING(event = "IconClickTracking"),
    ICON_VIEW_TRACKING(event = "IconViewTracking")
}
