/*
 * Runs a video ad full screen. It reads a transaction ID, a placement ID and a movie player view
 * ID from the launching Intent, fetches the shared player and ad data from MoviePlayerRegistry,
 * and hands them to the ExpandMediaLayout in the layout. The layout then calls back through the
 * EventListener2 methods for progress, CTA, end card and controller-state changes. The controller
 * state (seekBarStatus) and the mute flag live in fields, are saved to the Bundle, and are
 * restored in onCreate and onRestoreInstanceState. The close button and the back key both end in
 * closeAndFinish, which releases the layout and finishes the activity.
 */
package com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video

import app.log.Logger
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.sydador.ad.AdSdk
import app.sydador.ad.R
import app.sydador.ad.ScreenOrientation
import app.binding.MediaLayoutBinding
import visibility.WorkTimeHandler
import ad.movie.AdMovieData
import ad.movie.MoviePlayerRegistry
import ad.movie.PlaybackState
import ad.view.ControlState
import ad.view.DeleteListener
import click.ClickHandler

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide

import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.ExpandMediaLayout

/**
 * 動画広告のフルスクリーン再生を担当するAdActivity
 */
internal class ALXAdExpandVideoActivity : ComponentActivity(), ExpandMediaLayout.EventListener2, DeleteListener {

    /**
     * Keys for the launching Intent extras (transaction, placement and view ID) and for the
     * saved-instance Bundle (the rest).
     */
    companion object {
        /** トランザクションID */
        private const val KEY_TRANSACTION_ID = "transactionId"

        /**
         * Intent extra key for the placement ID. It is read both in onCreate and in
         * onRestoreInstanceState.
         */
        private const val KEY_PLACEMENT_ID = "placementId"

        /**
         * Intent extra key for the long view ID. An absent value reads as 0L, and setUpView then
         * finishes without building the player.
         */
        private const val KEY_ID = "ID"

        /**
         * Bundle key holding a PlaybackState name, which is turned back into the enum with
         * valueOf.
         */
        private const val KEY_PLAY_MODE = "PlayMode"

        /**
         * Bundle key holding a ControlState name. When it is absent, the restore falls back to
         * HIDE_CONTROLLER.
         */
        private const val KEY_SEEK_BAR_STATUS = "Key_Seek_Bar_Status"

        /**
         * Bundle key for mIsMuted. getBoolean returns false when the key is absent, so the
         * restored state is unmuted.
         */
        private const val KEY_MUTE = "Key_mute"

        /**
         * Bundle key for whether player_controller was VISIBLE at save time.
         */
        private const val KEY_CONTROL = "Key_Control"
    }

    /** 動画再生の進捗のバーの色 */
    private var progressColor = "#000000"

    /** プレイヤー状態: ミュート(初期状態:true) */
    private var mIsMuted = true

    /** 利用アプリ広告トランザクションID */
    private var transactionId = ""

    /**
     * 動画の再生で使用するExpandMediaLayout.
     */
    private var expandMediaLayout: ExpandMediaLayout? = null

    /** 広告のID */
    private var placementId: String? = null

    /** サーフェスが変更されたかどうか */
    private var isSurfaceChanged = false

    /** プレイヤーのコントローラーのレイアウト */
    private lateinit var playerController: ConstraintLayout

    /** プレイヤーのコントローラーの状況 */
    private var seekBarStatus = ControlState.HIDE_CONTROLLER

    /**
     * 画面の向き
     */
    private var screenOrientation = ScreenOrientation.UNSPECIFIED

