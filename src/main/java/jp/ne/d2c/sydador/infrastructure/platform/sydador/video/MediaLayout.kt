/*
 * Builds and drives an inline video ad view. bindData sizes a centered TextureView from the
 * media's dimensions and the layout size. It then stacks a countdown box, a loading spinner, an
 * end overlay, a replay/detail button bar, a play icon and an optional info icon over the video,
 * and starts the player. Later, player mode changes arrive through onPlayerModeChanged, which maps
 * modes onto onLoading, onPlaying, onPaused or onFinished; these switch the same views between
 * VISIBLE and INVISIBLE. onProgress rewrites the countdown text and reports quartile progress, and
 * setFallbackSize only has an effect if it is called before bindData.
 */
package jp.ne.d2c.sydador.infrastructure.platform.sydador.video

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import hh.DeleteListener
import hh.DisplayMetrics
import hh.EventBus

import ih.MediaData
import ih.PlaybackTracker
import ih.PlayerMode

import jh.ErrorReporter
import jh.PlayerError

import jp.ne.d2c.sydador.infrastructure.platform.sydador.video.layout.VideoLayout

import ph.ResourceIds

import yh.PlaybackException
import yh.PlaybackExceptionWrapper

import app.log.Logger

/**
 * インライン動画広告のレイアウト
 */
class MediaLayout(context: Context) : VideoLayout(context) {
    /**
     * The remaining-time text and the semi-transparent box that holds it; both are created by
     * addCountdownOverlay and stay null until bindData runs, so the state methods reach them with
     * safe calls.
     */
    private var countdownText: AppCompatTextView? = null
    private var overlayLayout: RelativeLayout? = null

    /* 再生終了後に表示するオーバーレイ */
    private var endView: View? = null

    /* 読み込み中のプログレスバー */
    private var loadingBar: ProgressBar? = null

    /* 終了後 ReplayButton + AdDetailButton 用 */
    private var controlBar: LinearLayout? = null

    /**
     * Shown only while paused; tapping it goes to onExpandClick, like tapping the whole layout.
     */
    private var playButton: ImageView? = null

    // レイアウトサイズが指定されていない場合に使うサイズ
    private var fallbackWidth: Int = 0
    /**
     * Used in bindData only when the matching layoutParams dimension is not positive, for example
     * MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    private var fallbackHeight: Int = 0

    /** 縦横比にあった最適なサイズを求める */
    private fun fitMediaSize(mh: Int, mw: Int, lh: Int, lw: Int): Pair<Int, Int> =
        when {
            // Portrait or square media (mh >= mw) with a portrait or square layout uses
            // fitToWidth; with a landscape layout it uses fitToHeight. Note that the two helpers
            // take their arguments in different orders.
            mh >= mw ->
                when {
                    lh >= lw -> fitToWidth(mh, mw, lw, lh)
                    else -> fitToHeight(mw, mh, lh, lw)
                }

            else ->
                when {
                    // For landscape media the tie goes the other way: a square layout (lh == lw)
                    // uses fitToWidth. Example: 1920x1080 media in a 600x300 layout has lh > lw
                    // false, so fitToWidth(1080, 1920, 600, 300) is called.
                    lh > lw -> fitToHeight(mw, mh, lh, lw)
                    else -> fitToWidth(mh, mw, lw, lh)
                }
        }

