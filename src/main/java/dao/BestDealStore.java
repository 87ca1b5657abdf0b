package dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Deals the user has seen on a best-deal tab, with the time they were recorded (table
 * {@code best_deal}).
 */
public class BestDealStore {

    /**
     * Records the deals of one tab; a deal already recorded for the screen and category gets the
     * new time.
     *
     * @param db         open database
     * @param screenId   id of the tab screen
     * @param categoryId id of the deal category
     * @param deals      deal ids (strings)
     * @param savedTime  epoch milliseconds of the record
     * @return whether every deal was stored
     */
    public boolean saveDeals(final SQLiteDatabase db, final String screenId, final String categoryId,
                             final List deals, final long savedTime) {
        boolean ok = true;
        for (final Object deal : deals) {
            final ContentValues values = new ContentValues();
            values.put("screen_id", screenId);
            values.put("category_id", categoryId);
            values.put("deal_id", String.valueOf(deal));
            values.put("saved_time", savedTime);
            ok &= db.insertWithOnConflict("best_deal", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
        return ok;
    }
}
