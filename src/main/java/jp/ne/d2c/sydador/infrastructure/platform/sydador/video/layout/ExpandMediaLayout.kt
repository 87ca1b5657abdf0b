/*
 * Shows a video ad full screen. show() waits for layout, then sizes the video to fit the view,
 * builds an end card, a replay/detail strip, play and pause buttons and a thumbnail image,
 * attaches the player's surface, and matches the UI to the player's current state. After that, the
 * player drives the view through onPlayerStateChanged and onTimeUpdated, which switch between the
 * loading, playing, paused and end-card layouts and pass progress text to an EventListener. Button
 * visibility follows the listener's ControllerStatus and a hide deadline kept in the companion
 * object, so every instance shares it. collapse() and settingPlaySound() send tracking on worker
 * threads, each gated by a per-AdData flag.
 */
package jp.ne.d2c.sydador.infrastructure.platform.sydador.video.layout

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import app.log.Logger
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import ng.ControllerStatus
import ng.DensityUtil
import ng.EventBus
import og.AdData
import og.AdDataStore
import og.AdMoviePlayer
import og.PlayerState
import pg.TrackingEvent
import pg.TrackingSender
import vg.AdResources

/**
 * Fullscreen ad layout.
 * TextureView + end card + controls are managed as a unit.
 */
class ExpandMediaLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMediaLayout(context, attrs, defStyleAttr) {

    private var progressBar: ProgressBar? = null
    private var overlayView: View? = null
    private var controlsLayout: LinearLayout? = null
    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    /**
     * Receives controller status, progress text and layout callbacks; every call on it is
     * null-safe, so the layout runs without one.
     */
    private var eventListener: EventListener? = null
    private var thumbnailView: ImageView? = null
    /**
     * Set true once show() hands the texture view to the player as its surface; stays false when
     * no texture view exists.
     */
    internal var initializeView = false
    /**
     * Full-width band with the video's height that holds the controls strip and the play and pause
     * buttons.
     */
    private var playerContainer: RelativeLayout? = null
    /**
     * Last position after end-snapping, compared with each new time in onTimeUpdated.
     */
    private var lastPosition: Long = 0L

