package nativead

import ad.exception.AdError
import app.log.Logger2
import ad.resource.NativeAdResource
import ads.response.AbstractAdRenderer
import ads.response.AdRequest
import ads.response.AdResponse
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import error.PlatformError

class SydadorNativeAdRenderer(
    private val resource: NativeAdResource,
    private val requestContext: AdRequest,
) : AbstractAdRenderer() {
    override fun render(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse,
    ): Pair<View, Long> {

        // Placement and request ids are logged with each render so log lines can be matched to one
        // request.
        Logger2.info("renderAd by SydadorNativeAd." + " (pid:" + requestContext.placementId + ", tid:" + requestContext.requestId + ")")

        // Rendering into a destroyed Activity is refused by throwing AdError with the placement
        // and request ids, not by calling the failure callback.
        if (context is Activity) {
            if (context.isDestroyed) {
                Logger2.error(PlatformError.ActivityAlreadyDestroyed.description + "(pid:" + requestContext.placementId + ", tid:" + requestContext.requestId + ")")
                val message = PlatformError.ActivityAlreadyDestroyed.description
                throw AdError(requestContext.placementId, requestContext.requestId, message)
            }
        }


        val title: String? = resource.titleText
        val sub: String? = resource.advertiserText
        val optOutUrl = resource.optoutUrl
        val landingUrl = resource.clickUrl
        val imageUrl = resource.mainImageUrl

        val layoutId: Int = resource.layout
        //create view
        val view = inflateLayout(context, parent, null)

        //add view
        val views = mutableListOf<View>()
        views.add(view)

        return null!!
    }
}
