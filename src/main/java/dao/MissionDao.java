package dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.AchievementFlag;

import java.util.HashMap;
import java.util.Map;

/**
 * Missions the user has accepted (table {@code mission}, written by {@link MissionAcceptWriter}).
 */
public class MissionDao {

    /**
     * @return whether an accepted mission is not yet achieved
     */
    public Boolean hasPendingMission(final SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "mission", "mission_status = ?",
                new String[]{String.valueOf(AchievementFlag.NON_ACHIEVED.getValue())}) > 0;
    }

    /**
     * @return the stored status of each accepted mission (mission id to status), empty when none
     */
    public Map<String, Integer> loadStatuses(final SQLiteDatabase db) {
        final Map<String, Integer> statuses = new HashMap<>();
        try (Cursor c = db.query("mission", new String[]{"mission_id", "mission_status"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                statuses.put(c.getString(0), c.getInt(1));
            }
        }
        return statuses;
    }
}
