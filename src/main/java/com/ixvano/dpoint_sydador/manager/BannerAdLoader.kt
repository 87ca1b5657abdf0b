/*
 * Loads one reusable banner ad view for a placement kind and reports each outcome through a
 * callback. loadAd decides whether to start a load using loadMap, which remembers per placement id
 * whether the last result succeeded, and loadStatus; loadAdInternal then attaches a listener and
 * starts the view's own load. For HOME_BRAND_PANEL_B35 the listener and, on reloads, a 2-second
 * timeout share a notify flag on SydadorBannerLoadManager.staticAccess, so only the first of
 * success, failure or timeout is reported.
 */
package com.ixvano.dpoint_sydador.manager

import app.sydador.ad.AdSize
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ixvano.android.sydador.sdk.view.ALXBannerAdView
import app.log.Logger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class BannerAdLoader(context: Context, val taskId: String, val adKind: SydadorPlacement) {
    /**
     * Set by every loadAd call that gets past the success check, even one that starts no load; the
     * listener reads this field when it fires, so results go to the most recently set callback.
     */
    var callback: ((taskId:String, kind: SydadorPlacement, result: SydadorDataResult) -> Unit)? = null
        private set

    private val logTag = "dpoint DpointSydadorPlugin " + BannerAdLoader::class.java.simpleName
    var bannerView:ALXBannerAdView = inflateBannerAdView(context)
        private set
    private var loadStatus = LoadStatus.LOAD_STATUS_DEFAULT
    /**
     * Keyed by placement id, with null ids folded into the empty-string key because
     * ConcurrentHashMap rejects null keys; true means the last result for that id was a success.
     */
    private val loadMap:MutableMap<String, Boolean> = ConcurrentHashMap<String, Boolean>()

    private fun inflateBannerAdView(context: Context):ALXBannerAdView {
        // The PlaceholderLayout parent only lets LayoutInflater build layout params for the XML
        // root, and attachToRoot false keeps the view detached; the cast throws if the layout's
        // root is not an ALXBannerAdView.
        val rootView = LayoutInflater.from(context).inflate(adKind.sydadorLayout, PlaceholderLayout(context), false)
        return rootView as ALXBannerAdView
    }

    private fun loadAdInternal(reload:Boolean, context: Context, placementId: String?, adType: AdSize) {
        bannerView.setOnLoadedListener(object : ALXBannerAdView.LoadListener {
            override fun onFailure(e: Throwable) {
                Logger.info("sydador plugin onFailure, adKind: ${adKind.name}, placementId: $placementId", logTag)
                // For HOME_BRAND_PANEL_B35 only the first result after a load begins counts; a
                // failure that arrives after a success or a timeout returns here without touching
                // loadStatus, loadMap or the callback.
                if (adKind == SydadorPlacement.HOME_BRAND_PANEL_B35) {
                    val sydadorBannerLoadManager = SydadorBannerLoadManager.staticAccess
                    if (sydadorBannerLoadManager.isNotifyResult()) {
                        Logger.info("sydador plugin onFailure HOME_BRAND_PANEL_B35 SydadorBannerLoadManager.isNotifyResult = true, adKind: ${adKind.name}, placementId: $placementId", logTag)
                        return
                    } else {
                        Logger.info("sydador plugin onFailure HOME_BRAND_PANEL_B35 SydadorBannerLoadManager.isNotifyResult = false, adKind: ${adKind.name}, placementId: $placementId", logTag)
                        sydadorBannerLoadManager.setNotifyResult(true)
                    }
                }
                loadStatus = LoadStatus.LOAD_STATUS_FAIL
                callback?.invoke(taskId, adKind, SydadorDataResult(false, null))
                Logger.info("sydador plugin ad load onFailure() : thread=${Thread.currentThread().name} ${adKind.name}, e : ${e.message}, placementId: $placementId" , logTag)
                loadMap[placementId?:""] = false
            }

            override fun onSuccess() {
                Logger.info("sydador plugin onSuccess,  adKind: ${adKind.name}, placementId: $placementId", logTag)
                // Same first-result-wins check as onFailure, so a success arriving after the
                // 2-second timeout already reported failure is dropped.
                if (adKind == SydadorPlacement.HOME_BRAND_PANEL_B35) {
                    val sydadorBannerLoadManager = SydadorBannerLoadManager.staticAccess
                    if (sydadorBannerLoadManager.isNotifyResult()) {
                        Logger.info("sydador plugin onSuccess HOME_BRAND_PANEL_B35 SydadorBannerLoadManager.isNotifyResult = true, adKind: ${adKind.name}, placementId: $placementId", logTag)
                        return
                    } else {
                        Logger.info("sydador plugin onSuccess HOME_BRAND_PANEL_B35 SydadorBannerLoadManager.isNotifyResult = false, adKind: ${adKind.name}, placementId: $placementId", logTag)
                        sydadorBannerLoadManager.setNotifyResult(true)
                    }
                }
                loadStatus = LoadStatus.LOAD_STATUS_SUCCESS
                // type is the response's ad type lowercased with Locale.ROOT so the text does not
                // vary with the device locale, or null when the view has no response.
                callback?.invoke(taskId, adKind, SydadorDataResult(true, bannerView.response?.adType?.toString()?.lowercase(Locale.ROOT)))
                Logger.info("sydador plugin ad load onSuccess() : thread=${Thread.currentThread().name} ${adKind.name}, placementId: $placementId",logTag)
                loadMap[placementId?:""] = true
            }
        })
        // A null id starts no load and reports nothing, and leaves loadStatus as it was.
        placementId?.let {
            loadStatus = LoadStatus.LOAD_STATUS_LOADING
            if (adKind == SydadorPlacement.HOME_BRAND_PANEL_B35) {
                // Clearing the flag arms the first-result-wins check for this load.
                SydadorBannerLoadManager.staticAccess.setNotifyResult(false)
                Logger.info("sydador plugin begin load HOME_BRAND_PANEL_B35, placementId: $placementId", logTag)
            }
            // The single inflated view is reused: its children are cleared and it is set to fill
            // its parent before each load.
            bannerView.apply {
                removeAllViews()
                onDestroy()
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                loadAd(context, it, adType)
                if (reload) {
                    // Only reload calls arm the timeout, and it acts only for
                    // HOME_BRAND_PANEL_B35; Looper.myLooper()!! throws on a thread without a
                    // looper, so reloads must be called from a looper thread such as the main
                    // thread.
                    Handler(Looper.myLooper()!!).postDelayed({ onLoadTimeout(placementId) }, 2000L)
                }
            }
        }
    }

    // Reports a failure for HOME_BRAND_PANEL_B35 when no result has been reported yet
    private fun onLoadTimeout(placementId: String?) {
        if (adKind == SydadorPlacement.HOME_BRAND_PANEL_B35) {
            val sydadorBannerLoadManager = SydadorBannerLoadManager.staticAccess
            if (sydadorBannerLoadManager.isNotifyResult()) {
                return
            }
            sydadorBannerLoadManager.setNotifyResult(true)
            loadStatus = LoadStatus.LOAD_STATUS_FAIL
            callback?.invoke(taskId, adKind, SydadorDataResult(false, null))
            loadMap[placementId?:""] = false
        }
    }

    fun loadAd(context: Context, placementId: String?, adType: AdSize = AdSize.BANNER, reload: Boolean = false, callback: ((taskId:String, kind: SydadorPlacement, result: SydadorDataResult) -> Unit)? = null): ALXBannerAdView {
        if (reload) {
            // A reload forgets the earlier success so the check below does not return early.
            if (loadMap.containsKey(placementId?:"")) {
                loadMap.remove(placementId?:"")
            }
        }
        // A placement that already succeeded gets the existing view back at once, with no new load
        // and no change to the callback.
        if (loadMap[placementId?:""] == true) {
            Logger.info("sydador plugin loadMap[placementId] == true, adKind: ${adKind.name}, placementId: $placementId", logTag)
            return bannerView
        }
        // These two kinds load only from DEFAULT or FAIL, so after a success even a reload is
        // skipped; other kinds load in any state but LOADING. Example: NORMAL_MISSION_LIST with
        // status SUCCESS and reload=true clears loadMap, yet starts no load and only swaps the
        // callback.
        if (adKind == SydadorPlacement.MESSAGE_LIST_BOTTOM || adKind == SydadorPlacement.NORMAL_MISSION_LIST) {
            if (loadStatus == LoadStatus.LOAD_STATUS_DEFAULT || loadStatus == LoadStatus.LOAD_STATUS_FAIL) {
                loadAdInternal(reload, context, placementId, adType)
            }
        } else {
            if (loadStatus != LoadStatus.LOAD_STATUS_LOADING) {
                Logger.info("sydador plugin loadAd, adKind: ${adKind.name}, placementId: $placementId", logTag)
                loadAdInternal(reload, context, placementId, adType)
            }
        }
        this.callback = callback
        return bannerView
    }
}
