/*
 * Loads banner ads for fixed placements and for keyed infinity-scroll slots, then publishes how
 * each load turned out. Placement ids come from a JSON list in shared preferences, and loads are
 * gated by an availability flag stored beside it. lookupPlacementId maps each placement's key to
 * an id through that list, so no lookup succeeds until loadAdInfo has parsed a non-empty list.
 * Each load goes through a BannerAdLoader cached per placement or per key. Its callback lands in
 * handleResult, handleViewResult or handleInfinityScrollResult, which update the public fields,
 * call any caller callback on mainScope and send the pair to a channel from ioScope.
 */
package com.ixvano.dpoint_sydador.manager

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import app.sydador.ad.AdSdk
import app.sydador.ad.AdSize
import adsdk.PlaybackListener
import app.sydador.ad.SdkSettings
import app.log.Logger
import ad.model.AdFormat
import ad.model.Platform
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * mainScope runs only caller callbacks; channel sends run on ioScope, which is built here.
 */
class SydadorBannerLoadManager(private val appContext: Context, private val mainScope: CoroutineScope) {
    companion object {
        /**
         * The manager made last (by DpointSydadorPlugin); the banner loaders reach the shared
         * notify flag through it.
         */
        lateinit var staticAccess: SydadorBannerLoadManager
            /**
             * Set in init, so reading it before any manager is constructed throws
             * UninitializedPropertyAccessException.
             */
            private set

        @Volatile
        private var _initialized = false
        var isInitialized: Boolean
            get() = _initialized
            set(value) {
                _initialized = value
            }
    }

    /**
     * Replaced whole by loadAdInfo and empty until a non-empty, parseable list is read, so every
     * lookup returns null before that.
     */
    private var adInfoList: MutableList<AdInfo> = mutableListOf()

    /**
     * Set from result.isSuccess by handleResult. Only the brand panel and message list campaign
     * have load finished flags, which become true on any result, success or not.
     */
    var showBrandPanel: Boolean = false; private set
    var showNormalMissionList: Boolean = false; private set

    var showMessageListCampaign: Boolean = false; private set
    var showMessageListBottom: Boolean = false; private set
    var loadFinishedBrandPanel: Boolean = false; private set
    var loadFinishedMessageListCampaign: Boolean = false; private set

    /**
     * Each holds the type of its placement's latest result, or an empty string when the result has
     * no type.
     */
    var brandPanelAdType: String = ""; private set
    var normalMissionAdType: String = ""; private set
    var messageListCampaignAdType: String = ""; private set
    var messageListBottomAdType: String = ""; private set
    var infinityScrollAdType: String = ""; private set

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    private val placementListKey = "flutter.sydador_ads_placement"
    private val isSydadorLoadValidKey = "flutter.sydador_ad_availability"

    /**
     * CONFLATED keeps only the newest unreceived result, so a slow collector skips earlier ones.
     */
    private val events = Channel<InfinityScrollResult>(Channel.CONFLATED)
    private val eventsFlow: Flow<InfinityScrollResult> = events.receiveAsFlow()
    /**
     * The default capacity is rendezvous: each send suspends until a collector receives. That is
     * why sends are launched on ioScope instead of the caller's thread. With no collector they
     * stay suspended, and receiveAsFlow hands each pair to one collector only.
     */
    private val resultChannel = Channel<Pair<SydadorPlacement, SydadorDataResult>>()
    val resultFlow: Flow<Pair<SydadorPlacement, SydadorDataResult>> = resultChannel.receiveAsFlow()
    private val externalResultChannel = Channel<Pair<SydadorPlacement, Boolean>>()
    val externalResultFlow: Flow<Pair<SydadorPlacement, Boolean>> = externalResultChannel.receiveAsFlow()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other launched sends.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val gson = Gson()

    /**
     * One loader per fixed placement, made on first load and reused by getBannerView,
     * loadBrandPanel and loadAllAds. Only the first caller's context reaches the constructor.
     */
    private val bannerViews = mutableMapOf<SydadorPlacement, BannerAdLoader>()
    /**
     * Loaders and results for infinity scroll, keyed by the caller's key; clearCache empties both.
     */
    private val taskViews = mutableMapOf<String, BannerAdLoader>()
    private val resultMap = mutableMapOf<String, SydadorDataResult>()

    private val TAG = "dpoint DpointSydadorPlugin " + SydadorBannerLoadManager::class.java.simpleName

