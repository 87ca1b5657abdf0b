package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.json.model.StoreCategoryJsonModel;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Affiliated stores ({@code AffiliatedStoreList}) and store categories ({@code StoreCategoryList}).
 * The lists are kept whole by {@link DownloadTable}; each store is also a row of the {@code store}
 * table for lookups by id.
 */
public class StoreInfoDao {

    /** List name of the store download. */
    public static final String STORE_TABLE_NAME = "AffiliatedStoreList";
    /** List name of the store category download. */
    public static final String CATEGORY_TABLE_NAME = "StoreCategoryList";

    /**
     * Stores the downloaded stores, replacing the previous ones.
     *
     * @return whether they were stored
     */
    public boolean insertStore(final SQLiteDatabase db, final StoreJsonModel model) {
        if (!DownloadTable.save(db, STORE_TABLE_NAME, model)) {
            return false;
        }
        db.delete("store", null, null);
        if (model.getAffiliatedStoreList() == null) {
            return true;
        }
        for (final StoreJsonModel.AffiliatedStoreList item : model.getAffiliatedStoreList()) {
            final StoreJsonModel.AffiliatedStore store = item != null ? item.getAffiliatedStore() : null;
            if (store == null || store.getAffiliatedStoreBaseInfo() == null
                    || store.getAffiliatedStoreBaseInfo().getAffiliatedStoreId() == null) {
                continue;
            }
            final ContentValues values = new ContentValues();
            values.put("store_id", store.getAffiliatedStoreBaseInfo().getAffiliatedStoreId());
            values.put("store_name", store.getAffiliatedStoreBaseInfo().getAffiliatedStoreName());
            values.put("display_tab_types", TextUtils.join(",", tabTypes(store.getAffiliatedStoreBenefitsInfo())));
            db.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return true;
    }

    /**
     * Stores the downloaded store categories, replacing the previous ones.
     *
     * @return whether they were stored
     */
    public boolean insertStoreCategory(final SQLiteDatabase db, final StoreCategoryJsonModel model) {
        return DownloadTable.save(db, CATEGORY_TABLE_NAME, model);
    }

    /**
     * Removes the stored stores and categories so that the next download fetches them again.
     *
     * @return true
     */
    public boolean dropTable(final SQLiteDatabase db) {
        db.delete("store", null, null);
        DownloadTable.clear(db, CATEGORY_TABLE_NAME);
        return DownloadTable.clear(db, STORE_TABLE_NAME);
    }

    /**
     * @return the store with that id, or null
     */
    public StoreInfo findById(final SQLiteDatabase db, final String storeId) {
        try (Cursor c = db.query("store", new String[]{"store_id", "store_name", "display_tab_types"},
                "store_id = ?", new String[]{storeId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            final String types = c.getString(2);
            return new StoreInfo(c.getString(0), c.getString(1), TextUtils.isEmpty(types)
                    ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(types.split(","))));
        }
    }

    /**
     * @return the stored stores, or null when none are stored
     */
    public StoreJsonModel loadStores(final SQLiteDatabase db) {
        return DownloadTable.load(db, STORE_TABLE_NAME, StoreJsonModel.class);
    }

    /**
     * @return the stored store categories, or null when none are stored
     */
    public StoreCategoryJsonModel loadStoreCategories(final SQLiteDatabase db) {
        return DownloadTable.load(db, CATEGORY_TABLE_NAME, StoreCategoryJsonModel.class);
    }

    /** Same as {@link #findById}. */
    public StoreInfo findStoreInfo(final SQLiteDatabase db, final String storeId) {
        return findById(db, storeId);
    }

    private static List<String> tabTypes(final StoreJsonModel.AffiliatedStoreBenefitsInfo benefits) {
        final List<String> types = new ArrayList<>();
        if (benefits == null) {
            return types;
        }
        if (benefits.getAccumulateBenefitsInfo() != null) {
            types.add("1");
        }
        if (benefits.getUseBenefitsInfo() != null) {
            types.add("2");
        }
        if (benefits.getExchangeBenefitsInfo() != null) {
            types.add("3");
        }
        if (benefits.getCouponBenefitsInfo() != null) {
            types.add("4");
        }
        return types;
    }
}