    /**
     * AdActivity起動時に呼び出される
     * @param savedInstanceState 保存したインスタンスの状態
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on each creation. Only the onSurfaceChanged callback sets it back to true.
        isSurfaceChanged = false
        // Lets content draw behind the system bars. The insets listener below pads the container
        // back by the bar sizes so the controls do not sit under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val binding = MediaLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { v: View, insets: WindowInsetsCompat ->
            this.applyWindowInsets(v, insets)
        }
        // False selects light status-bar icons, which stay readable on the black status bar set
        // further down.
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = false

        // Real window size in pixels. API 30+ reads the current window metrics; older versions
        // read the default display's real size. The pair is only compared for equality below.
        val (w, h) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = this.windowManager.currentWindowMetrics.bounds
            bounds.width() to bounds.height()
        } else {
            val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            Point().also { size -> manager.defaultDisplay.getRealSize(size) }.let {
                it.x to it.y
            }
        }

        // SplitScreenモードの場合は、設定しない
        if (w != h && !(isInMultiWindowMode)) {
            // 条件を満たさない場合はUNSPECIFIEDのまま処理を続行する
            screenOrientation = AdSdk.getSetting().videoSetting.screenOrientation
            // Applies the orientation from the SDK video setting only when the window is not
            // square and not in multi-window mode. Otherwise screenOrientation stays UNSPECIFIED.
            requestedOrientation = screenOrientation.orientation
        }

        // If the current configuration does not yet match the requested orientation, onCreate
        // returns before any view setup. No player, close button or back callback is bound in that
        // pass. For example, requesting LANDSCAPE while the configuration is still portrait
        // returns here.
        when (screenOrientation) {
            ScreenOrientation.PORTRAIT -> {
                if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) return
            }
            ScreenOrientation.LANDSCAPE -> {
                if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) return
            }
            ScreenOrientation.UNSPECIFIED -> {
                // 何もしない
            }
        }

        window.statusBarColor = Color.BLACK

        // String?.toString() turns a missing extra into the text "null", not an empty string, so
        // the isEmpty check in setUpView does not filter it out.
        transactionId = intent.getStringExtra(KEY_TRANSACTION_ID).toString()
        placementId = intent.getStringExtra(KEY_PLACEMENT_ID)

        // Must be bound before the restore block below, which sets its visibility.
        playerController = requireViewById(R.id.player_controller)

        // 以前保持していた状態を復元する
        val playMode = savedInstanceState?.let { state ->
            val s = state.getString(KEY_PLAY_MODE)
            // A null string (no saved mode) gives a null playMode. An unknown name makes valueOf
            // throw IllegalArgumentException.
            val playMode = s?.let {
                PlaybackState.valueOf(it).also { mode ->
                    Logger.debug("BUNDLE PlayMode:$mode (pid:$placementId, tid:$transactionId)")
                }
            }

            /** シークバーの状態を取得 */
            val controlStatus = state.getString(KEY_SEEK_BAR_STATUS, ControlState.HIDE_CONTROLLER.name)
            // The restored state also drives the click handler and the state passed to createView
            // in setUpView.
            seekBarStatus = ControlState.valueOf(controlStatus)
            when (seekBarStatus) {
                ControlState.VISIBLE_RESTART,
                ControlState.VISIBLE_PAUSE,
                ControlState.APP_FORCE_PAUSE,
                -> playerController.visibility = View.VISIBLE
                else -> {
                    // 何もしない
                }
            }

            // Any restored state other than HIDE_CONTROLLER leaves the controller visible.
            if (seekBarStatus != ControlState.HIDE_CONTROLLER) {
                playerController.visibility = View.VISIBLE
            }

