/*
 * Runs a full-screen expanded video ad whose player and ad data are looked up in AdDataStore by
 * the id passed in the intent. The activity listens to ExpandMediaLayout events and drives the
 * control overlay, progress bar, mute buttons and call-to-action button from them. createView ties
 * the layout to the stored player and passes on any restored play state and controller status,
 * which onSaveInstanceState writes along with the mute flag. onPause pauses the player, onResume
 * resumes it or asks for audio focus again, and the layout is taken off EventBus at state save and
 * put back on at restart. Closing always goes through closeAd, which collapses the layout, clears
 * the showing flag in AdTracker and finishes.
 */
package jp.ne.d2c.sydador.infrastructure.platform.sydador.video

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import controller.ControllerStatus
import controller.EventBus
import core.AdResources
import core.AdTracker
import core.Layouts
import core.ViewIds
import jp.ne.d2c.sydador.infrastructure.platform.sydador.video.layout.ExpandMediaLayout
import app.log.Logger
import movie.AdData
import movie.AdDataStore
import movie.AdMoviePlayer
import movie.PlayerState

class ALXAdExpandVideoActivity : Activity(), ExpandMediaLayout.EventListener {

    /**
     * Set in createView and again in onRestoreInstanceState. It stays null when the intent id or
     * the stored player is missing, and then closeAd does nothing.
     */
    private var movieLayout: ExpandMediaLayout? = null

    /**
     * Progress bar tint. It is replaced by the ad's theme color when that is non-empty and is
     * parsed again on every updateProgress call.
     */
    private var backgroundColor: String = "#000000"

    /**
     * Becomes true only when the layout reports it has been shown; until then the back button is
     * ignored.
     */
    private var isPlayable = false

    /**
     * Mirrors the mute buttons; onResume asks a paused player for audio focus only when this is
     * false.
     */
    private var isMuted = true

    private var transactionId: String? = null

    private var placementId: String? = null

    /**
     * Set by closeAd so that the onPause following finish does not pause a player that is being
     * collapsed.
     */
    private var isClosed = false

    /**
     * Assigned in onCreate before createView runs, because the control-view click handler and
     * setControllerStatus both use it.
     */
    private lateinit var playerController: ConstraintLayout

    /**
     * Shared controller state: the control-view tap toggles on it, the layout reads and writes it
     * through get/setControllerStatus, and it survives recreation under SEEK_BAR_STATUS.
     */
    private var seekBarStatus = ControllerStatus.HIDE_CONTROLLER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on every creation, so after recreation back stays disabled until the layout
        // reports it is shown again.
        isPlayable = false
        setContentView(Layouts.activityExpandVideo)
        window.statusBarColor = Color.BLACK
        transactionId = intent.getStringExtra(VAST_TRANSACTION_ID)
        placementId = intent.getStringExtra(VAST_PLACEMENT_ID)

        playerController = findViewById(ViewIds.videoController)

        var playMode: PlayerState? = null

        // Runs only on recreation, so that the saved play state and controller status are in place
        // before createView hands them to the layout.
        savedInstanceState?.apply {
            // A missing key leaves playMode null; a saved name that is not a PlayerState constant
            // makes valueOf throw.
            playMode = getString("PlayMode")?.let { it ->
                PlayerState.valueOf(it)
                    .also {
                        Logger.debug("BUNDLE PlayMode:$it")
                    }
            }

            // HIDE_CONTROLLER is used when the key is absent.
            seekBarStatus =
                ControllerStatus.valueOf(getString(SEEK_BAR_STATUS, ControllerStatus.HIDE_CONTROLLER.name))
            when (seekBarStatus) {
                ControllerStatus.VISIBLE_RESTART, ControllerStatus.VISIBLE_PAUSE, ControllerStatus.APP_FORCE_PAUSE -> {
                    playerController.visibility = View.VISIBLE
                }
                else -> {
                    // Do nothing
                }
            }

            // Every status other than HIDE_CONTROLLER shows the controller, including statuses the
            // when above does not list.
            if (seekBarStatus != ControllerStatus.HIDE_CONTROLLER) {
                playerController.visibility = View.VISIBLE
            }
        }

