package dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.database.dao.AccumulateItemDao;

/**
 * Removes the stored infinity-scroll contents of the home; the parent blocks stay.
 */
public class InfinityScrollContentDeleter {

    /**
     * @param db open database
     * @return the number of contents removed
     */
    public Integer deleteAll(final SQLiteDatabase db) {
        return db.delete("target_recommend_item", "kind = ?", new String[]{AccumulateItemDao.KIND_INFINITY_SCROLL});
    }
}
