/*
 * Holds one loaded ad for its whole display life: the constructor hooks an event delegate into the
 * ad content, renderAd builds the view through AdSdk.renderAd and then adds visibility trackers, a
 * native attach listener and an optional debug button, and clear releases what rendering took.
 * Rendering opens the RENDER_AD trace point, and the success or failure callback closes it. State
 * shared across calls is the active flag, which lets the in-view event fire at most once, the
 * notCopyAllowed flag, which blocks repeat renders, and the movie tracking IDs, which clear later
 * removes from MoviePlayerRegistry.
 */
package app.sydador.ad

import error.description
import ad.model.AdFormat
import ad.movie.MoviePlayerRegistry
import ads.model.Ad
import ads.model.AdResult
import ads.response.AdEvent
import ads.response.AdRequest
import ads.response.AdResponse
import ads.response.Clearable
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import app.dialog.DialogLauncher
import error.RenderError
import dpoint.error.AdError
import kind.TracePoint
import app.log.Logger
import mediation.NativeAdCleaner
import visibility.VisibilityTracker

class AdPresenter(
    private val ad: Ad,
    private val requestContext: AdRequest,
    private val copy: Boolean
) : AdResponse(), VisibilityTracker.Listener {

    /**
     * Set during the first render unless copy is true and the ad is a Sydador ad. Once set, every
     * later renderAd throws.
     */
    private var notCopyAllowed: Boolean = false
    /**
     * Movie tracking IDs above zero returned by each render; clear passes each one to
     * MoviePlayerRegistry.removePlayer.
     */
    private val trackingIds: MutableList<Long> = mutableListOf()
    /**
     * Stays true until onVisible fires the in-view event; once it is false, addVisibilityTracker
     * adds nothing and onVisible does nothing.
     */
    private var active = true

    /**
     * The delegate is attached before any tracker can call onVisible, which reaches it through
     * ad.content; with null content no delegate is set and onVisible sends nothing.
     */
    init {
        val content = ad.content
        val delegate = AdEventDelegate(AdWrapper(ad))
        content?.setDelegate(delegate)
    }

    /**
     * Filled by addObserver and emptied by clear.
     */
    private val observers = mutableListOf<Clearable>()
    private val visibilityTrackers = mutableListOf<VisibilityTracker>()

    /**
     * Each tracker reports back to this presenter's onVisible and is tagged with the request's
     * placement and request IDs.
     */
    private fun addVisibilityTracker(
        context: Context,
        rootView: View,
        trackedView: View
    ) {
        // Once the in-view event has fired, no new tracker is made, so rendering an ad that was
        // already seen adds no tracking.
        if (active) {
            val tracker = VisibilityTracker(
                context,
                rootView,
                trackedView,
                mPlacementId = requestContext.placementId,
                mTransactionId = requestContext.requestId
            ).apply {
                setListener(this@AdPresenter)
            }
            visibilityTrackers.add(tracker)
        }
    }

    // デバッグボタンのクリックハンドラ
    private fun onDebugClick(
        activityContext: Context,
        alxResponse: AdPresenter,
        it: View
    ) {
        // Opens the debug dialog with the request context of the given presenter.
        DialogLauncher.launch(activityContext, alxResponse.requestContext)
    }

    /**
     * Closes the trace points that renderAd opened, then calls the caller's success callback.
     * Native and NativeVideo close both RENDER_AD and LOAD_NATIVE_AD_RENDER_AD_MEASURED whatever
     * copy is; every other format closes only RENDER_AD.
     */
    private fun onRenderSuccess(
        presenter: AdPresenter,
        success: () -> Unit
    ) {
        if (presenter.copy && presenter.adType == AdFormat.Native) {
            presenter.requestContext.reportEnd(
                listOf(
                    TracePoint.RENDER_AD,
                    TracePoint.LOAD_NATIVE_AD_RENDER_AD_MEASURED
                )
            )
            success()

        } else if (presenter.adType == AdFormat.Native
            || presenter.adType == AdFormat.NativeVideo
        ) {
            presenter.requestContext.reportEnd(
                listOf(
                    TracePoint.RENDER_AD,
                    TracePoint.LOAD_NATIVE_AD_RENDER_AD_MEASURED
                )
            )
            success()

        } else {
            presenter.requestContext.reportEnd(listOf(TracePoint.RENDER_AD))
            success()
        }
    }

    /**
     * Closes the same trace points per format as onRenderSuccess before passing the throwable on,
     * so the trace is closed even when rendering fails.
     */
    private fun onRenderFailure(
        presenter: AdPresenter,
        failure: (Throwable) -> Unit,
        it: Throwable
    ) {
        if (presenter.adType == AdFormat.Native ||
            presenter.adType == AdFormat.NativeVideo
        ) {
            presenter.requestContext.reportEnd(
                listOf(
                    TracePoint.RENDER_AD,
                    TracePoint.LOAD_NATIVE_AD_RENDER_AD_MEASURED
                )
            )
        } else {
            presenter.requestContext.reportEnd(listOf(TracePoint.RENDER_AD))
        }
        failure(it)
    }

    /**
     * Shared by onVisible and clearVisibilityTrackers.
     */
    private fun removeAllTrackers() {
        visibilityTrackers.forEach { it.destroy() }
        visibilityTrackers.clear()
    }

    /**
     * Fires AdEvent.InView through the delegate set in init, then drops all trackers and sets
     * active to false, so a second visibility report from any tracker is ignored.
     */
    override fun onVisible() {
        if (active) {
            // 一度完了したら無効に
            ad.content?.getDelegate()?.didReceiveEvent(
                AdEvent.InView,
                requestContext
            )
            removeAllTrackers()
            active = false
        }
    }

    /**
     * Observers are cleared only for Sydador ads, but the list is always emptied. Mediation
     * natives are released according to their delivery network.
     */
    fun clear() {
        Logger.debug("clear start (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        if (ad.isSydadorAd) {
            observers.forEach { it.clear() }
        }
        observers.clear()

        // IDs stay in the list, and each is removed together with the transaction ID of the
        // delivery response.
        trackingIds.forEach { id ->
            MoviePlayerRegistry.removePlayer(id, ad.deliveryResponse.transactionId)
        }

        // GAM natives are released through releaseGamNative, and AppLovin natives and banners
        // through releaseNative; any other response releases nothing here.
        if (ad.deliveryResponse is AdResult.Success.GAMNative) {
            NativeAdCleaner.releaseGamNative(ad.content)
        }

        if (
            ad.deliveryResponse is AdResult.Success.AppLovinNative ||
            ad.deliveryResponse is AdResult.Success.AppLovinBanner) {
            NativeAdCleaner.releaseNative(ad.content)
        }

        clearVisibilityTrackers()
    }

    /**
     * Logs only when there is something to remove; with an empty list it does nothing.
     */
    fun clearVisibilityTrackers() {
        if (visibilityTrackers.isNotEmpty()) {
            Logger.debug("clearVisibilityTracker() start. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
            removeAllTrackers()
            Logger.debug("clearVisibilityTracker() end. (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        }
    }

    fun getAd(): Ad {
        return ad
    }

    /**
     * Read from the ad on every access rather than stored.
     */
    val adType: AdFormat
        get() = ad.adType

    /**
     * Renders the ad into parent and returns the view with its display info. Throws AdError on a
     * repeat render once notCopyAllowed is set, or when a movie tracking ID comes back without
     * movie data for the request. Example: with copy false, the first call sets the flag and
     * renders, and the second throws before any rendering; with copy true and a Sydador ad, every
     * call renders.
     */
    @Throws(AdError::class)
    fun renderAd(
        activityContext: Context,
        parent: ViewGroup?,
        success: () -> Unit,
        failure: (Throwable) -> Unit
    ): Pair<View, AdViewInfo?> {
        Logger.debug("renderAd start " +
                "isNotCopyAllowed:$notCopyAllowed isSydadorAd:${ad.isSydadorAd} " +
                "(pid:${requestContext.placementId}, tid:${requestContext.requestId})")

        // 重複レンダーエラー済みかどうか
        if (notCopyAllowed) {
            // The message depends on the response: a Sydador ad gives UnableToRenderCopySetting,
            // any other gives UnableToRenderDuplicately.
            val e = if (ad.isSydadorAd) {
                RenderError.UnableToRenderCopySetting
            } else {
                RenderError.UnableToRenderDuplicately
            }
            Logger.error(
                "${e.description}. (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
            throw AdError(
                message = e.description,
                placementID = requestContext.placementId,
                transactionId = requestContext.requestId
            )
        }

        // コピー可能、かつ、Allox広告でなければ、再レンダーを不可にする
        if (!copy || !ad.isSydadorAd) {
            // The flag is set before rendering, so a render that later throws still blocks every
            // retry.
            notCopyAllowed = true
        }

        // Opens the RENDER_AD trace point that onRenderSuccess or onRenderFailure closes.
        requestContext.report(listOf(TracePoint.RENDER_AD))

        // AdSdk.renderAd returns the view and a movie tracking ID; only IDs above zero are kept.
        val (view, movieTrackingId) = AdSdk.renderAd(
            activityContext,
            parent,
            requestContext,
            ad,
            {
                onRenderSuccess(
                    this,
                    success
                )
            },
            {
                onRenderFailure(
                    this,
                    failure,
                    it
                )
            },
            this
        )

        // 動画広告データを特定するためのトラッキングIDを保存
        if (movieTrackingId > 0) {
            // The ID is stored before the registry check, so clear still removes it when the check
            // throws.
            trackingIds.add(movieTrackingId)
            // The lookup is by request ID; a missing entry throws NotExistResponseRender after the
            // view has already been built.
            if (MoviePlayerRegistry().getAdMovieData(requestContext.requestId) == null) {
                val adError = RenderError.NotExistResponseRender
                Logger.error(
                    "${adError.description}. (pid:${requestContext.placementId}, tid:${requestContext.requestId})"
                )
                throw AdError(
                    message = adError.description,
                    placementID = requestContext.placementId,
                    transactionId = requestContext.requestId
                )
            }
        }

        val displayAdType = ad.displayAdType
        val displayAdPlatform = ad.displayAdPlatform
        val displayAdOthers = ad.displayAdOthers

        // Built only when both type and platform are known; displayAdOthers is passed as it is,
        // null or not.
        val adViewInfo: AdViewInfo? =
            if (displayAdType != null && displayAdPlatform != null) {
                AdViewInfo(displayAdType, displayAdPlatform, displayAdOthers)
            } else {
                null
            }

        // Banners are tracked against the caller's parent, and only when a parent is given; Video
        // gets no tracker; every other format tracks the view against itself.
        if (adType == AdFormat.Banner) {
            parent?.let {
                addVisibilityTracker(
                    activityContext,
                    it,
                    view
                )
            }
            Logger.debug("mVisibilityTracker banner set. " +
                    "(pid:${requestContext.placementId}, tid:${requestContext.requestId})"
            )
        } else if (adType != AdFormat.Video) {
            addVisibilityTracker(
                activityContext,
                view,
                view
            )
            Logger.debug("mVisibilityTracker native set. " +
                    "(pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        }
        if (adType == AdFormat.Native || adType == AdFormat.NativeVideo) {
            // Reports ADD_VIEW_NATIVE each time the native view is attached to a window, so
            // detaching and reattaching it reports again.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    Logger.debug("addView (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
                    requestContext.report(listOf(TracePoint.ADD_VIEW_NATIVE))
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }

        // 開発者デバッグモードであればボタンを表示
        if (!ad.isSydadorAd && adType == AdFormat.Native) {
            val traces = requestContext.hasTraces()
            if (traces && view is ViewGroup) {
                val debugClickButton = Button(activityContext).apply {
                    text = "Debug"
                    alpha = 0.75f

                    setBackgroundColor(
                        ContextCompat.getColor(
                            this.context,
                            R.color.debug_button_background
                        )
                    )

                    // 文字色を黒に変更
                    setTextColor(Color.BLACK)
                }

                debugClickButton.setOnClickListener {
                    onDebugClick(activityContext, this, it)
                }
                view.addView(
                    debugClickButton, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }

        Logger.debug("renderAd end (pid:${requestContext.placementId}, tid:${requestContext.requestId})")
        // adViewInfo is null whenever the ad lacks a display type or platform.
        return Pair(view, adViewInfo)
    }

    fun addObserver(adViewObserver: Clearable) {
        // Registered observers are kept until clear empties the list.
        observers.add(adViewObserver)
    }

    fun pauseTracking() {
        // Players are stopped and resumed by the delivery response's transaction ID, the same key
        // clear uses to remove them.
        MoviePlayerRegistry.stopPlayers(ad.deliveryResponse.transactionId)
    }

    fun resumeTracking() {
        MoviePlayerRegistry.resumeAppPausedPlayers(ad.deliveryResponse.transactionId)
    }

}