    private val maxTask = 4

    // Notifies when the home brand panel video has finished playing
    private val playbackListener = object : PlaybackListener() {
        override fun onVideoFinished(placementId: String, transactionId: String, adType: AdFormat, adPlatform: Platform) {
            super.onVideoFinished(placementId, transactionId, adType, adPlatform)
            Logger.info("videoFinishedPlaying: placementId: $placementId, transactionId: $transactionId, adType: $adType, adPlatform: $adPlatform.", "SydadorBannerLoadManager")
            // Looked up from the current placement list on every call; if the list has no brand
            // panel entry, id is null and nothing is sent.
            val id = SydadorPlacement.HOME_BRAND_PANEL_B35.placementIdKey.lookupPlacementId()
            if (id == placementId) {
                // Launched because externalResultChannel is rendezvous, so a direct send would
                // wait for a collector.
                ioScope.launch {
                    Logger.info("HOME_BRAND_PANEL_B35 play finished.", "SydadorBannerLoadManager")
                    externalResultChannel.send(Pair(SydadorPlacement.HOME_BRAND_PANEL_B35, true))
                }
            }
        }
    }

    /**
     * Set once the home brand panel's result (success, failure or timeout) has been reported, so
     * only the first of them reaches the callback.
     */
    @Volatile
    private var notifyResult = false

    fun isNotifyResult(): Boolean = notifyResult

    fun setNotifyResult(value: Boolean) {
        notifyResult = value
    }

    init {
        // Assigned before setupListeners so loaders created afterwards reach this instance.
        staticAccess = this
        setupListeners(appContext)
    }

    private fun setupListeners(context: Context) {
        val settingsBuilder = SdkSettings()
        settingsBuilder.setPlaybackListener(playbackListener)
        AdSdk.setup(context, { onSdkInitialized() }, settingsBuilder)

        // Does not wait for onSdkInitialized; the placement list is read from preferences either
        // way.
        loadAdInfo()
    }

    private fun onSdkInitialized() {
        Logger.info("初期化処理後、何もしない", "SydadorBannerLoadManager")
    }

    // ============================================================
    // SECTION: Banner Loading Management
    // ============================================================

    fun clearCache() {
        // bannerViews is kept. Afterwards isAdAvailable returns false for every key, and the next
        // getInfinityScrollAdView call for a key builds a new loader.
        resultMap.clear()
        taskViews.clear()
    }

    fun pauseBanner() {
        if (bannerViews.entries.isNotEmpty()) {
            // mutableMapOf keeps insertion order, so first() is the loader of the earliest-loaded
            // placement; other fixed banners are not paused.
            bannerViews.values.first().bannerView.onPause()
        }
    }

    fun resumeBanner() {
        // Resumes the same first loader that pauseBanner pauses.
        if (bannerViews.entries.isNotEmpty()) {
            bannerViews.values.first().bannerView.onResume()
        }
    }

    fun pauseAllTasks() {
        if (taskViews.entries.isNotEmpty()) {
            // Every cached infinity-scroll loader is paused; the isNotEmpty check only skips an
            // empty loop.
            taskViews.values.forEach { task ->
                task.bannerView.onPause()
            }
        }
    }

    fun resumeAllTasks() {
        if (taskViews.entries.isNotEmpty()) {
            taskViews.values.forEach { task ->
                task.bannerView.onResume()
            }
        }
    }

    /**
     * Returns the loader's view when the placement has an id, otherwise a blue placeholder
     * TextView. Results reach only resultFlow through handleViewResult, so this path changes no
     * show, finished or type field.
     */
    fun getBannerView(context: Context, adKind: SydadorPlacement): View {
        val placementId = adKind.placementIdKey.lookupPlacementId()
        val view =
            placementId?.let {
                // Reuses the cached loader for this placement and creates one only when absent.
                bannerViews[adKind] = bannerViews[adKind] ?: BannerAdLoader(context, "", adKind)
                bannerViews[adKind]?.loadAd(context, it) { _: String, resultKind: SydadorPlacement, result: SydadorDataResult ->
                    handleViewResult(resultKind, result)
                }
            } ?: run {
                TextView(context).apply {
                    setBackgroundColor(context.resources.getColor(android.R.color.holo_blue_bright, null))
                    text = "error ad view"
                }
            }
        return view
    }

