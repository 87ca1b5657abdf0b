package ad.movie

import kind.OpenMethod
import ad.vast.VastAd
import ads.model.NResources
import ads.response.AdEventListener
import ads.response.AdRequest

class AdMovieData(
    val vastXmlData: VastAd,
    val openMethod: OpenMethod,
    resource: List<NResources>?,
    val delegate: AdEventListener?,
    val type: AdRequest.RequestType,
    private val transactionId: String
) {

    /**
     * Each value stays an empty string, never null, when no resource of its type is present.
     */
    var unmuteButtonImageUrl: String = ""
        private set
    var muteButtonImageUrl: String = ""
        private set
    var playButtonImageUrl: String = ""
        private set
    var pauseButtonImageUrl: String = ""
        private set
    var ctaImageUrl: String = ""
        private set
    var detailButtonImageUrl: String = ""
        private set
    var replayButtonImageUrl: String = ""
        private set
    var themeColor: String = ""
        private set

    init {
        // Type codes 1 to 8 each fill one value. Unknown codes are ignored, a later entry of the
        // same type overwrites an earlier one, and a null or empty list leaves every value empty.
        if (!resource.isNullOrEmpty()) {
            for (w in resource) {
                when (w.type) {
                    1 -> this.unmuteButtonImageUrl = w.value
                    2 -> this.muteButtonImageUrl = w.value
                    3 -> this.playButtonImageUrl = w.value
                    4 -> this.pauseButtonImageUrl = w.value
                    5 -> this.ctaImageUrl = w.value
                    6 -> this.detailButtonImageUrl = w.value
                    7 -> this.replayButtonImageUrl = w.value
                    8 -> this.themeColor = w.value
                }
            }
        }
    }
}
