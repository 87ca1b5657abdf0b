/*
 * Drives rewarded video mediation adapters against their network SDKs and checks the single
 * failure each one reports when there is no ad. assertNoFill builds an adapter from a class name
 * prefix plus the network name and loads it. It then waits for the shared listener to record one
 * event, written as the error code followed by the network code. One more test gives the Unity Ads
 * adapter a fake SDK that finishes initialization at once and checks that the adapter then loads
 * the placement.
 */
package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Each mediation adapter, created by class name as the mediation core does, loads from its network and reports the
 * network's "no ad" answer once.
 */
@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoTest {

    /**
     * Each listener callback and the fake Unity SDK append here, so one list shows everything that
     * happened in a test, in order.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Clears the maio zone setting and the maio manager singleton so the next test starts
        // without either.
        System.clearProperty("maio.zones.m1");
        LorlevikRewardedVideoMaioManager.sInstance = null;
    }

    @Test
    public void nendReportsNoAds() throws Exception {
        assertNoFill("Nend", "NO_ADS 204", "spot_id", "802555", "api_key", "key");
    }

    @Test
    public void maioReportsEachZoneOfTheMediaAsStockOut() throws Exception {
        // Lists two zones for media m1 before the adapter loads; the adapter itself is set to zone
        // z1.
        System.setProperty("maio.zones.m1", "z0,z1");
        assertNoFill("Maio", "NO_ADS AD_STOCK_OUT", "media_id", "m1", "zone_id", "z1");
    }

    @Test
    public void adColonyReportsNoAds() throws Exception {
        assertNoFill("AdColony", "NO_ADS NOT_FILLED", "app_id", "app1", "zone_id", "z1", "all_zone_ids_processed", "z1,z2");
    }

    @Test
    public void fiveReportsNoAds() throws Exception {
        assertNoFill("Five", "LOAD_FAILED 3", "app_id", "app1", "slot_id", "s1");
    }

    @Test
    public void pangleReportsNoAds() throws Exception {
        assertNoFill("Pangle", "LOAD_FAILED 20001: No ad fill for p1", "app_id", "app1", "ad_placement_id", "p1", "use_texture_view", "false");
    }

    @Test
    public void tapjoyReportsNoAds() throws Exception {
        assertNoFill("Tapjoy", "NO_ADS NO_ADS", "sdk_key", "key", "placement_name", "p1");
    }

    @Test
    public void unityAdsReportsNoAds() throws Exception {
        assertNoFill("UnityAds", "LOAD_FAILED NO_FILL", "game_id", "g1", "placement_id", "p1");
    }

    @Test
    public void unityAdsLoadsWhenItsSdkIsInitializedAtOnce() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", "g1");
        params.put("placement_id", "p1");
        // Passes a fake SDK and Runnable::run, which runs submitted work at once on the calling
        // thread, so the load happens before adapter.load returns and no looper has to be driven.
        LorlevikRewardedVideoUnityAds adapter = new LorlevikRewardedVideoUnityAds(params, null, true, false, listener,
                new LorlevikAdRequestTargeting(), new UnityAdsInitializationStatusManager(),
                new LorlevikRewardedVideoUnityAds.IUnityAds() {
                    @Override public void initialize(Context context, String gameId, boolean testMode,
                                                     IUnityAdsInitializationListener initListener) {
                        // Completing initialization inside initialize is the immediate-init case
                        // the test name refers to.
                        initListener.onInitializationComplete();
                    }
                    @Override public void load(String placementId, IUnityAdsLoadListener loadListener) {
                        events.add("load " + placementId);
                    }
                    @Override public void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
                    }
                }, Runnable::run);

        adapter.load(params, null);

        // Only the load call is recorded; the fake never answers the load listener, so no adapter
        // callback follows.
        assertEquals(List.of("load p1"), events);
    }

    /** Loads the network's adapter with the settings given as key, value pairs and checks its one answer. */
    private void assertNoFill(String network, String expected, String... settings) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // Settings are read as key, value pairs; an odd count would run past the end of the array.
        for (int i = 0; i < settings.length; i += 2) {
            params.put(settings[i], settings[i + 1]);
        }
        // For Nend this builds jp.lorlevik.mediation.LorlevikRewardedVideoNend, the adapter class
        // the network name selects.
        LorlevikRewardedVideoCustomEvent adapter = LorlevikRewardedVideoCustomEvent.create(
                "jp.lorlevik.mediation.LorlevikRewardedVideo" + network, params, activity, true, false, listener,
                new LorlevikAdRequestTargeting());
        adapter.load(params, activity);
        // Right after load, before any answer, the adapter reports LOADING.
        assertSame(AdnetworkStatus.LOADING, adapter.loadStatus());
        // Polls at most 100 times, each step moving the main looper 100 ms of virtual time and
        // sleeping 10 ms of real time so network SDK threads can post back. It stops at the first
        // recorded event, which caps the wait at about one second of real time.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // A final idle runs anything still queued, so a second answer would show up in the check
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(expected), events);
        // After the failure the adapter is no longer loading and reports NOT_DISPLAYABLE.
        assertSame(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
    }

    private final LorlevikRewardedVideoCustomEvent.Listener listener = new LorlevikRewardedVideoCustomEvent.Listener() {
        @Override public void onLoaded(LorlevikRewardedVideoCustomEvent e) { events.add("loaded"); }
        @Override public void onFailedToLoad(LorlevikRewardedVideoCustomEvent e, LorlevikErrorCode code, String adnetworkCode,
                                             FullscreenVideoLogEventBuilder.ExtraCreativeInfo info) {
            // Records for example NO_ADS 204 for Nend: the mediation error code, a space, then the
            // network's own code.
            events.add(code + " " + adnetworkCode);
        }
        @Override public void onOpened(LorlevikRewardedVideoCustomEvent e) { events.add("opened"); }
        @Override public void onStarted(LorlevikRewardedVideoCustomEvent e) { events.add("started"); }
        @Override public void onShouledReward(LorlevikRewardedVideoCustomEvent e) { events.add("reward"); }
        @Override public void onClicked(LorlevikRewardedVideoCustomEvent e) { events.add("clicked"); }
        @Override public void onClosed(LorlevikRewardedVideoCustomEvent e) { events.add("closed"); }
        @Override public void onFailedToPlay(LorlevikRewardedVideoCustomEvent e, LorlevikErrorCode code, String adnetworkCode,
                                             FullscreenVideoLogEventBuilder.ExtraCreativeInfo info) {
            events.add("play " + code);
        }
    };
}
