/*
 * Opens the Wi-Fi record buffer database and exposes a DAO bound to it for reading, inserting and
 * deleting rows. Each Database opens its own writable connection in its constructor.
 * DatabaseExecutor creates one Database per transaction and closes the connection afterwards.
 */
package com.zalrotix.api.internal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's buffer database of Wi-Fi scan results.
 */
public class Database {

    private final SQLiteDatabase db;

    Database(Context context) {
        db = new SQLiteOpenHelper(context.getApplicationContext(), "com.zalrotix.wifi.records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id autoincrements, so ids grow in insertion order and findAll, which orders by
                // _id, returns the oldest records first.
                db.execSQL("CREATE TABLE wifi_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, bssid TEXT,"
                        + " level INTEGER, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Package-private so DatabaseExecutor can drive the transaction and close the connection.
     */
    SQLiteDatabase getDb() {
        return db;
    }

    public WifiRecordDao wifiRecordDao() {
        return new WifiRecordDao();
    }

    /**
     * Reads and writes the Wi-Fi records.
     */
    public class WifiRecordDao {

        public List<WifiRecord> findAll() {
            List<WifiRecord> list = new ArrayList<>();
            // The order of these columns fixes the indices read below.
            try (Cursor c = db.query("wifi_record", new String[]{"_id", "ssid", "bssid", "level", "timestamp"},
                    null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    list.add(new WifiRecord(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
                }
            }
            return list;
        }

        public void insert(WifiRecord record) {
            ContentValues v = new ContentValues();
            v.put("ssid", record.ssid);
            v.put("bssid", record.bssid);
            v.put("level", record.level);
            v.put("timestamp", record.timestamp);
            // Stores the new row id back on the record, or -1 if the insert failed, so that remove
            // can later delete the row by id.
            record.id = db.insert("wifi_record", null, v);
        }

        public void remove(List<WifiRecord> records) {
            for (WifiRecord r : records) {
                // One delete per record; ids that are not in the table are ignored.
                db.delete("wifi_record", "_id = ?", new String[]{String.valueOf(r.id)});
            }
        }
    }
}
