package mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The stamp cards fetched after a receipt are saved as the member's stamp counts, and a stamp card
 * of a later answer tells from them whether its count moved (the new-stamp mark).
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampBuilderTest {

    private static MissionStampCardsAcceptModel answer(int w1Stamps, int w2Stamps) {
        return new Gson().fromJson("{\"stampCards\":[" + card("w1", w1Stamps) + "," + card("w2", w2Stamps)
                + ",{\"weldeTorId\":\"broken\"}]}", MissionStampCardsAcceptModel.class);
    }

    private static String card(String id, int stamps) {
        return "{\"weldeTorId\":\"" + id + "\",\"weldeTorBaseInfo\":{\"mediaId\":\"m\",\"serviceId\":\"s\","
                + "\"publishEndDateTime\":\"2099/12/31 23:59:59\",\"rewardAcqEndDateTime\":\"2099/12/31 23:59:59\","
                + "\"stampNum\":5,\"rewards\":{\"stampAcqNum\":" + stamps + ",\"clearFlg\":false},"
                + "\"finalRewardAcqResults\":{\"finalRewardAcqFlg\":false}},"
                + "\"stampDispInfo\":{\"weldeTorName\":\"Card " + id + "\",\"priority\":1}}";
    }

    private static MissionWeldeTorData find(List<MissionWeldeTorData> cards, String id) {
        for (MissionWeldeTorData card : cards) {
            if (id.equals(card.getWeldeTorId())) {
                return card;
            }
        }
        throw new AssertionError("no card " + id);
    }

    @Test
    public void savedStampCountsMarkTheCardsWhoseCountMoved() {
        Application app = RuntimeEnvironment.getApplication();
        MissionStampCardsAcceptModel first = answer(2, 0);
        // Nothing saved yet: a card with stamps counts as changed, one without does not.
        List<MissionWeldeTorData> before = new ShoppingStampBuilder(first).build(app);
        assertEquals(2, before.size());
        assertTrue(find(before, "w1").hasStampCountChanged(app));
        assertFalse(find(before, "w2").hasStampCountChanged(app));

        ShoppingStampBuilder.saveStampCards(app, first, true);

        List<MissionWeldeTorData> later = new ShoppingStampBuilder(answer(2, 1)).build(app);
        assertFalse(find(later, "w1").hasStampCountChanged(app));
        assertTrue(find(later, "w2").hasStampCountChanged(app));
        // A count above the card's stamp number is clamped to it.
        assertEquals(5, find(new ShoppingStampBuilder(answer(9, 0)).build(app), "w1").getAcquiredCount());
    }
}
