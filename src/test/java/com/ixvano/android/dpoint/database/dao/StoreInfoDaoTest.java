/*
 * Checks that a parsed store list, written by StoreInfoDao.insertStore inside
 * DatabaseExecutor.execute, can be read back by id through StoreInfoDao.findById inside
 * DatabaseExecutor.query. Each write is expected to replace what an earlier write left, so a store
 * missing from a later list is no longer found. A null list is expected to leave no stores at all.
 */
package com.ixvano.android.dpoint.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

/**
 * The store list download as the JSON download stores it (StoreInfoDao through the executor) and
 * as the stamp screens look a store up by id.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoDaoTest {

    /**
     * Three stores: S100 carries both benefit objects (each empty), S200 carries none, and the
     * third has no affiliated_store_id. The insert is still expected to report true with that
     * third entry in the list.
     */
    private static final String STORES = "{\"affiliated_store_list\":["
            + "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S100\","
            + "\"affiliated_store_name\":\"ローソン\"},\"affiliated_store_benefits_info\":{"
            + "\"accumulate_benefits_info\":{},\"coupon_benefits_info\":{}}}},"
            + "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_id\":\"S200\","
            + "\"affiliated_store_name\":\"マツモトキヨシ\"}}},"
            + "{\"affiliated_store\":{\"affiliated_store_base_info\":{\"affiliated_store_name\":\"no id\"}}}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedStoresAreFoundByIdAndReplacedByTheNextDownload() {
        assertTrue(store(STORES));
        StoreInfo lawson = find("S100");
        assertEquals("ローソン", lawson.getStoreName());
        // Only S100 has the two benefit objects, and they are expected to give the tab types "1"
        // and "4" in that order. S200, with no benefits, gives an empty list rather than null.
        assertEquals(Arrays.asList("1", "4"), lawson.getDisplayTabTypes());
        assertTrue(find("S200").getDisplayTabTypes().isEmpty());

        assertTrue(store("{\"affiliated_store_list\":[{\"affiliated_store\":{\"affiliated_store_base_info\":"
                + "{\"affiliated_store_id\":\"S200\",\"affiliated_store_name\":\"マツキヨ\"}}}]}"));
        // The second list holds only S200, so S100 from the first write is gone and S200 carries
        // its new name.
        assertNull(find("S100"));
        assertEquals("マツキヨ", find("S200").getStoreName());
    }

    @Test
    public void downloadWithNullStoreListLeavesNoStores() {
        assertTrue(store(STORES));

        // A null list still counts as a successful write, and it clears the stores the first write
        // stored.
        assertTrue(store("{\"affiliated_store_list\":null}"));
        assertNull(find("S100"));
    }

    /**
     * Parses the JSON with Gson into the download's model and returns insertStore's success flag
     * through the executor.
     */
    private boolean store(final String json) {
        final StoreJsonModel model = new Gson().fromJson(json, StoreJsonModel.class);
        return DatabaseExecutor.execute(context, new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return new StoreInfoDao().insertStore(db, model);
            }
        });
    }

    /**
     * findById returns null when no row has the id, and the checks after a replacement rely on
     * that.
     */
    private StoreInfo find(final String id) {
        return DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<StoreInfo>() {
            @Override
            public StoreInfo process(final SQLiteDatabase db) {
                return new StoreInfoDao().findById(db, id);
            }
        });
    }
}
