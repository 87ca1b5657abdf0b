/*
 * Lists, inserts and wipes cached SSIDs, using a connection supplied by CacheSession. To replace
 * the list, call deleteAll and then insertAll, inside one session transaction.
 */
package com.zalrotix.api.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached SSIDs table.
 */
public class SsidStore {

    private final SQLiteDatabase db;

    SsidStore(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @return All cached SSIDs.
     */
    public List<CachedSsid> findAll() {
        List<CachedSsid> list = new ArrayList<>();
        // There is no ordering clause, so rows come back in whatever order SQLite returns them.
        try (Cursor c = db.query("ssid", new String[]{"ssid"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new CachedSsid(c.getString(0)));
            }
        }
        return list;
    }

    public void deleteAll() {
        db.delete("ssid", null, null);
    }

    public void insertAll(List<CachedSsid> ssids) {
        // The table has no key, so duplicate SSIDs are stored as separate rows.
        for (CachedSsid s : ssids) {
            ContentValues values = new ContentValues();
            values.put("ssid", s.ssid);
            db.insert("ssid", null, values);
        }
    }
}
