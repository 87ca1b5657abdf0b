/*
 * Builds and drives a full-screen video ad view on top of BaseMediaLayout. createView sizes the
 * video from the first VAST media file and adds the texture view, end card, overlay controls and
 * CTA button, then registers itself as a listener on the given MoviePlayer. From then on, the
 * player's callbacks (updateProgress, onModeChanged, the show* methods) switch visibility between
 * the video, the end card, the progress bar and the play/pause buttons. Controller auto-hide uses
 * the shared hideControllerAt timestamp, which updateProgress checks and reports to
 * EventListener2. close and settingPlaySound send their VAST and Sydador tracking calls on
 * background threads. Every call to eventListener is null-safe, so callbacks made before
 * setEventListener are dropped.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import click.ClickHandler
import com.bumptech.glide.Glide
import kind.EventKind
import app.log.Logger
import ad.movie.AdMovieData
import ad.movie.MoviePlayer
import ad.movie.MoviePlayerRegistry
import ad.movie.PlaybackState
import app.sydador.ad.DrawableIds
import vast.parser.VastTrackingSender
import ad.view.ControlState
import ad.view.DensityConverter
import visibility.WorkTimeHandler
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/** 強制拡大ビューレイアウト */
class ExpandMediaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseMediaLayout(context, attrs, defStyleAttr) {
    /** EventListener */
    private var eventListener: EventListener2? = null
    /**
     * When true, onPlaybackEnded skips the base class handling; only code in this module can set
     * it.
     */
    var closeFinish: Boolean = false
        internal set
    /**
     * Transparent container added above the video; it holds endCardButtonLayout and the play and
     * pause buttons, and is sized by the second LayoutParams of buildLayoutParams.
     */
    private var overlayLayout: RelativeLayout? = null
    private var overlayView: View? = null
    private var endCardButtonLayout: LinearLayout? = null
    private var ctaButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Becomes true only after createView has handed an existing texture view to the player; it
     * stays false if no texture view was created.
     */
    internal var initializeView: Boolean = false

    private var playButton: ImageView? = null
    private var pauseButton: ImageView? = null
    /**
     * Last position shown to the listener, in the same units as updateProgress's time;
     * updateProgress may snap it to the duration near the end.
     */
    private var playbackPosition: Long = 0

    companion object {
        /**
         * Kept in the companion, so the value is shared by every instance. 0 means no auto-hide is
         * pending. A positive value is the wall-clock ms after which updateProgress hides the
         * controls. Long.MAX_VALUE is set on APP_PAUSE so that no timed hide fires.
         */
        private var hideControllerAt: Long = 0
    }

    fun setEventListener(eventListener: EventListener2) {
        this.eventListener = eventListener
    }

    private fun pauseMoviePlayer() {
        mAdMoviePlayer?.start()
    }

