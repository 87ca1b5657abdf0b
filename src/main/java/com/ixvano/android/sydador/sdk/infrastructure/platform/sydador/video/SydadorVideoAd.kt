/*
 * Base class shared by the banner and native video ads. initAd takes a resource id from a native
 * or banner resource and passes it to AdInitializer, together with the shared adData and the
 * request's pid and tid. It turns an AdException into an AdLoadException. Subclasses set adId and
 * playerView while rendering and register this object as a process-wide lifecycle observer. On
 * resume it resumes loading of a player that is not ready and restarts a finished one. On pause it
 * pauses loading of a player that is not ready. remove unregisters the observer and drops the
 * player view.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import exception.AdException

import app.log.Logger

import loaderror.AdLoadException

import movieview.AdMovieView

import player.AdPlaybackListener
import player.MoviePlayerController

import moviedata.PlaybackState

import initializer.AdInitializer

import addata.AdData

import core.BaseAd
import core.RequestContext

import adresource.AdResource
import adresource.BannerAdResource
import adresource.NativeAdResource

abstract class SydadorVideoAd(private val adResource: AdResource, val requestContext: RequestContext): BaseAd(), LifecycleEventObserver,
    AdPlaybackListener {
    
    /**
     * Runtime simple class name of the resource; it appears only in log lines.
     */
    private val adTypeName = adResource::class.java.simpleName

    /**
     * Stays 0 until a subclass assigns an IdGenerator value in renderAd.
     */
    protected var adId: Long = 0L
    /**
     * Shared by initialization and by AdMovieData built in subclasses, which also mark it playable
     * when cached movie data exists.
     */
    protected val adData = AdData()
    /**
     * Null before rendering and after remove; while it is null, lifecycle events do nothing.
     */
    protected var playerView: AdMovieView? = null

    /** 動画SDKの初期化コールバック */
    class InitCallback internal constructor() : AdInitializer.Callback {
        /**
         * The completion is ignored.
         */
        override fun onInitialized() {

        }
    }

    /** 動画SDKの初期化処理 */
    fun initAd() {
        Logger.info("${adTypeName} Init Start (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        try {
            // Any other resource type yields null, so no initialization runs, yet both the start
            // and end log lines are still written.
            val token = when (adResource) {
                is NativeAdResource -> adResource.getResourceId()
                is BannerAdResource -> adResource.getResourceId()
                else -> null
            }
            token?.let {
                AdInitializer().initialize(
                    token = it,
                    data = adData,
                    pid = requestContext.getPid(),
                    tid = requestContext.getTid(),
                    callback = InitCallback())
            }
        } catch (adException: AdException) {
            Logger.error("failed to init by ${adTypeName}. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
            val error = adException.getError()
            // The SDK error code is carried into AdLoadException with pid and tid; other
            // exceptions are logged and rethrown unchanged.
            throw AdLoadException(requestContext.getPid(), requestContext.getTid(), error.getCode())
        } catch (exception: Exception) {
            Logger.error("failed to init by ${adTypeName}. (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
            throw exception
        }
        Logger.info("${adTypeName} Init End (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
    }

    /** ライフサイクルが変更された */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.info("onStateChanged mId : ${adId} , ${event.name} (pid:${requestContext.getPid()}, tid:${requestContext.getTid()})")
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                playerView?.let {
                    // Comparing with false skips a null player: only an existing player that is
                    // not ready has its loading resumed.
                    if( it.mAdMoviePlayer?.isReady() == false) {
                        MoviePlayerController().resumeLoad(it)
                    }
                    // A player whose playback finished is restarted each time the process returns
                    // to the foreground.
                    if( it.mAdMoviePlayer?.getPlaybackState() == PlaybackState.FINISHED) {
                        it.mAdMoviePlayer?.restart()
                    }
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                playerView?.let {
                    // Only loading is paused, and only for a player that is not ready yet; a ready
                    // player is left alone here.
                    if( it.mAdMoviePlayer?.isReady() == false) {
                        MoviePlayerController().pauseLoad(it)
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun remove() {
        val observer = this
        // Undoes the addObserver in renderAd; without it the process lifecycle would keep a
        // reference to this ad and its view.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        // Child views are detached before the reference is dropped.
        playerView?.removeAllViews()
        playerView = null
    }
}
