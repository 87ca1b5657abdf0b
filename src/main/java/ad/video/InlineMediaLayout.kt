/*
 * An inline video ad view that, once bindMedia runs, builds its children: a centered texture view
 * sized from the first VAST media file and the layout size, a bottom-right countdown box, an
 * optional end card, an overlay, a loading indicator, replay and detail buttons, a play button and
 * an optional info icon; it then creates the player and records the ad data and player id by
 * transaction id. Playback states arrive through onModeChanged, which picks one of four show
 * methods that each set the visibility of every overlay child. updateVisibility shares one player
 * among layouts by comparing texture view ids and the player's viewerIds set. setLayoutSize has to
 * be called before bindMedia whenever the layout params carry no positive size.
 */
package ad.video

import error.description
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import click.ClickHandler
import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.BaseMediaLayout
import error.PlatformError
import error.SdkException
import app.log.Logger
import ad.movie.AdMovieData
import ad.movie.MoviePlayerRegistry
import ad.movie.PlaybackState
import ads.response.AdRequest
import app.sydador.ad.DrawableIds
import ad.view.DeleteListener
import ad.view.DensityConverter
import visibility.WorkTimeHandler

/**
 * インライン型動画ビュー
 *
 * @param context コンテキスト（アプリケーションコンテキストに変換して使用）
 */
class InlineMediaLayout(context: Context) : BaseMediaLayout(context.applicationContext) {

    companion object

    /**
     * VASTのサイズに応じて動画サイズを調整
     *
     * @param maxHeight VASTの高さ
     * @param maxWidth VASTの幅
     * @param layoutHeight レイアウトの高さ
     * @param layoutWidth レイアウトの幅
     * @return 調整後の (height, width)
     */
    private fun fitMediaSize(maxHeight: Int, maxWidth: Int, layoutHeight: Int, layoutWidth: Int): Pair<Int, Int> =
        if (maxHeight >= maxWidth) {
            // VASTが縦長
            if (layoutHeight >= layoutWidth) {
                // LayoutParamsも縦長
                fitToLayoutRotated(maxHeight, maxWidth, layoutWidth, layoutHeight)
            } else {
                // LayoutParamsが横長
                fitToLayout(maxWidth, maxHeight, layoutHeight, layoutWidth)
            }
        } else {
            // VASTが横長
            if (layoutHeight > layoutWidth) {
                // LayoutParamsが縦長
                fitToLayout(maxWidth, maxHeight, layoutHeight, layoutWidth)
            } else {
                // LayoutParamsも横長
                fitToLayoutRotated(maxHeight, maxWidth, layoutWidth, layoutHeight)
            }
        }

    // デフォルトのレイアウトサイズ（bindMedia前に設定される可能性）
    private var defaultWidth: Int = 0
    /**
     * Both defaults stay 0 until setLayoutSize runs, and bindMedia reads them only when the
     * matching layoutParams size is 0 or negative, as with MATCH_PARENT or WRAP_CONTENT.
     */
    private var defaultHeight: Int = 0

    // 残り再生時間表示コンテナ
    private var countdownContainer: RelativeLayout? = null

    // 残り再生時間表示テキスト
    private var countdownText: TextView? = null

    // ローディングインジケーター
    private var loadingIndicator: ProgressBar? = null

    // 再生終了時オーバーレイ
    private var finishedOverlay: View? = null

    // 再生終了時ボタンコンテナ
    private var buttonContainer: LinearLayout? = null

    // 再生ボタン（Paused状態用）
    private var playButton: ImageView? = null

