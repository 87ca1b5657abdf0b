package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.data.PermissionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Service permissions of the member (table {@code permission_data}: permission type and flag), as
 * last read from or sent to the permission API.
 */
public class PermissionDataDao {

    private static final String TABLE = "permission_data";

    /**
     * @return every stored permission
     */
    public List<PermissionData> selectAll(final SQLiteDatabase db) {
        final List<PermissionData> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"permission_type", "permission_flg"}, null, null, null, null,
                "permission_type")) {
            while (c.moveToNext()) {
                list.add(new PermissionData(c.getInt(0), c.getInt(1)));
            }
        }
        return list;
    }

    /**
     * Removes every stored permission.
     */
    public void deleteAll(final SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    /**
     * Stores permissions, each replacing a stored one of the same type.
     */
    public void insertAll(final SQLiteDatabase db, final List<PermissionData> list) {
        for (final PermissionData data : list) {
            insert(db, data);
        }
    }

    /**
     * Stores one permission, replacing a stored one of the same type.
     */
    public void insert(final SQLiteDatabase db, final PermissionData data) {
        final ContentValues values = new ContentValues();
        values.put("permission_type", data.getType());
        values.put("permission_flg", data.getFlag());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
