package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of recommended shortcuts whose "new" badge the user has already seen (table
 * {@code recommend_shortcut}).
 */
public class RecommendShortcutDao {

    /**
     * Registers a shortcut id as seen.
     *
     * @return true when the id was not registered before (the screen then has to refresh)
     */
    public Boolean registerShortcutId(final SQLiteDatabase db, final String shortcutId) {
        final ContentValues values = new ContentValues();
        values.put("shortcut_id", shortcutId);
        return db.insertWithOnConflict("recommend_shortcut", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * @return all registered shortcut ids
     */
    public List<String> selectShortcutIds(final SQLiteDatabase db) {
        final List<String> ids = new ArrayList<>();
        try (Cursor c = db.query("recommend_shortcut", new String[]{"shortcut_id"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }
}
