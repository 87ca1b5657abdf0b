/*
 * Renders a video banner ad. render registers the ad with the process lifecycle and creates an
 * ALXBannerAdView container. It takes movie data from MoviePlayerRegistry for the request id, or
 * builds it from the resource and the parsed VAST data, and passes it to setupBannerView.
 * setupBannerView puts a fresh InlineMediaLayout in the container and binds the data to it.
 * Because that layout is stored in the shared adView field, the lifecycle and removal logic in
 * BaseVideoAd acts on it.
 */
package ad.video

import app.log.Logger
import ad.movie.AdMovieData
import ad.movie.MoviePlayerRegistry
import ad.resource.BannerVideoAdResource
import ad.view.IdGenerator
import kind.AdFormatKind
import kind.PlatformKind
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.Clearable
import ads.response.TransactionCallbackRegistry
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ProcessLifecycleOwner
import app.sydador.ad.AdPresenter
import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.BaseMediaLayout
import com.ixvano.android.sydador.sdk.view.ALXBannerAdView

class BannerVideoAd(
    private val resource: BannerVideoAdResource,
    requestContext: AdRequest
) : BaseVideoAd(resource, requestContext) {

    /**
     * Success and failure are not called here but passed to bindMedia, which reports the outcome
     * of binding the movie data.
     */
    private fun setupBannerView(
        view: ALXBannerAdView,
        parent: ViewGroup?,
        alxAdMovieData: AdMovieData,
        context: Context,
        success: () -> Unit,
        failure: (Throwable) -> Unit
    ) {
        val bannerMediaLayout = InlineMediaLayout(context).apply {
            // The media layout gets the same delegate that render passes into newly built
            // AdMovieData.
            delegate = this@BannerVideoAd.getDelegate()
        }

        adView = bannerMediaLayout

        // Size is forwarded only when the parent has layout params, and the raw values go through
        // unchanged, so they may be the MATCH_PARENT or WRAP_CONTENT constants rather than pixel
        // sizes.
        parent?.layoutParams?.let {
            adView?.setLayoutSize(it.width, it.height)
        }

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        adView?.layoutParams = params

        // Emptying the container first leaves the media layout as its only child, at index 0,
        // which is where BannerResponseHandler.clear looks for it.
        view.removeAllViews()
        view.addView(adView)

        adView?.setIds(requestContext.requestId, requestContext.placementId)

        adView?.bindMedia(
            alxAdMovieData,
            mediaId,
            object: BaseMediaLayout.MediaLayoutListener {
                override fun onEvent() {
                    // With no callback registered, nothing is reported; the format reported here
                    // is Video, while the native ad reports NativeVideo.
                    TransactionCallbackRegistry.callback?.onTransactionStart(
                        requestContext.placementId,
                        requestContext.requestId,
                        AdFormatKind.Video,
                        PlatformKind.Sydador)
                }
            },
            this,
            success,
            failure, requestContext)
    }

    override fun render(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long> {
        Logger.info("renderAd by SydadorVideoBannerAd. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")

        // Lets BaseVideoAd.onStateChanged pause and resume playback with the app; remove()
        // unregisters it.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val view = ALXBannerAdView(context)
        val viewsList = mutableListOf<View>()
        viewsList.add(view)

        // Each render takes a new id, used to bind the media and returned as the second value of
        // the pair.
        this.mediaId = IdGenerator.nextId()

        // Movie data already registered for this requestId is reused and its VAST data's
        // impression marked as sent; otherwise new data is built from the resource.
        val registry = MoviePlayerRegistry()
        val existAd = registry.getAdMovieData(requestContext.requestId)
        if (existAd != null) {
            vastXmlData.setImpressionTracked(true)
        }

        val alxAdMovieData = existAd ?:AdMovieData(
            vastXmlData,
            resource.openMethod,
            resource.resources,
            this.getDelegate(),
            requestContext.requestType,
            requestContext.requestId
        )

        setupBannerView(view, parent, alxAdMovieData, context, success, failure)

        // 表示ハンドラ
        val handler = BannerResponseHandler(view)
        (response as AdPresenter)?.addObserver(handler)

        Logger.info("renderAd by SydadorVideoBannerAd. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")

        return Pair(view, mediaId)
    }


    class BannerResponseHandler(private val view: ALXBannerAdView): Clearable {
        override fun clear() {
            // The safe cast yields null when the container has no children or its first child is
            // another view type, and clear then does nothing.
            val mediaLayout = view.getChildAt(0) as? InlineMediaLayout
            mediaLayout?.responseCleared = true
            mediaLayout?.removeAllViews()
        }
    }
}