    /**
     * 残り再生時間表示を追加
     */
    private fun addCountdownView(videoView: TextureView) {
        val density = DensityConverter()
        // The countdown box is 50 by 20 dp, rounded to pixels.
        val containerWidth = density.dipsToRoundedPixels(50f, context)
        val containerHeight = density.dipsToRoundedPixels(20f, context)

        // コンテナ（背景用）
        countdownContainer = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(containerWidth, containerHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, videoView.id)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, videoView.id)
            }
            id = View.generateViewId()
            bringToFront()
            visibility = VISIBLE
            // Alpha 100 out of 255 gives a see-through gray behind the white text.
            setBackgroundColor(android.graphics.Color.argb(100, 0x80, 0x80, 0x80))
        }
        addView(countdownContainer)

        // テキスト
        countdownText = TextView(context).apply {
            bringToFront()
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight)
            gravity = Gravity.CENTER
            setTextColor(android.graphics.Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            // 初期テキストを設定
            val initialText = formatTime(mAdMoviePlayer?.let { it.duration - it.currentPosition } ?: 0L)
            // The initial text is the duration minus the current position, or 0 when no player is
            // set yet; updateProgress replaces it later.
            text = initialText
        }
        countdownContainer?.addView(countdownText)
    }

    override fun updateProgress(playedTime: Long, duration: Long) {
        // For example, a 30000 duration with 12000 played gives 18000, which is passed to
        // formatTime.
        val remainingTime = duration - playedTime
        countdownText?.text = formatTime(remainingTime)
        // The text is updated first, then the same values go on to onPlaybackProgress.
        onPlaybackProgress(playedTime, duration)
    }

    /**
     * レイアウトの可視状態変更を通知
     */
    override fun updateVisibility(visibility: Int) {
        val wasAttached = isCleared()
        // Once the layout is cleared, the player reference is dropped, so every mAdMoviePlayer
        // call below does nothing in either branch.
        if(wasAttached) mAdMoviePlayer = null

        // 可視状態に応じて処理
        if (visibility == VISIBLE) {
            Logger.debug("onLayoutVisibilityChanged VISIBLE id:$textureViewId ,mode:${mAdMoviePlayer?.mode?.name}  (pid:$placementId, tid:$transactionId)")
            // 表示時: surfaceを設定
            if (mVideoTextureView != null) {
                // The rewind on becoming visible happens only when the player is in FINISHED.
                if(mAdMoviePlayer?.mode == PlaybackState.FINISHED){
                    mAdMoviePlayer?.rewindAfterFinish()
                }

                // 終了カードが無ければ動画を表示
                if (mEndCardView == null) showPlaying()

                // The texture view is switched only when the player's texture view id differs from
                // this layout's id, so repeated VISIBLE calls for the same view keep the current
                // surface. After a switch, autoPlay stays false for 50 ms and is then turned back
                // on by the posted task.
                if( mAdMoviePlayer?.textureViewId != textureViewId){
                    // TextureViewを切り替えてsurfaceをセット
                    mAdMoviePlayer?.switchTextureView(mVideoTextureView!!)
                    mAdMoviePlayer?.setAutoPlay(false)
                    handler.postDelayed( {  // 少し遅らせてから自動再生を有効化
                        mAdMoviePlayer?.setAutoPlay(true)
                    }, 50)
                }
            }
            // The player's id is set to this layout's id even when there is no texture view, so
            // the next VISIBLE call for this layout skips the switch.
            mAdMoviePlayer?.textureViewId = textureViewId
        } else {
            // 非表示時: 再生停止して登録済みIDから削除
            Logger.debug("onLayoutVisibilityChanged INVISIBLE id:$textureViewId mode:${mAdMoviePlayer?.mode?.name}  (pid:$placementId, tid:$transactionId)")
            // On hiding, rewindAfterFinish is called whatever the current mode is.
            mAdMoviePlayer?.rewindAfterFinish()

            // このTextureViewのIDを削除
            mAdMoviePlayer?.viewerIds?.remove(textureViewId)

            // This layout's id is removed first, so the viewer check here sees the reduced set.
            pauseIfNoViewers()

            // 登録済みIDが無くなったらリセット
            val viewerIds = mAdMoviePlayer?.viewerIds
            // A null set skips the reset, and size < 1 means the set is empty.
            if (viewerIds != null && viewerIds.size < 1) {
                // When the last registered id is removed, the texture view id goes back to -1. The
                // next VISIBLE layout then sees a different id and switches the texture view,
                // unless its own id is -1.
                mAdMoviePlayer?.textureViewId = -1L
            }
        }
        changedSmallTextureView = false
        // Both branches end here: the flag is reset, the mode is synced, and the countdown is
        // refreshed from the player's current position and duration.
        syncPlayerMode()
        mAdMoviePlayer?.let {
            updateProgress(it.currentPosition, it.duration)
        }
    }

    override fun onSurfaceChanged() {}

    override fun onRelease() {
        // Removes this layout from the WorkTimeHandler returned by acquire().
        WorkTimeHandler.acquire().unregister(this)
    }

    /**
     * mode を元に表示を切り替える
     */
    override fun onModeChanged(mode: PlaybackState) {
        // READY, ERROR, LIFECYCLE_PAUSED and RESUME all show the playing view, and only APP_PAUSE
        // shows the play button; any other state leaves the views as they are.
        when (mode) {
            PlaybackState.FINISHED -> showEnded()
            PlaybackState.PLAYING -> {
                // mStartFlag is set before trackStart, and both run on every switch into PLAYING.
                mStartFlag = true
                trackStart()
                showPlaying()
            }
            PlaybackState.READY -> showPlaying()
            PlaybackState.ERROR -> showPlaying()
            PlaybackState.LIFECYCLE_PAUSED -> showPlaying()
            PlaybackState.RESUME -> showPlaying()
            PlaybackState.APP_PAUSE -> showPaused()
            PlaybackState.LOADING -> showLoading()
            else -> {}
        }
    }

    override fun onEnded() {
        // This only records completion; the view change comes through the FINISHED mode.
        trackComplete()
    }

    override fun showEnded() {
        // The texture view is hidden only when an end card exists; otherwise it stays visible
        // under the overlay and buttons.
        mEndCardView?.let {
            it.setVisibility(VISIBLE)
            mVideoTextureView?.setVisibility(INVISIBLE)
        }
        countdownContainer?.setVisibility(INVISIBLE)
        loadingIndicator?.setVisibility(INVISIBLE)
        finishedOverlay?.setVisibility(VISIBLE)
        buttonContainer?.setVisibility(VISIBLE)
        playButton?.setVisibility(INVISIBLE)
    }

    /**
     * Each show method sets all seven views, so the result does not depend on the view state
     * before it; this one differs from showPlaying only in showing the play button.
     */
    override fun showPaused() {
        countdownContainer?.setVisibility(VISIBLE)
        mEndCardView?.setVisibility(INVISIBLE)
        mVideoTextureView?.setVisibility(VISIBLE)
        loadingIndicator?.setVisibility(INVISIBLE)
        finishedOverlay?.setVisibility(INVISIBLE)
        buttonContainer?.setVisibility(INVISIBLE)
        playButton?.setVisibility(VISIBLE)
    }

    override fun showPlaying() {
        countdownContainer?.setVisibility(VISIBLE)
        mEndCardView?.setVisibility(INVISIBLE)
        mVideoTextureView?.setVisibility(VISIBLE)
        loadingIndicator?.setVisibility(INVISIBLE)
        finishedOverlay?.setVisibility(INVISIBLE)
        buttonContainer?.setVisibility(INVISIBLE)
        playButton?.setVisibility(INVISIBLE)
    }

    override fun showLoading() {
        // Loading is the only state that hides both the countdown and the texture view.
        countdownContainer?.setVisibility(INVISIBLE)
        mEndCardView?.setVisibility(INVISIBLE)
        mVideoTextureView?.setVisibility(INVISIBLE)
        loadingIndicator?.setVisibility(VISIBLE)
        finishedOverlay?.setVisibility(INVISIBLE)
        buttonContainer?.setVisibility(INVISIBLE)
        playButton?.setVisibility(INVISIBLE)
    }

    /**
     * 動画をバインドして表示
     *
     * @param data 動画広告データ
     * @param id プレイヤービューのID
     * @param listener 広告動画リスナー
     * @param deleteListener 削除リスナー
     * @param success 成功コールバック
     * @param failure 失敗コールバック
     * @param requestContext リクエストコンテキスト
     */
    fun bindMedia(
        data: AdMovieData,
        id: Long,
        listener: MediaLayoutListener,
        deleteListener: DeleteListener,
        success: () -> Unit,
        failure: (Throwable) -> Unit,
        requestContext: AdRequest? = null,
    ) {
        // Activity破棄チェック
        val activity = context as? Activity
        // When the context is a destroyed Activity, this throws SdkException before any child view
        // is added.
        if (activity != null && activity.isDestroyed) {
            val error = PlatformError.ActivityAlreadyDestroyed
            Logger.error("${error.description} (pid:$placementId, tid:$transactionId)")
            throw SdkException(error)
        }

        // プレイヤービューIDを設定
        mMoviePlayerViewId = id

        setBackgroundColor(Color.BLACK)
        // This reads the first media file, so the VAST data has to contain at least one; the same
        // entry supplies the height below and the media URL.
        val width = parseIntOrZero(data.vastXmlData.getMediaFiles()[0].getWidth())

        // サイズ変換用のDensityConverter
        val density = DensityConverter()
        // The 40 dp size is used for both the progress bar and the play control.
        val progressBarSize = density.dipsToRoundedPixels(40f, context)

        // EndCard
        data.vastXmlData.getCompanion()?.getStaticResource()?.getUri()?.let { mEndCardView = addEndCardImage(it) }

        // サイズ
        val fixedSize = fitMediaSize(
            parseIntOrZero(data.vastXmlData.getMediaFiles()[0].getHeight()), width,
            if (this.layoutParams.height > 0) this.layoutParams.height else defaultHeight,
            if (this.layoutParams.width > 0) this.layoutParams.width else defaultWidth)

        // RelativeLayout.LayoutParamsで中央に配置
        val layout = RelativeLayout.LayoutParams(fixedSize.second, fixedSize.first)
        // fitMediaSize returns (height, width), so second is the width. For example, VAST 720 high
        // and 1280 wide is landscape; with a layout 400 high and 600 wide, the layout is not
        // taller than it is wide, so fitToLayoutRotated(720, 1280, 600, 400) gives the size.
        layout.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The countdown and initMoviePlayer below read mVideoTextureView with !!, so it has to be
        // set by this call.
        addTextureView(layout)

        // 残り再生時間表示
        addCountdownView(mVideoTextureView!!)

        // レイアウト全体をクリックエリアに
        ClickHandler.setOnClick(this) {
            // Clicks that arrive after the layout is cleared are ignored.
            if (isCleared()) return@setOnClick

            Logger.debug("MediaLayout click")
            onExpandClick(data)
        }

        // 終了後オーバーレイ
        finishedOverlay = addOverlayView()

        // ローディング
        loadingIndicator = addProgressBar(progressBarSize)

        // Replay, Detail ボタン
        buttonContainer = addLinearLayout()
        addView(buttonContainer)

        // The same 150 by 40 dp LayoutParams object is given to both the replay and the detail
        // button.
        val btnWidth = density.scaleDipsRounded(150f, context)
        val btnHeight = density.scaleDipsRounded(40f, context)

        val buttonLayout = RelativeLayout.LayoutParams(btnWidth, btnHeight)
        val replayButton = addButtonImage(buttonLayout, DrawableIds.replay, data.replayButtonImageUrl)
        buttonContainer!!.addView(replayButton)

        // The replay button uses a plain click listener, while the other clicks go through
        // ClickHandler.setOnClick.
        replayButton.setOnClickListener {
            Logger.debug("inline:replayButton click")
            // The player is restarted first, and then the rewind is tracked.
            mAdMoviePlayer?.start()
            trackRewind()
        }

        val detailButton = addButtonImage(buttonLayout, DrawableIds.detail, data.detailButtonImageUrl)
        buttonContainer!!.addView(detailButton)

        ClickHandler.setOnClick(detailButton) {
            Logger.debug("inline:detailButton click")
            // The second argument is true only for this detail-button path.
            onEndCardClick(data, true)
        }

        // Play button (Paused状態用)
        playButton = addPlayControl(progressBarSize, DrawableIds.play, data.playButtonImageUrl)
        ClickHandler.setOnClick(playButton!!) {
            // Like the layout click, the play button opens onExpandClick and is ignored once the
            // layout is cleared.
            if (isCleared()) return@setOnClick

            Logger.debug("inline:playButton click")
            onExpandClick(data)
        }
        addView(playButton)

        // InfoIcon サイズ（dp値をピクセルに変換）
        var infoIconW = density.scaleDipsRounded(16f, context)
        // The info icon defaults to 16 by 16 dp, scaled and rounded.
        var infoIconH = density.scaleDipsRounded(16f, context)

        // VASTにサイズ指定があればそれを使用
        data.vastXmlData.getCreative()?.getLayout()?.let { layout ->
            infoIconW = density.scaleDipsRounded(layout.getWidth().toFloat(), context)
            // VAST layout values are scaled the same way as dp values.
            infoIconH = density.scaleDipsRounded(layout.getHeight().toFloat(), context)
        }

        // Icon (linear creative)
        data.vastXmlData.getCreative()?.takeIf { it.isLinear() }?.let {
            // The icon is added only for a linear creative, with its URI taken from the creative's
            // resource, which may be null.
            mInlineInfoIconView = addInlineInfoIcon(infoIconW, infoIconH, it.getResource()?.getUri())
            // The click handler is attached only when addInlineInfoIcon returned a view.
            mInlineInfoIconView?.let { icon ->
                ClickHandler.setOnClick(icon) {
                    Logger.debug("inline:infoIcon click")
                    onIconClick(data)
                }
            }
        }

        invalidate()
        // 即座にプレイヤーを作成
        showLoading()
        // showLoading runs before the player exists, so the loading indicator stays up until the
        // player's first mode change reaches onModeChanged.
        initMoviePlayer(context,  data.vastXmlData.getMediaFiles()[0].getMediaUrl()!!, mMoviePlayerViewId, mVideoTextureView!!, listener, deleteListener,
            success, failure, requestContext)
        MoviePlayerRegistry().putAdMovieData(transactionId, data)
        // The ad data and the player id are both stored under the same transactionId.
        MoviePlayerRegistry().addPlayerId(transactionId, id)
        // This runs last, after the player and the registry entries are in place.
        registerObserver()
    }

    /**
     * レイアウトサイズを設定
     * bindMedia前に呼び出してデフォルトサイズを設定する
     *
     * @param width デフォルト幅
     * @param height デフォルト高さ
     */
    fun setLayoutSize(width: Int, height: Int) {
        // These values are only stored; calling this after bindMedia does not resize views that
        // already exist.
        this.defaultWidth = width
        this.defaultHeight = height
    }
}
