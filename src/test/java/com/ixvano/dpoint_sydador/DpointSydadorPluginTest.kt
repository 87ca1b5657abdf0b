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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sydador.config.AdTestServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The banner placements behind Flutter's platform views: DpointSydadorPlugin is added to the engine,
 * Dart creates a "missionListAdView", the placement id comes from Flutter's shared preferences and
 * a "no fill" answer flows back on the load manager's result flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DpointSydadorPluginTest {

    @Test
    fun platformViewLoadsPlacementAndReportsNoFill() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val server = AdTestServer.start(activity)
        server.enqueue(AdTestServer.json(AdTestServer.NO_FILL))
        activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.sydador_ads_placement", """[{"tagereco_id":"mission_list","placement_id":"pid-mission"}]""")
            .putBoolean("flutter.sydador_ad_availability", true)
            .commit()
        val engine = FlutterEngine(activity.application)
        // As io.flutter.plugins.GeneratedPluginRegistrant does (it is not in the build yet).
        engine.plugins.add(DpointSydadorPlugin())
        val manager = SydadorBannerLoadManager.staticAccess
        val results = CopyOnWriteArrayList<Pair<SydadorPlacement, SydadorDataResult>>()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { manager.resultFlow.collect { results.add(it) } }
        engine.platformViewsController.attach(activity, engine.dartExecutor)

        MethodChannel(engine.dartExecutor.dartMessenger, "flutter/platform_views")
            .invokeMethod("create", mapOf("id" to 7, "viewType" to "missionListAdView"))
        AdTestServer.await { results.isNotEmpty() }

        assertEquals(SydadorPlacement.NORMAL_MISSION_LIST, results[0].first)
        assertFalse(results[0].second.isSuccess)
        assertEquals("pid-mission", JSONObject(server.takeRequest().body.readUtf8()).getString("pid"))
        scope.cancel()
        server.shutdown()
    }
}
