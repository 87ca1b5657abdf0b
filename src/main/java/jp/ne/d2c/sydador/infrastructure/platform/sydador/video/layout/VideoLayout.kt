/*
 * Base RelativeLayout for an inline video ad: it owns a MoviePlayer bound to a TextureView, drives
 * playback from how much of the view is on screen, and reports playback milestones and clicks
 * through ErrorReporter. initPlayer must run first, because it stores the player and the id that
 * most tracking methods pass to PlaybackTracker().find to reach the shared MediaData. That data's
 * once-only flags, such as isStart, isMidpoint and isComplete, stop duplicate reports. Visibility
 * callbacks and checkVisibility feed handleVisibility or updatePlayback, which choose play, pause
 * or detach from the player's mode and then call the abstract onFinished, onPaused, onPlaying,
 * onLoading or onProgress hooks that subclasses implement. The add helpers, createProgressBar and
 * createOverlayView attach their views to this layout, while createPlayIcon, createRepeatButton
 * and createButtonContainer return theirs unattached.
 */
package jp.ne.d2c.sydador.infrastructure.platform.sydador.video.layout

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import hh.CardState
import hh.DeleteListener
import hh.EventBus
import ih.MediaData
import ih.MoviePlayer
import ih.PlaybackTracker
import ih.PlayerMode
import jh.ErrorReporter
import jh.TrackingEvent
import jp.ne.d2c.sydador.activity.WebViewActivity
import jp.ne.d2c.sydador.infrastructure.platform.sydador.video.ALXAdExpandVideoActivity
import kh.AdModel
import ph.ResourceIds
import ph.SdkSettings
import sh.ClickDelegate
import sh.ImpressionMode
import sh.LinkOpener
import sh.MissionType
import xh.ClickTarget
import app.log.Logger
import kotlin.math.roundToInt

/**
 * The overrides below come from the three interfaces it implements; the surface callbacks arrive
 * only once addVideoTextureView has registered this layout as the TextureView's listener.
 */