    /**
     * Flags and EventBus registration happen at once on the caller's thread, while all view
     * building runs inside post so that width and height are already measured when
     * computeLayoutParams reads them.
     */
    fun show(
        data: AdData,
        adMoviePlayer: AdMoviePlayer,
        id: Long,
        orientation: Int,
        playMode: PlayerState?,
        controllerStatus: ControllerStatus
    ) {
        Logger.log("createView: ExpandMediaLayout")

        mStartFlag = true
        layoutExpandView = true
        adMoviePlayStartFlag = true
        EventBus.get().register(this)
        // Key that collapse() and settingPlaySound() use to look up the AdData in AdDataStore.
        this.mMoviePlayerViewId = id

        post {
            this.mAdMoviePlayer = adMoviePlayer
            setBackgroundColor(Color.BLACK)

            val margin = DensityUtil().dpToPxRounded(50f, context)
            // Relies on the view being laid out; with width and height still zero the computed
            // video size would come out as zero.
            val (videoParams, containerParams) = computeLayoutParams(data)
            applyLayoutParams(videoParams)
            // Must run before playerContainer is filled, since it creates controlsLayout, which is
            // added to the container below.
            setupEndCardAndButtons(data, Pair(videoParams, containerParams))

            playerContainer = RelativeLayout(context).apply {
                layoutParams = containerParams
            }
            playerContainer?.bringToFront()
            addView(playerContainer)

            playerContainer?.addView(controlsLayout)

            // Both buttons go into playerContainer, so they sit over the video band rather than
            // the whole screen.
            playButton = createControlButton(margin, AdResources.playIcon, data.playText)
            playButton?.setOnClickListener { onPlayClick(it) }
            playerContainer?.addView(playButton)

            pauseButton = createControlButton(margin, AdResources.pauseIcon, data.pauseText)
            pauseButton?.setOnClickListener { onPauseClick(adMoviePlayer, it) }
            playerContainer?.addView(pauseButton)

            // With a texture view, the player renders into it and the listener is told the player
            // is attached.
            mVideoTextureView?.let {
                this.mAdMoviePlayer?.setSurface(it)
                eventListener?.onPlayerAttached()
                initializeView = true
            }

            // Without a texture view the thumbnail is not created here, and the listener is told
            // to show its layout.
            if (mVideoTextureView != null) {
                addThumbnailView(data)
                // Queued on the texture view so the visibility switch runs after the current pass.
                mVideoTextureView!!.post { updateThumbnailVisibility(orientation, data) }
            } else {
                thumbnailView?.visibility = View.INVISIBLE
                eventListener?.updateLayoutVisibility(data, true)
            }

            mAdMoviePlayer?.addListener(this)

            // A finished player shows the playing layout, then the end card over it; a lifecycle
            // pause passed in, or a RESUME state, resumes playback.
            mAdMoviePlayer?.let { player ->
                when {
                    player.isPlaying() -> showPlaying()
                    player.getState() == PlayerState.FINISHED -> { showPlaying(); showEndCard() }
                    playMode == PlayerState.LIFECYCLE_PAUSED || player.getState() == PlayerState.RESUME -> player.resume()
                    else -> showIdle()
                }
            }

            // Restores the button the listener had showing: APP_FORCE_PAUSE and VISIBLE_RESTART
            // show play, and VISIBLE_PAUSE shows pause.
            when (controllerStatus) {
                ControllerStatus.APP_FORCE_PAUSE, ControllerStatus.VISIBLE_RESTART -> playButton?.visibility = View.VISIBLE
                ControllerStatus.VISIBLE_PAUSE -> pauseButton?.visibility = View.VISIBLE
                else -> {}
            }
            if (mAdMoviePlayer?.getState() != PlayerState.APP_PAUSE) {
                when (controllerStatus) {
                    ControllerStatus.VISIBLE_RESTART -> playButton?.visibility = View.VISIBLE
                    ControllerStatus.VISIBLE_PAUSE -> pauseButton?.visibility = View.VISIBLE
                    else -> {}
                }
            }

            invalidate()
        }
    }

