package dao;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.AchievementFlag;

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
}