        createView(playMode)

        // xボタン
        findViewById<ImageView>(ViewIds.closeButton)
            .setOnClickListener {
                Logger.debug("expand: closeButton click")
                closeAd()
            }

    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume")
        // A LIFECYCLE_PAUSED player is resumed. A PAUSED or APP_PAUSE player stays paused and only
        // asks for audio focus again when sound is on.
        if (movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.LIFECYCLE_PAUSED) {
            movieLayout?.mAdMoviePlayer?.resume()
        } else if (movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.PAUSED || movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.APP_PAUSE) {
            if (!isMuted) {
                movieLayout?.mAdMoviePlayer?.updateAudioFocus(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.debug("onSaveInstanceState")
        outState.putBoolean(MUTED, isMuted)
        outState.putBoolean(CONTROL_VISIBLE, findViewById<ConstraintLayout>(ViewIds.videoController).visibility == View.VISIBLE)
        movieLayout?.mAdMoviePlayer?.let {
            // ビデオの再生ステータスを保存
            outState.putString("PlayMode", it.currentState().name)
        }
        outState.putString(SEEK_BAR_STATUS, seekBarStatus.name)
        // Taken off the bus here and registered again in onRestart, so the layout gets no bus
        // events in between.
        movieLayout?.let {
            EventBus.getInstance().unregister(it)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.debug("onRestoreInstanceState")
        isMuted = savedInstanceState.getBoolean(MUTED)
        // Runs after onCreate, so it reads the same layout and ids again and then refreshes the
        // mute icons from the stored player's state.
        movieLayout = findViewById(ViewIds.expandMediaLayout)
        transactionId = intent.getStringExtra(VAST_TRANSACTION_ID)
        placementId = intent.getStringExtra(VAST_PLACEMENT_ID)
        restoreMovieData()
    }

    private fun restoreMovieData() {
        // Id 0 means the intent carried no VAST_DATA_ID extra.
        val id = intent.getLongExtra(VAST_DATA_ID, 0)
        if (id == 0L) {
            closeAd()
        }
        val adDataStore = AdDataStore()
        val adMoviePlayer = adDataStore.getPlayer(id)
        if (adMoviePlayer == null) {
            closeAd()
        }
        val adData = adDataStore.getAdData(id)

        // imgUnmute is the muteButton view and imgMute is the unmuteButton view; bindThumbnails
        // and updateSoundIcons use the same pairing.
        val imgUnmute = findViewById<ImageView>(ViewIds.muteButton)
        val imgMute = findViewById<ImageView>(ViewIds.unmuteButton)
        bindThumbnails(adData)
        // When called on the main thread, runOnUiThread runs the block at once.
        runOnUiThread {
            updateSoundIcons(adMoviePlayer, imgUnmute, imgMute)
        }
    }

    override fun onRestart() {
        super.onRestart()
        Logger.debug("onRestart")
        movieLayout?.let {
            EventBus.getInstance().register(it)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPause")
        if (!isClosed) {
            // Only a PLAYING or RESUME player is paused; a player in any other state, such as
            // APP_PAUSE, is left as it is.
            if (movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.PLAYING
                || movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.RESUME
            ) {
                movieLayout?.mAdMoviePlayer?.pause()
            }
        }
    }

    override fun onBackPressed() {
        Logger.debug("expand: hardBackButton click")
        // Back is swallowed until the layout is shown and initialized; after that it runs the
        // superclass handling and closeAd.
        if (isPlayable && movieLayout?.initializeView == true) {
            super.onBackPressed()
            closeAd()
        }
    }

    override fun onPlayerAttached() {
        // Nothing is changed unless the media layout's direct parent is a ConstraintLayout.
        val constraintLayout = movieLayout?.parent as? ConstraintLayout ?: return
        val constraintSet = ConstraintSet()
        constraintSet.m(constraintLayout)
        constraintSet.apply {
            // The four connect calls pin every edge of the media layout to the parent with zero
            // margin.
            connect(ViewIds.expandMediaLayout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
            connect(ViewIds.expandMediaLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(ViewIds.expandMediaLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(ViewIds.expandMediaLayout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
        }
        constraintSet.i(constraintLayout)
    }

    override fun onLayoutShown() {
        isPlayable = true
    }

    override fun onEndCardShown() {
        // The tap target stays disabled while the end card shows, and onReplay enables it again.
        findViewById<ConstraintLayout>(ViewIds.controlView)
            .isEnabled = false
    }

    override fun onReplay() {
        findViewById<ConstraintLayout>(ViewIds.controlView)
            .isEnabled = true
    }

    override fun updateLayoutVisibility(adData: AdData, isVisible: Boolean) {
        // Only binds the CTA tap to the given ad data, replacing any earlier listener; isVisible
        // plays no part in it.
        findViewById<ImageView>(ViewIds.ctaButton)
            .setOnClickListener {
                Logger.debug("expand: ctaButton onClick")
                movieLayout?.onCtaClicked(adData)
            }
    }

    override fun updateProgress(remaining: String, seekBarCurrentValue: Long, seekBarMax: Long) {
        findViewById<TextView>(ViewIds.remainingTime)
            .text = remaining

        val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)
        val color = backgroundColor
        // Color.parseColor throws on a theme color string it cannot parse.
        progressBar.progressTintList = ColorStateList.valueOf(Color.parseColor(color))
        // Both Long values are cut to Int. For example, a max of 30000 and a current value of
        // 12000 fill 40% of the bar.
        progressBar.max = seekBarMax.toInt()
        progressBar.progress = seekBarCurrentValue.toInt()
    }

    override fun setControllerStatus(status: ControllerStatus) {
        seekBarStatus = status
        // Only HIDE_CONTROLLER and APP_FORCE_PAUSE change the view here; any other status is only
        // stored.
        when (status) {
            ControllerStatus.HIDE_CONTROLLER -> {
                hidePlayerController()
            }
            ControllerStatus.APP_FORCE_PAUSE -> {
                playerController.visibility = View.VISIBLE
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun getControllerStatus(): ControllerStatus {
        return seekBarStatus
    }

    private fun createView(playMode: PlayerState?) {
        Logger.debug("createView")

        // set movie player
        val videoId = intent.getLongExtra(VAST_DATA_ID, 0)

        // A missing id or a missing stored player ends the activity before movieLayout is
        // assigned, so the later callbacks see a null layout.
        if (videoId == 0L) {
            finish()
            return
        }
        val adDataStore = AdDataStore()
        val adMoviePlayer = adDataStore.getPlayer(videoId)

        if (adMoviePlayer == null) {
            finish()
            return
        }
        val movieData = adDataStore.getAdData(videoId)
        // 引数を設定
        movieLayout = findViewById(ViewIds.expandMediaLayout)
        // Tracking ids are passed on only when both intent extras are non-empty.
        if (!transactionId.isNullOrEmpty() && !placementId.isNullOrEmpty()) {
            movieLayout?.setTrackingIds(
                transactionId!!, placementId!!
            )
        }
        movieLayout!!.setEventListener(this)

        // set control view click listener
        findViewById<ConstraintLayout>(ViewIds.controlView)
            .setOnClickListener {
                // A tap hides a visible controller (VISIBLE_RESTART or VISIBLE_PAUSE) and shows it
                // for any other status.
                when {
                    (ControllerStatus.VISIBLE_RESTART == seekBarStatus || ControllerStatus.VISIBLE_PAUSE == seekBarStatus) -> {
                        hidePlayerController()
                    }
                    else -> showPlayerController()
                }
            }

        val img = findViewById<ImageView>(ViewIds.ctaButton)

        movieData?.let { movieData ->
            movieLayout?.delegate = movieData.delegate

            // An empty theme color keeps the default black tint.
            if (!TextUtils.isEmpty(movieData.themeColor)) {
                backgroundColor = movieData.themeColor
            }

            // The play state and controller status restored in onCreate reach the layout here. On
            // a fresh start these are null and HIDE_CONTROLLER.
            movieLayout?.setupPlayer(
                movieData,
                adMoviePlayer!!,
                videoId, resources.configuration.orientation, playMode, seekBarStatus
            )

            Glide.with(this@ALXAdExpandVideoActivity)
                .load(movieData.ctaImageUrl)
                .i(AdResources.ctaButtonImage)
                .into(img)
        }
        // Runs even when movieData is null, so the mute click handlers are always set.
        bindThumbnails(movieData)
    }

    private fun hidePlayerController() {
        // While the player is in APP_PAUSE the controller stays visible and its status is not
        // reset.
        if (movieLayout?.mAdMoviePlayer?.currentState() == PlayerState.APP_PAUSE) {
            return
        }
        playerController.visibility = View.INVISIBLE
        movieLayout?.onControllerHidden()
        seekBarStatus = ControllerStatus.HIDE_CONTROLLER
    }

    private fun showPlayerController() {
        // The layout gets the current status before the overlay becomes visible.
        movieLayout?.onControllerShown(seekBarStatus)
        playerController.visibility = View.VISIBLE
    }

    private fun bindThumbnails(movieData: AdData?) {
        val imgUnmute = findViewById<ImageView>(ViewIds.muteButton)
        val imgMute = findViewById<ImageView>(ViewIds.unmuteButton)
        movieData?.muteButtonImageUrl?.let {
            Glide.with(this)
                .load(it)
                .i(AdResources.muteButtonImage)
                .into(imgUnmute)
        }
        movieData?.unmuteButtonImageUrl?.let {
            Glide.with(this)
                .load(it)
                .i(AdResources.unmuteButtonImage)
                .into(imgMute)
        }
        // A tap on the muted icon turns sound on: it swaps the icons, clears isMuted and enables
        // sound on the layout.
        imgUnmute.setOnClickListener {
            Logger.debug("expand: muteButton onClick")
            imgUnmute.visibility = View.INVISIBLE
            imgMute.visibility = View.VISIBLE
            isMuted = false
            movieLayout?.settingPlaySound(true)
        }
        // The opposite tap first calls updateAudioFocus on the player, then mutes and swaps the
        // icons back.
        imgMute.setOnClickListener {
            Logger.debug("expand: unMuteButton onClick")
            movieLayout?.mAdMoviePlayer?.updateAudioFocus(this)
            isMuted = true
            imgUnmute.visibility = View.VISIBLE
            imgMute.visibility = View.INVISIBLE
            movieLayout?.settingPlaySound(false)
        }
    }

    private fun closeAd() {
        // With no layout, nothing happens, including finish.
        movieLayout?.let {
            // SDKが閉じられたことを示す
            isClosed = true
            it.collapse()
            AdTracker.setAdShowing(false)
            finish()
        }
    }

    companion object {
        /**
         * Bundle keys for saved state and keys for intent extras; the VAST_DATA_ID value selects
         * both the player and the ad data in AdDataStore.
         */
        private const val CONTROL_VISIBLE = "Key_Control"
        private const val MUTED = "Key_mute"
        private const val SEEK_BAR_STATUS = "Key_Seek_Bar_Status"
        private const val VAST_DATA_ID = "ID"
        private const val VAST_TRANSACTION_ID = "transactionId"
        private const val VAST_PLACEMENT_ID = "placementId"

        /**
         * Shows the muted-state icon when the player is muted and the other icon otherwise; a null
         * player leaves both icons unchanged.
         */
        private fun updateSoundIcons(
            adMoviePlayer: AdMoviePlayer?,
            imgUnmute: ImageView,
            imgMute: ImageView,
        ) {
            adMoviePlayer?.let { adMoviePlayer ->
                if (adMoviePlayer.isMuted()) {
                    imgUnmute.visibility = View.VISIBLE
                    imgMute.visibility = View.INVISIBLE
                } else {
                    imgUnmute.visibility = View.INVISIBLE
                    imgMute.visibility = View.VISIBLE
                }
            }
        }
    }
}