            // The block yields the restored PlaybackState, or null when there is no saved state or
            // no saved mode.
            playMode
        }

        // setUpView may call finish() and return early if the view ID or the player is missing.
        setUpView(playMode)

        requireViewById<ImageView>(R.id.close_button).setOnClickListener { view ->
            Logger.debug("expand: closeButton click")
            closeAndFinish()
        }

        // Enabled from the start, so the back key is always consumed. It closes only after the
        // layout reports initializeView. Before that, or once expandMediaLayout has been cleared,
        // pressing back does nothing.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger.debug("expand: hardBackButton click")
                expandMediaLayout?.also { v ->
                    if (v.initializeView) {
                        closeAndFinish()
                    }
                }
            }
        }
        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Activityが前面に表示されたときに呼び出される
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("onResume (pid:$placementId, tid:$transactionId)")
        // A LIFECYCLE_PAUSED player is started again. For PAUSED and APP_PAUSE, playback stays
        // paused and audio focus is only requested again when sound is on.
        when (expandMediaLayout?.mAdMoviePlayer?.mode) {
            PlaybackState.LIFECYCLE_PAUSED -> expandMediaLayout?.mAdMoviePlayer?.start()
            PlaybackState.PAUSED,
            PlaybackState.APP_PAUSE,
            -> {
                // ミュート状態じゃない場合は音量復元を行う
                if (!mIsMuted) {
                    expandMediaLayout?.mAdMoviePlayer?.requestAudioFocus(this)
                }
            }
            else -> return
        }
    }

    /**
     * Activityが前面から外れたときに呼び出される
     */
    override fun onPause() {
        super.onPause()
        Logger.debug("onPause (pid:$placementId, tid:$transactionId)")
        // Skipped once closeFinish is set. Only PLAYING and RESUME are paused through
        // pauseOnLifecycle; other modes are left as they are.
        expandMediaLayout?.also { v ->
            if (!v.closeFinish) {
                when (expandMediaLayout?.mAdMoviePlayer?.mode) {
                    PlaybackState.PLAYING,
                    PlaybackState.RESUME,
                    -> expandMediaLayout?.mAdMoviePlayer?.pauseOnLifecycle()
                    else -> return
                }
            }
        }
    }

    /**
     * Activityの状態復旧: onStartより後に実行
     * @param savedInstanceState 保存したインスタンスの状態
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onStart, on a view that onCreate has already built. It refreshes the mute
        // flag, the layout reference and the IDs, then syncs the icons.
        super.onRestoreInstanceState(savedInstanceState)
        Logger.debug("onRestoreInstanceState (pid:$placementId, tid:$transactionId)")
        mIsMuted = savedInstanceState.getBoolean(KEY_MUTE)
        // Looks up the layout again, because closeAndFinish may have nulled the field.
        expandMediaLayout = findViewById(R.id.media_container)

        // 広告ID、"transactionId"　を動画画面に持ち込み
        transactionId = intent.getStringExtra(KEY_TRANSACTION_ID).toString()
        placementId = intent.getStringExtra(KEY_PLACEMENT_ID)

        // Depends on transactionId being re-read on the line above, since the registry lookup is
        // keyed by it.
        reloadPlayerState()
    }

    /**
     * Activityの状態を保存する
     *
     * @param outState 保存するインスタンスの状態
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The play mode is saved only when a player exists. When it is missing, the restore in
        // onCreate gets a null playMode.
        super.onSaveInstanceState(outState)
        Logger.debug("onSaveInstanceState (pid:$placementId, tid:$transactionId)")
        // ミュート状態を保持する
        outState.putBoolean(KEY_MUTE, mIsMuted)

        // コントロール表示・非表示状態
        outState.putBoolean(
            KEY_CONTROL,
            requireViewById<ConstraintLayout>(R.id.player_controller).visibility == View.VISIBLE
        )

        // 以前参照していたプレイヤーの状態を取得する
        val player = expandMediaLayout?.mAdMoviePlayer

        // プレイヤーの状態を保持する
        player?.also { p ->
            outState.putString(KEY_PLAY_MODE, p.mode.name)
        }

        /** シークバーの状態を保持 */
        outState.putString(KEY_SEEK_BAR_STATUS, seekBarStatus.name)

        // Unregisters the layout from WorkTimeHandler when state is saved. onRestart registers it
        // again, so the two calls come in pairs across a stop and restart.
        expandMediaLayout?.also { v -> WorkTimeHandler.acquire().unregister(v) }
    }

    /**
     * Activityの再開時に呼び出される
     *
     */
    override fun onRestart() {
        // Re-registers the layout that onSaveInstanceState unregistered.
        super.onRestart()
        Logger.debug("onRestart (pid:$placementId, tid:$transactionId)")
        // ExpandMediaLayoutを再登録する
        expandMediaLayout?.also { v -> WorkTimeHandler.acquire().register(v) }
    }

    /**
     * 動画再生画面を構築する
     * @param playMode 再生モード[PlaybackState]
     */
    private fun setUpView(playMode: PlaybackState?) {
        Logger.debug("createView (pid:$placementId, tid:$transactionId)")
        // The inline layout's movie player view id; 0L is the default when KEY_ID is absent.
        val moviePlayerViewId = intent.getLongExtra(KEY_ID, 0L)

        // With no view ID there is nothing to bind, so the activity finishes without a player.
        if (moviePlayerViewId == 0L) {
            finish()
            return
        }

        // MoviePlayerRegistryからデータを取得する
        val moviePlayerRegistry = MoviePlayerRegistry()
        // Player and ad data are looked up by transactionId, while the pending deletion below is
        // keyed by the view ID.
        val moviePlayer = moviePlayerRegistry.getMoviePlayer(transactionId)
        // Registers this activity as the DeleteListener for the view ID. It happens before the
        // null check, so it is scheduled even when the activity then finishes. The registry later
        // calls remove().
        moviePlayerRegistry.schedulePendingDeletion(
            moviePlayerViewId,
            this
        )

        // No cached player for this transaction ends the activity before any listener is set.
        if (moviePlayer == null) {
            finish()
            return
        }

        // May be null. In that case createView is never called and the end card image and icon
        // images stay unset.
        val adData = moviePlayerRegistry.getAdMovieData(transactionId)

        expandMediaLayout = findViewById(R.id.media_container)

        // ExpandMediaLayoutにID情報をセットする
        if (!TextUtils.isEmpty(transactionId) && !TextUtils.isEmpty(this.placementId)) {
            expandMediaLayout
                ?.setIds(transactionId, this.placementId!!)
        }

        // Throws if the layout has no media_container of this type.
        expandMediaLayout!!.setEventListener(this)

        // 動画のクリックリスナーをセットする
        requireViewById<ConstraintLayout>(R.id.sydador_ad_movie_media_holder).setOnClickListener { view ->
            if (ControlState.VISIBLE_RESTART == seekBarStatus || ControlState.VISIBLE_PAUSE == seekBarStatus) {
                // コントローラーが表示されている場合は隠す
               hideController()
            } else {
                // それ以外の場合はコントローラーを表示する
                showController()
            }
        }

        // Loaded only when ad data exists. The image falls back to R.drawable.event if the load
        // fails.
        val endcardImage = requireViewById<ImageView>(R.id.sydador_ad_movie_endcard_end_card_image_view)
        adData?.also { d ->
            expandMediaLayout?.delegate = d.delegate
            // themeColor must be parseable by Color.parseColor (for example "#FF8800"). Otherwise
            // updateTime throws on the first progress tick.
            if (!TextUtils.isEmpty(d.themeColor)) {
                progressColor = d.themeColor
            }

            // moviePlayer is non-null here because of the early return above.
            expandMediaLayout?.createView(
                d,
                moviePlayer!!,
                moviePlayerViewId,
                resources.configuration.orientation,
                playMode,
                seekBarStatus
            )

            Glide.with(endcardImage).load(d.ctaImageUrl).error(R.drawable.event).into(endcardImage)
        }

        // mute/unmuteアイコンの設定
        bindMediaImages(adData)
    }

    /**
     * 保存したプレイヤーの状態からアイコン表示を復元する
     *
     */
    private fun reloadPlayerState() {
        // Unlike setUpView, a missing view ID or player is handled through closeAndFinish, which
        // does nothing when expandMediaLayout is null.
        val moviePlayerViewId = intent.getLongExtra(KEY_ID, 0L)

        if (moviePlayerViewId == 0L) {
            closeAndFinish()
        }

        // MoviePlayerRegistryからデータを取得する
        val moviePlayerRegistry = MoviePlayerRegistry()
        val moviePlayer = moviePlayerRegistry.getMoviePlayer(transactionId)
        if (moviePlayer == null) {
            closeAndFinish()
        }
        val adData = moviePlayerRegistry.getAdMovieData(transactionId)
        val mutedIcon = requireViewById<ImageView>(R.id.sydador_ad_movie_mute_icon)
        val unMutedIcon = requireViewById<ImageView>(R.id.sydador_ad_movie_unmute_icon)
        // Rebinds the icon images and click listeners, which both point at the current activity
        // instance.
        bindMediaImages(adData)

        // The icons follow the player's own sound flag, not mIsMuted. For example, isSoundEnabled
        // true shows the unmute icon and hides the mute icon.
        runOnUiThread {
            if (moviePlayer != null) {
                if (moviePlayer.isSoundEnabled) {
                    mutedIcon.visibility = View.INVISIBLE
                    unMutedIcon.visibility = View.VISIBLE
                } else {
                    mutedIcon.visibility = View.VISIBLE
                    unMutedIcon.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * ミュート/ミュート解除アイコンの画像とクリックリスナーを設定する
     *
     * @param adData 広告の動画データ
     */
    private fun bindMediaImages(adData: AdMovieData?) {
        // The two icons act as a toggle. Exactly one is visible, and tapping it swaps to the other
        // and changes the sound.
        val mutedIcon = requireViewById<ImageView>(R.id.sydador_ad_movie_mute_icon)
        val unMutedIcon = requireViewById<ImageView>(R.id.sydador_ad_movie_unmute_icon)

        if (null != adData) {
            // A null URL leaves the layout's default image in place. A failed load shows
            // R.drawable.muted.
            adData.muteButtonImageUrl?.let { Glide.with(mutedIcon.context).load(it).error(R.drawable.muted).into(mutedIcon) }
        }

        if (null != adData) {
            adData.unmuteButtonImageUrl?.let { Glide.with(unMutedIcon.context).load(it).error(R.drawable.unmuted).into(unMutedIcon) }
        }

        mutedIcon.setOnClickListener { view -> onMuteButtonClick(mutedIcon, unMutedIcon, view) }

        unMutedIcon.setOnClickListener { view -> onUnMuteButtonClick(this, mutedIcon, unMutedIcon, view) }
    }

    /**
     * ミュートボタンクリック時処理
     *
     * @param mutedIcon mutedIcon
     * @param unMutedIcon unMutedIcon
     * @param view view
     */
    private fun onMuteButtonClick(mutedIcon: ImageView, unMutedIcon: ImageView, view: View) {
        // Tapping the muted icon turns sound on and records the unmuted state for onResume and for
        // saving.
        Logger.debug("expand: muteButton onClick")
        mutedIcon.visibility = View.INVISIBLE
        unMutedIcon.visibility = View.VISIBLE
        mIsMuted = false
        expandMediaLayout?.settingPlaySound(true)
    }

    /**
     * ミュート解除ボタンクリック時処理
     *
     * @param activity activity
     * @param mutedIcon mutedIcon
     * @param unMutedIcon unMutedIcon
     * @param view view
     */
    private fun onUnMuteButtonClick(activity: ALXAdExpandVideoActivity, mutedIcon: ImageView, unMutedIcon: ImageView, view: View) {
        // Tapping the unmute icon turns sound off and sets mIsMuted back to true.
        Logger.debug("expand: unMuteButton onClick")
        activity.expandMediaLayout?.mAdMoviePlayer?.requestAudioFocus(activity)
        mIsMuted = true
        mutedIcon.visibility = View.VISIBLE
        unMutedIcon.visibility = View.INVISIBLE
        expandMediaLayout?.settingPlaySound(false)
    }

    /**
     * コントローラーを隠す
     */
    private fun hideController() {
        // While the app holds playback in APP_PAUSE, the controller stays on screen and
        // seekBarStatus keeps its value.
        if (expandMediaLayout?.mAdMoviePlayer?.mode === PlaybackState.APP_PAUSE) {
            // アプリにより停止されている場合は、何もしない
            return
        }
        playerController.visibility = View.INVISIBLE
        expandMediaLayout?.hideButtons()
        seekBarStatus = ControlState.HIDE_CONTROLLER
    }

    /**
     * コントローラーを表示する
     */
    private fun showController() {
        // Passes the current state to the layout before the controller becomes visible.
        // seekBarStatus itself changes only through onSeekBarStatusChanged.
        expandMediaLayout?.onControllerStatusChanged(seekBarStatus)
        playerController.visibility = View.VISIBLE
    }

    /**
     * リソースを解放して画面を閉じる
     */
    private fun closeAndFinish() {
        // expandMediaLayoutがnullの場合は何もしない
        expandMediaLayout?.also { v ->
            v.closeFinish = true
            v.close()
            // Turns test mode off and clears the registry's pending deletion before the reference
            // is dropped.
            AdSdk.setTestMode(false)
            MoviePlayerRegistry.clearPendingDeletion()
            // Still reads the old layout, because the field is cleared only on the next line.
            expandMediaLayout?.mAdMoviePlayer?.cancelPendingCallbacks()
            // Clearing the field turns later onPause, onResume, back-press and closeAndFinish
            // calls into no-ops.
            expandMediaLayout = null
            finish()
        }
    }

    override fun onSurfaceChanged() {
        isSurfaceChanged = true
    }

    /**
     * Called by the layout on each progress update. time and duration must share one unit. For
     * example, duration 30000 and time 15000 fill half the bar.
     */
    override fun updateTime(title: String, time: Long, duration: Long) {
        val textView = requireViewById<TextView>(R.id.sydador_ad_movie_title_text)
        textView.text = title

        // プログレスバーの設定
        val progressBar = requireViewById<ProgressBar>(R.id.sydador_ad_movie_progress_bar)

        // Parses progressColor on every tick, so a later themeColor change would show up without
        // extra wiring.
        progressBar.progressTintList = ColorStateList.valueOf(Color.parseColor(progressColor))

        progressBar.progressBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)

        // Long.toInt keeps the low 32 bits, so values above Int.MAX_VALUE would not map to the bar
        // correctly.
        progressBar.max = duration.toInt()
        progressBar.progress = time.toInt()
    }

    /**
     * Rebinds the CTA click to the end card image each time the layout reports a visibility
     * change.
     */
    override fun onCtaVisibilityChanged(data: AdMovieData, layoutVisible: Boolean) {
        val imageView = requireViewById<ImageView>(R.id.sydador_ad_movie_endcard_end_card_image_view)
        ClickHandler.setOnClick(imageView) { onCtaClick(this, data) }
    }

    private fun onCtaClick(activity: ALXAdExpandVideoActivity, data: AdMovieData) {
        Logger.debug("expand: ctaButton onClick")
        activity.expandMediaLayout?.onCtaClick(data)
    }

    override fun onVideoReady() {
        // Does nothing unless the media container sits directly in a ConstraintLayout.
        val layout = expandMediaLayout?.parent as? ConstraintLayout ?: return
        // Pins the media container to all four parent edges with zero margin, so the ready video
        // fills its parent.
        ConstraintSet().also { set ->
            set.clone(layout)
            set.connect(R.id.media_container, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            set.connect(R.id.media_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            set.connect(R.id.media_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            set.connect(R.id.media_container, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
            set.applyTo(layout)
        }
    }

    override fun onEndCardShown() {
        // Disabling the holder stops taps on it from toggling the controller while the end card
        // shows. onReplay enables it again.
        val holder = requireViewById<ConstraintLayout>(R.id.sydador_ad_movie_media_holder)
        holder.isEnabled = false
    }

    /**
     * Lets the layout read the activity's current controller state.
     */
    override fun getControllerStatus(): ControlState = seekBarStatus

    /**
     * Stores the state the layout reports. APP_FORCE_PAUSE forces the controller visible, and
     * HIDE_CONTROLLER hides it through hideController, which keeps it shown during APP_PAUSE.
     */
    override fun onSeekBarStatusChanged(controlState: ControlState) {
        seekBarStatus = controlState

        when (seekBarStatus) {
            ControlState.APP_FORCE_PAUSE -> playerController.visibility = View.VISIBLE
            ControlState.HIDE_CONTROLLER -> {
                hideController()
            }
            else -> {
                // 何もしない
            }
        }
    }

    /**
     * Pads the container by the system-bar insets and returns them unconsumed so child views still
     * receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    override fun onReplay() {
        val holder = requireViewById<ConstraintLayout>(R.id.sydador_ad_movie_media_holder)
        holder.isEnabled = true
    }

    /**
     * DeleteListener callback, registered through schedulePendingDeletion in setUpView. It empties
     * the layout, hides the end card and the controller, and disables taps.
     */
    override fun remove() {
        expandMediaLayout?.removeAllViews()
        // エンドカードとコントローラーを隠し、コントロールを無効にする
        requireViewById<ImageView>(R.id.sydador_ad_movie_endcard_end_card_image_view).visibility = View.INVISIBLE
        playerController.visibility = View.INVISIBLE

        onEndCardShown()

        // Drops the player reference, so the lifecycle and mute handlers that read mAdMoviePlayer
        // stop acting on it.
        expandMediaLayout?.mAdMoviePlayer = null
    }
}
