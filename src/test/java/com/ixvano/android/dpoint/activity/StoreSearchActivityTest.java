/*
 * Loads a four-store JSON fixture into the store table before each test, then drives the search
 * screen under Robolectric. Each test builds the activity from intent extras, measures and lays
 * out the result list so its rows get view holders, clicks a row and reads the intent the activity
 * started. The second test reads only the tab extra of that intent.
 */
package com.ixvano.android.dpoint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.SearchOrder;
import com.ixvano.android.dpoint.enumerate.StoreTab;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;
import com.ixvano.android.dpoint.widget.recyclerview.StoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

/**
 * The store search lists the downloaded stores of the kind and store type it is started with,
 * narrows them to the typed text, and a tap opens the store's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchActivityTest {

    /**
     * S1 and S2 have kind 1 and accumulate benefits, and S3 has kind 2. S4 has kind 1 but only use
     * and exchange benefits, and the helper always writes accumulate benefits, so S4 is written
     * out in full.
     */
    private static final String STORES = "{\"affiliated_store_list\":["
            + store("S1", "Cafe Ixvano", "1") + "," + store("S2", "Bakery Ixvano", "1") + ","
            + store("S3", "Online Books", "2") + ","
            + "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S4\","
            + "\"affiliated_store_name\":\"Exchange Ixvano\"},\"affiliated_store_benefits_info\":{"
            + "\"use_benefits_info\":{},\"exchange_benefits_info\":{}},\"classification\":{\"store_kind\":[\"1\"]}}}]}";

    /**
     * The arguments are pasted into the JSON unescaped, so they must hold no quote or backslash.
     */
    private static String store(final String id, final String name, final String kind) {
        return "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"" + id
                + "\",\"affiliated_store_name\":\"" + name + "\"},\"affiliated_store_benefits_info\":"
                + "{\"accumulate_benefits_info\":{}},\"classification\":{\"store_kind\":[\"" + kind + "\"]}}}";
    }

    @Before
    public void storeDownload() {
        // Runs before each test, so both tests search the same four stores.
        DatabaseExecutor.execute(RuntimeEnvironment.getApplication(), (SQLiteDatabase db) ->
                new StoreInfoDao().insertStore(db, new Gson().fromJson(STORES, StoreJsonModel.class)));
    }

    @Test
    public void searchesRealStoresByNameAndOpensTheTappedOne() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreSearchActivity.class)
                .putExtra("key.store_kind", "1")
                .putExtra("key.store_type", 1)
                .putExtra("key.selected.order", SearchOrder.NAME);
        final StoreSearchActivity activity = Robolectric.buildActivity(StoreSearchActivity.class, intent).setup().get();
        final StoreListView list = activity.findViewById(R.id.searchResult);
        // Rows get view holders only after a layout pass; measure(0, 0) passes unspecified specs,
        // and the layout bounds fix the list's size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Three stores have kind 1, yet only two rows are expected with store type 1.
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("cafe");
        // Laid out again so the filtered row is bound before it is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The lowercase query keeps S1, so the expected matching ignores case.
        assertEquals(1, list.getAdapter().getItemCount());
        final View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        // The shadow pops the recorded intent; it is null when the click started nothing.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S1", started.getStringExtra("key.storeId"));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("shoes");
        // No store name contains this text; the visibility is read without a new layout pass.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noSearchArea).getVisibility());
    }

    @Test
    public void theStoreTypeDecidesTheDetailTabOpened() {
        assertEquals(StoreTab.USE, tabOpenedFor(2));
        assertEquals(StoreTab.ACCUMULATE_EXCHANGE, tabOpenedFor(3));
        assertEquals(StoreTab.USE_EXCHANGE, tabOpenedFor(4));
        assertEquals(StoreTab.ACCUMULATE, tabOpenedFor(7));
    }

    /** Opens the first store listed by a search (all kinds) started with that store type. */
    private static StoreTab tabOpenedFor(final int storeType) {
        // There is no kind extra, so every kind is searched; name order decides which store is row
        // 0.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreSearchActivity.class)
                .putExtra("key.store_type", storeType)
                .putExtra("key.selected.order", SearchOrder.NAME);
        final StoreSearchActivity activity = Robolectric.buildActivity(StoreSearchActivity.class, intent).setup().get();
        final StoreListView list = activity.findViewById(R.id.searchResult);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // If the click started nothing, getNextStartedActivity returns null and the chained call
        // fails the test with a null pointer.
        return (StoreTab) shadowOf(activity).getNextStartedActivity().getSerializableExtra("key.selectedTab");
    }
}