    /** 動画の右下に残り時間を表示するオーバーレイを追加する */
    private fun addCountdownOverlay(mVideoTextureView: TextureView) {
        // The box is 50x20 dp and sits at the bottom right. Its background is gray with alpha 100
        // out of 255, so the video shows through.
        val w = DisplayMetrics().dpToPx(50F, context)
        val h = DisplayMetrics().dpToPx(20F, context)

        overlayLayout =
            RelativeLayout(context).apply {
                layoutParams =
                    RelativeLayout.LayoutParams(w, h).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mVideoTextureView.id)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mVideoTextureView.id)
                    }
                id = View.generateViewId()
                bringToFront()
                visibility = View.VISIBLE
                setBackgroundColor(Color.argb(100, 128, 128, 128))
            }

        // Adding this box after the video view makes it draw above the video.
        addView(overlayLayout)

        countdownText =
            AppCompatTextView(context).apply {
                bringToFront()
                gravity = Gravity.CENTER
                layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
            }
        countdownText!!.apply {
            setTextColor(Color.WHITE)

            // The text auto-sizes between 12 and 14 in 1-unit steps, so it fits the 20 dp box.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                countdownText!!,
                12,
                14,
                1,
                1,
            )
        }
        // If no player exists yet, the duration falls back to 0, so the first text is
        // formatTime(0) until onProgress updates it.
        val duration:Long = mAdMoviePlayer?.duration() ?: 0
        countdownText!!.text = formatTime(duration)
        overlayLayout!!.addView(countdownText)
    }

    /** 1秒以内の連続クリックを無視するクリックリスナーを設定する */
    private fun setDebouncedClick(
        targetView: View,
        listener: () -> Unit,
    ) {
        // Each call gets its own lastClickTime, which is captured by the listener, so every view
        // debounces on its own. The first click always passes because the value starts at 0.
        var lastClickTime = 0L
        targetView.setOnClickListener {
            // Example: a click at 5000 ms is accepted, one at 5600 ms is dropped (600 < 1000), and
            // one at 6100 ms passes. Dropped clicks do not reset the timer.
            if (System.currentTimeMillis() - lastClickTime < 1000) return@setOnClickListener
            lastClickTime = System.currentTimeMillis()
            listener()
        }
    }

    override fun onFinished() {
        // The video is hidden only when an end card exists; without one, the TextureView keeps its
        // last state.
        if (mEndCardView != null) {
            mEndCardView!!.visibility = View.VISIBLE
            mVideoTextureView?.visibility = View.INVISIBLE
        }
        overlayLayout?.visibility = View.INVISIBLE
        loadingBar?.visibility = View.INVISIBLE
        endView?.visibility = View.VISIBLE
        controlBar?.visibility = View.VISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    fun setFallbackSize(lWidth: Int, lHeight: Int) {
        fallbackWidth = lWidth
        fallbackHeight = lHeight
    }

    /**
     * Like onPlaying, except that the play icon is shown for resuming.
     */
    override fun onPaused() {
        overlayLayout?.visibility = View.VISIBLE
        mEndCardView?.visibility = View.INVISIBLE
        mVideoTextureView?.visibility = View.VISIBLE
        loadingBar?.visibility = View.INVISIBLE
        endView?.visibility = View.INVISIBLE
        controlBar?.visibility = View.INVISIBLE
        playButton?.visibility = View.VISIBLE
    }

    override fun onPlaying() {
        overlayLayout?.visibility = View.VISIBLE
        mEndCardView?.visibility = View.INVISIBLE
        mVideoTextureView?.visibility = View.VISIBLE
        loadingBar?.visibility = View.INVISIBLE
        endView?.visibility = View.INVISIBLE
        controlBar?.visibility = View.INVISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    override fun onLoading() {
        overlayLayout?.visibility = View.INVISIBLE
        mEndCardView?.visibility = View.INVISIBLE
        // The video surface is hidden while loading, so only the spinner is visible.
        mVideoTextureView?.visibility = View.INVISIBLE
        loadingBar?.visibility = View.VISIBLE
        endView?.visibility = View.INVISIBLE
        controlBar?.visibility = View.INVISIBLE
        playButton?.visibility = View.INVISIBLE
    }

    override fun onCleanup() {}

    /**
     * イベントバスへの登録を解除する
     */
    override fun unregisterFromEventBus() {
        EventBus
            .getDefault()
            .unregister(this)
    }

    /**
     * Disposing records completion tracking; no views are removed here.
     */
    override fun dispose() {
        trackComplete()
    }

    override fun onSurfaceTextureSizeChanged(
        surface: android.graphics.SurfaceTexture,
        width: Int,
        height: Int,
    ) {}

    override fun onSurfaceTextureAvailable(
        surface: android.graphics.SurfaceTexture,
        width: Int,
        height: Int,
    ) {}

    /**
     * 残り時間の表示を更新し、再生位置を通知する
     */
    override fun onProgress(
        position: Long,
        duration: Long,
    ) {
        // Example: duration 30000 and position 12000 give 18000 for the label. The raw position
        // and duration still go to the quartile tracker.
        val remaining = duration - position
        countdownText?.text = formatTime(remaining)
        trackProgressQuartiles(position, duration)
    }

    override fun onPlayerModeChanged(mode: PlayerMode) {
        when (mode) {
            PlayerMode.FINISHED -> onFinished()
            // mStartFlag and onPlaybackStarted are set before the views switch to the playing
            // layout.
            PlayerMode.PLAYING -> {
                mStartFlag = true
                onPlaybackStarted()
                onPlaying()
            }
            // These modes all show the playing layout. Modes not listed fall to the else branch
            // and leave the views unchanged.
            PlayerMode.READY,
            PlayerMode.ERROR,
            PlayerMode.LIFECYCLE_PAUSED,
            PlayerMode.RESUME,
            -> onPlaying()
            PlayerMode.APP_PAUSE -> onPaused()
            PlayerMode.LOADING -> onLoading()
            else -> {}
        }
    }

    /**
     * 広告データをバインドし、動画の再生を準備する
     */
    fun bindData(
        data: MediaData,
        id: Long,
        listener: VideoLayout.PlayerListener,
        deleteListener: DeleteListener,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
    ) {
        this.mMoviePlayerViewId = id
        this.setBackgroundColor(Color.BLACK)
        // Only the first media file is used. An empty list throws here, before any view is added.
        val mediaSource = data.adModel().mediaFiles()[0]

        val mediaWidth = mediaSource.width().parseIntOrZero()

        // 40 dp size shared by the loading spinner and the play icon.
        val nHDP = DisplayMetrics().dpToPx(40F, context)

        data
            .adModel()
            .endCard()
            ?.image()
            ?.url()
            ?.let { url ->
                mEndCardView = addEndCardImage(url)
            }

        val (width, height) =
            fitMediaSize(
                mediaSource.height().parseIntOrZero(),
                mediaWidth,
                if (layoutParams.height > 0) layoutParams.height else fallbackHeight,
                if (layoutParams.width > 0) layoutParams.width else fallbackWidth,
            )

        /* 動画を中央に配置する */
        val layoutParams =
            RelativeLayout
                .LayoutParams(
                    height,
                    width,
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
        // The TextureView must exist before the next line, because the countdown overlay is
        // anchored to it and reads mVideoTextureView with !!.
        this.addVideoTextureView(layoutParams)

        this.addCountdownOverlay(mVideoTextureView!!)

        setDebouncedClick(this) {
            Logger.debug("MediaLayout click")
            onExpandClick(data)
        }

        endView = createOverlayView()
        loadingBar = createProgressBar(nHDP)

        controlBar = createButtonContainer()
        this.addView(controlBar)

        val metrics = DisplayMetrics()
        val iconW = metrics.dpToPxScaled(150F, context)
        val iconH = metrics.dpToPxScaled(40F, context)
        // The replay and detail buttons share this one 150x40 dp params object.
        val lp = RelativeLayout.LayoutParams(
            iconW,
            iconH
        )
        val replay = createRepeatButton(
            lp,
            ResourceIds.REPLAY_BUTTON,
            data.replayButtonImage()
        )
        controlBar!!.addView(replay)

        replay.setOnClickListener {
            Logger.debug("inline:replayButton click")
            mAdMoviePlayer?.replay()
            // Replay restarts the player and records a rewind event.
            trackRewind()
        }

        // 詳細ボタン
        val cta =
            createRepeatButton(
                lp,
                ResourceIds.DETAIL_BUTTON,
                data.detailButtonImage(),
            )
        controlBar!!.addView(cta)
        cta.setOnClickListener {
            Logger.debug("inline:detailButton click")
            onEndClick(data,true)
        }

        // 再生ボタン
        playButton =
            createPlayIcon(
                nHDP,
                ResourceIds.PLAY_BUTTON,
                data.playButtonImage(),
            )

        setDebouncedClick(playButton!!) {
            Logger.debug("inline:playButton click")
            onExpandClick(data)
        }

        // The play icon is added after the control bar, so it draws on top of it.
        this.addView(playButton)

        // インフォメーションアイコンのサイズ（指定がなければ 16dp）
        var iW: Int = DisplayMetrics().dpToPxScaled(16F, context)
        var iH: Int = DisplayMetrics().dpToPxScaled(16F, context)

        // The info icon defaults to 16x16 dp; a size on the ad model replaces both dimensions.
        if (data.adModel().infoIcon() != null) {
            if (data.adModel().infoIcon()!!.size() != null) {
                iW = DisplayMetrics().dpToPxScaled(data.adModel().infoIcon()!!.size()!!.width().toFloat(), context)
                iH = DisplayMetrics().dpToPxScaled(data.adModel().infoIcon()!!.size()!!.height().toFloat(), context)
            }
        }

        // The icon is only added when infoIcon exists and is enabled; a size alone does not show
        // it.
        if (data.adModel().infoIcon() != null && data.adModel().infoIcon()!!.isEnabled()) {
            mInlineInfoIconView =
                addInlineInfoIcon(
                    iW,
                    iH,
                    data.adModel().infoIcon()?.image()?.url(),
                )
            mInlineInfoIconView?.setOnClickListener {
                Logger.debug("inline:infoIcon click")
                onIconClick(data)
            }
        }

        this.invalidate()

        // The loading state is shown before the player starts; later mode changes replace it.
        onLoading()
        val mediaFileUrl = mediaSource.url()
        // The player is only started for a non-empty media URL. Playback tracking and
        // unregisterListener follow initPlayer.
        if (!mediaFileUrl.isNullOrEmpty()) {
            this.initPlayer(
                context,
                mediaFileUrl,
                mMoviePlayerViewId,
                mVideoTextureView!!,
                listener,
                deleteListener,
                success,
                failure,
            )
            PlaybackTracker().track(mMoviePlayerViewId, data)
            unregisterListener()
        } else {
            // A missing URL is logged and reported with the CAN_NOT_PLAY_MEDIA code, then thrown.
            // The views built above remain attached, and neither success nor failure is called.
            val errorType = PlayerError.CAN_NOT_PLAY_MEDIA
            val ex = PlaybackException.ExceptionMessage(errorType.code())
            Logger.error(ex.message())
            ErrorReporter().report(data.adModel(), errorType.code())
            throw PlaybackExceptionWrapper(ex)
        }
    }

    companion object
}