internal abstract class VideoLayout : RelativeLayout,
    CardState,
    MoviePlayer.Listener,
    TextureView.SurfaceTextureListener {
    /**
     * Key passed to PlaybackTracker().find; it stays 0 until initPlayer stores the real id, so
     * lookups made before then use 0.
     */
    protected var mMoviePlayerViewId: Long = 0L
    /**
     * End card image; onEndClick takes its end-card branch only when this is non-null.
     */
    internal var mEndCardView: ImageView? = null
    /**
     * Set by initPlayer; other uses go through ?. or let, so calls made before initialisation do
     * nothing.
     */
    internal var mAdMoviePlayer: MoviePlayer? = null
    protected var mVideoTextureView: TextureView? = null
    /**
     * Set true by markPlayStarted from updatePlayback and never reset in this class.
     */
    internal var adMoviePlayStartFlag = false
    internal var transactionId: String? = null
    internal var placementId: String? = null
    internal var delegate: ClickDelegate? = null
    /**
     * Read by checkVisibility: only when this is true does a full-screen player get updatePlayback
     * from this layout.
     */
    var layoutExpandView = false
        internal set

    // Set once the visible playback state has been applied; reset when the view leaves the screen
    private var visibleHandled = false
    /**
     * While false, the resume, expand, icon-view and icon-click reports send -1 instead of a play
     * position.
     */
    internal var mStartFlag = false
    /**
     * Inline info icon; isInlineInfoIconVisible and the icon-view reporting both depend on it
     * being set.
     */
    internal var mInlineInfoIconView: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Checks each progress tracker against the current position and fires a PROGRESS report for
     * each one whose offset has been reached. checkEndTracking rewrites a fired tracker's id to
     * "END", so it never matches again. When a player exists but is not playing, the method
     * returns early, so no offsets fire while paused.
     */
    private fun trackProgress(data: MediaData, currentPosition: Long, duration: Long) {
        val progressIds: List<AdModel.ProgressTracking> = data.adModel.progressTrackings
        val errorReporter = ErrorReporter()
        if (progressIds.isNotEmpty()) {
            if (mAdMoviePlayer?.isPlaying == false) return
            progressIds.forEach { track ->
                mAdMoviePlayer?.let {
                    if (checkEndTracking(track, currentPosition, duration)) {
                        errorReporter.track(
                            type = TrackingEvent.PROGRESS,
                            urls = listOf(track),
                            msec = it.currentPosition, id = it.id
                        )
                    }
                }
            }
        }
    }

    /**
     * Idempotent; it only ever moves the flag from false to true.
     */
    private fun markPlayStarted() {
        if (!adMoviePlayStartFlag) {
            adMoviePlayStartFlag = true
        }
    }

    /**
     * Returns true only when the layout is visible and attached, the icon has an on-screen
     * rectangle, and the icon has a non-zero size. With no icon, it uses the area of the new Rect,
     * which is 0, so it returns false.
     */
    private fun isInlineInfoIconVisible(): Boolean {
        val rect = Rect()
        val area = rect.height().toLong() * rect.width()
        val icon = mInlineInfoIconView ?: return area > 0L
        // A null rootView.parent means the hierarchy is not attached to a window, so nothing of it
        // can be on screen.
        if (visibility == View.VISIBLE && rootView.parent != null) {
            if (mInlineInfoIconView?.getGlobalVisibleRect(rect) == false) {
                return false
            }
            return icon.height.toLong() * icon.width > 0L
        }
        return false
    }

    /**
     * True when at least half of this layout is visible on screen
     */
    private fun isHalfVisible(): Boolean {
        // Example: a 400x300 layout has an area of 120000; a visible rect of 400x150 gives 60000,
        // which meets the half and returns true. The areas are computed as Long so the products
        // cannot overflow Int.
        val rect = Rect()
        if (visibility == View.VISIBLE && rootView.parent != null) {
            if (!getGlobalVisibleRect(rect)) {
                return false
            }
            val visibleArea = rect.height().toLong() * rect.width()
            val totalArea = height.toLong() * width
            // A layout of zero size, such as one not yet measured, counts as not visible.
            if (totalArea <= 0L) {
                return false
            }
            return visibleArea >= totalArea / 2
        }
        return false
    }

    /**
     * Shared by the view and window visibility callbacks. On VISIBLE it rebinds the texture view
     * and this listener, then brings the UI in line with the player's mode. On any other value it
     * detaches the view and, unless the player is full screen, pauses a playing video or refreshes
     * the UI.
     */
    private fun handleVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            mVideoTextureView?.let { textureView ->
                mAdMoviePlayer?.attachTextureView(textureView)
                mAdMoviePlayer?.addListener(this)
                // RESUME restarts playback here instead of only updating the UI; any mode not
                // listed falls back to refreshView.
                when (mAdMoviePlayer?.mode) {
                    PlayerMode.FINISHED -> onFinished()
                    PlayerMode.RESUME -> mAdMoviePlayer?.play()
                    PlayerMode.APP_PAUSE, PlayerMode.PAUSED -> onPaused()
                    else -> refreshView()
                }
            }
        } else {
            mAdMoviePlayer?.detachView()
            // A full-screen player is neither paused nor refreshed here.
            if (mAdMoviePlayer?.isFullScreen == false) {
                if (mAdMoviePlayer?.mode == PlayerMode.PLAYING) {
                    mAdMoviePlayer?.pause()
                } else {
                    refreshView()
                }
            }
        }
    }

    /**
     * Sends the inline icon view report once per ad: isIconViewed is set before the report, so
     * later visibility checks skip it. The position is -1 until mStartFlag is set, and a finished
     * player reports its duration.
     */
    private fun trackIconView() {
        mAdMoviePlayer?.let { player ->
            val playPosition: Long = if (mStartFlag) getPlayerPosition(player) else -1L
            PlaybackTracker().find(mMoviePlayerViewId)?.let { data ->
                val inlineInfo = data.adModel.inlineInfo
                if (inlineInfo != null && !inlineInfo.isIconViewed) {
                    inlineInfo.isIconViewed = true
                    ErrorReporter().trackAll(
                        type = TrackingEvent.ICON_VIEW_TRACKING,
                        urls = inlineInfo.iconViewIds,
                        msec = playPosition, id = player.id
                    )
                }
            }
        }
    }

    /**
     * Fires once per ad, guarded by isViewableImpression; trackProgressQuartiles calls it from
     * 2000 ms of play position onward. Besides the tracking URLs, it sends a VIMP event when both
     * ids are set. For the Banner mission type it also tells the data's click delegate about an
     * in-view impression.
     */
    private fun sendViewableImpression() {
        PlaybackTracker().find(mMoviePlayerViewId)?.let { data ->
            mAdMoviePlayer?.let { player ->
                if (!data.adModel.isViewableImpression) {
                    data.adModel.isViewableImpression = true
                    ErrorReporter().trackAll(
                        type = TrackingEvent.VIEWABLE_IMPRESSION,
                        urls = data.adModel.viewableImpressionIds,
                        msec = player.currentPosition, id = player.id
                    )
                    // TextUtils.isEmpty is true for null, so past this check both ids are non-null
                    // for the !! below; the same pattern guards every sendEvent call here.
                    if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                        ErrorReporter().sendEvent(
                            this.context, placementId!!,
                            transactionId!!,
                            TrackingEvent.VIMP
                        )
                    }
                    if (data.missionType == MissionType.AdType.Banner) {
                        val clickDelegate = data.clickDelegate
                        clickDelegate?.onImpression(mode = ImpressionMode.InView)
                    }
                }
            }
        }
    }

    /**
     * Applies the visible-state action for the player's mode, then marks the state handled and
     * pushes the position to onProgress. ERROR and LOADING return before that step, so
     * visibleHandled keeps its value and onProgress is not called; LOADING still sets the start
     * flag.
     */
    private fun updatePlayback(player: MoviePlayer) {
        when (player.mode) {
            PlayerMode.FINISHED -> {
                // A finished player is detached only on the first pass after the view became
                // visible, because visibleHandled is set below.
                if (!visibleHandled) {
                    player.detachView()
                }
            }

            PlayerMode.PLAYING -> markPlayStarted()

            PlayerMode.ERROR -> return

            // READY and RESUME start playback here, so a ready video begins playing once
            // checkVisibility finds the layout at least half visible.
            PlayerMode.READY, PlayerMode.RESUME -> {
                player.play()
                markPlayStarted()
            }

            PlayerMode.LOADING -> {
                markPlayStarted()
                return
            }

            else -> {}
        }
        visibleHandled = true
        onProgress(player.currentPosition, player.duration)
    }

    /**
     * Decides whether a progress tracker's offset has been reached. It accepts three offset forms:
     * "HH:MM:SS", "HH:MM:SS.mmm", or a percentage of the duration. On a hit it rewrites the id to
     * "END", which matches none of the forms, so each tracker reports once. A null id or any other
     * text returns false.
     */
    private fun checkEndTracking(
        trackingData: AdModel.ProgressTracking,
        playTime: Long,
        duration: Long,
    ): Boolean {
        val formatTimeRegex = Regex("^\\d{2}:\\d{2}:\\d{2}$")
        val formatTimeRegexMsec = Regex("^\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$")
        val formatPersent = Regex("%")
        val offsetId = trackingData.id
        offsetId?.let {
            when {
                formatTimeRegex.matches(offsetId) -> {
                    val time = offsetId.split(":")
                    // Example: "00:01:05" gives (0 + 60 + 5) * 1000 = 65000 ms.
                    val progressMsec = (
                            time[0].toInt() * 3600 + time[1].toInt() * 60 + time[2].toInt()) *
                            1000

                    if (progressMsec <= playTime) {
                        trackingData.id = "END"
                        return true
                    }
                }

                formatTimeRegexMsec.matches(offsetId) -> {
                    val time = offsetId.split(".")
                    val min = time[0].split(":")
                    // Example: "00:00:05.500" splits into "00:00:05" and "500", giving (5 + 0.5) *
                    // 1000 = 5500.0 ms.
                    val progressMsec = (
                            (min[0].toInt() * 3600).toDouble() +
                                    min[1].toInt() * 60 + min[2].toInt() + (time[1].toInt() * 0.001)) *
                            1000
                    if (progressMsec <= playTime) {
                        trackingData.id = "END"
                        return true
                    }
                }

                formatPersent.containsMatchIn(offsetId) -> {
                    // Example: "25%" with a 20000 ms duration gives 20000 * 25 * 0.01 = 5000.0 ms.
                    // With a duration of 0, every percentage resolves to 0 and is reached by any
                    // non-negative position.
                    val progressMsec = (
                            duration * offsetId.removeSuffix("%").toDouble()) *
                            0.01

                    if (progressMsec <= playTime) {
                        trackingData.id = "END"
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Browser
     */
    private fun openClickUrl(target: ClickTarget, url: String, delegate: ClickDelegate?) {
        // Opens the url according to the target: the system browser, or WebViewActivity with the
        // url under the "url" extra. Any other target does nothing.
        when (target) {
            ClickTarget.BROWSER -> {
                LinkOpener.openBrowser(context, url, delegate)
            }

            ClickTarget.WEB_VIEW -> {
                LinkOpener.openWebView(context, url, delegate, "url", WebViewActivity::class.java)
            }

            else -> {}
        }
    }

    /**
     * Builds a centred, initially invisible square play icon but does not add it to the layout;
     * the caller must do that. A remote URL is loaded with the resource id as Glide's error
     * fallback; without a URL, the resource itself is loaded.
     */
    fun createPlayIcon(playControlSizePx: Int, playIconId: Int, svgPlayIconUrl: String?): ImageView {
        val playIconLayoutParams = LayoutParams(playControlSizePx, playControlSizePx)
            .apply {
                this.addRule(CENTER_IN_PARENT)
            }
        val playIcon = ImageView(this.context).apply {
            layoutParams = playIconLayoutParams
            id = View.generateViewId()
            visibility = View.INVISIBLE
        }
        if (svgPlayIconUrl != null) {
            Glide.with(this)
                .load(svgPlayIconUrl)
                .error(playIconId)
                .into(playIcon)
        } else {
            Glide.with(this)
                .load(playIconId)
                .into(playIcon)
        }
        return playIcon
    }

    /**
     * Creates the video TextureView hidden, registers this layout for its surface callbacks and
     * adds it; later callbacks and handleVisibility reach it through mVideoTextureView.
     */
    fun addVideoTextureView(layoutParams: LayoutParams) {
        this.mVideoTextureView = TextureView(context)
        this.mVideoTextureView!!.layoutParams = layoutParams
        this.mVideoTextureView!!.visibility = View.INVISIBLE
        this.mVideoTextureView!!.id = View.generateViewId()
        // Without this listener, onSurfaceTextureUpdated and onSurfaceTextureDestroyed here would
        // never run.
        this.mVideoTextureView!!.surfaceTextureListener = this
        this.addView(mVideoTextureView)
    }

    /**
     * Reports completion once per ad, guarded by isComplete, using the duration rather than the
     * current position as the time. It then sends a COMPLETE event when both ids are set.
     */
    fun trackComplete() {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                val currentPosition = player.duration
                val id = player.id
                if (!data.adModel.isComplete) {
                    data.adModel.isComplete = true
                    ErrorReporter().track(
                        type = TrackingEvent.COMPLETE,
                        urls = data.adModel.completeTrackingIds,
                        msec = currentPosition, id = id
                    )
                    if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                        ErrorReporter().sendEvent(
                            context, placementId!!,
                            transactionId!!,
                            TrackingEvent.COMPLETE
                        )
                    }
                }
            }
        }
    }

    /**
     * A finished player reports its full duration, so click reports made on the end screen carry
     * the end time.
     */
    fun getPlayerPosition(player: MoviePlayer): Long {
        return if (player.mode == PlayerMode.FINISHED) {
            player.duration
        } else {
            player.currentPosition
        }
    }

    /**
     * Fires the viewable impression and quartile reports from the position and duration. Example
     * with a duration of 30000 ms: first quartile at 7500, midpoint at 15000, third quartile at
     * 22500. The checks run from third down to first, so a jump past 22500 sends all three in that
     * order, each guarded by its own once flag.
     */
    protected fun trackProgressQuartiles(currentPosition: Long, duration: Long) {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                if (duration == 0L) {
                    this.trackProgress(data, currentPosition, duration)
                    return
                }
                // The viewable impression waits for 2000 ms of play position;
                // sendViewableImpression itself makes sure it fires only once.
                if (currentPosition >= 2000) {
                    sendViewableImpression()
                }
                if ((duration * 0.75).toLong() <= currentPosition) {
                    if (!data.adModel.isThirdQuartile) {
                        data.adModel.isThirdQuartile = true
                        ErrorReporter().track(
                            type = TrackingEvent.THIRD_QUARTILE,
                            urls = data.adModel.thirdQuartileIds,
                            msec = player.currentPosition, id = player.id
                        )
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            ErrorReporter().sendEvent(
                                context, placementId!!,
                                transactionId!!,
                                TrackingEvent.THIRD_QUARTILE
                            )
                        }
                    }
                }
                if ((duration * 0.5).toLong() <= currentPosition) {
                    if (!data.adModel.isMidpoint) {
                        data.adModel.isMidpoint = true
                        ErrorReporter().track(
                            type = TrackingEvent.MIDPOINT,
                            urls = data.adModel.midpointIds,
                            msec = player.currentPosition, id = player.id
                        )
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            ErrorReporter().sendEvent(
                                context, placementId!!,
                                transactionId!!,
                                TrackingEvent.MIDPOINT
                            )
                        }
                    }
                }
                if ((duration * 0.25).toLong() <= currentPosition) {
                    if (!data.adModel.isFirstQuartile) {
                        data.adModel.isFirstQuartile = true
                        ErrorReporter().track(
                            type = TrackingEvent.FIRST_QUARTILE,
                            urls = data.adModel.firstQuartileIds,
                            msec = player.currentPosition, id = player.id
                        )
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            ErrorReporter().sendEvent(
                                context, placementId!!,
                                transactionId!!,
                                TrackingEvent.FIRST_QUARTILE
                            )
                        }
                    }
                }
                // Custom offsets are checked on every call, after the quartiles.
                trackProgress(data, currentPosition, duration)
            }
        }
    }

    /**
     * Formats milliseconds as MM:SS, and negative input yields an empty label. Example: 125000 ms
     * is 125 s, giving "02:05". The % 3600 drops hours, so 3725000 ms also gives "02:05".
     */
    fun formatTime(time: Long): String {
        return when {
            time < 0 -> {
                ""
            }

            time == 0L -> {
                "00:00"
            }

            else -> {
                val minute = time.div(1000) % 3600 / 60
                val sec = time.div(1000) % 60
                String.format("%1\$02d:%2\$02d", minute, sec)
            }
        }
    }

    /**
     * Reports START once per ad via isStart. onModeChanged calls this on every PLAYING transition,
     * so the flag is what stops repeats.
     */
    fun trackStart() {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                val currentPosition = player.currentPosition
                val id = player.id
                if (!data.adModel.isStart) {
                    data.adModel.isStart = true
                    ErrorReporter().track(
                        type = TrackingEvent.START,
                        urls = data.adModel.startIds,
                        msec = currentPosition, id = id
                    )
                    if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                        ErrorReporter().sendEvent(
                            context, placementId!!,
                            transactionId!!,
                            TrackingEvent.START
                        )
                    }
                }
            }
        }
    }

    /**
     * Both ids must be set before any sendEvent call in this class can happen; until then, only
     * URL tracking runs.
     */
    fun setTrackingIds(
        transactionId: String,
        placementId: String,
    ) {
        this.transactionId = transactionId
        this.placementId = placementId
    }

    /**
     * Reports PAUSE once per ad via isPause; later pauses send nothing.
     */
    fun trackPause() {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                val currentPosition = player.currentPosition
                val id = player.id
                if (!data.adModel.isPause) {
                    data.adModel.isPause = true
                    ErrorReporter().track(
                        type = TrackingEvent.PAUSE,
                        urls = data.adModel.pauseIds,
                        msec = currentPosition, id = id
                    )
                    if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                        ErrorReporter().sendEvent(
                            context, placementId!!,
                            transactionId!!,
                            TrackingEvent.PAUSE
                        )
                    }
                }
            }
        }
    }

    /**
     * Reports RESUME once per ad, with a position of -1 until mStartFlag is set; onExpandClick
     * calls it when expanding from a paused state.
     */
    fun trackResume() {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                val currentPosition: Long = if (mStartFlag) {
                    player.currentPosition
                } else {
                    -1
                }
                val id = player.id
                if (!data.adModel.isResume) {
                    data.adModel.isResume = true
                    ErrorReporter().track(
                        type = TrackingEvent.RESUME,
                        urls = data.adModel.resumeIds,
                        msec = currentPosition, id = id
                    )
                    if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                        ErrorReporter().sendEvent(
                            context, placementId!!,
                            transactionId!!,
                            TrackingEvent.RESUME
                        )
                    }
                }
            }
        }
    }

    /**
     * Reports REWIND once per ad with the time fixed at 0 and, unlike the other events, sends no
     * placement event.
     */
    fun trackRewind() {
        val tracker = PlaybackTracker().find(mMoviePlayerViewId)
        tracker?.let {
            val data: MediaData = it
            mAdMoviePlayer?.let { player ->
                val id = player.id
                if (!data.adModel.isRewind) {
                    data.adModel.isRewind = true
                    ErrorReporter().track(
                        type = TrackingEvent.REWIND,
                        urls = data.adModel.rewindIds,
                        msec = 0L, id = id
                    )
                }
            }
        }
    }

    /**
     * Re-evaluates playback from the current visibility, taking the first branch that matches. A
     * visible, expanded, full-screen player gets updatePlayback. A hidden window or hidden layout
     * pauses a playing inline player. Less than half visible also pauses it and, if the info icon
     * is on screen, records an icon view and clears visibleHandled. Otherwise the icon view is
     * recorded when the icon is visible, and updatePlayback runs.
     */
    override fun checkVisibility() {
        mAdMoviePlayer?.let { player ->
            if (player.isFullScreen && layoutExpandView && windowVisibility == View.VISIBLE && visibility == View.VISIBLE) {
                updatePlayback(player)
            } else if (windowVisibility != View.VISIBLE && !player.isFullScreen) {
                if (mAdMoviePlayer?.mode != PlayerMode.PLAYING) {
                    return
                }
                mAdMoviePlayer?.pause()
            } else if (visibility != View.VISIBLE && !player.isFullScreen) {
                if (mAdMoviePlayer?.mode != PlayerMode.PLAYING) {
                    return
                }
                mAdMoviePlayer?.pause()
            } else if (!isHalfVisible() && !player.isFullScreen) {
                if (isInlineInfoIconVisible()) {
                    trackIconView()
                    if (player.mode == PlayerMode.PLAYING) {
                        player.pause()
                    }
                    // Clearing this lets updatePlayback act again once the layout is back to at
                    // least half visible.
                    visibleHandled = false
                } else {
                    if (player.mode == PlayerMode.PLAYING) {
                        player.pause()
                    }
                }
            } else {
                if (isInlineInfoIconVisible()) {
                    trackIconView()
                }
                updatePlayback(player)
            }
        }
    }

    /**
     * Player callback that maps modes to UI hooks, and PLAYING also reports start. ERROR, READY,
     * LIFECYCLE_PAUSED and RESUME all show the playing UI here, whereas refreshView shows READY as
     * loading.
     */
    override fun onModeChanged(mode: PlayerMode) {
        when (mode) {
            PlayerMode.FINISHED -> onFinished()
            PlayerMode.PLAYING -> {
                trackStart()
                onPlaying()
            }

            PlayerMode.ERROR,
            PlayerMode.READY,
            PlayerMode.LIFECYCLE_PAUSED,
            PlayerMode.RESUME,
            -> onPlaying()

            PlayerMode.LOADING -> onLoading()
            PlayerMode.APP_PAUSE, PlayerMode.PAUSED -> onPaused()
            else -> {}
        }
    }

    /**
     * Fits the media into the layout height, shrinking the height when the width overflows.
     * Returns (height, width).
     */
    protected fun calcSizeByHeight(mediaWidth: Int, mediaHeight: Int, layoutHeight: Int, layoutWidth: Int): Pair<Int, Int> {
        var height = layoutHeight
        var width = layoutWidth
        val mediaW = mediaWidth.toFloat()
        val mediaH = mediaHeight.toFloat()
        // Example: 1920x1080 media in a 400-wide, 300-high layout gives fittedWidth =
        // 1920/1080*300 ≈ 533, which is more than 400. The height then becomes 1080/1920*400 =
        // 225, and the result is (225, 400). If both media sizes are 0, the ratio is NaN and
        // roundToInt throws IllegalArgumentException.
        val fittedWidth = (mediaW / mediaH * layoutHeight).roundToInt()
        if (fittedWidth > layoutWidth) {
            height = (mediaH / mediaW * layoutWidth).roundToInt()
        } else {
            width = fittedWidth
        }
        return Pair(height, width)
    }

    /**
     * Fits the media into the layout width, shrinking the width when the height overflows.
     * Returns (height, width).
     */
    protected fun calcSizeByWidth(mediaHeight: Int, mediaWidth: Int, layoutWidth: Int, layoutHeight: Int): Pair<Int, Int> {
        var height = layoutHeight
        var width = layoutWidth
        val mediaH = mediaHeight.toFloat()
        val mediaW = mediaWidth.toFloat()
        // Example: mediaHeight 1080 and mediaWidth 1920 in a 400-wide, 300-high layout give
        // fittedHeight = 0.5625*400 = 225, which fits within 300, so the result is (225, 400). The
        // arguments are ordered height first, unlike calcSizeByHeight.
        val fittedHeight = (mediaH / mediaW * layoutWidth).roundToInt()
        if (fittedHeight > layoutHeight) {
            width = (mediaW / mediaH * layoutHeight).roundToInt()
        } else {
            height = fittedHeight
        }
        return Pair(height, width)
    }

    /**
     * Maps the player's mode to a UI hook without touching playback. Modes not listed, including
     * PLAYING and ERROR, leave the UI unchanged, and so does a null player.
     */
    fun refreshView() {
        when (mAdMoviePlayer?.mode) {
            PlayerMode.FINISHED -> onFinished()
            PlayerMode.READY, PlayerMode.LOADING -> onLoading()
            PlayerMode.RESUME -> onPlaying()
            PlayerMode.APP_PAUSE, PlayerMode.PAUSED -> onPaused()
            else -> {}
        }
    }

    /**
     * Ad click
     */
    fun onCtaClick(data: MediaData) {
        // Sends CTA_CLICK when both ids are set, then reports the click tracking URLs on every
        // call, with no once flag. It then pauses a playing video and opens the ad's click URL;
        // with no click URL, nothing is opened.
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            ErrorReporter().sendEvent(
                context, placementId!!, transactionId!!,
                TrackingEvent.CTA_CLICK
            )
        }
        PlaybackTracker().find(mMoviePlayerViewId)?.let { trackedData ->
            mAdMoviePlayer?.let { player ->
                ErrorReporter().trackAll(
                    type = TrackingEvent.CLICK_TRACKING,
                    urls = trackedData.adModel.clickTrackingIds,
                    msec = getPlayerPosition(player),
                    id = player.id
                )
            }
        }
        data.adModel.clickUrl?.let { clickUrl ->
            mAdMoviePlayer?.let {
                if (it.mode == PlayerMode.PLAYING) it.pause()
            }
            openClickUrl(data.clickTarget, clickUrl, delegate)
        }
    }

    /**
     * Endcard click
     */
    fun onEndClick(data: MediaData, isEndDetail: Boolean) {
        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
            ErrorReporter().sendEvent(
                context, placementId!!, transactionId!!,
                TrackingEvent.END_CLICK
            )
        }
        // Three cases. With an end card view and isEndDetail, it reports the end card's companion
        // click and uses the end card's URL. Otherwise, full screen or isEndDetail reports the
        // general click tracking and uses the ad's click URL. In any other case there is no URL,
        // and only END_CLICK is sent.
        val clickUrl: String? = if (mEndCardView != null && isEndDetail) {
            // The result of this let is unused; the branch's value is endCard?.clickUrl below.
            data.adModel.endCard?.trackingId?.let { trackingId ->
                mAdMoviePlayer?.let { player ->
                    ErrorReporter().trackSingle(
                        type = TrackingEvent.COMPANION_CLICK_TRACKING,
                        url = trackingId,
                        msec = player.duration,
                        id = player.id
                    )
                }
            }
            data.adModel.endCard?.clickUrl
        } else if (mAdMoviePlayer?.isFullScreen == true || isEndDetail) {
            PlaybackTracker().find(mMoviePlayerViewId)?.let { trackedData ->
                mAdMoviePlayer?.let { player ->
                    ErrorReporter().trackAll(
                        type = TrackingEvent.CLICK_TRACKING,
                        urls = trackedData.adModel.clickTrackingIds,
                        msec = getPlayerPosition(player),
                        id = player.id
                    )
                }
            }
            data.adModel.clickUrl
        } else {
            null
        }
        clickUrl?.let { url ->
            mAdMoviePlayer?.let { player ->
                if (player.mode == PlayerMode.PLAYING) player.pause()
            }
            openClickUrl(data.clickTarget, url, delegate)
        }
    }

    /**
     * Releases the surface, and releases the whole player only when inline; a full-screen player
     * is kept. Returning true tells TextureView that the SurfaceTexture may be released after this
     * returns.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mAdMoviePlayer?.releaseSurface()
        if (mAdMoviePlayer?.isFullScreen == false) {
            mAdMoviePlayer?.release()
        }
        return true
    }

    /**
     * Runs on every frame update of the SurfaceTexture: in full screen it reattaches the texture
     * view, and inline it calls setupSurface with it.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (mAdMoviePlayer?.isFullScreen == true) {
            mVideoTextureView?.let { textureView ->
                mAdMoviePlayer?.attachTextureView(textureView)
            }
        } else {
            mVideoTextureView?.let { textureView ->
                mAdMoviePlayer?.setupSurface(context, textureView)
            }
        }
    }

    /**
     * Only INVISIBLE resets visibleHandled; GONE leaves it as it was.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        handleVisibility(visibility)
        if (visibility == View.INVISIBLE) {
            visibleHandled = false
        }
    }

    /**
     * Window visibility changes take the same handleVisibility path as the view's own changes.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        handleVisibility(visibility)
    }

    /**
     * Expand
     */
    fun onExpandClick(data: MediaData) {
        // Order matters. The expand, fullscreen and player-expand reports fire once via isExpand,
        // and a paused player reports resume. The global expanded flag is then set and a paused
        // player is restarted. Last, the inline surface is released and isFullScreen is set before
        // the expand activity starts, so onSurfaceTextureDestroyed keeps the player instead of
        // releasing it.
        mAdMoviePlayer?.let { player ->
            val playPosition: Long = if (mStartFlag) {
                player.currentPosition
            } else {
                -1L
            }
            if (!data.adModel.isExpand) {
                data.adModel.isExpand = true
                ErrorReporter().track(
                    type = TrackingEvent.EXPAND,
                    urls = data.adModel.expandIds,
                    msec = playPosition,
                    id = player.id
                )
                ErrorReporter().track(
                    type = TrackingEvent.FULLSCREEN,
                    urls = data.adModel.fullscreenIds,
                    msec = playPosition,
                    id = player.id
                )
                ErrorReporter().track(
                    type = TrackingEvent.PLAYER_EXPAND,
                    urls = data.adModel.playerExpandIds,
                    msec = playPosition,
                    id = player.id
                )
                if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                    ErrorReporter().sendEvent(
                        context, placementId!!, transactionId!!,
                        TrackingEvent.PLAYER_EXPAND
                    )
                }
            }
        }
        when (mAdMoviePlayer?.mode) {
            PlayerMode.APP_PAUSE,
            PlayerMode.PAUSED,
            -> {
                Logger.log("clickExpandEvent trackingResume()")
                trackResume()
            }

            else -> {
                Logger.log("clickExpandEvent click")
            }
        }
        SdkSettings.setExpanded(true)
        val expandIntent = Intent(context, ALXAdExpandVideoActivity::class.java)
            .apply {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The expand activity receives the player id and both tracking ids under these
                // keys.
                putExtra("ID", mMoviePlayerViewId)
                putExtra("placementId", placementId)
                putExtra("transactionId", transactionId)
            }
        when (mAdMoviePlayer?.mode) {
            PlayerMode.PAUSED, PlayerMode.LIFECYCLE_PAUSED, PlayerMode.APP_PAUSE -> {
                mAdMoviePlayer?.play()
            }

            else -> {
                Logger.log("player mode: ${mAdMoviePlayer?.mode}")
            }
        }
        mAdMoviePlayer?.releaseSurface()
        mAdMoviePlayer?.isFullScreen = true
        context.startActivity(expandIntent)
    }

    /**
     * Icon click
     */
    fun onIconClick(data: MediaData) {
        // Reports the icon click tracking once via isIconClicked, then pauses a playing video and
        // opens the info icon's click URL with no click delegate. It does nothing without a
        // player.
        mAdMoviePlayer?.let { player ->
            val playPosition: Long = if (mStartFlag) {
                getPlayerPosition(player)
            } else {
                -1
            }
            data.adModel.inlineInfo?.iconClickIds?.let { urls ->
                if (data.adModel.inlineInfo?.isIconClicked == false) {
                    data.adModel.inlineInfo?.isIconClicked = true
                    ErrorReporter().trackAll(
                        type = TrackingEvent.ICON_CLICK_TRACKING, urls = urls,
                        msec = playPosition, id = player.id
                    )
                }
            }
            data.adModel.inlineInfo?.clickUrl?.let { clickUrl ->
                if (player.mode == PlayerMode.PLAYING) player.pause()
                openClickUrl(data.clickTarget, clickUrl, null)
            }
        }
    }

    /**
     * Returns a centred vertical container without adding it to this layout.
     */
    fun createButtonContainer(): LinearLayout {
        val buttonContainerParam = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT
        ).apply {
            this.addRule(CENTER_IN_PARENT)
        }
        val buttonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = buttonContainerParam
            id = View.generateViewId()
            bringToFront()
        }
        return buttonContainer
    }

    /**
     * Uses the same Glide fallback as createPlayIcon; the button gets the caller's layout params
     * and is returned unattached.
     */
    fun createRepeatButton(buttonParam: LayoutParams, repeatButtonId: Int, repeatButtonUrl: String?): ImageView {
        val repeatButton = ImageView(context).apply {
            layoutParams = buttonParam
            id = View.generateViewId()
            bringToFront()
        }
        if (repeatButtonUrl != null) {
            Glide.with(this)
                .load(repeatButtonUrl)
                .error(repeatButtonId)
                .into(repeatButton)
        } else {
            Glide.with(this)
                .load(repeatButtonId)
                .into(repeatButton)
        }
        return repeatButton
    }

    /**
     * Adds a full-width, centred end card image and returns it; it does not set mEndCardView, on
     * which onEndClick's end-card branch depends.
     */
    fun addEndCardImage(endImageUrl: String): ImageView {
        val endCardImage = ImageView(context)
        val endImageParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_IN_PARENT)
        }
        endCardImage.layoutParams = endImageParam
        endCardImage.visibility = View.VISIBLE
        Glide.with(this).load(endImageUrl).into(endCardImage)
        addView(endCardImage)
        return endCardImage
    }

    /**
     * Adds the info icon at the given size, aligned to the parent's right. It loads infoUrl with
     * the bundled icon as the error fallback, or the bundled icon itself when infoUrl is null.
     */
    fun addInlineInfoIcon(width: Int, height: Int, infoUrl: String?): ImageView {
        val icon = ImageView(context)
        val iconParam = LayoutParams(width, height).apply {
            addRule(ALIGN_PARENT_RIGHT, this@VideoLayout.id)
        }
        icon.layoutParams = iconParam
        icon.visibility = View.VISIBLE
        if (infoUrl != null) {
            Glide.with(this)
                .load(infoUrl)
                .error(ResourceIds.inlineInfoIcon)
                .into(icon)
        } else {
            Glide.with(this)
                .load(ResourceIds.inlineInfoIcon)
                .into(icon)
        }
        addView(icon)
        return icon
    }

    /**
     * Adds a hidden, centred, square progress bar of the given size.
     */
    fun createProgressBar(playControlSizePx: Int) : ProgressBar {
        val progressBarParam = LayoutParams(playControlSizePx, playControlSizePx)
            .apply {
                this.addRule(CENTER_IN_PARENT)
            }
        val progressBar = ProgressBar(context).apply {
            id = View.generateViewId()
            layoutParams = progressBarParam
            visibility = View.INVISIBLE
        }
        this.addView(progressBar)
        return progressBar
    }

    /**
     * Creates the player through PlaybackTracker and binds it to this layout; if create returns
     * null, the !! throws NullPointerException. The id stored here is the key the tracking methods
     * later look up.
     */
    fun initPlayer(
        context: Context,
        urlText: String,
        id: Long,
        videoTextureView: TextureView,
        listener: PlayerListener,
        deleteListener: DeleteListener,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        val player = PlaybackTracker().create(
            context,
            urlText,
            id,
            videoTextureView,
            deleteListener,
            success,
            failure,
        )
        this.mMoviePlayerViewId = id
        this.mAdMoviePlayer = player
        player!!.addListener(this)
        this.mAdMoviePlayer!!.setPlayerListener(listener)
    }

    fun createOverlayView() : View {
        val overlayView = View(context).apply {
            id = View.generateViewId()
            // Alpha 127 of 255 gives a roughly half-transparent black, and isClickable makes the
            // overlay consume taps so they do not reach the views beneath it.
            setBackgroundColor(Color.argb(127, 0, 0, 0))
            isClickable = true
        }
        this.addView(overlayView)
        return overlayView
    }

    /**
     * updatePlayback calls this with the player's position and duration after the visible playback
     * state is applied.
     */
    abstract fun onProgress(currentPosition: Long, duration: Long)

    fun unregister() {
        EventBus.instance().unregister(this)
    }

    /**
     * Null gives 0; any other text must be an integer, or toInt throws NumberFormatException.
     */
    fun parseIntOrZero(intText: String?): Int {
        return if (intText == null) {
            0
        } else {
            intText.toInt()
        }
    }

    /**
     * onModeChanged, refreshView and handleVisibility call these UI hooks for the matching player
     * modes.
     */
    abstract fun onFinished()

    abstract fun onPaused()

    abstract fun onPlaying()

    abstract fun onLoading()

    /**
     * Opens a link with the data's click target and this layout's delegate, without sending any
     * tracking.
     */
    fun onLinkClick(linkUrl: String, data: MediaData) {
        openClickUrl(data.clickTarget, linkUrl, delegate)
    }

    companion object

    /**
     * Handed to the player in initPlayer through setPlayerListener.
     */
    interface PlayerListener {
        fun onAction()
    }
}
