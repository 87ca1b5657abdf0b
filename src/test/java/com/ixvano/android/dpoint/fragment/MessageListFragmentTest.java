package com.ixvano.android.dpoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.MessageListActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.MessageBoxItem;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.viewmodel.MessageBoxViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The message list screen (MessageListActivity hosting MessageListFragment) shows the message
 * box list the app holds; pull to refresh asks the message box list API again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    private static final String LIST = "{\"status\":0,\"data\":{\"message_box_list\":["
            + "{\"crm_id\":\"c1\",\"pinning_flg\":\"0\",\"message_receiving_flg\":\"1\",\"latest_message_delivery_time\":\"2026-12-01 10:00:00\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"116613\",\"affiliated_store_name\":\"dpoint\"}},"
            + "{\"crm_id\":\"c2\",\"pinning_flg\":\"1\",\"pinning_time\":\"2026-11-01 10:00:00\",\"message_receiving_flg\":\"1\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"103137\",\"affiliated_store_name\":\"dpay\"}}]}}";

    @Test
    public void heldListIsShownPinnedFirstAndRefreshEndsWhenTheApiAnswers() throws InterruptedException {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        app.setMessageBoxList(new Gson().fromJson(LIST, MessageBoxListJsonModel.class));

        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        final MessageListFragment fragment = (MessageListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_message_list);

        // The boxes are listed pinned first; a user who is no points club member sees the
        // "no message" text instead of the list.
        final RecyclerView list = activity.findViewById(R.id.rv_message_box_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("103137", new ViewModelProvider(fragment).get(MessageBoxViewModel.class)
                .getData().getValue().get(0).getStoreId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message_no_message).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Pull to refresh: the spinner runs until the message box list API answers (here it
        // cannot be reached).
        fragment.refreshListener.onRefresh();
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        assertTrue(refresh.isRefreshing());
        for (int i = 0; i < 1000 && refresh.isRefreshing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void boxesArePinnedFirstThenNewestThenByStoreIdAsANumber() {
        final String list = "{\"status\":0,\"data\":{\"message_box_list\":["
                + box("10", "0", null, null) + ","
                + box("20", "0", null, "2026-12-01 10:00:00") + ","
                + box("9", "0", null, null) + ","
                + box("30", "1", "2026-01-01 10:00:00", "2026-01-01 09:00:00") + ","
                + box("40", "0", null, "2026-12-02 10:00:00") + "]}}";
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        app.setMessageBoxList(new Gson().fromJson(list, MessageBoxListJsonModel.class));

        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        final MessageListFragment fragment = (MessageListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_message_list);
        final List<MessageBoxItem> items = new ViewModelProvider(fragment).get(MessageBoxViewModel.class).getData().getValue();
        final StringBuilder order = new StringBuilder();
        for (final MessageBoxItem item : items) {
            order.append(item.getStoreId()).append(' ');
        }
        // Pinned, then by newest message, then undated boxes by store id as a number (9 before 10).
        assertEquals("30 40 20 9 10 ", order.toString());
    }

    private static String box(final String storeId, final String pinned, final String pinningTime, final String delivered) {
        return "{\"crm_id\":\"c" + storeId + "\",\"pinning_flg\":\"" + pinned + "\",\"message_receiving_flg\":\"1\""
                + (pinningTime == null ? "" : ",\"pinning_time\":\"" + pinningTime + "\"")
                + (delivered == null ? "" : ",\"latest_message_delivery_time\":\"" + delivered + "\"")
                + ",\"affiliated_store_base_info\":{\"affiliated_store_id\":\"" + storeId + "\"}}";
    }
}