    fun loadBrandPanel(context: Context, resultCallBack: (SydadorPlacement, SydadorDataResult) -> Unit) {
        // Reset first, so a stale true is not read while the new load is pending.
        showBrandPanel = false
        val isValid = isSydadorLoadValid()
        if (isValid) {
            val adKind = SydadorPlacement.HOME_BRAND_PANEL_B35
            val placementId = adKind.placementIdKey.lookupPlacementId()
            if (placementId != null) {
                bannerViews[adKind] = bannerViews[adKind] ?: BannerAdLoader(context, "", adKind)
                // The caller's callback is not passed on here. A started load reports only through
                // the fields and resultFlow, while the two failure branches below do call it. This
                // path also uses the loadAd overload that takes a size and a flag.
                bannerViews[adKind]?.loadAd(context, placementId, AdSize.BANNER, true) { _: String, kind: SydadorPlacement, result: SydadorDataResult ->
                    handleResult(kind, result, null)
                }
            } else {
                handleResult(adKind, SydadorDataResult(false, null), resultCallBack)
            }
        } else {
            // With the flag false: showBrandPanel false, loadFinishedBrandPanel true,
            // brandPanelAdType empty, and the callback gets (HOME_BRAND_PANEL_B35,
            // SydadorDataResult(false, null)) on mainScope.
            handleResult(SydadorPlacement.HOME_BRAND_PANEL_B35, SydadorDataResult(false, null), resultCallBack)
        }
    }

    /**
     * Every SydadorPlacement value ends in handleResult with no callback, either at once as a
     * failure or later from its loader.
     */
    suspend fun loadAllAds(context: Context) {
        val isValid = isSydadorLoadValid()
        // Rereads the placement list so ids written since construction are used.
        loadAdInfo()
        for (adKind in SydadorPlacement.values()) {
            val placementId = adKind.placementIdKey.lookupPlacementId()
            // IS_SYDADOR_AREA is always reported as unavailable here. Its ads are loaded per key
            // through getInfinityScrollAdView. The validity flag is read before loadAdInfo
            // refreshes the placement list.
            if (adKind.name == SydadorPlacement.IS_SYDADOR_AREA.name || !isValid) {
                handleResult(adKind, SydadorDataResult(false, null), null)
            } else {
                // For a null or empty id, the two placements with finished flags are marked
                // finished here. A null id then reports failure below, while an empty string still
                // goes to loadAd.
                if (placementId.isNullOrEmpty()) {
                    when (adKind) {
                        SydadorPlacement.HOME_BRAND_PANEL_B35 -> {
                            loadFinishedBrandPanel = true
                        }

                        SydadorPlacement.MESSAGE_LIST_CAMPAIGN -> {
                            loadFinishedMessageListCampaign = true
                        }

                        else -> {}
                    }
                }
                if (placementId != null) {
                    bannerViews[adKind] = bannerViews[adKind] ?: BannerAdLoader(context, "", adKind)
                    bannerViews[adKind]?.loadAd(context, placementId) { _: String, kind: SydadorPlacement, result: SydadorDataResult ->
                        Logger.info("sydador plugin callback kind = $kind, result = $result", TAG)
                        handleResult(kind, result, null)
                    }
                } else {
                    handleResult(adKind, SydadorDataResult(false, null), null)
                }
            }
        }
    }

    // ============================================================
    // SECTION: Infinity Scroll Management
    // ============================================================

    fun getInfinityScrollAdView(context: Context, key: String, placementId: String, callback: ((String, SydadorPlacement, SydadorDataResult) -> Unit)? = null): View {
        // Each key gets its own loader of kind IS_SYDADOR_AREA, reused on later calls with that
        // key. placementId comes from the caller, not from lookupPlacementId.
        taskViews[key] = taskViews[key] ?: BannerAdLoader(context, key, SydadorPlacement.IS_SYDADOR_AREA)
        val view = taskViews[key]?.loadAd(context, placementId) { taskId: String,
                                                                   getAdKind: SydadorPlacement,
                                                                   result: SydadorDataResult ->
            handleInfinityScrollResult(taskId, getAdKind, result, callback)
        }
        // Throws NullPointerException if loadAd returns no view.
        return view!!
    }

    // ============================================================
    // SECTION: Result Handling - Internal/External Callbacks
    // ============================================================

