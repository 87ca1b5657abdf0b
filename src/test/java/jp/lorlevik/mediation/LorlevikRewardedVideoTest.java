package jp.lorlevik.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/** A mediation adapter, created by class name as the mediation core does, reports the network's "no ad" answer. */
@RunWith(RobolectricTestRunner.class)
public class LorlevikRewardedVideoTest {

    @Test
    public void nendAdapterCreatedByClassNameReportsNoAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("spot_id", "802555");
        params.put("api_key", "key");
        final List<String> events = new ArrayList<>();
        LorlevikRewardedVideoCustomEvent.Listener listener = new LorlevikRewardedVideoCustomEvent.Listener() {
            @Override public void onLoaded(LorlevikRewardedVideoCustomEvent e) { events.add("loaded"); }
            @Override public void onFailedToLoad(LorlevikRewardedVideoCustomEvent e, LorlevikErrorCode code, String adnetworkCode,
                                                 FullscreenVideoLogEventBuilder.ExtraCreativeInfo info) {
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

        LorlevikRewardedVideoCustomEvent adapter = LorlevikRewardedVideoCustomEvent.create(
                "jp.lorlevik.mediation.LorlevikRewardedVideoNend", params, activity, true, false, listener,
                new LorlevikAdRequestTargeting());
        adapter.load(params, activity);
        assertSame(AdnetworkStatus.LOADING, adapter.loadStatus());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter instanceof LorlevikRewardedVideoNend);
        assertEquals(1, events.size());
        assertEquals("NO_ADS 204", events.get(0));
        assertSame(AdnetworkStatus.NOT_DISPLAYABLE, adapter.loadStatus());
    }
}
