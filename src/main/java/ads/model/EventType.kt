package ads.model

/**
 * code is not the ordinal: ViewableImpression is 2 though declared last, Click is 501.
 */
enum class EventType(val code: Int) {
    Impression(1), // Ad has been seen or heard
    Click(501), // Ad has been clicked by the user
    ViewableImpression(2);
}