    private fun handleViewResult(adKind: SydadorPlacement, result: SydadorDataResult) {
        // Only forwards the pair; no field is updated.
        ioScope.launch {
            resultChannel.send(Pair(adKind, result))
        }
    }

    private fun handleInfinityScrollResult(taskId: String, adKind: SydadorPlacement, result: SydadorDataResult, callback: ((String, SydadorPlacement, SydadorDataResult) -> Unit)?) {
        Logger.info("getInfinityScrollAdView result =====> taskId=$taskId adKind=$adKind result=$result callback=$callback", TAG)
        // Shared across keys, so it holds the type of whichever keyed result arrived last.
        infinityScrollAdType = result.type ?: ""
        mainScope.launch {
            Logger.info("callback?.invoke =====> thread=${Thread.currentThread().name}", TAG)
            callback?.invoke(taskId, adKind, result)
        }
        // Written on the thread that ran the loader callback, before the event send; isAdAvailable
        // reads this map.
        resultMap[taskId] = result
        ioScope.launch {
            events.send(InfinityScrollResult(taskId, adKind, result))
        }
    }

    /**
     * Only the four listed placements update fields, and IS_SYDADOR_AREA is just forwarded. The
     * callback and the channel send run in two separate coroutines, so their relative order is not
     * fixed.
     */
    private fun handleResult(adKind: SydadorPlacement, result: SydadorDataResult, resultCallBack: ((SydadorPlacement, SydadorDataResult) -> Unit)?) {
        when (adKind) {
            SydadorPlacement.HOME_BRAND_PANEL_B35 -> {
                showBrandPanel = result.isSuccess
                loadFinishedBrandPanel = true
                brandPanelAdType = result.type ?: ""
                Logger.info("sydador plugin showBrandPanel = $showBrandPanel, loadFinishedBrandPanel = $loadFinishedBrandPanel, brandPanelAdType = $brandPanelAdType", TAG)
            }

            SydadorPlacement.NORMAL_MISSION_LIST -> {
                normalMissionAdType = result.type ?: ""
                showNormalMissionList = result.isSuccess
            }

            SydadorPlacement.MESSAGE_LIST_CAMPAIGN -> {
                messageListCampaignAdType = result.type ?: ""
                showMessageListCampaign = result.isSuccess
                loadFinishedMessageListCampaign = true
            }

            SydadorPlacement.MESSAGE_LIST_BOTTOM -> {
                messageListBottomAdType = result.type ?: ""
                showMessageListBottom = result.isSuccess
            }

            else -> {}
        }

        // Launched even when resultCallBack is null; the ?. call then invokes nothing.
        mainScope.launch {
            resultCallBack?.invoke(adKind, result)
        }
        ioScope.launch {
            resultChannel.send(Pair(adKind, result))
        }
    }

    fun isAdAvailable(key: String, placementId: String): Boolean {
        // False when the key has no result yet or after clearCache; true only if the last stored
        // result for that key succeeded.
        return resultMap[key]?.isSuccess ?: false
    }

    // ============================================================
    // SECTION: Data Loading & Validation
    // ============================================================

    private fun loadAdInfo() {
        // A missing key yields the empty default and leaves the list unchanged; a parse error is
        // logged and also keeps the previous list.
        val placementListJson = prefs.getString(placementListKey, "")
        Logger.info("ad placementlist info = $placementListJson", TAG)
        if (placementListJson != null && placementListJson.isNotEmpty()) {
            try {
                val adInfoArray = gson.fromJson(placementListJson, Array<AdInfo>::class.java)
                adInfoList = adInfoArray.toMutableList()
            } catch (e: Exception) {
                Logger.error(e.message ?: "ad info gson error", TAG)
            }
        }
    }

    private fun isSydadorLoadValid(): Boolean {
        // An absent key reads as false, so no load starts until the flag has been stored as true.
        val isValid = prefs.getBoolean(isSydadorLoadValidKey, false)
        Logger.info("checkValidSydadorLoad=$isValid", TAG)
        return isValid
    }

    /**
     * The receiver is a placement's placementIdKey, matched against tagereco_id. The first match's
     * placement_id is returned, or null when nothing matches.
     */
    private fun String.lookupPlacementId(): String? {
        val frameId = this
        val placementId = adInfoList.find { it.tagereco_id == frameId }?.placement_id
        Logger.info("getAlxPlacementId: $placementId", TAG)
        return placementId
    }
}
