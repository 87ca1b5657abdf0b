/*
 * Renders a non-video native ad by inflating the layout its resource names and binding the title,
 * advertiser text, main image and click targets into it. It throws AdError for a destroyed
 * Activity or a resource without a layout, calls success once binding finishes, and returns the
 * root view.
 */
package nativead

import error.description
import dpoint.error.AdError
import app.log.Logger
import ad.resource.NativeAdResource
import ads.response.AbstractAdRenderer
import ads.response.AdRequest
import ads.response.AdResponse
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ads.response.ClickHandler
import com.bumptech.glide.Glide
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

        Logger.info("renderAd by SydadorNativeAd." + " (pid:" + requestContext.placementId + ", tid:" + requestContext.requestId + ")")

        // Only Activity contexts are checked; any other context goes straight to binding.
        if (context is Activity) {
            if (context.isDestroyed) {
                Logger.error(PlatformError.ActivityAlreadyDestroyed.description + "(pid:" + requestContext.placementId + ", tid:" + requestContext.requestId + ")")
                val message = PlatformError.ActivityAlreadyDestroyed.description
                throw AdError(requestContext.placementId, requestContext.requestId, message)
            }
        }


        val title: String? = resource.titleText
        val sub: String? = resource.advertiserText
        val optOutUrl = resource.optoutUrl
        val landingUrl = resource.clickUrl
        val imageUrl = resource.mainImageUrl

        // The layout spec is mandatory, since every view id used below comes from it.
        val layout = resource.layout
            ?: throw AdError(requestContext.placementId, requestContext.requestId, "native layout is not set")
        val layoutId: Int = layout.layoutId
        //create view
        val view = inflateLayout(context, parent, layout)

        //add view
        val views = mutableListOf<View>()
        views.add(view)

        // Bind the assets into the views the layout spec names; landing and opt-out open on click.
        layout.titleId?.let { view.findViewById<TextView>(it)?.text = title }
        layout.bodyId?.let { view.findViewById<TextView>(it)?.text = sub }
        layout.mediaId?.let { id ->
            view.findViewById<ImageView>(id)?.let { Glide.with(context).load(imageUrl).into(it) }
        }
        // Clicks on the privacy view do nothing when the resource has no opt-out URL.
        layout.privacyId?.let { id ->
            view.findViewById<View>(id)?.setOnClickListener { optOutUrl?.let { ClickHandler.handleClick(context, it) } }
        }
        // If no CTA id is given, or it isn't found, the whole ad view becomes the click target;
        // for example, a null ctaId makes the root open the landing URL.
        val ctaView = layout.ctaId?.let { view.findViewById<View>(it) } ?: view
        ctaView.setOnClickListener { landingUrl?.let { ClickHandler.handleClick(context, it, getDelegate()) } }
        Logger.debug("native layout $layoutId bound, ${views.size} view(s)")
        success()

        return Pair(view, 0L)
    }
}
