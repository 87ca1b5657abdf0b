/*
 * Renders a native video ad. render inflates the resource's native layout and takes movie data
 * from the registry or builds it anew. bindNativeLayout binds the media view named in the layout
 * spec to that data, fills the privacy and body text and hides the icon, title and call-to-action
 * views. It also sends clicks on the whole view to the media layout's link handling. Requests with
 * traces get a debug button that opens a dialog. The result is wrapped in a WrapperLayout, and a
 * handler registered on the response later empties the media layout.
 */
package ad.video

import app.log.Logger
import dpoint.error.AdError
import ad.movie.AdMovieData
import ad.movie.MoviePlayerRegistry
import ad.resource.NativeAdResource
import ad.view.IdGenerator
import kind.AdFormatKind
import kind.PlatformKind
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.Clearable
import ads.response.NativeLayoutSpec
import ads.response.TransactionCallbackRegistry
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import app.sydador.ad.AdPresenter
import app.sydador.ad.DimenIds
import app.dialog.DialogLauncher
import click.ClickHandler
import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.BaseMediaLayout
import widget.WrapperLayout

class NativeVideoAd(
    private val resource: NativeAdResource,
    requestContext: AdRequest
) : BaseVideoAd(resource, requestContext) {

    /**
     * Each part of the spec is skipped when the spec or its id is null, but a declared privacy,
     * media or body id missing from the view throws through the !! operators.
     */
    private fun bindNativeLayout(
        layout: NativeLayoutSpec?,
        view: View,
        viewsList: MutableList<View>,
        alxAdMovieData: AdMovieData,
        clickUrl: String?,
        success: () -> Unit,
        failure: (Throwable) -> Unit

    ) {
        layout?.privacyId?.let {
            val privacyView = view.findViewById<TextView>(it)!!
            viewsList.add(privacyView)
            privacyView.text = resource.titleText
        }
        layout?.mediaId?.let {
            // The found view is typed as InlineMediaLayout, so a view of another type at this id
            // fails the cast.
            adView = view.findViewById(it)
            adView!!.delegate = this@NativeVideoAd.getDelegate()
            adView!!.setIds(requestContext.requestId, requestContext.placementId)
            // Unlike the banner, no request is passed to bindMedia, and the transaction start is
            // reported as NativeVideo.
            adView?.bindMedia(
                alxAdMovieData,
                mediaId,
                object: BaseMediaLayout.MediaLayoutListener {
                    override fun onEvent() {
                        TransactionCallbackRegistry.callback?.onTransactionStart(
                            requestContext.placementId,
                            requestContext.requestId,
                            AdFormatKind.NativeVideo,
                            PlatformKind.Sydador)
                    }},
                this,
                success,
                failure)
        }

        // INVISIBLE hides these views while keeping their space in the layout.
        layout?.iconId?.let {
            view.findViewById<View>(it)?.visibility = View.INVISIBLE
        }
        layout?.titleId?.let {
            view.findViewById<View>(it)?.visibility = View.INVISIBLE
        }
        layout?.ctaId?.let {
            view.findViewById<ImageView>(it)?.visibility = View.INVISIBLE
        }
        layout?.bodyId?.let {
            val bodyView = view.findViewById<TextView>(it)!!
            viewsList.add(bodyView)
            bodyView.text = resource.advertiserText
        }

        // Clicks anywhere on the root view go to openLink with the resource's click URL.
        ClickHandler.setClickListener(view) { openLink(clickUrl, this@NativeVideoAd, alxAdMovieData) }
    }

    /**
     * Does nothing when the URL is null or no media layout is bound; otherwise the media layout
     * handles the link together with the movie data.
     */
    private fun openLink(
        url: String?,
        nativeVideoAd: NativeVideoAd,
        alxAdMovieData: AdMovieData
    ) {
        if (url != null) {
            nativeVideoAd.adView?.onLinkClick(url, alxAdMovieData)
        }
    }

    /**
     * Opens the debug dialog for this ad's request context.
     */
    private fun onDebugClick(
        context: Context,
        nativeVideoAd: NativeVideoAd,
        it: View?
    ) {
        DialogLauncher.launch(context, nativeVideoAd.requestContext)
    }

    /**
     * A missing native layout throws AdError before any view is inflated; on success the wrapper
     * view and the media id are returned.
     */
    override fun render(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        response: AdResponse
    ): Pair<View, Long> {
        Logger.info("renderAd by SydadorVideoNativeAd. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        val layout = resource.layout
        val view = inflateLayout(context, parent, layout
            ?: throw AdError(requestContext.placementId, requestContext.requestId, "native layout is not set"))
        val viewsList = mutableListOf<View>()
        viewsList.add(view)

        // A new id per render, bound to the media and returned with the view.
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

        bindNativeLayout(layout, view, viewsList, alxAdMovieData, resource.clickUrl, success, failure)

        // The debug button appears only for requests with traces and only when the inflated root
        // can hold children, and it is added as the last child at wrap-content size.
        if (requestContext.hasTraces()) {
            if (view is ViewGroup) {
                val button = Button(context).apply {
                    text = "Debug"
                    alpha = 0.75f
                    setBackgroundColor(ContextCompat.getColor(context, DimenIds.debugButtonColor))
                    setTextColor(Color.BLACK)
                    setOnClickListener { onDebugClick(context, this@NativeVideoAd, it) }
                }

                view.addView(button, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
        }

        // The wrapper, not the inflated view, is what render returns.
        val wrapperVideoLayout = WrapperLayout(context)
        wrapperVideoLayout.addView(view)

        // 表示ハンドラ
        val handler = NativeResponseHandler(layout, view)
        (response as AdPresenter)?.addObserver(handler)


        Logger.info("renderAd by SydadorVideoNativeAd. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")

        return Pair(wrapperVideoLayout, mediaId)
    }


    /**
     * Keeps the layout spec so clear can find the media layout by its id; with no spec, no media
     * id or another view type there, clear does nothing.
     */
    class NativeResponseHandler(private val layout: NativeLayoutSpec?, private val view: View): Clearable {
        override fun clear() {
            // Like the banner handler: the media layout is marked cleared, then emptied.
            val mediaLayout = layout?.mediaId?.let { view.findViewById<View>(it) } as? InlineMediaLayout
            mediaLayout?.responseCleared = true
            mediaLayout?.removeAllViews()
        }
    }
}
