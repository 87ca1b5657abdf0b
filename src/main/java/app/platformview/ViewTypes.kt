/*
 * Holds string identifiers for platform view types as private constants behind read-only getters.
 * Four of the five names have a getter; the video name has none, so only code inside this object
 * can read it.
 */
package app.platformview

object ViewTypes {
    private val messageCampaignAdViewName = "messageCampaignAdView"
    private val messageBannerAdViewName = "messageBannerAdView"
    private val missionListAdViewName = "missionListAdView"
    private val brandPanelAdViewName = "brandPanelAdView"
    private val videoName = "video"

    val messageCampaignAdView: String
        get() = messageCampaignAdViewName

    val messageBannerAdView: String
        get() = messageBannerAdViewName

    val missionListAdView: String
        get() = missionListAdViewName

    val brandPanelAdView: String
        get() = brandPanelAdViewName

}
