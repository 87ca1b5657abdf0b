/*
 * Exercises SydadorBannerLoadManager through its shared staticAccess instance and an ad test
 * server, collecting every item of resultFlow on an IO coroutine. The first test reaches the
 * manager the way Flutter does: placement ids go into FlutterSharedPreferences under
 * "flutter."-prefixed keys, and a "create" call on the platform_views channel builds a
 * "missionListAdView". The second test calls loadBrandPanel directly, first with ads switched off
 * and then against a delayed server answer, and counts how often each path reports. Each test
 * cancels its scope and shuts its server down at the end.
 */
package com.ixvano.dpoint_sydador

import android.app.Activity
import android.content.Context
import com.ixvano.dpoint_sydador.manager.SydadorBannerLoadManager
import com.ixvano.dpoint_sydador.manager.SydadorDataResult
import com.ixvano.dpoint_sydador.manager.SydadorPlacement
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sydador.config.AdTestServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The banner placements behind Flutter's platform views: the engine registers DpointSydadorPlugin,
 * Dart creates a "missionListAdView", the placement id comes from Flutter's shared preferences and
 * a "no fill" answer flows back on the load manager's result flow.
 */
@RunWith(RobolectricTestRunner::class)
class DpointSydadorPluginTest {

    @Test
    fun platformViewLoadsPlacementAndReportsNoFill() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        server.enqueue(AdTestServer.json(AdTestServer.NO_FILL))
        // Maps tagereco_id "mission_list" to "pid-mission". commit writes synchronously, so the
        // preferences are set before the view is created.
        activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.sydador_ads_placement", """[{"tagereco_id":"mission_list","placement_id":"pid-mission"}]""")
            .putBoolean("flutter.sydador_ad_availability", true)
            .commit()
        val engine = FlutterEngine(activity.application)
        // staticAccess is one shared instance, and its results all arrive on this one resultFlow.
        val manager = SydadorBannerLoadManager.staticAccess
        val results = CopyOnWriteArrayList<Pair<SydadorPlacement, SydadorDataResult>>()
        val scope = CoroutineScope(Dispatchers.IO)
        // Collects on an IO thread, which is why the list is thread-safe. Collection runs until
        // scope.cancel at the end.
        scope.launch { manager.resultFlow.collect { results.add(it) } }
        // The platform views controller needs the activity and the Dart executor before a "create"
        // call can build a view.
        engine.platformViewsController.attach(activity, engine.dartExecutor)

        // Plays Dart's platform view creation: view id 7 of type "missionListAdView".
        MethodChannel(engine.dartExecutor.dartMessenger, "flutter/platform_views")
            .invokeMethod("create", mapOf("id" to 7, "viewType" to "missionListAdView"))
        AdTestServer.await { results.isNotEmpty() }

        // The mission list view maps to NORMAL_MISSION_LIST, and the no-fill answer arrives as an
        // unsuccessful result.
        assertEquals(SydadorPlacement.NORMAL_MISSION_LIST, results[0].first)
        assertFalse(results[0].second.isSuccess)
        assertEquals("pid-mission", JSONObject(server.takeRequest().body.readUtf8()).getString("pid"))
        scope.cancel()
        server.shutdown()
    }

    @Test
    fun brandPanelReportsOnceWhenUnavailableOrTimedOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        val prefs = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // Placement "b35" gets "pid-brand", with ads switched off for the first load.
        prefs.edit().putString("flutter.sydador_ads_placement", """[{"tagereco_id":"b35","placement_id":"pid-brand"}]""")
            .putBoolean("flutter.sydador_ad_availability", false).commit()
        val engine = FlutterEngine(activity.application)
        val manager = SydadorBannerLoadManager.staticAccess
        val callbacks = CopyOnWriteArrayList<Pair<SydadorPlacement, SydadorDataResult>>()
        val results = CopyOnWriteArrayList<Pair<SydadorPlacement, SydadorDataResult>>()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { manager.resultFlow.collect { results.add(it) } }

        // Ads switched off: the callback hears the failure at once, and the panel counts as finished.
        manager.loadBrandPanel(activity) { kind, result -> callbacks.add(kind to result) }
        // Waits until both the callback and the flow have reported the refused first load.
        AdTestServer.await { callbacks.isNotEmpty() && results.isNotEmpty() }
        assertEquals(SydadorPlacement.HOME_BRAND_PANEL_B35, callbacks[0].first)
        assertFalse(callbacks[0].second.isSuccess)
        // A load refused because ads are off still marks the brand panel as finished.
        assertTrue(manager.loadFinishedBrandPanel)

        // Ads on, a slow server: the 2 s timeout reports the failure; the late "no fill" is not reported again.
        prefs.edit().putBoolean("flutter.sydador_ad_availability", true).commit()
        // Only the next request's body is held back, by 2 seconds.
        server.enqueue(AdTestServer.json(AdTestServer.NO_FILL).setBodyDelay(2, TimeUnit.SECONDS))
        // The first load's result is dropped, so the size check at the end counts only this load.
        results.clear()
        val started = System.currentTimeMillis()
        manager.loadBrandPanel(activity) { kind, result -> callbacks.add(kind to result) }
        // Advances the main looper's clock by 2.1 s without waiting in real time, so tasks due in
        // that span run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        AdTestServer.await { results.isNotEmpty() }
        // idleFor moved only the looper clock, so under 1.5 s of real time has passed. A result
        // this early cannot be the server's delayed no fill.
        assertTrue(System.currentTimeMillis() - started < 1500) // before the server's answer
        assertEquals(SydadorPlacement.HOME_BRAND_PANEL_B35, results[0].first)
        assertFalse(results[0].second.isSuccess)
        assertEquals("pid-brand", JSONObject(server.takeRequest().body.readUtf8()).getString("pid"))
        // Keeps idling for 4 s of real time, long enough for the delayed answer to arrive and be
        // handled.
        val end = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The flow still holds one result for this load, and the callback list still holds only
        // the first load's report.
        assertEquals(1, results.size)
        assertEquals(1, callbacks.size)
        scope.cancel()
        server.shutdown()
    }
}
