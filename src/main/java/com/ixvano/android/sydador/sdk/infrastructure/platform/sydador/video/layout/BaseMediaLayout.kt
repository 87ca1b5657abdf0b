/*
 * Hosts a VAST video ad inside a RelativeLayout. It builds the texture, control, end card and icon
 * views, binds a MoviePlayer created by MoviePlayerRegistry, and turns player callbacks into
 * display updates, which subclasses implement, and into tracking sends. The ids set by setIds must
 * be in place before initMoviePlayer, because the player and every tracking lookup are keyed by
 * transactionId. checkVisibility moves the player between the layouts listed in its viewer ids: a
 * layout at least half visible enqueues itself and takes the texture, while one that is less
 * visible detaches and may still take the texture when nothing else holds it. Each tracking event
 * is guarded by a flag on the ad's VAST data, so it is sent once per ad whichever layout reports
 * it.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout

import ad.model.AdFormat
import ad.model.Platform
import app.log.Logger
import ad.movie.AdMovieData
import ad.movie.MoviePlayer
import ad.movie.MoviePlayerRegistry
import ad.movie.PlaybackState
import ad.view.DeleteListener
import ad.vast.VastAd
import ads.response.AdEvent
import ads.response.AdEventListener
import ads.response.AdRequest
import ads.response.ClickHandler
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.sydador.ad.AdSdk
import app.sydador.ad.DrawableIds
import com.bumptech.glide.Glide
import com.ixvano.android.sydador.sdk.activity.WebViewActivity
import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.ALXAdExpandVideoActivity
import vast.parser.VastTrackingSender
import visibility.TrackingObserver
import visibility.WorkTimeHandler
import kind.EventKind
import kind.OpenMethod
import kotlin.math.roundToInt

/**
 * Subclasses supply the on-screen state through the abstract show and update methods. This base
 * class calls them from player callbacks and visibility checks, and implements the player's event
 * and ready listeners itself.
 */
abstract class BaseMediaLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), TrackingObserver, MoviePlayer.MovieEventListener, MoviePlayer.PlayerReadyListener {
    /**
     * Id passed to the registry when the player is created, and sent to the expand activity under
     * the extra "ID".
     */
    internal var mMoviePlayerViewId: Long = 0
    /**
     * When set, an end-card click with endDetail opens the companion click-through instead of the
     * main one.
     */
    internal var mEndCardView: ImageView? = null
    internal var mAdMoviePlayer: MoviePlayer? = null
    protected var mVideoTextureView: TextureView? = null
    internal var placementId: String? = null
    internal var delegate: AdEventListener? = null
    internal var layoutExpandView = false
    /**
     * While false, resume, icon view, icon click and expand tracking report time -1 instead of the
     * playback position.
     */
    internal var mStartFlag = false
    internal var mInlineInfoIconView: ImageView? = null
    /**
     * True after attachPlayer has moved the player onto this layout while it was less than half
     * visible. It stops detachPlayer from re-attaching on every check, and it is cleared once the
     * layout is not visible at all or the player is expanded.
     */
    protected var changedSmallTextureView = false
    /**
     * When true, openLink does nothing, so no click opens a page.
     */
    internal var responseCleared = false
    private var requestContext: AdRequest? = null

    /**
     * This is -1 until addTextureView has created the view. This value is what goes into the
     * player's viewer ids.
     */
    internal val textureViewId: Long
        get() = mVideoTextureView?.id?.toLong() ?: -1

    /**
     * Empty until setIds is called. The registry lookups in every tracking method use it as their
     * key.
     */
    internal var transactionId: String = ""

    /**
     * Sends the VAST progress events whose offsets have been reached, but only once the player
     * knows its duration. reachedOffset rewrites each sent event's offset, so the event cannot
     * match again.
     */
    private fun sendProgressEvents(adMovieData: AdMovieData, time: Long, duration: Long) {
        val progressEvents: List<VastAd.TrackingEvent> = adMovieData.vastXmlData.getProgressEvents()

        val trackingSender = VastTrackingSender()
        if (progressEvents.isNotEmpty()) {
            val player = mAdMoviePlayer
            if (player != null && !player.isDurationLoaded()) {
                return
            }
            for (trackingData in progressEvents) {
                val pl = mAdMoviePlayer
                if (pl != null && reachedOffset(trackingData, time, duration)) {
                    trackingSender.trackVideoEvent(EventKind.PROGRESS, mutableListOf(trackingData), pl.getCurrentPosition(), pl.getUrl())
                }
            }
        }
    }

    abstract fun updateProgress(time: Long, duration: Long)
    abstract fun updateVisibility(visibility: Int)
    abstract fun showEnded()
    abstract fun showPaused()
    abstract fun showPlaying()
    abstract fun showLoading()
    abstract fun onEnded()

