/*
 * Tests the announcement list against the app database. Before each test the local push and
 * announcement tables are dropped, because stored data would otherwise carry over between tests.
 * Each test initializes the session, stores rows through DatabaseExecutor and builds the activity.
 * It then polls the main looper with short sleeps, because the list is filled asynchronously.
 * Where rows are clicked or inspected, the list is laid out at a fixed size first. storePush and
 * waitForItems are helpers shared by the later tests.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.AnnouncementData;
import com.ixvano.android.dpoint.db.table.LocalPushTable;
import com.ixvano.android.dpoint.enumerate.AnnouncementType;
import com.ixvano.android.dpoint.json.model.AnnouncementJsonModel;
import com.ixvano.android.dpoint.view.CommonSwipeRefreshLayout;
import com.zalrotix.geopop.sdk.model.UserNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.NewAnnouncementDao;

/**
 * The announcement list shows the downloaded announcements within their published period and the
 * received geo pushes, newest first; tapping a push opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest {

    /**
     * a1 has been published since 2020 and has no close date, so it is listed; a2 closed in 2021
     * and a3 is published in 2999, so both are outside their published period and left out.
     */
    private static final String ANNOUNCEMENTS = "{\"announcement_list\":["
            + "{\"announcement\":{\"announce_id\":\"a1\",\"title\":\"Open now\",\"message\":\"Body\","
            + "\"published_period\":{\"published_date\":\"2020-01-01T00:00:00Z\"}}},"
            + "{\"announcement\":{\"announce_id\":\"a2\",\"title\":\"Closed\",\"message\":\"Body\","
            + "\"published_period\":{\"published_date\":\"2020-01-01T00:00:00Z\",\"close_date\":\"2021-01-01T00:00:00Z\"}}},"
            + "{\"announcement\":{\"announce_id\":\"a3\",\"title\":\"Later\",\"message\":\"Body\","
            + "\"published_period\":{\"published_date\":\"2999-01-01T00:00:00Z\"}}}]}";

    /** The app database outlives a test (its helper is a process singleton): start from no data. */
    @Before
    public void clearStoredAnnouncements() {
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                // Both tables are dropped in a single callback, and only the announcement drop's
                // result is returned, which is not checked.
                db.execSQL("DROP TABLE IF EXISTS " + LocalPushTable.TABLE_LOCAL_PUSH);
                return NewAnnouncementDao.dropTable(db);
            }
        });
    }

    @Test
    public void listsPublishedAnnouncementsAndPushesAndOpensAPushDetail() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        final AnnouncementJsonModel model = new Gson().fromJson(ANNOUNCEMENTS, AnnouncementJsonModel.class);
        final UserNotification push = new UserNotification();
        push.notificationId = 7L;
        push.ruleId = 42L;
        push.title = "Nearby store";
        push.message = "Coupon nearby";
        push.content = "Today only";
        push.contentType = "text/plain";
        push.sendTime = System.currentTimeMillis();
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                // The && short-circuits: if the announcement insert returns false, the push is not
                // stored.
                return new NewAnnouncementDao().insertAnnouncement(db, model)
                        && new LocalPushTable().insertLocalPush(db, push);
            }
        });

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class);
        final AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_announcementList);
        // This waits only for the adapter to be set, up to 500 rounds of 10 ms; the exact count is
        // asserted next.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(list.getAdapter());
        // Two rows: announcement a1 and the geo push; a2 and a3 are filtered out.
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest first puts the push, sent now, above a1 from 2020, so child 0 is the push row and
        // clicking its root opens the push detail.
        list.getChildAt(0).findViewById(R.id.rl_root).performClick();

        final Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncementDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the push as AnnouncementData whose id is the rule id "42" and whose type
        // is GEO_FENCING_PUSH, together with an analytics extra.
        final AnnouncementData data = (AnnouncementData) detail.getSerializableExtra("AnnouncementContentsID");
        assertEquals("42", data.getId());
        assertEquals(AnnouncementType.GEO_FENCING_PUSH, data.getType());
        assertTrue(detail.hasExtra("INTENT_ANALYTICS_INFO"));
    }

    @Test
    public void aRowScrolledIntoViewShowsItsMessage() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        // the ten newest announcements have no message, the ten older ones have one
        final StringBuilder json = new StringBuilder("{\"announcement_list\":[");
        // Ids 10 to 29 give 20 announcements; each one's published second equals its id (a25 is
        // published at 00:00:25), so the list runs from a29 down to a10, and the leading comma is
        // skipped for id 10.
        for (int id = 10; id < 30; id++) {
            json.append(id == 10 ? "" : ",").append(String.format("{\"announcement\":{\"announce_id\":\"a%d\","
                    + "\"title\":\"News %d\",%s\"published_period\":{\"published_date\":\"2020-01-01T00:00:%dZ\"}}}",
                    id, id, id < 20 ? "\"message\":\"Body\"," : "", id));
        }
        // The closing "]}" is appended here to complete the JSON built in the loop.
        final AnnouncementJsonModel model = new Gson().fromJson(json + "]}", AnnouncementJsonModel.class);
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new NewAnnouncementDao().insertAnnouncement(db, model);
            }
        });
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class);
        final AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_announcementList);
        // waitForItems returns the adapter's count, or -1 when no adapter was set, so a timeout
        // shows up as a mismatch rather than as a null dereference.
        assertEquals(20, waitForItems(list, 20));
        // A 300 px high list shows only a few rows, so scrolling has to recycle the views of rows
        // without a message for rows that have one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);

        // the rows scrolled into view reuse those of the announcements without a message
        for (int step = 0; step < 200 && list.canScrollVertically(1); step++) {
            // Scrolling 20 px at a time, for at most 200 steps (4000 px), rebinds rows as they
            // come into view and checks every visible row after each step.
            list.scrollBy(0, 20);
            for (int i = 0; i < list.getChildCount(); i++) {
                final View row = list.getChildAt(i);
                final String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
                // The id is parsed back from the title, so "News 15" gives 15, which is below 20
                // and must show its description, while "News 25" must hide it; the assertion
                // message names the row's title.
                final boolean hasMessage = Integer.parseInt(title.substring("News ".length())) < 20;
                assertEquals(title, hasMessage ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.tv_description).getVisibility());
            }
        }
        // This confirms the loop reached the bottom, so the oldest rows, which have messages, were
        // also checked.
        assertFalse(list.canScrollVertically(1));
    }

    @Test
    public void withNothingDownloadedOrReceivedTheListIsHidden() throws Exception {
        // With both tables dropped and nothing stored, the screen is expected to hide the whole
        // list view rather than show an empty list.
        DocomoApplication.getInstance().initializeSession();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class);
        final AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class, intent)
                .setup().get();
        final View listView = activity.findViewById(R.id.announcementListView);
        // This polls for up to 500 rounds of 10 ms until the view is GONE, since the empty result
        // arrives asynchronously.
        for (int i = 0; i < 500 && listView.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.GONE, listView.getVisibility());
    }

    /**
     * Stores a push whose notification id equals its rule id, with no message or content type and
     * sent now, so each push added later is newer than the one before.
     */
    private static void storePush(final long ruleId, final String title) {
        final UserNotification push = new UserNotification();
        push.notificationId = ruleId;
        push.ruleId = ruleId;
        push.title = title;
        push.content = "Today only";
        push.sendTime = System.currentTimeMillis();
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new LocalPushTable().insertLocalPush(db, push);
            }
        });
    }

    /**
     * Stops polling only when the count equals the given number exactly, not when it is at least
     * that, or after 500 rounds of 10 ms.
     */
    private static int waitForItems(final RecyclerView list, final int count) throws InterruptedException {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void aFinishedDownloadReloadsTheListOnlyWhileRefreshing() throws Exception {
        DocomoApplication.getInstance().initializeSession();
        storePush(1L, "First");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnouncementListActivity.class);
        final AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class, intent)
                .setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_announcementList);
        // At first only the push stored above is listed.
        assertEquals(1, waitForItems(list, 1));
        // The second push is stored after the list was shown, so it can only appear through a
        // reload.
        storePush(2L, "Second");
        // This is the local broadcast action the screen listens for when a JSON download
        // completes.
        final Intent done = new Intent("com.ixvano.android.dpoint.action.actionJsonDownloadComplete");

        // Not refreshing: the broadcast is ignored.
        DocomoApplication.getInstance().sendLocalBroadcast(done);
        // Idling, sleeping 200 ms and idling again gives any reload the broadcast might start time
        // to show up before the count is checked.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        // After a pull to refresh the download's end stops the spinner and reloads.
        final CommonSwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // Setting refreshing by hand puts the layout in the state a pull to refresh leaves it in,
        // which is the only state in which the broadcast causes a reload.
        refresh.setRefreshing(true);
        DocomoApplication.getInstance().sendLocalBroadcast(done);
        assertEquals(2, waitForItems(list, 2));
        // The same broadcast that reloads the list also stops the spinner.
        assertFalse(refresh.isRefreshing());
    }
}