    /**
     * Portrait Layoutパラメータを生成する。
     * @param width 映像の横幅
     * @param height 映像の縦幅
     * @param containerWidth コンテナ幅
     * @param containerHeight コンテナ高さ
     * @return MediaLayout[0];Overlay[1]のレイアウト情報を保持したペア
     */
    private fun buildPortraitLayoutParams(
        width: Int,
        height: Int,
        containerWidth: Int,
        containerHeight: Int
    ): Pair<RelativeLayout.LayoutParams, RelativeLayout.LayoutParams> {
        // The bottom 55dp of the container is reserved, so the video fits into the remaining
        // height. For example, at density 3 a 2000px container leaves 2000 - 165 = 1835px.
        val densityConverter = DensityConverter()
        val mediaHeight =
            containerHeight - densityConverter.scaleDipsRounded(55f, context)

        // fitToLayout returns its pair as (height, width), so the destructuring order here
        // matters.
        val (fitHeight, fitWidth) = fitToLayout(
            width,
            height,
            mediaHeight,
            containerWidth
        )

        // The first LayoutParams sizes the video itself at the top, centred horizontally.
        val mediaLayoutParams = RelativeLayout.LayoutParams(fitWidth, fitHeight).apply {
            addRule(RelativeLayout.ALIGN_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        // 横幅いっぱいのレイアウト
        val relativeMediaLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            mediaLayoutParams.height
        ).apply {
            addRule(RelativeLayout.ALIGN_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        // Both params have the same height, so the overlay covers exactly the video band but spans
        // the full width.
        return Pair(mediaLayoutParams, relativeMediaLayoutParams)
    }

    /**
     * 画面サイズに合わせてLayoutParamsを生成します。
     * @param adMovieData AdMovieData
     * @return MediaLayout[0]、Overlay[1]のレイアウト情報を保持したペア
     */
    private fun buildLayoutParams(adMovieData: AdMovieData): Pair<RelativeLayout.LayoutParams, RelativeLayout.LayoutParams> {
        // Only the first media file is read, so an empty media file list throws here. A missing or
        // non-numeric size becomes 0 through parseIntOrZero.
        val videoWidth = parseIntOrZero(adMovieData.vastXmlData.getMediaFiles()[0].getWidth())
        val videoHeight = parseIntOrZero(adMovieData.vastXmlData.getMediaFiles()[0].getHeight())
        // Cases are tried in order. A landscape device always centres the video. Otherwise a tall
        // video, or a square one in a view no taller than wide, goes to the portrait layout. A
        // wide video on a portrait device is handled by the else branch.
        return when {
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                // In landscape the view's own height and width are the bounds, and both params are
                // centred in the parent.
                val (fitHeight, fitWidth) = fitToLayout(
                    videoWidth,
                    videoHeight,
                    height,
                    width
                )
                val mediaLayoutParams = RelativeLayout.LayoutParams(fitWidth, fitHeight).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                // 横幅いっぱいのレイアウト
                val relativeMediaLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    mediaLayoutParams.height
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                Pair(mediaLayoutParams, relativeMediaLayoutParams)
            }

            videoHeight > videoWidth || (videoHeight == videoWidth && height <= width) -> {
                // Portrait
                buildPortraitLayoutParams(videoWidth, videoHeight, width, height)
            }

            else -> {
                // The video is fitted with width and height swapped, and the result decides
                // between a top-aligned portrait layout and a centred one.
                val (fitHeight, fitWidth) = fitToLayoutRotated(
                    videoHeight,
                    videoWidth,
                    width,
                    height
                )
                // 上下の黒い部分
                val if80Dp = height - fitHeight
                val max80dp = DensityConverter().scaleDipsRounded(80f, context)

                if (if80Dp < max80dp) {
                    // Portrait
                    buildPortraitLayoutParams(videoWidth, videoHeight, width, height)
                } else {
                    // Landscape
                    val mediaLayoutParams = RelativeLayout.LayoutParams(fitWidth, fitHeight).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    // 横幅いっぱいのレイアウト
                    val relativeMediaLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        mediaLayoutParams.height
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    Pair(mediaLayoutParams, relativeMediaLayoutParams)
                }
            }
        }
    }

    private fun addEndCardViews(
        adMovieData: AdMovieData,
        layoutParamsPair: Pair<RelativeLayout.LayoutParams, RelativeLayout.LayoutParams>
    ) {
        val companionAd = adMovieData.vastXmlData.getCompanion()
        val endCardImageUrl = companionAd?.getStaticResource()?.getUri()

        // The end card view is built only when the companion has a static resource URI. Otherwise
        // mEndCardView is left as it was, and showEndCard keeps the video visible.
        if (endCardImageUrl != null) {
            mEndCardView = addEndCardImage(endCardImageUrl).apply {
                layoutParams = layoutParamsPair.first
            }
        }
        // The overlay and button row are created whether or not an end card image exists, so
        // showEnded can always show the replay and detail buttons.
        overlayView = addOverlayView()
        endCardButtonLayout = addLinearLayout()
        // Both buttons are 150x40dp and are built from the same LayoutParams instance.
        val buttonWidth = DensityConverter().scaleDipsRounded(150f, context)
        val buttonHeight = DensityConverter().scaleDipsRounded(40f, context)

        val buttonLayoutParams = RelativeLayout.LayoutParams(
            buttonWidth,
            buttonHeight
        )
        // The replay button calls pauseMoviePlayer, records a rewind tracking event and asks the
        // listener to replay. It falls back to DrawableIds.replayButton with the configured image
        // URL.
        val replayButton = addButtonImage(
            buttonLayoutParams,
            DrawableIds.replayButton,
            adMovieData.replayButtonImageUrl
        ).apply {
            setOnClickListener {
                Logger.log("expand: replayButton onClick")
                pauseMoviePlayer()
                trackRewind()
                eventListener?.onReplay()
            }
        }
        // endCardButtonLayout was assigned just above, so the non-null assertion holds here.
        endCardButtonLayout!!.addView(replayButton)
        val detailButton = addButtonImage(
            buttonLayoutParams,
            DrawableIds.detailButton,
            adMovieData.detailButtonImageUrl
        )
        endCardButtonLayout!!.addView(detailButton)
        // Unlike the replay button, the detail button's click is registered through ClickHandler;
        // it forwards to onEndCardClick with true.
        ClickHandler.setOnClick(detailButton) {
            Logger.log("expand: detailButton onClick")
            onEndCardClick(adMovieData, true)
        }
    }

    private fun addCtaButton(adMovieData: AdMovieData) {
        ctaButton = ImageView(context)

        // The CTA is 100x30dp, with 10dp top and right margins. The margin is truncated with toInt
        // while the size is rounded.
        val width = DensityConverter().scaleDips(100f, context).roundToInt()
        val height = DensityConverter().scaleDips(30f, context).roundToInt()
        val layoutParams = RelativeLayout.LayoutParams(width, height)

        val margin = DensityConverter().scaleDips(10f, context).toInt()
        layoutParams.setMargins(0, margin, margin, 0)
        // Positioning rules are added only when a texture view exists. Without one the button
        // keeps only its size and margins.
        mVideoTextureView?.let {
            layoutParams.addRule(RelativeLayout.BELOW, it.id)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        ctaButton?.apply {
            this.bringToFront()
            this.layoutParams = layoutParams
            ClickHandler.setOnClick(this) {
                Logger.log("expand: ctaButton onClick")
                onCtaClick(adMovieData)
            }
            val glide = Glide.with(this@ExpandMediaLayout)
            // Glide loads ctaImageUrl into the button and shows DrawableIds.ctaButton if the load
            // fails.
            glide.load(adMovieData.ctaImageUrl).error(DrawableIds.ctaButton)
                .into(this)
        }
        this@ExpandMediaLayout.addView(ctaButton)
    }

    /**
     * Hides both controls but leaves hideControllerAt alone; callers reset it when needed.
     */
    fun hideButtons() {
        pauseButton?.visibility = INVISIBLE
        playButton?.visibility = INVISIBLE
    }

    /**
     * Maps a controller request to button visibility and reports the resulting state to the
     * listener. Both visible states cancel any pending auto-hide.
     */
    fun onControllerStatusChanged(status: ControlState) {
        when (status) {
            ControlState.VISIBLE_RESTART -> {
                hideControllerAt = 0
                eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_RESTART)
                pauseButton?.visibility = INVISIBLE
                playButton?.visibility = VISIBLE
            }

            ControlState.VISIBLE_PAUSE -> {
                hideControllerAt = 0
                eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_PAUSE)
                pauseButton?.visibility = VISIBLE
                playButton?.visibility = INVISIBLE
            }

            // A hide request does not hide anything at once. If the player is paused it behaves
            // like VISIBLE_RESTART. Otherwise it shows the pause button and arms a 3000 ms timer
            // that updateProgress later acts on.
            ControlState.HIDE_CONTROLLER -> {
                val playMode = mAdMoviePlayer?.getMode()
                if (playMode == PlaybackState.PAUSED) {
                    hideControllerAt = 0
                    eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_RESTART)
                    pauseButton?.visibility = INVISIBLE
                    playButton?.visibility = VISIBLE
                } else {
                    hideControllerAt = System.currentTimeMillis() + 3000
                    eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_PAUSE)
                    pauseButton?.visibility = VISIBLE
                    playButton?.visibility = INVISIBLE
                }
            }

            // Forced pause is handled in onModeChanged through APP_PAUSE, so nothing is done here.
            ControlState.APP_FORCE_PAUSE -> {}
        }
    }

    override fun updateProgress(time: Long, duration: Long) {
        // 終了前300ms以内で直前の位置から1～300ms戻った場合は再生時間を表示位置とする
        playbackPosition = if ((playbackPosition - time) in 1..<301 && duration - time in 0..300) {
            duration
        } else {
            time
        }
        eventListener?.updateTime(
            "${formatTime(playbackPosition)}/${formatTime(duration)}",
            playbackPosition,
            duration
        )
        // The base class gets the raw time, not the snapped display position.
        onPlaybackProgress(time, duration)
        // The timed hide only fires on a progress update, so it can land later than 3000 ms if
        // updates are sparse. Long.MAX_VALUE never passes this check.
        if (hideControllerAt > 0 && System.currentTimeMillis() > hideControllerAt) {
            hideControllerAt = 0
            hideButtons()
            eventListener?.onSeekBarStatusChanged(ControlState.HIDE_CONTROLLER)
        }
    }

    /**
     * When the view becomes invisible the player is rewound after finish. In every case the mode
     * and time display are then re-synced from the player.
     */
    override fun updateVisibility(visibility: Int) {
        if (visibility == INVISIBLE) {
            mAdMoviePlayer?.rewindAfterFinish()
        }

        syncPlayerMode()
        mAdMoviePlayer?.let {
            onTimeUpdate(it.getCurrentPosition(), it.getDuration())
        }
    }

    override fun onSurfaceChanged() {
        eventListener?.onSurfaceChanged()
    }

    override fun onRelease() {
        // Undoes the register call in createView; close also unregisters.
        WorkTimeHandler.acquire().unregister(this)
    }

    override fun onPlaybackEnded() {
        if (!closeFinish) {
            super.onPlaybackEnded()
        }
    }

    /**
     * Every mode other than LOADING, PAUSED, FINISHED and APP_PAUSE shows the playing layout.
     * Modes not listed fall back to syncPlayerMode.
     */
    override fun onModeChanged(mode: PlaybackState) {
        when (mode) {
            PlaybackState.LOADING -> showLoading()
            PlaybackState.ERROR -> showPlaying()
            PlaybackState.READY -> showPlaying()
            PlaybackState.LIFECYCLE_PAUSED -> showPlaying()
            PlaybackState.RESUME -> showPlaying()
            PlaybackState.PLAYING -> {
                // Long.MAX_VALUE means playback is returning from APP_PAUSE, so the controller is
                // hidden at once instead of waiting for a timer.
                if (hideControllerAt == Long.MAX_VALUE) {
                    hideControllerAt = 0
                    eventListener?.onSeekBarStatusChanged(ControlState.HIDE_CONTROLLER)
                }
                pauseButton?.visibility = INVISIBLE
                showPlaying()
            }

            PlaybackState.PAUSED -> showPaused()
            PlaybackState.FINISHED -> showEnded()
            PlaybackState.APP_PAUSE -> {
                eventListener?.onSeekBarStatusChanged(ControlState.APP_FORCE_PAUSE)
                // controllerは手動で再生、ポーズ操作されるので自動非表示にしない
                hideControllerAt = Long.MAX_VALUE
                pauseButton?.visibility = INVISIBLE
                playButton?.visibility = VISIBLE
                showPaused()
            }

            else -> {
                syncPlayerMode()
            }
        }
    }

    override fun onEnded() {
        // Completion tracking is sent from onEnded, separately from the end card display in
        // showEnded.
        trackComplete()
    }

    override fun showEnded() {
        // Without an end card image, the video stays visible behind the dim overlay and buttons.
        if (mEndCardView != null) {
            mEndCardView?.visibility = VISIBLE
            mVideoTextureView?.visibility = INVISIBLE
        }
        pauseButton?.visibility = INVISIBLE
        progressBar?.visibility = INVISIBLE
        overlayView?.visibility = VISIBLE
        endCardButtonLayout?.visibility = VISIBLE
        playButton?.visibility = INVISIBLE

        // Notified every time, whether or not an end card image exists.
        eventListener?.onEndCardShown()
    }

    override fun showPaused() {
        mEndCardView?.visibility = INVISIBLE
        mVideoTextureView?.visibility = VISIBLE
        progressBar?.visibility = INVISIBLE
        overlayView?.visibility = INVISIBLE
        endCardButtonLayout?.visibility = INVISIBLE
        // A missing listener gives null, which is not HIDE_CONTROLLER, so the play button is
        // shown.
        if (eventListener?.getControllerStatus() != ControlState.HIDE_CONTROLLER) {
            playButton?.visibility = VISIBLE
        }
    }

    /**
     * Shows the video and hides everything else. The pause button is left as it is, so its
     * visibility stays under the controller logic.
     */
    override fun showPlaying() {
        mEndCardView?.visibility = INVISIBLE
        mVideoTextureView?.visibility = VISIBLE
        progressBar?.visibility = INVISIBLE
        overlayView?.visibility = INVISIBLE
        playButton?.visibility = INVISIBLE
        endCardButtonLayout?.visibility = INVISIBLE
    }

    override fun showLoading() {
        mEndCardView?.visibility = INVISIBLE
        mVideoTextureView?.visibility = INVISIBLE
        progressBar?.visibility = VISIBLE
        overlayView?.visibility = INVISIBLE
        endCardButtonLayout?.visibility = INVISIBLE
        playButton?.visibility = INVISIBLE
    }

    /**
     * Runs on the caller's thread up to the thread call. The playback time is captured before the
     * background thread starts, so the tracked position matches the moment of closing.
     */
    fun close() {
        layoutExpandView = false
        WorkTimeHandler.acquire().unregister(this)
        mAdMoviePlayer?.setExpanded(false)
        mAdMoviePlayer?.let { player ->
            val position = playbackTime(player)
            thread {
                // The movie data is looked up by transactionId in the background. If no data is
                // found, no events are sent.
                val movieData = MoviePlayerRegistry().getAdMovieData(transactionId)
                movieData?.vastXmlData?.let {
                    // Events are sent only while isCollapseTracked() is false, and
                    // setCollapseTracked(true) is called first. A later close of the same data therefore sends nothing.
                    if (!it.isCollapseTracked()) {
                        it.setCollapseTracked(true)
                        VastTrackingSender().trackVideoEvent(
                            EventKind.COLLAPSE,
                            it.getCollapseEvents(),
                            position,
                            player.getUrl()
                        )
                        VastTrackingSender().trackVideoEvent(
                            EventKind.PLAYER_COLLAPSE,
                            it.getPlayerCollapseEvents(),
                            position,
                            player.getUrl()
                        )
                        VastTrackingSender().trackVideoEvent(
                            EventKind.EXIT_FULLSCREEN,
                            it.getExitFullscreenEvents(),
                            position,
                            player.getUrl()
                        )
                        // The Sydador event needs both ids to be non-empty. The non-null assertion
                        // relies on isEmpty having returned false.
                        if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                            VastTrackingSender().trackSydadorEvent(
                                placementId!!, transactionId,
                                EventKind.PLAYER_COLLAPSE
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the sound on or off and sends the matching tracking event.
     *
     * @param playSound true when the user turns the sound on, false when the user mutes it
     */
    fun settingPlaySound(playSound: Boolean) {
        // If no movie data is registered for transactionId, or no player is attached, even the
        // mute state is left unchanged.
        MoviePlayerRegistry().getAdMovieData(transactionId)?.let { movieData ->
            mAdMoviePlayer?.let { player ->
                player.setMuted(!playSound)
                // Position and URL are read on the calling thread before the background thread
                // starts.
                val position = player.getCurrentPosition()
                val url = player.getUrl()
                thread {
                    if (playSound) {
                        // Unmute and mute each have their own tracked flag on the shared VAST
                        // data, so each event is sent at most once per ad, however often the user
                        // toggles.
                        if (!movieData.vastXmlData.isUnmuteTracked()) {
                            movieData.vastXmlData.setUnmuteTracked(true)
                            VastTrackingSender().trackVideoEvent(
                                EventKind.UN_MUTE,
                                movieData.vastXmlData.getUnmuteEvents(),
                                position,
                                url
                            )
                            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                                VastTrackingSender().trackSydadorEvent(
                                    placementId!!, transactionId,
                                    EventKind.UN_MUTE
                                )
                            }
                        }
                    } else {
                        if (!movieData.vastXmlData.isMuteTracked()) {
                            movieData.vastXmlData.setMuteTracked(true)
                            VastTrackingSender().trackVideoEvent(
                                EventKind.MUTE,
                                movieData.vastXmlData.getMuteEvents(),
                                position,
                                url
                            )
                            if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(transactionId)) {
                                VastTrackingSender().trackSydadorEvent(
                                    placementId!!, transactionId,
                                    EventKind.MUTE
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 画面を生成する。
     * @param data 映像のデータ
     * @param adMoviePlayer MoviePlayerの実体
     * @param id 動画プレイヤービューのID
     */
    fun createView(
        data: AdMovieData,
        adMoviePlayer: MoviePlayer,
        id: Long,
        orientation: Int,
        playMode: PlaybackState?,
        controllerStatus: ControlState,
    ) {
        Logger.log(
            "createView: ExpandMediaLayout. (pid:$placementId, tid:$transactionId)"
        )
        // These flags and the WorkTimeHandler registration take effect at once. The view building
        // inside post runs later on the UI thread, once the view's size is available to
        // buildLayoutParams.
        mStartFlag = true
        layoutExpandView = true
        WorkTimeHandler.acquire().register(this)
        mMoviePlayerViewId = id
        post {

            mAdMoviePlayer = adMoviePlayer
            setBackgroundColor(Color.BLACK)

            // ボタンサイズ
            val buttonSize = DensityConverter().dipsToRoundedPixels(50f, context)

            val layoutParamsPair = buildLayoutParams(data)

            // The texture view and end card are added before the overlay, so the overlay and its
            // buttons are drawn above them.
            addTextureView(layoutParamsPair.first)
            addEndCardViews(data, layoutParamsPair)

            // オーバーレイレイアウトの生成
            overlayLayout = RelativeLayout(context).apply {
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = layoutParamsPair.second
                bringToFront()
            }
            addView(overlayLayout)

            // endCardButtonLayout, created by addEndCardViews just above, moves into the overlay
            // so it shares the overlay's size and position.
            overlayLayout?.addView(endCardButtonLayout)
            // オーバーレイボタンの生成
            playButton = addPlayControl(
                buttonSize,
                DrawableIds.playButton,
                data.playButtonImageUrl
            )?.apply {
                // Arms the 3000 ms auto-hide, calls pauseMoviePlayer, reports VISIBLE_PAUSE,
                // tracks a resume, then swaps to the pause button.
                setOnClickListener {
                    Logger.log("expand: playButton onClick")
                    hideControllerAt = System.currentTimeMillis() + 3000
                    pauseMoviePlayer()
                    eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_PAUSE)
                    trackResume()
                    pauseButton?.visibility = VISIBLE
                    playButton?.visibility = INVISIBLE
                }
            }
            overlayLayout?.addView(playButton)

            pauseButton = addPlayControl(
                buttonSize,
                DrawableIds.pauseButton,
                data.pauseButtonImageUrl
            )?.apply {
                // Cancels any pending auto-hide and stops the adMoviePlayer passed to createView,
                // not the field. It then reports VISIBLE_RESTART, tracks a pause and swaps to the
                // play button.
                setOnClickListener {
                    Logger.log("expand: pauseButton onClick")
                    hideControllerAt = 0
                    adMoviePlayer.stop()
                    eventListener?.onSeekBarStatusChanged(ControlState.VISIBLE_RESTART)
                    trackPause()
                    pauseButton?.visibility = INVISIBLE
                    playButton?.visibility = VISIBLE
                }
            }
            overlayLayout?.addView(pauseButton)

            // The texture view is handed to the player only when one was created, and only then is
            // the listener told the video is ready.
            mVideoTextureView?.let {
                mAdMoviePlayer?.switchTextureView(it)
                mAdMoviePlayer?.setTextureViewId(textureViewId)
                eventListener?.onVideoReady()
                initializeView = true
            }

            if (mVideoTextureView != null) {
                addCtaButton(data)
                // Visibility is chosen once the texture view has been laid out, using the
                // orientation passed in. The listener receives false when the CTA is shown and
                // true when it is hidden.
                mVideoTextureView!!.post {
                    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                        ctaButton?.visibility = VISIBLE
                        eventListener?.onCtaVisibilityChanged(data, false)
                    } else {
                        ctaButton?.visibility = INVISIBLE
                        eventListener?.onCtaVisibilityChanged(data, true)
                    }
                }
            } else {
                ctaButton?.visibility = INVISIBLE
                eventListener?.onCtaVisibilityChanged(data, true)
            }

            // The player events start only after all views exist, so callbacks never find the
            // controls unset.
            mAdMoviePlayer?.addEventListener(this@ExpandMediaLayout)
            // Restores the display from the player's state. A finished player without an end card
            // is rewound, then shown as ended with the video visible. A lifecycle-paused or
            // resumed player is started.
            mAdMoviePlayer?.let { player ->
                if (player.isPlaying()) {
                    showPlaying()
                } else if (player.getMode() == PlaybackState.FINISHED) {
                    if (mEndCardView == null) {
                        mAdMoviePlayer?.rewindAfterFinish()
                    }
                    showPlaying()
                    showEnded()
                } else if (playMode == PlaybackState.LIFECYCLE_PAUSED || player.getMode() == PlaybackState.RESUME) {
                    player.start()
                } else {
                    this@ExpandMediaLayout.syncPlayerMode()
                }
            }

            // Restores the button that was visible in the view this one replaces. HIDE_CONTROLLER
            // leaves both buttons as the previous steps set them.
            when (controllerStatus) {
                ControlState.VISIBLE_RESTART -> {
                    playButton?.visibility = VISIBLE
                }

                ControlState.VISIBLE_PAUSE -> {
                    pauseButton?.visibility = VISIBLE
                }

                ControlState.APP_FORCE_PAUSE -> {
                    playButton?.visibility = VISIBLE
                }

                ControlState.HIDE_CONTROLLER -> {}
            }

            if (mAdMoviePlayer?.getMode() != PlaybackState.APP_PAUSE) {
                when (controllerStatus) {
                    ControlState.VISIBLE_RESTART -> {
                        playButton?.visibility = VISIBLE
                    }

                    ControlState.VISIBLE_PAUSE -> {
                        pauseButton?.visibility = VISIBLE
                    }

                    ControlState.HIDE_CONTROLLER -> {}
                    ControlState.APP_FORCE_PAUSE -> {}
                }
            }
            invalidate()
        }
    }

    /**
     * Callbacks this layout sends to its host. getControllerStatus is read by showPaused, and
     * updateTime receives a "position/duration" string along with the raw values.
     */
    interface EventListener2 {
        fun getControllerStatus(): ControlState
        fun onEndCardShown()
        fun onReplay()
        fun onSeekBarStatusChanged(seekBarStatus: ControlState)
        fun onCtaVisibilityChanged(data: AdMovieData, layoutVisible: Boolean)
        fun onVideoReady()
        fun onSurfaceChanged()
        fun updateTime(time: String, currentTime: Long, duration: Long)
    }
}
