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
     * Each URL stays an empty string, never null, when no resource of its type is present.
     */
    var mediaUrl: String = ""
        private set
    var staticUrl: String = ""
        private set
    var iframeUrl: String = ""
        private set
    var htmlUrl: String = ""
        private set
    var eventUrl: String = ""
        private set
    var trackingUrl: String = ""
        private set
    var closeUrl: String = ""
        private set
    var errorUrl: String = ""
        private set

    init {
        // Type codes 1 to 8 each fill one URL. Unknown codes are ignored, a later entry of the
        // same type overwrites an earlier one, and a null or empty list leaves every URL empty.
        if (!resource.isNullOrEmpty()) {
            for (w in resource) {
                when (w.type) {
                    1 -> this.mediaUrl = w.value
                    2 -> this.staticUrl = w.value
                    3 -> this.iframeUrl = w.value
                    4 -> this.htmlUrl = w.value
                    5 -> this.eventUrl = w.value
                    6 -> this.trackingUrl = w.value
                    7 -> this.closeUrl = w.value
                    8 -> this.errorUrl = w.value
                }
            }
        }
    }
}
