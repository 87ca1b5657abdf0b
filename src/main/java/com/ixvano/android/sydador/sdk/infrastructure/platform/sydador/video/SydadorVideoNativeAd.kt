/*
 * Renders a video ad into a native layout supplied by the resource. renderAd registers for process
 * lifecycle events, records an impression and builds the root view with createView. Like the
 * banner variant, it chooses cached or new movie data. bindNativeLayout fills the title and
 * description, starts playback in the layout's movie view, hides the close, ad label and icon
 * views, and routes clicks on the whole view to the link. In debug request contexts a translucent
 * Debug button opens a DebugPanel. The view is wrapped in an AdContainerView, and a NativeAdHandle
 * set on the response finds the movie view by id to clear it.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner

import common.AdSdk
import common.AdType

import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.AdMovieLayout

import click.ClickHelper

import app.log.Logger

import container.AdContainerView

import movieview.AdMovieView

import player.IdGenerator

import moviedata.AdMovieData
import moviedata.AdMovieDataRequest

import debug.DebugPanel

import core.AdEventHub
import core.AdHandle
import core.AdResponseBase
import core.NativeLayout
import core.RequestContext

import adresponse.AdResponse

import adresource.NativeAdResource

@RequiresApi(Build.VERSION_CODES.O)
class SydadorVideoNativeAd(
    private val resource: NativeAdResource,
    requestContext: RequestContext
) : SydadorVideoAd(resource, requestContext) {

    /**
     * A null layout throws on the first step. Each view id the layout leaves null is skipped. A
     * declared title, movie or description id whose view is missing from banner throws
     * NullPointerException.
     */
    private fun bindNativeLayout(
        movie: NativeLayout?,
        banner: View,
        observer: MutableList<View>,
        adMovieData: AdMovieData,
        linkUrl: String?,
        onLoaded: () -> Unit,
        onError: (Throwable?) -> Unit
    ) {
        // Title text
        movie!!.getTitleViewId()?.let {
            val titleText = banner.findViewById<TextView?>(it)!!
            // Title and description views are appended after the root view that renderAd put in
            // the list.
            observer.add(titleText)
            titleText.text = resource.getTitle()
        }

        // Movie surface
        movie.getMovieViewId()?.let {
            // The view found by id becomes the player that lifecycle handling, clicks and remove
            // act on.
            playerView = banner.findViewById<AdMovieView>(it)
            playerView!!.delegate = getDelegate()
            playerView!!.setRequestIds(tid = requestContext.getTid(), pid = requestContext.getPid())
            playerView?.let {
                it.startPlayback(
                    movieData = adMovieData,
                    id = adId,
                    onCallback = object : AdMovieLayout.Callback {
                        override  fun onAdEvent() {
                            AdEventHub.get()
                                ?.recordAdEvent(requestContext.getPid(), requestContext.getTid(), AdType.NativeVideo, AdSdk.Sydador)
                        }
                    },
                    playbackListener = this@SydadorVideoNativeAd,
                    success = onLoaded,
                    failure = onError
                )
            }
        }

        // Overlays: hide if present
        movie.getCloseViewId()?.let {
            // Overlays are made INVISIBLE, so they keep their layout space; ids with no matching
            // view are ignored.
            banner.findViewById<View>(it)?.visibility = View.INVISIBLE
        }
        movie.getAdLabelViewId()?.let {
            banner.findViewById<View>(it)?.visibility = View.INVISIBLE
        }
        movie.getIconViewId()?.let {
            banner.findViewById<ImageView?>(it)?.visibility = View.INVISIBLE
        }
        movie.getDescriptionViewId()?.let {
            val descriptionTextView = banner.findViewById<TextView?>(it)!!
            observer.add(descriptionTextView)
            descriptionTextView.text = resource.getDescription()
        }

        // Click routing
        ClickHelper.bindClick(banner) {
            // With no link URL, or no movie view bound, a click does nothing.
            linkUrl?.let { playerView?.openLink(it, adMovieData) }
        }
    }

    private fun onDebugClick(context: Context, ad: SydadorVideoNativeAd, banner: View) {
        // Only the context and the ad's request context are used.
        DebugPanel.show(context, ad.requestContext)
    }

    class NativeAdHandle internal constructor(private val movie: NativeLayout?, private val view: View) : AdHandle {
        override fun clear() {
            // Like the banner handle: the movie view is marked cleared, then emptied.
            val movieView = movie?.getMovieViewId()?.let { view.findViewById<View>(it) } as? AdMovieView
            movieView?.responseCleared = true
            movieView?.removeAllViews()
        }
    }

    override fun renderAd(
        context: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable?) -> Unit,
        response: AdResponseBase
    ): Pair<View, Long> {
        Logger.debug("renderAd by SydadorVideoNativeAd. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@SydadorVideoNativeAd)
        // An impression is recorded on every renderAd call, before any view exists or playback
        // succeeds.
        resource.recordImpression()
        val layout = resource.getLayout()
        val movieView = this@SydadorVideoNativeAd.createView(context, parent, layout)

        val observer: MutableList<View> = arrayListOf(movieView)
        adId = IdGenerator.next()
        val movieData = AdMovieDataRequest().find(requestContext.getTid())
        if (movieData != null) {
            adData.setCanPlay(true)
        }
        val renderAdMovieData = movieData ?: AdMovieData(adData, resource.getVideoUrl(), resource.getVideoId(), getDelegate(), requestContext.getSlotId(), requestContext.getTid())
        // The root view passed here, not the later container, is searched for the layout's ids.
        this.bindNativeLayout(layout, movieView, observer, renderAdMovieData, resource.getLinkUrl(), success, failure)

        // Debug button overlay (opens panel on click)
        if (requestContext.isDebug() && movieView is ViewGroup) {
            val debugBtn = Button(context).apply {
                text = "Debug"
                alpha = 0.75f
                setOnClickListener { view -> onDebugClick(context, this@SydadorVideoNativeAd, view) }
            }
            movieView.addView(debugBtn, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        // The returned view is this container, while the handle keeps the inner root view for its
        // id lookup.
        val bannerView = AdContainerView(context)
        bannerView.addView(movieView)
        val handle = NativeAdHandle(layout, movieView)
        (response as AdResponse).setHandle(handle)
        Logger.debug("renderAd by SydadorVideoNativeAd. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        return Pair(bannerView, adId)
    }
}
