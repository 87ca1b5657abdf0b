/*
 * Creates geopop.db at schema version 1 with one table per GeopopProvider.Contract constant, named
 * by the TABLES entry at the same index, with the constant's columns all typed TEXT except _id.
 */
package com.zalrotix.geopop.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The geopop database: the four tables of {@link GeopopProvider.Contract}, named by the provider's
 * paths (visithistory, conditionshistory, actionhistory, notificationhistory).
 */
public class GeopopDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "geopop.db";
    /**
     * Indexed in step with GeopopProvider.Contract.values(): entry i names the table of constant
     * i, so both orders must match.
     */
    private static final String[] TABLES = {"visithistory", "conditionshistory", "actionhistory", "notificationhistory"};

    public GeopopDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        GeopopProvider.Contract[] contracts = GeopopProvider.Contract.values();
        for (int i = 0; i < contracts.length; i++) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLES[i]).append(" (");
            for (int c = 0; c < contracts[i].columns.size(); c++) {
                String column = contracts[i].columns.get(c);
                if (c > 0) {
                    sql.append(", ");
                }
                // For columns [_id, type] the first statement becomes CREATE TABLE visithistory
                // (_id INTEGER PRIMARY KEY, type TEXT).
                sql.append(column).append("_id".equals(column) ? " INTEGER PRIMARY KEY" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
