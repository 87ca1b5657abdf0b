/*
 * Renders a video ad as a banner. renderAd registers for process lifecycle events, builds an
 * ALXBannerAdView and assigns a fresh adId. It reuses movie data cached for the request's tid,
 * marking adData playable, or otherwise builds new AdMovieData from the resource's video URL and
 * id. renderBanner then creates an AdMovieView, sizes it from the parent's layout params, makes it
 * fill and center in the banner, and starts playback with the caller's success and failure
 * callbacks. A BannerAdHandle set on the response later marks the movie view cleared and empties
 * it.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner

import common.AdSdk
import common.AdType

import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.AdMovieLayout
import com.ixvano.android.sydador.sdk.view.ALXBannerAdView

import app.log.Logger

import movieview.AdMovieView

import player.IdGenerator

import moviedata.AdMovieData
import moviedata.AdMovieDataRequest

import core.AdEventHub
import core.AdHandle
import core.AdResponseBase
import core.RequestContext

import adresponse.AdResponse

import adresource.BannerAdResource

/**
 * Both renderAd and the view code require API 26 or higher.
 */
@RequiresApi(Build.VERSION_CODES.O)
class SydadorVideoBannerAd(
    private val resource: BannerAdResource,
    requestContext: RequestContext
) : SydadorVideoAd(resource, requestContext) {

    /** SDKの動画バナー */
    private fun renderBanner(
        bannerLayout: ALXBannerAdView,
        container: ViewGroup?,
        adMovieData: AdMovieData,
        context: Context,
        onLoaded: () -> Unit,
        onError: (Throwable?) -> Unit,
    ) {
        // A new player view replaces any earlier one on each render.
        playerView = AdMovieView(context).apply {
            delegate = getDelegate()
        }
        container?.let {
            // The parent's layout-param values are passed as they are, for example 320 by 50 gives
            // setSize(320, 50); a null parent or null params skips sizing.
            val size = container.layoutParams
            size?.let {
                playerView?.setSize(it.width, size.height)
            }
        }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        playerView?.layoutParams = layoutParams
        // Clearing first leaves the player as the banner's only child, which BannerAdHandle
        // depends on when it reads child 0.
        bannerLayout.removeAllViews()
        bannerLayout.addView(playerView)
        // Request ids are set before playback starts.
        playerView?.setRequestIds(tid = requestContext.getTid(), pid = requestContext.getPid())
        // Playback events come back to this ad through the AdPlaybackListener it implements.
        playerView?.startPlayback(
            movieData = adMovieData,
            id = adId,
            onCallback = object : AdMovieLayout.Callback {
                // Each ad event is recorded as a Video event for Sydador. Nothing is recorded when
                // AdEventHub.get returns null.
                override  fun onAdEvent() {
                    AdEventHub.get()
                        ?.recordAdEvent(requestContext.getPid(), requestContext.getTid(), AdType.Video, AdSdk.Sydador)
                }
            },
            playbackListener = this@SydadorVideoBannerAd,
            success = onLoaded,
            failure = onError
        )
    }

    class BannerAdHandle internal constructor(
        private val view: ALXBannerAdView
    ) : AdHandle {

        override fun clear() {
            // The movie view is expected as the first child; when that child is missing or of
            // another type, clear does nothing.
            val movieView = view.getChildAt(0) as? AdMovieView
            // The view is flagged as cleared before its children are removed.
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
        Logger.debug("renderAd by SydadorVideoBannerAd. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        // Paired with removeObserver in remove().
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@SydadorVideoBannerAd)
        val bannerLayout = ALXBannerAdView(context)
        val observer : MutableList<View> = arrayListOf(bannerLayout)
        adId = IdGenerator.next()
        // Cached data for this tid takes precedence over the resource's URL and id.
        val movieData = AdMovieDataRequest().find(requestContext.getTid())
        if (movieData != null) {
            adData.setCanPlay(true)
        }
        val renderAdMovieData = movieData ?: AdMovieData(adData, resource.getVideoUrl(), resource.getVideoId(), getDelegate(), requestContext.getSlotId(), requestContext.getTid())
        renderBanner(
            bannerLayout = bannerLayout,
            container = parent,
            adMovieData = renderAdMovieData,
            context = context,
            onLoaded = success,
            onError = failure,
        )
        val handle = BannerAdHandle(bannerLayout)
        (response as AdResponse).setHandle(handle)
        Logger.debug("renderAd by SydadorVideoBannerAd. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        // The caller receives the banner layout, not the player view, together with the id
        // assigned above.
        return Pair(bannerLayout, adId)
    }
}
