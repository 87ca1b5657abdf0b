/*
 * Builds, on each engine attachment, one main-thread coroutine scope and one banner load manager,
 * and registers four platform view factories that all share that manager. On detach it clears the
 * manager's cache and cancels the scope. The two fields hold these objects only between attach and
 * detach, so they are null before the first attach and after each detach.
 */
package com.ixvano.dpoint_sydador

import app.log.Logger
import app.platformview.BrandPanelViewFactory
import app.platformview.MessageListBottomViewFactory
import app.platformview.MessageListCampaignViewFactory
import app.platformview.NormalMissionListViewFactory
import app.platformview.ViewTypes
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Ad banner plugin: makes one SydadorBannerLoadManager per engine and registers the platform
 * views that show its banners under the ViewTypes names Dart asks for.
 */
class DpointSydadorPlugin : FlutterPlugin {
    private val tag = "dpoint DpointSydadorPlugin"

    private var mainScope: CoroutineScope? = null
    private var manager: SydadorBannerLoadManager? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Logger.info("onAttachedToEngine", tag)
        // MainScope pairs a SupervisorJob with the main dispatcher, so one failing child coroutine
        // does not cancel the others.
        val scope = MainScope()
        val loadManager = SydadorBannerLoadManager(flutterPluginBinding.applicationContext, scope)
        val registry = flutterPluginBinding.platformViewRegistry
        registry.registerViewFactory(ViewTypes.messageCampaignAdView, MessageListCampaignViewFactory(loadManager))
        registry.registerViewFactory(ViewTypes.messageBannerAdView, MessageListBottomViewFactory(loadManager))
        registry.registerViewFactory(ViewTypes.missionListAdView, NormalMissionListViewFactory(loadManager))
        registry.registerViewFactory(ViewTypes.brandPanelAdView, BrandPanelViewFactory(loadManager))
        mainScope = scope
        manager = loadManager
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger.info("onDetachedFromEngine", tag)
        manager?.clearCache()
        manager = null
        // Cancelling ends any coroutine still running in the scope handed to the manager, so none
        // of them outlives the engine.
        mainScope?.cancel()
        mainScope = null
    }
}
