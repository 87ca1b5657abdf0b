/*
 * Builds MessageListActivity over a message box list set on DocomoApplication, reads the sorted
 * items through MessageBoxViewModel, and checks what a guest and a member see. Whether UserSession
 * holds a points club number decides between the no-message text and the list. The After method
 * clears that number so one case does not leak into the next. The cases also cover pull to refresh
 * ending once the unreachable API answers, the club login a guest gets once the SDK reports it is
 * initialized, the talk room a tap opens, and the sort order of the boxes.
 */
package com.ixvano.android.dpoint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.activity.MessageListActivity;
import com.ixvano.android.dpoint.activity.TalkRoomActivity;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.MessageBoxItem;
import com.ixvano.android.dpoint.json.model.MessageBoxListJsonModel;
import com.ixvano.android.dpoint.viewmodel.MessageBoxViewModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import session.UserSession;

/**
 * The message list screen (MessageListActivity hosting MessageListFragment) shows the message
 * box list the app holds; pull to refresh asks the message box list API again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /**
     * Two boxes: c1 for store 116613 is not pinned and has a delivery time, while c2 for store
     * 103137 is pinned. So 103137 is expected first.
     */
    private static final String LIST = "{\"status\":0,\"data\":{\"message_box_list\":["
            + "{\"crm_id\":\"c1\",\"pinning_flg\":\"0\",\"message_receiving_flg\":\"1\",\"latest_message_delivery_time\":\"2026-12-01 10:00:00\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"116613\",\"affiliated_store_name\":\"dpoint\"}},"
            + "{\"crm_id\":\"c2\",\"pinning_flg\":\"1\",\"pinning_time\":\"2026-11-01 10:00:00\",\"message_receiving_flg\":\"1\","
            + "\"affiliated_store_base_info\":{\"affiliated_store_id\":\"103137\",\"affiliated_store_name\":\"dpay\"}}]}}";

    @Test
    public void heldListIsShownPinnedFirstAndRefreshEndsWhenTheApiAnswers() throws InterruptedException {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        // The list must be on the application before the activity is built, since the screen shows
        // the list the app already holds.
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
        // The pinned box for store 103137 heads the view model's data even though only c1 has a
        // delivery time. The data is checked here because the guest view hides the list itself.
        assertEquals("103137", new ViewModelProvider(fragment).get(MessageBoxViewModel.class)
                .getData().getValue().get(0).getStoreId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message_no_message).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Pull to refresh: the spinner runs until the message box list API answers (here it
        // cannot be reached).
        fragment.refreshListener.onRefresh();
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        assertTrue(refresh.isRefreshing());
        // Up to 1000 passes of 10 ms each. The failed API call must stop the spinner within that
        // span.
        for (int i = 0; i < 1000 && refresh.isRefreshing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(refresh.isRefreshing());
    }

    /**
     * UserSession is reached through a static getInstance, so a member set by one case would
     * otherwise still be there in the next. The null check covers a case that never created the
     * session.
     */
    @After
    public void signOut() {
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().setDpointInfo(null);
        }
    }

    @Test
    public void aGuestSeesTheNoMessageTextAndTheClubLoginOnceTheSdkIsUp() {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        app.setMessageBoxList(new Gson().fromJson(LIST, MessageBoxListJsonModel.class));
        // The SDK's initialize service reports success (no store server here to run it against).
        new ActionBroadcaster(UserSession.ACTION_INITIALIZE_FINISHED).sendResult(0);
        ShadowLooper.idleMainLooper();
        assertTrue(app.isSdkInitialized());
        // Clearing the points info after initialization makes the user a guest for the screen.
        UserSession.getInstance().setDpointInfo(null);

        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message_no_message).getVisibility());
        // The login is read from the application's shadow, so it is expected to be started through
        // the application context rather than the activity.
        final Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixvano.android.dpointsdk.activity.ClubLoginActivity", login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("ClubLoginActivity_E_01", 0));
    }

    @Test
    public void aMemberSeesTheBoxesPinnedFirstAndATapOpensTheTalkRoom() {
        final DocomoApplication app = DocomoApplication.getInstance();
        app.initializeSession();
        app.setMessageBoxList(new Gson().fromJson(LIST, MessageBoxListJsonModel.class));
        // A club number on the points info makes the user a member. The screen is then expected to
        // show the list and hide the no-message text.
        UserSession.getInstance().setDpointInfo(new Gson().fromJson(
                "{\"d_pt_club_info\":{\"d_pt_club_no\":\"1234567890\"}}", PointInfoUnit.class));
        // The manifest's Picasso provider gives the store logos their Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);

        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        final RecyclerView list = activity.findViewById(R.id.rv_message_box_list);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_message_no_message).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying the list out creates the view holders that findViewHolderForAdapterPosition
        // needs.
        list.layout(0, 0, 1080, 1920);
        // Row 0 holds the pinned box for store 103137.
        final View pinned = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("dpay", ((TextView) pinned.findViewById(R.id.tv_message_box_store_name)).getText().toString());

        pinned.performClick();
        final Intent talkRoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalkRoomActivity.class.getName(), talkRoom.getComponent().getClassName());
        // The talk room receives the tapped box's store id as a string extra.
        assertEquals("103137", talkRoom.getStringExtra("talk.room.store.id.data.bundle.key"));
    }

    @Test
    public void boxesArePinnedFirstThenNewestThenByStoreIdAsANumber() {
        // Box 30 is the only pinned one, so it comes first even though its delivery time is the
        // oldest. Box 40's delivery time is later than 20's, so 40 comes before 20. Boxes 9 and 10
        // have no delivery time and fall last; comparing their ids as strings would wrongly put 10
        // before 9.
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

    /**
     * Builds one box entry: crm_id is "c" plus the store id, the receiving flag is always "1", and
     * the store info holds only the id. pinning_time and latest_message_delivery_time are left out
     * entirely when null, so those fields stay absent in the parsed box.
     */
    private static String box(final String storeId, final String pinned, final String pinningTime, final String delivered) {
        return "{\"crm_id\":\"c" + storeId + "\",\"pinning_flg\":\"" + pinned + "\",\"message_receiving_flg\":\"1\""
                + (pinningTime == null ? "" : ",\"pinning_time\":\"" + pinningTime + "\"")
                + (delivered == null ? "" : ",\"latest_message_delivery_time\":\"" + delivered + "\"")
                + ",\"affiliated_store_base_info\":{\"affiliated_store_id\":\"" + storeId + "\"}}";
    }
}
