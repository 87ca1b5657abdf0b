package dao;

import android.database.sqlite.SQLiteDatabase;

import rc.AccumulateItemDao;

/**
 * Removes the stored infinity-scroll (home parent-block) contents.
 */
public class InfinityScrollContentDeleter {

    /**
     * @param db open database
     * @return the number of contents removed
     */
    public Integer deleteAll(final SQLiteDatabase db) {
        return db.delete("target_recommend_item", "kind = ?", new String[]{AccumulateItemDao.KIND_PARENT_BLOCK_HOME});
    }
}