    /**
     * The player's time, every 100 ms while playing, goes to the layout's progress display.
     */
    override fun onTimeUpdate(time: Long, duration: Long) {
        updateProgress(time, duration)
    }

    /**
     * The end of playback: the layout's end handling, then the app's playback listener
     * (SdkSettings.setPlaybackListener) is told that the video finished.
     */
    override fun onPlaybackEnded() {
        onEnded()
        // Without ad data in the registry for this transaction, the app's listener is not told
        // that the video finished.
        val data = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        // Banner requests are reported as Video and every other request type as NativeVideo. A
        // null placementId is reported as an empty string.
        val format = if (data.type == AdRequest.RequestType.Banner) AdFormat.Video else AdFormat.NativeVideo
        AdSdk.getSetting().getPlaybackListener()?.onVideoFinished(placementId ?: "", transactionId, format, Platform.Sydador)
    }

    /**
     * Called when the layout is less than half visible. It stops counting as a viewer and pauses
     * the player if no viewer is left. If some of the layout is still on screen and it has not
     * already taken the player, it tries attachPlayer so the video keeps showing here.
     */
    private fun detachPlayer(player: MoviePlayer) {
        updateProgress(player.getCurrentPosition(), player.getDuration())

        player.getViewerIds().remove(textureViewId)
        pauseIfNoViewers()

        val partiallyVisible = isPartiallyVisible()
        if(!partiallyVisible) changedSmallTextureView = false

        if(partiallyVisible && !changedSmallTextureView) attachPlayer(player)
    }

    /**
     * Requires the icon view to have an on-screen area and a non-zero size. With no icon view the
     * result is false, because r is still the empty Rect at that point, so full is 0.
     */
    private fun isIconVisible(): Boolean {
        val r = Rect()
        val full = r.height().toLong() * r.width().toLong()
        val iconView = mInlineInfoIconView
            ?: return full > 0

        if (visibility != VISIBLE) return false
        if (rootView.parent == null) return false
        mInlineInfoIconView?.let { if (!it.getGlobalVisibleRect(r)) return false }
        val iconArea = iconView.height.toLong() * iconView.width.toLong()
        return iconArea > 0
    }
    /**
     * True when the on-screen part covers at least half of the view's area. For a 400x300 view, a
     * visible 400x150 gives 60000 >= 120000 / 2, so it counts. A zero-size view is never half
     * visible.
     */
    private fun isHalfVisible(): Boolean {
        if (visibility != VISIBLE) return false
        if (rootView.parent == null) return false

        val r = Rect()
        if (!getGlobalVisibleRect(r)) return false

        val full = r.height().toLong() * r.width().toLong()
        val whole = height.toLong() * width.toLong()
        if (whole <= 0) return false

        return (full >= whole / 2)
    }
    /**
     * True for a view with some area on screen that stays below the half-visible threshold, so
     * this and isHalfVisible never hold together.
     */
    private fun isPartiallyVisible(): Boolean {
        if (visibility != VISIBLE) return false
        if (rootView.parent == null) return false

        val r = Rect()
        if (!getGlobalVisibleRect(r)) return false

        val full = r.height().toLong() * r.width().toLong()
        return full > 0L && !isHalfVisible()
    }

    /**
     * Sends the creative's impression urls as icon view tracking. The time is the playback time
     * once playback has started, and -1 before that.
     */
    private fun trackIconView() {
        val player = mAdMoviePlayer ?: return
        val time = if (mStartFlag) playbackTime(player) else -1L

        val data = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val creative = data.vastXmlData.getCreative() ?: return
        // The creative's viewTracked flag marks the icon view as already sent, so it is sent once.
        if (creative.isViewTracked()) return
        creative.setViewTracked(true)

        VastTrackingSender().trackVideoEventUrls(
            EventKind.ICON_VIEW_TRACKING,
            creative.getImpressionUrls(),
            time,
            player.getUrl()
        )
    }

