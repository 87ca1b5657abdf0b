/*
 * Drives CampaignListActivity under Robolectric against campaign rows written straight into the
 * database, so each test decides what the list reads. The store helper parses JSON with Gson into
 * a CampaignJsonModel and inserts it through CampaignDao inside DatabaseExecutor, open builds the
 * screen for one view kind and returns its CampaignListFragment, and layOut and title lay a
 * RecyclerView out and read a row's title. Each test opens the session first, and the main looper
 * is idled after setup so that work posted during start-up has run before the assertions.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.fragment.CampaignListFragment;
import com.ixvano.android.dpoint.json.model.CampaignJsonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.ixvano.android.dpoint.preference.CampaignListRefresher;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CampaignDao;

/**
 * The campaign list, opened with a campaign link's extras: it shows the stored CampaignList download,
 * a tapped campaign opens its page, and a download's refresh shows the new list.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignListActivityTest {

    /**
     * One campaign with a title, detail and smartphone URL; the first test expects exactly one row
     * with that title, and a tap on it opening that URL.
     */
    private static final String ONE = "{\"common\":{},\"campaign_list\":[{\"campaign\":{\"campaign_id\":\"cp001\","
            + "\"priority\":\"1\",\"contents_info\":{\"title\":\"Spring points x5\",\"contents_detail\":\"Until 4/30\","
            + "\"contents_smartphone_url\":\"https://dpoint.example.com/cp/cp001\"}}}]}";
    /**
     * Two campaigns with titles only; after the refresh the test expects two rows, with cp003
     * second, so the new download is expected to replace the cp001 row rather than add to it.
     */
    private static final String TWO = "{\"campaign_list\":[{\"campaign\":{\"campaign_id\":\"cp002\",\"contents_info\":"
            + "{\"title\":\"Summer lottery\"}}},{\"campaign\":{\"campaign_id\":\"cp003\",\"contents_info\":{\"title\":\"Autumn\"}}}]}";

    @Test
    public void showsStoredCampaignsOpensTappedOneAndFollowsRefresh() {
        DocomoApplication.getInstance().initializeSession();
        final Context app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so the list's first load already finds the
        // campaign.
        store(app, ONE);
        final Intent intent = new Intent(app, CampaignListActivity.class)
                .putExtra("key.campaign.view.kind", "3");
        final CampaignListActivity activity = Robolectric.buildActivity(CampaignListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        final CampaignListFragment fragment = (CampaignListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_campaign_list);
        assertEquals("3", fragment.requireArguments().getString("key.campaign.view.kind"));
        // view kind 3 is the third tab, "Finished"
        assertEquals("Finished", fragment.getAnalyticsKey());
        final RecyclerView list = activity.findViewById(R.id.rv_campaign_list);
        // Rows exist only after a layout pass, so the list is laid out before the row count and
        // titles are read.
        layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Spring points x5", title(list, 0));

        // Robolectric records the started intent instead of opening the screen, so
        // getNextStartedActivity returns what the tap asked for.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://dpoint.example.com/cp/cp001", opened.getDataString());
        // the web view screen stays open on the campaign's page
        final ContentsWebViewActivity page = Robolectric.buildActivity(ContentsWebViewActivity.class, opened).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("https://dpoint.example.com/cp/cp001", page.targetUrl);

        // a download stores a new list and asks the list screens to refresh
        store(app, TWO);
        // After the refresh and an idle, isPending is expected to be false, meaning the open list
        // screen handled the request itself.
        CampaignListRefresher.refresh(app, true);
        ShadowLooper.idleMainLooper();
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Autumn", title(list, 1));
        assertFalse(CampaignListRefresher.isPending(app));
    }

    @Test
    public void emptyStoreShowsTheMessageAndPullToRefreshEndsWithoutData() {
        DocomoApplication.getInstance().initializeSession();
        // Dropping the campaign table leaves the list with no data at all; the returned Boolean is
        // not checked.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new CampaignDao().dropTable(db);
            }
        });
        final CampaignListActivity activity = Robolectric.buildActivity(CampaignListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CampaignListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        final RecyclerView list = activity.findViewById(R.id.rv_campaign_list);
        layOut(list);
        // The single row is the empty message, and its item view is itself the TextView holding
        // the text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.campaign_list_empty),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        final SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_campaign_list);
        final CampaignListFragment fragment = (CampaignListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_campaign_list);
        // Calling onRefresh directly stands in for the pull gesture on the SwipeRefreshLayout.
        fragment.onRefresh();
        assertTrue(refresh.isRefreshing());
        // no list arrives: the spinner stops after 5 s
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertTrue(refresh.isRefreshing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void entryTabNeedsAMemberAndUnknownKindsShowTheRunningTab() {
        DocomoApplication.getInstance().initializeSession();
        // no one is signed in: the entry tab (view kind 2) is not shown
        assertEquals("InSession", open("2").getAnalyticsKey());
        // A kind outside the known tabs ("7") and no extra at all (null) both land on the running
        // tab.
        assertEquals("InSession", open("7").getAnalyticsKey());
        assertEquals("InSession", open(null).getAnalyticsKey());
    }

    /**
     * Builds the screen for one view kind and returns its fragment without idling the looper,
     * which is enough for reading the analytics key.
     */
    private static CampaignListFragment open(final String viewKind) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignListActivity.class)
                .putExtra("key.campaign.view.kind", viewKind);
        final CampaignListActivity activity = Robolectric.buildActivity(CampaignListActivity.class, intent).setup().get();
        return (CampaignListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_campaign_list);
    }

    /**
     * Parses the JSON outside the callback, then inserts it in one database call through
     * CampaignDao.
     */
    private static void store(final Context context, final String json) {
        final CampaignJsonModel model = new Gson().fromJson(json, CampaignJsonModel.class);
        DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new CampaignDao().insertCampaign(db, model);
            }
        });
    }

    /**
     * Reads the title view of an already laid-out row; the position must be bound, or the view
     * holder is null.
     */
    private static String title(final RecyclerView list, final int position) {
        final TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_campaign_title);
        return title.getText().toString();
    }

    /**
     * Measures with a 0 spec, which is UNSPECIFIED mode, then fixes a 1080 x 1920 frame so the
     * visible rows get bound.
     */
    private static void layOut(final RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
