/*
 * Builds stamp cards from JSON with ShoppingStampBuilder, wraps them in ShoppingStampListData, and
 * checks the order that sortForDisplay and ReceiptOrderComparator produce. Every card comes from
 * card(), which varies only the id, priority, clear flag and last stamp time. Every card is set to
 * RUNNING_NO_PROGRESS, so the progress status never decides the order. Where a configured order is
 * needed, it is written as JSON under AppSettings.KEY_STAMP_SORT_ORDER before the cards are built:
 * a home list for the display sort and a receipt list for the receipt comparator.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.data.AppSettings;
import com.ixvano.android.dpoint.enumerate.WeldeTorProgressStatus;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mission.ShoppingStampBuilder;

/**
 * The display order of the stamp cards on the home screen and the stamp list: progress status,
 * then priority, then the configured order, then cleared cards before open ones, open cards by
 * their latest stamp first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingStampListDataTest {

    /**
     * The id is also used as the card's name, and both end dates lie far ahead.
     * stampAcqLastDateTime is left out when lastStamp is null, which gives a card with no stamp
     * time.
     */
    private static String card(String id, int priority, boolean cleared, String lastStamp) {
        return "{\"weldeTorId\":\"" + id + "\",\"weldeTorBaseInfo\":{\"mediaId\":\"m1\",\"serviceId\":\"s\","
                + "\"publishEndDateTime\":\"2099/12/31 23:59:59\",\"rewardAcqEndDateTime\":\"2099/12/31 23:59:59\","
                + "\"stampNum\":5,\"rewards\":{\"stampAcqNum\":1,\"clearFlg\":" + cleared
                + (lastStamp != null ? ",\"stampAcqLastDateTime\":\"" + lastStamp + "\"" : "") + "},"
                + "\"finalRewardAcqResults\":{\"finalRewardAcqFlg\":false}},"
                + "\"stampDispInfo\":{\"weldeTorName\":\"" + id + "\",\"priority\":" + priority + "}}";
    }

    /**
     * Reads the ids in the list's current order.
     */
    private static List<String> order(ShoppingStampListData list) {
        List<String> ids = new ArrayList<>();
        for (MissionWeldeTorData card : list.getStampCards()) {
            ids.add(card.getWeldeTorId());
        }
        return ids;
    }

    /**
     * Wraps the card objects in a stampCards array so that Gson maps them onto the model. The
     * status is set after building, so all cards share one status.
     */
    private static ShoppingStampListData cards(Application app, String... json) {
        MissionStampCardsAcceptModel model = new Gson().fromJson(
                "{\"stampCards\":[" + String.join(",", json) + "]}", MissionStampCardsAcceptModel.class);
        List<MissionWeldeTorData> list = new ShoppingStampBuilder(model).build(app);
        for (MissionWeldeTorData card : list) {
            card.setProgressStatus(WeldeTorProgressStatus.RUNNING_NO_PROGRESS);
        }
        return new ShoppingStampListData(list);
    }

    @Test
    public void cardsFollowPriorityThenClearThenLatestStamp() {
        Application app = RuntimeEnvironment.getApplication();
        ShoppingStampListData list = cards(app,
                card("open-old", 1, false, "2026/12/01 10:00:00"),
                card("open-new", 1, false, "2026/12/10 10:00:00"),
                card("open-none", 1, false, null),
                card("cleared", 1, true, "2026/11/01 10:00:00"),
                card("low-priority", 2, true, "2026/12/15 10:00:00"));

        // low-priority has priority 2 and ends last, even though it is cleared and has the latest
        // stamp. Among the priority 1 cards, cleared leads. The open cards follow, newest stamp
        // first, and open-none, which has no stamp, comes after the two that have one.
        list.sortForDisplay();

        assertEquals(java.util.Arrays.asList("cleared", "open-new", "open-old", "open-none", "low-priority"), order(list));
    }

    @Test
    public void configuredOrderComesBeforeTheClearFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the order is stored before cards() builds the list. The
        // mediaId m1 matches the one that card() gives every card.
        app.getSharedPreferences(AppSettings.PREFS, 0).edit().putString(AppSettings.KEY_STAMP_SORT_ORDER,
                "{\"home\":[{\"receiptKey\":\"open-b\",\"mediaId\":\"m1\"},{\"receiptKey\":\"open-a\",\"mediaId\":\"m1\"}]}")
                .commit();
        // All three cards have priority 1 and no stamp time, so only the configured order and the
        // clear flag can separate them.
        ShoppingStampListData list = cards(app,
                card("cleared", 1, true, null),
                card("open-a", 1, false, null),
                card("open-b", 1, false, null));

        // open-a comes before open-b in the input, so open-b leading shows that the home list
        // decided the order.
        list.sortForDisplay();

        // listed cards first, in the configured order; the unlisted cleared card after them
        assertEquals(java.util.Arrays.asList("open-b", "open-a", "cleared"), order(list));
    }

    @Test
    public void receiptOrderPutsTheConfiguredCardBeforeAnUnlistedOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Only a receipt list is configured here, so sortForDisplay has no home order to use.
        app.getSharedPreferences(AppSettings.PREFS, 0).edit().putString(AppSettings.KEY_STAMP_SORT_ORDER,
                "{\"receipt\":[{\"receiptKey\":\"listed\",\"mediaId\":\"m1\"}]}")
                .commit();
        // The two cards differ only in whether the receipt list names them.
        ShoppingStampListData list = cards(app,
                card("listed", 1, false, null),
                card("unlisted", 1, false, null));

        // the receipt modal's order for the stamp cards of a receipt
        java.util.Collections.sort(list.getStampCards(), new ShoppingStampListData.ReceiptOrderComparator());

        assertEquals(java.util.Arrays.asList("listed", "unlisted"), order(list));
    }
}