    /**
     * Called from onPlaybackProgress once playback reaches 2000 ms. It sends the VAST viewable
     * impression urls, then the own viewable impression event when both ids are set, and for
     * banner requests an InView event to the ad data's delegate.
     */
    private fun trackViewableImpression() {
        val data = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val player = mAdMoviePlayer ?: return
        // The viewableImpressionTracked flag makes the viewable impression fire once per ad.
        if (data.vastXmlData.isViewableImpressionTracked()) return
        data.vastXmlData.setViewableImpressionTracked(true)

        VastTrackingSender().trackVideoEventUrls(
            EventKind.VIEWABLE_IMPRESSION,
            data.vastXmlData.getViewableImpressionUrls(),
            player.getCurrentPosition(),
            player.getUrl()
        )

        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.VIEWABLE_IMPRESSION)
        }

        if (data.type == AdRequest.RequestType.Banner) {
            data.delegate?.didReceiveEvent(AdEvent.InView, requestContext)
        }
    }

    /**
     * Called when the layout is at least half visible. The id is added only if absent, which keeps
     * the viewer ids free of duplicates; the size checks here and in pauseIfNoViewers rely on
     * that.
     */
    private fun enqueuePlayer(player: MoviePlayer) {
        if (!player.getViewerIds().contains(textureViewId)) {
            player.getViewerIds().add(textureViewId)
        }

        // Switch the player to this texture view when this view is its only viewer
        if (
            player.getTextureViewId() != textureViewId &&
            player.getViewerIds().size == 1 &&
            player.isAutoPlay()
        ) {
            mVideoTextureView?.let { player.switchTextureView(it) }

            // Turning autoplay off for 50 ms makes enqueuePlayer and attachPlayer in other layouts
            // skip the switch during that window, since both require isAutoPlay.
            player.setAutoPlay(false)
            handler.postDelayed(Runnable {
                player.setAutoPlay(true)
            }, 50)

            player.setTextureViewId(textureViewId)
        }
        updatePlayerState(player)
    }

    /**
     * In READY and RESUME the player starts only when this layout is at least half visible. ERROR,
     * LOADING and APP_PAUSE leave both the player and the display untouched. Any other mode only
     * refreshes the progress display.
     */
    private fun updatePlayerState(moviePlayer: MoviePlayer) {
        when (moviePlayer.getMode()) {
            PlaybackState.ERROR, PlaybackState.LOADING, PlaybackState.APP_PAUSE -> {}
            PlaybackState.READY, PlaybackState.RESUME -> {
                if (isHalfVisible()) {
                    moviePlayer.start()
                }
                updateProgress(
                    moviePlayer.getCurrentPosition(),
                    moviePlayer.getDuration()
                )
            }
            else -> updateProgress(
                moviePlayer.getCurrentPosition(),
                moviePlayer.getDuration()
            )
        }
    }

    /**
     * Gives the texture to a partly visible layout only if the player is not already on this view,
     * autoplay is on and there is at most one viewer. A player in FINISHED is passed to
     * rewindAfterFinish after the switch.
     */
    private fun attachPlayer(player: MoviePlayer) {
        if (player.getTextureViewId() == textureViewId) return
        if(!player.isAutoPlay()) return
        if(player.getViewerIds().size > 1) return

        mVideoTextureView?.let { player.switchTextureView(it) }

        player.setAutoPlay(false)
        handler.postDelayed(Runnable {
            player.setAutoPlay(true)
        }, 50)

        player.setTextureViewId(textureViewId)
        // Marks that this small view holds the player, so detachPlayer does not call attachPlayer
        // again on the next check.
        changedSmallTextureView = true

        if (mAdMoviePlayer?.getMode() == PlaybackState.FINISHED) {
            mAdMoviePlayer?.rewindAfterFinish()
        }
    }

    // Offsets are HH:MM:SS, HH:MM:SS.mmm or a percentage of the duration
    private fun reachedOffset(trackingData: VastAd.TrackingEvent, playTime: Long, duration: Long): Boolean {
        val hhmmssPattern = Regex("^\\d{2}:\\d{2}:\\d{2}$")
        val hhmmssMsPattern = Regex("^\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$")
        val percentPattern = Regex("%")
        // A null offset never matches. Once an offset is reached it becomes END, which fits none
        // of the three formats, so each event is reported only once.
        val offset = trackingData.getOffset() ?: return false

        if (hhmmssPattern.matches(offset)) {
            val times = offset.split(":")
            // Example: 00:01:05 gives (0*3600 + 1*60 + 5) * 1000 = 65000 ms, which is reached when
            // playTime is 65000 or more.
            val time: Long = (times[0].toInt() * 3600 + times[1].toInt() * 60 + times[2].toInt()) * 1000L
            if (time <= playTime) {
                trackingData.setOffset("END")
                return true
            }
        } else if (hhmmssMsPattern.matches(offset)) {
            val times = offset.split(".")
            val timm = times[0].split(":")
            // Example: 00:00:10.500 gives (10 + 500 * 0.001) * 1000 = 10500 ms.
            val time: Double = ((timm[0].toInt() * 3600 + timm[1].toInt() * 60 + timm[2].toInt()) + (times[1].toInt() * 0.001)) * 1000
            if (time <= playTime) {
                trackingData.setOffset("END")
                return true
            }
        } else if (percentPattern.containsMatchIn(offset)) {
            val percentage = offset.removeSuffix("%").toDouble()
            if (duration * percentage * 0.01 <= playTime) {
                trackingData.setOffset("END")
                return true
            }
        }
        return false
    }

    /**
     * BROWSER goes through ClickHandler.handleClick. WEB_VIEW opens the url in WebViewActivity,
     * passing the url under the extra "url".
     */
    private fun openLink(openMethod: OpenMethod, urlText: String, delegate: AdEventListener?) {
        if(responseCleared) return
        when (openMethod) {
            OpenMethod.BROWSER -> ClickHandler.handleClick(context, urlText, delegate)
            OpenMethod.WEB_VIEW -> ClickHandler.handleClickWithActivity(context, urlText, delegate, "url", WebViewActivity::class.java)
        }
    }

    /**
     * Visibility changes of both the view and its window reach the subclass through
     * updateVisibility.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateVisibility(visibility)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateVisibility(visibility)
    }

    /**
     * Passed to initMoviePlayer and added to the player as its playback listener.
     */
    interface MediaLayoutListener {
        fun onEvent()
    }

    /**
     * The order is: the own CTA click event, the VAST click trackers at the current playback time,
     * a pause if the player is playing, then the click-through link. Without a click-through url
     * the trackers are still sent, but nothing opens.
     */
    fun onCtaClick(data: AdMovieData) {
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.CTA_CLICK)
            }
        }

        MoviePlayerRegistry().getAdMovieData(transactionId)?.let {
            val mp = mAdMoviePlayer ?: return@let
            VastTrackingSender().trackVideoEventUrls(EventKind.CLICK_TRACKING, it.vastXmlData.getClickTrackers(), playbackTime(mp), mp.getUrl())
        }

        val linkUrl = data.vastXmlData.getClickThroughUrl() ?: return
        val mp = mAdMoviePlayer
        if (mp != null) {
            if (mp.getMode() == PlaybackState.PLAYING) {
                mp.pauseForResume()
            }
        }
        openLink(data.openMethod, linkUrl, delegate)
    }

    /**
     * The END_CLICK event is sent first in every case. With an end card and endDetail, the
     * companion's click trackers are sent at the full duration and its click-through opens.
     * Otherwise, when the player is expanded or endDetail is set, the main click trackers and
     * click-through are used. In any other case nothing opens.
     */
    fun onEndCardClick(data: AdMovieData, endDetail: Boolean) {

        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.END_CLICK)
            }
        }

        val linkUrl: String? =
            if (mEndCardView != null && endDetail) {
                data.vastXmlData.getCompanion()?.getClickTrackers()?.let {
                    val pl = mAdMoviePlayer ?: return@let
                    VastTrackingSender().trackVideoEventUrls(EventKind.COMPANION_CLICK_TRACKING, it, pl.getDuration(), pl.getUrl())
                }
                data.vastXmlData.getCompanion()?.getClickThroughUrl()
            } else if (mAdMoviePlayer?.isExpanded() == true || endDetail) {
                MoviePlayerRegistry().getAdMovieData(transactionId)?.let {
                    val mp = mAdMoviePlayer ?: return@let
                    VastTrackingSender().trackVideoEventUrls(EventKind.CLICK_TRACKING, it.vastXmlData.getClickTrackers(), playbackTime(mp), mp.getUrl())
                }
                data.vastXmlData.getClickThroughUrl()
            } else {
                null
            }
        val adUrl = linkUrl ?: return

        val mp = mAdMoviePlayer
        if (mp?.getMode() == PlaybackState.PLAYING) {
            mp.pauseForResume()
        }
        openLink(data.openMethod, adUrl, delegate)
    }

    /**
     * Sends the expand, fullscreen and player expand tracking once and reports a resume if the
     * player was paused. It then restarts a paused player, saves the position, marks the player
     * expanded and opens the full-screen activity with the ids it needs to find the same player.
     */
    fun onExpandClick(data: AdMovieData) {
        mAdMoviePlayer?.let { player ->
            val time = if (mStartFlag) player.getCurrentPosition() else -1L

            // The expandTracked flag limits the expand tracking to one send per ad.
            if (!data.vastXmlData.isExpandTracked()) {
                data.vastXmlData.setExpandTracked(true)
                VastTrackingSender().trackVideoEvent(EventKind.EXPAND, data.vastXmlData.getExpandEvents(), time, player.getUrl())
                VastTrackingSender().trackVideoEvent(EventKind.FULLSCREEN, data.vastXmlData.getFullscreenEvents(), time, player.getUrl())
                VastTrackingSender().trackVideoEvent(EventKind.PLAYER_EXPAND, data.vastXmlData.getPlayerExpandEvents(), time, player.getUrl())

                if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                    VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.PLAYER_EXPAND)
                }
            }
        }

        val mode = mAdMoviePlayer?.getMode()
        if (mode == PlaybackState.APP_PAUSE || mode == PlaybackState.PAUSED) {
            Logger.debug("clickExpandEvent trackingResume()")
            trackResume()
        } else {
            Logger.debug("clickExpandEvent click")
        }

        AdSdk.setTestMode(true)
        val myIntent = Intent(context, ALXAdExpandVideoActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        myIntent.putExtra("ID", mMoviePlayerViewId)
        myIntent.putExtra("placementId", placementId)
        myIntent.putExtra("transactionId", transactionId)

        val currentMode = mAdMoviePlayer?.getMode()
        if (currentMode == PlaybackState.LIFECYCLE_PAUSED || currentMode == PlaybackState.APP_PAUSE || currentMode == PlaybackState.PAUSED) {
            mAdMoviePlayer?.start()
        } else {
            Logger.debug("player mode: ${mAdMoviePlayer?.getMode()} (pid:$placementId, tid:$transactionId)")
        }

        // The position is saved and the expanded flag is set before the activity starts.
        // checkVisibility and pauseIfNoViewers treat an expanded player differently from one shown
        // inline.
        mAdMoviePlayer?.savePosition()
        mAdMoviePlayer?.setExpanded(true)
        context.startActivity(myIntent)
    }

    /**
     * The creative's click urls are tracked once per creative, guarded by its clickTracked flag.
     * Then the creative's click-through opens with no delegate. Nothing happens without a player.
     */
    fun onIconClick(data: AdMovieData) {
        mAdMoviePlayer?.let { player ->
            val time = if (mStartFlag) playbackTime(player) else -1L
            data.vastXmlData.getCreative()?.getClickUrls()?.also { tracking ->
                val creative = data.vastXmlData.getCreative()
                if (creative != null && !creative.isClickTracked()) {
                    data.vastXmlData.getCreative()?.setClickTracked(true)
                    VastTrackingSender().trackVideoEventUrls(EventKind.ICON_CLICK_TRACKING, tracking, time, player.getUrl())
                }
            }
            data.vastXmlData.getCreative()?.getClickThroughUrl()?.also { linkUrl ->
                if (player.getMode() == PlaybackState.PLAYING) {
                    player.pauseForResume()
                }
                openLink(data.openMethod, linkUrl, null)
            }
        }
    }

    fun onLinkClick(linkUrl: String, data: AdMovieData) {
        openLink(data.openMethod, linkUrl, delegate)
    }

    /**
     * placementId and transactionId must be set before this call, because the registry receives
     * them when it creates the player. The player reports to this layout as event and start
     * listener, and to listener as playback listener. A null player from the registry makes
     * player!! throw a NullPointerException.
     */
    fun initMoviePlayer(context: Context, urlText: String, id: Long, videoTextureView: TextureView, listener: MediaLayoutListener, deleteListener: DeleteListener,
                        success: (() -> Unit), failure: ((Throwable) -> Unit), requestContext: AdRequest?) {

        val registry = MoviePlayerRegistry()
        val player = registry.createMoviePlayer(placementId, transactionId, context, urlText, id, videoTextureView, deleteListener, success, failure)
        this.requestContext = requestContext
        mMoviePlayerViewId = id
        mAdMoviePlayer = player
        player!!.addEventListener(this)
        mAdMoviePlayer!!.addPlaybackListener(listener)
        mAdMoviePlayer!!.addStartListener(this)
    }

    // Overlay view
    fun addOverlayView(): View {
        // Black at alpha 127 of 255 dims whatever lies below. Because it is clickable, the overlay
        // consumes the touches that land on it.
        val overlayView = View(context)
        overlayView.id = generateViewId()
        overlayView.setBackgroundColor(Color.argb(127, 0, 0, 0))
        overlayView.isClickable = true
        addView(overlayView)
        return overlayView
    }

    // Progress view
    fun addProgressBar(playControlSizePx: Int): ProgressBar {
        val progressParams = RelativeLayout.LayoutParams(playControlSizePx, playControlSizePx)
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val progressBar = ProgressBar(context)
        progressBar.id = generateViewId()
        progressBar.layoutParams = progressParams
        progressBar.visibility = INVISIBLE
        addView(progressBar)
        return progressBar
    }

    // Play & Pause view
    fun addPlayControl(playControlSizePx: Int, defaultResource: Int, resourceUrl: String?): ImageView {
        val playControlParams = RelativeLayout.LayoutParams(playControlSizePx, playControlSizePx)
        playControlParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val playControl = ImageView(context)
        playControl.layoutParams = playControlParams
        playControl.id = generateViewId()
        playControl.visibility = INVISIBLE
        if (resourceUrl != null) {
            Glide.with(this).load(resourceUrl).error(defaultResource).into(playControl)
        } else {
            Glide.with(this).load(defaultResource).into(playControl)
        }
        return playControl
    }

    // End card image
    fun addEndCardImage(endImageUrl: String): ImageView {
        val endCardImageView = ImageView(context)
        val endCardImageParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        endCardImageParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        endCardImageView.layoutParams = endCardImageParams
        endCardImageView.visibility = VISIBLE
        Glide.with(this).load(endImageUrl).into(endCardImageView)
        addView(endCardImageView)
        return endCardImageView
    }

    // Inline info icon
    fun addInlineInfoIcon(width: Int, height: Int, infoUrl: String?): ImageView {
        val inlineInfoIconView = ImageView(context)
        val inlineInfoIconParams = RelativeLayout.LayoutParams(width, height)
        inlineInfoIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, id)
        inlineInfoIconView.layoutParams = inlineInfoIconParams
        inlineInfoIconView.visibility = VISIBLE
        if (infoUrl != null) {
            Glide.with(this).load(infoUrl).error(DrawableIds.infoIcon).into(inlineInfoIconView)
        } else {
            Glide.with(this).load(DrawableIds.infoIcon).into(inlineInfoIconView)
        }
        addView(inlineInfoIconView)
        return inlineInfoIconView
    }

    // TextureView
    fun addTextureView(layoutParams: RelativeLayout.LayoutParams) {
        mVideoTextureView = TextureView(context)
        mVideoTextureView!!.layoutParams = layoutParams
        mVideoTextureView!!.visibility = INVISIBLE
        mVideoTextureView!!.id = generateViewId()
        addView(mVideoTextureView)
    }

    fun trackComplete() {
        // The completeTracked flag makes this send once. The time reported is the duration.
        val adMovData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val player = mAdMoviePlayer ?: return
        val dur = player.getDuration()
        val purl = player.getUrl()
        // only track once
        if (!adMovData.vastXmlData.isCompleteTracked()) {
            adMovData.vastXmlData.setCompleteTracked(true)

            VastTrackingSender().trackVideoEvent(EventKind.COMPLETE, adMovData.vastXmlData.getCompleteEvents(), dur, purl)
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.COMPLETE)
            }
        }
    }

    /**
     * A finished player reports its duration as the playback time; any other player reports its
     * current position.
     */
    fun playbackTime(player: MoviePlayer): Long {
        if (player.getMode() == PlaybackState.FINISHED) {
            return player.getDuration()
        }
        return player.getCurrentPosition()
    }

    /**
     * Quartiles fire when time reaches 25, 50 and 75 percent of the duration. Example: with
     * duration 20000, a first call at time 15000 passes all three checks, so third quartile,
     * midpoint and first quartile are sent in that order in one call. A zero duration skips the
     * quartiles and the viewable impression and only tries the offset events.
     */
    protected fun onPlaybackProgress(time: Long, duration: Long) {
        val adMovData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val vast = adMovData.vastXmlData ?: return
        val player = mAdMoviePlayer ?: return
        if (duration == 0L) {
            sendProgressEvents(adMovData, time, duration)
            return
        }
        if (time >= 2000) {
            trackViewableImpression()
        }
        // only track once
        if ((0.75 * duration).toLong() <= time && !vast.isThirdQuartileTracked()) {
            vast.setThirdQuartileTracked(true)
            VastTrackingSender().trackVideoEvent(EventKind.THIRD_QUARTILE, vast.getThirdQuartileEvents(), player.getCurrentPosition(), player.getUrl())
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.THIRD_QUARTILE)
            }
        }

        // only track once
        if ((0.5 * duration).toLong() <= time && !vast.isMidpointTracked()) {
            vast.setMidpointTracked(true)
            VastTrackingSender().trackVideoEvent(EventKind.MIDPOINT, vast.getMidpointEvents(), player.getCurrentPosition(), player.getUrl())
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.MIDPOINT)
            }
        }

        // only track once
        if ((duration * 0.25).toLong() <= time && !vast.isFirstQuartileTracked()) {
            vast.setFirstQuartileTracked(true)
            VastTrackingSender().trackVideoEvent(EventKind.FIRST_QUARTILE, vast.getFirstQuartileEvents(), player.getCurrentPosition(), player.getUrl())
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.FIRST_QUARTILE)
            }
        }
        sendProgressEvents(adMovData, time, duration)
    }

    fun isCleared(): Boolean {
        return responseCleared
    }

    companion object

    /**
     * Formats milliseconds as MM:SS with the hours dropped: 125000 gives 02:05, and 3725000 also
     * gives 02:05. Negative time gives an empty string.
     */
    fun formatTime(time: Long): String {
        if (time < 0) return ""
        if (time == 0L) return "00:00"
        val seconds = time / 1000
        val mm = seconds % 3600 / 60
        val ss = seconds % 60
        return String.format("%1$02d:%2$02d", mm, ss)
    }

    /**
     * Returns a transparent, vertical, centered container without adding it to this layout.
     */
    fun addLinearLayout(): LinearLayout {
        val linearLayoutParam = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        linearLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = linearLayoutParam
        layout.id = generateViewId()
        layout.setBackgroundColor(0)
        layout.bringToFront()
        return layout
    }

    /**
     * Loads repeatUrl with defaultResource as the fallback. The image is returned without being
     * added to this layout.
     */
    fun addButtonImage(buttonParam: RelativeLayout.LayoutParams, defaultResource: Int, repeatUrl: String?): ImageView {
        val imageView = ImageView(context)
        imageView.layoutParams = buttonParam
        imageView.id = generateViewId()
        imageView.bringToFront()
        if (repeatUrl != null) {
            Glide.with(this).load(repeatUrl).error(defaultResource).into(imageView)
        } else {
            Glide.with(this).load(defaultResource).into(imageView)
        }
        return imageView
    }

    /**
     * Fits the media aspect ratio into the layout: the width is scaled from the layout height,
     * and if it exceeds the layout width, the height is scaled from the layout width instead.
     *
     * @param mediaWidth   media width
     * @param mediaHeight  media height
     * @param layoutHeight layout height
     * @param layoutWidth  layout width
     * @return Pair<Int: layout height [px], Int: layout width [px]>
     */
    protected fun fitToLayout(mediaWidth: Int, mediaHeight: Int, layoutHeight: Int, layoutWidth: Int): Pair<Int, Int> {
        // Example: media 1920x1080 in a layout 600 high and 800 wide gives a scaledWidth of 1067,
        // which is more than 800, so the height becomes 450 and the result is (450, 800).
        var h = layoutHeight
        var w = layoutWidth
        val scaledWidth = (mediaWidth.toFloat() / mediaHeight * layoutHeight).roundToInt()
        if (scaledWidth > layoutWidth) {
            h = (mediaHeight.toFloat() / mediaWidth * layoutWidth).roundToInt()
        } else {
            w = scaledWidth
        }
        return Pair(h, w)
    }

    /**
     * Fits the media aspect ratio into the layout: the height is scaled from the layout width,
     * and if it exceeds the layout height, the width is scaled from the layout height instead.
     *
     * @param mediaHeight  media height
     * @param mediaWidth   media width
     * @param layoutWidth  layout width
     * @param layoutHeight layout height
     * @return Pair<Int: layout height [px], Int: layout width [px]>
     */
    protected fun fitToLayoutRotated(mediaHeight: Int, mediaWidth: Int, layoutWidth: Int, layoutHeight: Int): Pair<Int, Int> {
        // Example: media 1080 high and 1920 wide in a layout 800 wide and 300 high gives a
        // scaledHeight of 450, which exceeds 300, so the width becomes 533 and the result is (300,
        // 533).
        var h = layoutHeight
        var w = layoutWidth
        val scaledHeight = (mediaHeight.toFloat() / mediaWidth * layoutWidth).roundToInt()
        if (scaledHeight > layoutHeight) {
            w = (mediaWidth.toFloat() / mediaHeight * layoutHeight).roundToInt()
        } else {
            h = scaledHeight
        }
        return Pair(h, w)
    }

    /**
     * Does nothing until the player has started. An expanded player only has its state refreshed,
     * and a hidden window removes this layout as a viewer. Otherwise, a visible icon sends icon
     * view tracking, and the player is enqueued at half visibility or more and detached below it.
     */
    override fun checkVisibility() {
        mAdMoviePlayer?.let { player ->
            if(!player.isStarted()) return

            if (player.isExpanded()) {
                updatePlayerState(player)
                changedSmallTextureView = false
            } else if (windowVisibility != VISIBLE) {
                player.getViewerIds().remove(textureViewId)
                pauseIfNoViewers()
            } else {
                if (isIconVisible()) {
                    trackIconView()
                    if (isHalfVisible()) {
                        enqueuePlayer(player)
                    } else {
                        detachPlayer(player)
                    }
                } else if (isHalfVisible()) {
                    enqueuePlayer(player)
                } else {
                    detachPlayer(player)
                }
            }
        }
    }

    /**
     * An expanded player is never paused here. An inline player is paused for resume only when it
     * is playing and no layout is left in its viewer ids.
     */
    protected fun pauseIfNoViewers() {
        mAdMoviePlayer?.let { mp ->
            if (mp.isExpanded()) return
            if (mp.getViewerIds().size == 0) {
                if (mp.getMode() == PlaybackState.PLAYING) {
                    mp.pauseForResume()
                }
            }
        }
    }

    override fun onReady() {
        // Refreshes the progress display with the position and duration the player has when it
        // becomes ready.
        mAdMoviePlayer?.let { updateProgress(it.getCurrentPosition(), it.getDuration()) }
    }

    /**
     * Only the switch to PLAYING sends start tracking. READY, RESUME, ERROR and LIFECYCLE_PAUSED
     * all show the playing state.
     */
    override fun onModeChanged(mode: PlaybackState) {
        when (mode) {
            PlaybackState.IDLE ->{}
            PlaybackState.LOADING -> showLoading()
            PlaybackState.READY,
            PlaybackState.RESUME,
            PlaybackState.ERROR,
            PlaybackState.LIFECYCLE_PAUSED -> {
                showPlaying()
            }
            PlaybackState.PLAYING -> {
                trackStart()
                showPlaying()
            }
            PlaybackState.PAUSED,
            PlaybackState.APP_PAUSE -> showPaused()
            PlaybackState.FINISHED -> showEnded()
        }
    }

    /**
     * Redraws the display for the current mode without sending any tracking. Unlike onModeChanged,
     * ERROR and LIFECYCLE_PAUSED leave the display as it is, and a missing player does nothing.
     */
    fun syncPlayerMode() {
        when (mAdMoviePlayer?.getMode()) {
            PlaybackState.IDLE -> {}
            PlaybackState.LOADING -> showLoading()
            PlaybackState.READY,PlaybackState.RESUME, PlaybackState.PLAYING -> showPlaying()
            PlaybackState.PAUSED,PlaybackState.APP_PAUSE -> showPaused()
            PlaybackState.LIFECYCLE_PAUSED -> {}
            PlaybackState.FINISHED -> showEnded()
            PlaybackState.ERROR -> {}
            null -> {}
        }
    }

    /**
     * Called when the mode becomes PLAYING. The startTracked flag keeps the start event to one
     * send.
     */
    fun trackStart() {
        val movieData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val vast = movieData.vastXmlData ?: return
        val player = mAdMoviePlayer ?: return
        // only track once
        if (!vast.isStartTracked()) {
            vast.setStartTracked(true)
            VastTrackingSender().trackVideoEvent(EventKind.START, vast.getStartEvents(), player.getCurrentPosition(), player.getUrl())
            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.START)
            }
        }
    }

    /**
     * Both ids key the registry lookups and the own tracking events. The tracking methods skip the
     * own events while either id is empty.
     */
    fun setIds(transactionId: String, placementId: String) {
        this.transactionId = transactionId
        this.placementId = placementId
    }

    fun registerObserver() {
        // Registers this layout, as a TrackingObserver, with the instance returned by
        // WorkTimeHandler.acquire.
        WorkTimeHandler.acquire().register(this)
    }

    /**
     * Null gives 0. Any other text goes to toInt, so non-numeric text throws
     * NumberFormatException.
     */
    fun parseIntOrZero(intText: String?): Int {
        if(intText == null) return 0
        return intText.toInt()
    }

    fun trackPause() {
        val adMovData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val player = mAdMoviePlayer ?: return
        // The pauseTracked flag makes the pause event send once.
        if (adMovData.vastXmlData.isPauseTracked()) return

        adMovData.vastXmlData.setPauseTracked(true)
        VastTrackingSender().trackVideoEvent(EventKind.PAUSE, adMovData.vastXmlData.getPauseEvents(), player.getCurrentPosition(), player.getUrl())

        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.PAUSE)
        }
    }

    fun trackResume() {
        val adMovData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val player = mAdMoviePlayer ?: return
        val time = if (mStartFlag) player.getCurrentPosition() else -1L

        // The resumeTracked flag makes the resume event send once. The time is -1 before playback has
        // started.
        if (!adMovData.vastXmlData.isResumeTracked()) {
            adMovData.vastXmlData.setResumeTracked(true)
            VastTrackingSender().trackVideoEvent(EventKind.RESUME, adMovData.vastXmlData.getResumeEvents(), time, player.getUrl())

            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                VastTrackingSender().trackSydadorEvent(placementId!!, transactionId, EventKind.RESUME)
            }
        }
    }

    /**
     * Sends the rewind tracking once per ad, always reporting time 0 and sending no own event.
     */
    fun trackRewind() {
        val adMovData = MoviePlayerRegistry().getAdMovieData(transactionId) ?: return
        val player = mAdMoviePlayer ?: return
        if (adMovData.vastXmlData.isRewindTracked()) return

        adMovData.vastXmlData.setRewindTracked(true)
        VastTrackingSender().trackVideoEvent(EventKind.REWIND, adMovData.vastXmlData.getRewindEvents(), 0, player.getUrl())
    }
}