    /**
     * Fits the first media size into the view. A portrait view with portrait media fills the
     * height minus 55 dp and aligns to the top; a portrait view with landscape or square media
     * fills the width, centred; a landscape or square view fills the height, centred. mediaSizes
     * needs at least one entry, or the index throws.
     */
    private fun computeLayoutParams(adData: AdData): Pair<RelativeLayout.LayoutParams, RelativeLayout.LayoutParams> {
        val mediaSize = adData.content.mediaSizes[0]
        val mediaWidth = scaleSize(mediaSize.width)
        val mediaHeight = scaleSize(mediaSize.height)
        val currentWidth = width
        val currentHeight = height

        return when {
            currentHeight > currentWidth -> {
                if (mediaHeight > mediaWidth) {
                    // E.g. a 1080x1920 view, scaled media 720x1280 and 55 dp as 165 px: h = 1755,
                    // scale about 1.371, w = 987.
                    val h = currentHeight.toFloat() - DensityUtil().dpToPx(55f, context)
                    val scale = h / mediaHeight.toFloat()
                    val w = (mediaWidth * scale).roundToInt()

                    val vp = RelativeLayout.LayoutParams(w, h.roundToInt()).apply {
                        addRule(RelativeLayout.ALIGN_TOP); addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    // The container spans the full width but takes the video's height, so controls
                    // laid into it line up with the video band.
                    val cp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vp.height).apply {
                        addRule(RelativeLayout.ALIGN_TOP); addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    vp to cp
                } else {
                    // E.g. width 1080 and scaled media 1280x720: scale 0.84375, h = 607.5 rounded
                    // to 608, w = 1080.
                    val scale = currentWidth.toFloat() / mediaWidth.toFloat()
                    val h = (mediaHeight * scale).roundToInt()
                    val w = currentWidth

                    val vp = RelativeLayout.LayoutParams(w, h).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                    val cp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vp.height).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    vp to cp
                }
            }
            else -> {
                // Also taken when width equals height. E.g. a 1920x1080 view and scaled media
                // 1280x720: scale 1.5, w = 1920, h = 1080.
                val scale = currentHeight.toFloat() / mediaHeight.toFloat()
                val w = (mediaWidth * scale).roundToInt()
                val h = currentHeight

                val vp = RelativeLayout.LayoutParams(w, h).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
                val cp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vp.height).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                vp to cp
            }
        }
    }

    /**
     * The end card is built only when an end-card image URL exists, and it takes the video's own
     * params, so it covers the video area. The replay and detail buttons share one 150x40 dp
     * params object inside controlsLayout.
     */
    private fun setupEndCardAndButtons(
        adData: AdData,
        layoutParams: Pair<RelativeLayout.LayoutParams, RelativeLayout.LayoutParams>
    ) {
        adData.content.endCardInfo?.endCardImage?.url?.let { url ->
            mEndCardView = createEndCardView(url)
            mEndCardView!!.layoutParams = layoutParams.first
        }

        overlayView = createOverlayView()
        controlsLayout = createControlsLayout()

        val densityUtil = DensityUtil()
        val buttonWidth = densityUtil.dpToPx(150f, context)
        val buttonHeight = densityUtil.dpToPx(40f, context)
        val buttonParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)

        val replayButton = createButton(buttonParams, AdResources.replayIcon, adData.replayText).apply {
            setOnClickListener { onReplayClick(it) }
        }
        // Replay is added before detail, so it comes first in the strip.
        controlsLayout!!.addView(replayButton)

        val detailButton = createButton(buttonParams, AdResources.detailIcon, adData.detailText)
        controlsLayout!!.addView(detailButton)
        detailButton.setOnClickListener { onDetailClick(adData, it) }
    }

    /**
     * Resumes the player, shows the pause button and arms a 3 s auto-hide.
     */
    private fun onPlayClick(view: View) {
        Logger.log("expand: playButton onClick")

        // Read by onTimeUpdated; this replaces any pending deadline, including the Long.MAX_VALUE
        // marker set on APP_PAUSE.
        hideControllerAt = System.currentTimeMillis() + 3000
        mAdMoviePlayer?.resume()
        eventListener?.setControllerStatus(ControllerStatus.VISIBLE_PAUSE)
        showControls()
        pauseButton?.visibility = View.VISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    private fun pauseMoviePlayer() {
        mAdMoviePlayer?.pauseVideo()
    }

    /**
     * Pauses the player passed to show() rather than the field. Clearing the deadline keeps the
     * play button up until the user acts, since onTimeUpdated only hides on a positive deadline.
     */
    private fun onPauseClick(adMoviePlayer: AdMoviePlayer, view: View) {
        Logger.log("expand: pauseButton onClick")
        hideControllerAt = 0
        adMoviePlayer.pause()
        eventListener?.setControllerStatus(ControllerStatus.VISIBLE_RESTART)
        resetControls()
        pauseButton?.visibility = View.INVISIBLE
        playButton?.visibility = View.VISIBLE
    }

    private fun addThumbnailView(adData: AdData) {
        thumbnailView = ImageView(context)
        val densityUtil = DensityUtil()
        val ctaWidth = densityUtil.dpToPxFloat(100f, context)
        val ctaHeight = densityUtil.dpToPxFloat(30f, context)
        // 100x30 dp, 10 dp from the top and right; the below-video and right-edge rules are added
        // only when a texture view exists, which show() checks before calling.
        val params = RelativeLayout.LayoutParams(ctaWidth.roundToInt(), ctaHeight.roundToInt()).apply {
            val margin = DensityUtil().dpToPxFloat(10f, context).toInt()
            setMargins(0, margin, margin, 0)
            mVideoTextureView?.let { textureView ->
                addRule(RelativeLayout.BELOW, textureView.id)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
        thumbnailView?.apply {
            bringToFront()
            layoutParams = params
            setOnClickListener { onCtaClick(adData, it) }
            // Loads the ad's image URL into the thumbnail through Glide, scoped to this view.
            Glide.with(this@ExpandMediaLayout)
                .load(adData.imageUrl)
                .i(AdResources.placeholder)
                .into(this)
        }
        addView(thumbnailView)
    }

    /**
     * Runs from the replay button in the end-card strip; the player is paused before playback is
     * reset and the listener is told.
     */
    private fun onReplayClick(view: View) {
        Logger.log("expand: replayButton onClick")
        pauseMoviePlayer()
        resetPlayback()
        eventListener?.onReplay()
    }

    private fun onDetailClick(adData: AdData, view: View) {
        Logger.log("expand: detailButton onClick")
        showLayout(adData, true)
    }

    /**
     * Runs when the thumbnail added in addThumbnailView is tapped.
     */
    private fun onCtaClick(adData: AdData, view: View) {
        Logger.log("expand: ctaButton onClick")
        openCta(adData)
    }

    /**
     * A backward step of 1–300 ms within 300 ms of the end is reported as the full duration, e.g.
     * lastPosition 29_950 and time 29_800 give 150. Forward steps give a negative difference and
     * pass through.
     * onProgressChanged still gets the raw time.
     */
    override fun onTimeUpdated(time: Long, duration: Long) {
        var timeCopy = time
        val progress = lastPosition - timeCopy
        // A small backward jump near the end is treated as playback having reached the end
        if (progress in 1L..300L && duration - timeCopy in 0L..300L) {
            timeCopy = duration
        }
        // Stores the snapped value, so repeated small backward reports near the end keep snapping
        // to the duration, e.g. 30_000 then 29_850 gives 150 and snaps again.
        lastPosition = timeCopy
        eventListener?.updateProgress("${formatTime(timeCopy)}/${formatTime(duration)}", timeCopy, duration)
        onProgressChanged(time, duration)

        // The deadline is checked only here, so the buttons hide on the first time update after it
        // passes; the Long.MAX_VALUE marker can never be passed, so it stops auto-hide.
        if (hideControllerAt > 0 && System.currentTimeMillis() > hideControllerAt) {
            hideControllerAt = 0
            hideControls()
            eventListener?.setControllerStatus(ControllerStatus.HIDE_CONTROLLER)
        }
    }

    /**
     * Hides only the play and pause buttons; the end-card strip is switched by the show* methods.
     */
    fun hideControls() {
        pauseButton?.visibility = View.INVISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    override fun onLayoutShown() {
        eventListener?.onLayoutShown()
    }

    override fun onDetach() {
        EventBus.get().unregister(this)
    }

    override fun onDestroy() {
        resetState()
    }

    /**
     * Turns fullscreen off and reports the collapse. The position is read on the caller's thread,
     * while the store lookup and sends run on a new thread. content.shown lets the three URL
     * trackers and the placement event fire only on the first collapse for that AdData.
     */
    fun collapse() {
        layoutExpandView = false
        EventBus.get().unregister(this)
        mAdMoviePlayer?.setFullScreen(false)
        mAdMoviePlayer?.let { moviePlayer ->
            val currentPosition = getPlaybackPosition(moviePlayer)
            thread {
                val adData = AdDataStore().find(this.mMoviePlayerViewId)
                if (adData != null) {
                    val content = adData.content
                    if (!content.shown) {
                        content.shown = true
                        TrackingSender().send(
                            TrackingEvent.COLLAPSE,
                            content.collapseUrls,
                            currentPosition,
                            moviePlayer.getMediaId()
                        )
                        TrackingSender().send(
                            TrackingEvent.PLAYER_COLLAPSE,
                            content.playerCollapseUrls,
                            currentPosition,
                            moviePlayer.getMediaId()
                        )
                        TrackingSender().send(
                            TrackingEvent.EXIT_FULLSCREEN,
                            content.exitFullscreenUrls,
                            currentPosition,
                            moviePlayer.getMediaId()
                        )
                        // The placement event needs placementId and transactionId both non-null
                        // and non-empty.
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            TrackingSender().sendEvent(
                                context,
                                placementId!!,
                                transactionId!!,
                                TrackingEvent.PLAYER_COLLAPSE
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a new controller status. On HIDE_CONTROLLER the buttons come back: a paused player
     * gets the play button with no timer, and any other state gets the pause button with a fresh 3
     * s deadline.
     */
    fun handleControllerStatus(status: ControllerStatus) {
        when (status) {
            // Both VISIBLE states clear the deadline, so the shown button stays until the next
            // change.
            ControllerStatus.VISIBLE_RESTART -> {
                hideControllerAt = 0
                eventListener?.setControllerStatus(ControllerStatus.VISIBLE_RESTART)
                pauseButton?.visibility = View.INVISIBLE
                playButton?.visibility = View.VISIBLE
            }

            ControllerStatus.VISIBLE_PAUSE -> {
                hideControllerAt = 0
                eventListener?.setControllerStatus(ControllerStatus.VISIBLE_PAUSE)
                pauseButton?.visibility = View.VISIBLE
                playButton?.visibility = View.INVISIBLE
            }

            ControllerStatus.HIDE_CONTROLLER -> {
                val state = mAdMoviePlayer?.getState()
                if (state == PlayerState.PAUSED) {
                    hideControllerAt = 0
                    eventListener?.setControllerStatus(ControllerStatus.VISIBLE_RESTART)
                    pauseButton?.visibility = View.INVISIBLE
                    playButton?.visibility = View.VISIBLE
                } else {
                    hideControllerAt = System.currentTimeMillis() + 3000
                    eventListener?.setControllerStatus(ControllerStatus.VISIBLE_PAUSE)
                    pauseButton?.visibility = View.VISIBLE
                    playButton?.visibility = View.INVISIBLE
                }
            }

            else -> {}
        }
    }

    fun setEventListener(eventListener: EventListener) {
        this.eventListener = eventListener
    }

    /**
     * Maps player states to one of the show* layouts. APP_PAUSE also sets the Long.MAX_VALUE
     * marker, and the next PLAYING clears it and reports HIDE_CONTROLLER to the listener.
     */
    override fun onPlayerStateChanged(mode: PlayerState) {
        when (mode) {
            PlayerState.PAUSED -> showPaused()
            PlayerState.FINISHED -> showEndCard()
            PlayerState.PLAYING -> {
                if (hideControllerAt == Long.MAX_VALUE) {
                    hideControllerAt = 0
                    eventListener?.setControllerStatus(ControllerStatus.HIDE_CONTROLLER)
                }
                // PLAYING hides the pause button itself, since showPlaying leaves it untouched.
                pauseButton?.visibility = View.INVISIBLE
                showPlaying()
            }
            // ERROR and LIFECYCLE_PAUSED also use the playing layout, with the video visible and
            // no controls.
            PlayerState.READY, PlayerState.RESUME, PlayerState.LIFECYCLE_PAUSED, PlayerState.ERROR -> showPlaying()
            PlayerState.LOADING -> showLoading()
            PlayerState.APP_PAUSE -> {
                eventListener?.setControllerStatus(ControllerStatus.APP_FORCE_PAUSE)
                hideControllerAt = Long.MAX_VALUE
                pauseButton?.visibility = View.INVISIBLE
                playButton?.visibility = View.VISIBLE
                showPaused()
            }
            else -> showIdle()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Muting is applied at once, and tracking happens on a worker thread. The unmuted and muted
     * flags each let their tracker fire at most once per AdData. Position and media id are
     * captured before the thread starts.
     *
     * @param playSound true when the user turns the sound on, false when the user mutes it
     */
    fun settingPlaySound(playSound: Boolean) {
        // With no stored AdData or no player, nothing happens, not even the mute change.
        val adData = AdDataStore().find(mMoviePlayerViewId)
        if (adData != null) {
            mAdMoviePlayer?.let { moviePlayer ->
                moviePlayer.setMuted(!playSound)
                val currentPosition = moviePlayer.getPosition()
                val mediaId = moviePlayer.getMediaId()
                thread {
                    if (playSound) {
                        if (!adData.content.unmuted) {
                            adData.content.unmuted = true
                            TrackingSender().send(
                                TrackingEvent.UN_MUTE,
                                adData.content.unmuteUrls,
                                currentPosition,
                                mediaId
                            )
                            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                                TrackingSender().sendEvent(
                                    context,
                                    placementId!!,
                                    transactionId!!,
                                    TrackingEvent.UN_MUTE
                                )
                            }
                        }
                    } else if (!playSound && !adData.content.muted) {
                        adData.content.muted = true
                        TrackingSender().send(
                            TrackingEvent.MUTE,
                            adData.content.muteUrls,
                            currentPosition,
                            mediaId
                        )
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            TrackingSender().sendEvent(
                                context,
                                placementId!!,
                                transactionId!!,
                                TrackingEvent.MUTE
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the end card and the controls strip. The play button comes back unless the listener
     * reports HIDE_CONTROLLER, and also when there is no listener.
     */
    override fun showPaused() {
        mEndCardView?.visibility = View.INVISIBLE
        mVideoTextureView?.visibility = View.VISIBLE
        progressBar?.visibility = View.INVISIBLE
        overlayView?.visibility = View.INVISIBLE
        controlsLayout?.visibility = View.INVISIBLE
        if (eventListener?.getControllerStatus() != ControllerStatus.HIDE_CONTROLLER) {
            playButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Leaves pauseButton as it is, so callers set it themselves.
     */
    override fun showPlaying() {
        mEndCardView?.visibility = View.INVISIBLE
        mVideoTextureView?.visibility = View.VISIBLE
        progressBar?.visibility = View.INVISIBLE
        overlayView?.visibility = View.INVISIBLE
        playButton?.visibility = View.INVISIBLE
        controlsLayout?.visibility = View.INVISIBLE
    }

    /**
     * Unlike the paused and playing layouts, this one hides the video itself.
     */
    override fun showLoading() {
        mEndCardView?.visibility = View.INVISIBLE
        mVideoTextureView?.visibility = View.INVISIBLE
        progressBar?.visibility = View.VISIBLE
        overlayView?.visibility = View.INVISIBLE
        controlsLayout?.visibility = View.INVISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    /**
     * The video is hidden only when an end card view exists; without one, the texture view keeps
     * its visibility under the overlay. The listener is notified on every call.
     */
    override fun showEndCard() {
        mEndCardView?.let { endCard ->
            endCard.visibility = View.VISIBLE
            mVideoTextureView?.visibility = View.INVISIBLE
        }
        pauseButton?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE
        overlayView?.visibility = View.VISIBLE
        controlsLayout?.visibility = View.VISIBLE
        playButton?.visibility = View.INVISIBLE
        eventListener?.onEndCardShown()
    }

    /**
     * Portrait shows the thumbnail and asks the listener to hide its layout; any other orientation
     * value hides the thumbnail and shows the layout.
     */
    private fun updateThumbnailVisibility(orientation: Int, adData: AdData) {
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            thumbnailView?.visibility = View.VISIBLE
            eventListener?.updateLayoutVisibility(adData, false)
        } else {
            thumbnailView?.visibility = View.INVISIBLE
            eventListener?.updateLayoutVisibility(adData, true)
        }
    }

    /**
     * Host callbacks: getControllerStatus is read by showPaused, and setControllerStatus is called
     * on button taps, on auto-hide and on player state changes.
     */
    interface EventListener {
        fun setControllerStatus(seekBarStatus: ControllerStatus)
        fun getControllerStatus(): ControllerStatus
        fun updateProgress(text: String, time: Long, duration: Long)
        fun onLayoutShown()
        fun onEndCardShown()
        fun updateLayoutVisibility(data: AdData, layoutVisible: Boolean)
        fun onPlayerAttached()
        fun onReplay()
    }

    companion object {
        /**
         * Wall-clock deadline in ms for auto-hiding the buttons: 0 means none, and Long.MAX_VALUE
         * is the APP_PAUSE marker. Because it sits in the companion object, every instance of this
         * layout shares it.
         */
        private var hideControllerAt: Long = 0
    }
}
