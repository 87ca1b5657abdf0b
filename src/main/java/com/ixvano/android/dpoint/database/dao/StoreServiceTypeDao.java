package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.StoreServiceTypeJsonModel;

import java.util.ArrayList;
import java.util.List;

import entity.StoreServiceTypeInfo;

/**
 * The downloaded store service types ({@code StoreServiceTypeList}), kept by {@link DownloadTable}.
 */
public class StoreServiceTypeDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "StoreServiceTypeList";

    /**
     * Stores the downloaded service types, replacing the previous ones.
     *
     * @return whether they were stored
     */
    public boolean insertStoreServiceType(final SQLiteDatabase db, final StoreServiceTypeJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored service types, one entry per type (empty when none are stored)
     */
    public List<StoreServiceTypeInfo> selectAll(final SQLiteDatabase db) {
        final List<StoreServiceTypeInfo> list = new ArrayList<>();
        final StoreServiceTypeJsonModel model = DownloadTable.load(db, TABLE_NAME, StoreServiceTypeJsonModel.class);
        if (model == null || model.getServiceTypeList() == null) {
            return list;
        }
        for (final StoreServiceTypeJsonModel.ServiceTypeInfo info : model.getServiceTypeList()) {
            final StoreServiceTypeJsonModel.ServiceType type = info != null ? info.getServiceType() : null;
            if (type != null) {
                list.add(new StoreServiceTypeInfo(type.getStoreServiceType(), type.getServiceTitle(),
                        type.getAvailableIconUrl(), type.getUnavailableIconUrl()));
            }
        }
        return list;
    }

    /**
     * Removes the stored service types so that the next download fetches them again.
     *
     * @return true
     */
    public boolean dropTable(final SQLiteDatabase db) {
        return DownloadTable.clear(db, TABLE_NAME);
    }
}
