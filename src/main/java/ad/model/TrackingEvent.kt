/*
 * Lists tracking events with their event strings, which mix lowercase, camelCase and capitalised
 * forms, and resolves an event kind to a constant by name.
 */
package ad.model

enum class TrackingEvent(val event: String) {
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
    CTA_CLICK(event = "ctaClick");

    companion object {
        fun fromName(name: kind.EventKind): TrackingEvent? {
            return try {
                // The lookup goes by constant name, not by event string: a kind whose text is
                // "IMPRESSION" yields IMPRESSION, whose event is "Impression", and unknown names
                // give null.
                TrackingEvent.valueOf(name.toString())
            } catch (e: Exception) {
                null
            }
        }
    }
}
