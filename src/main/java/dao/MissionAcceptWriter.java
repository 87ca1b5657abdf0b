package dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

/**
 * Writes the missions the user has accepted into the {@code mission} table read by
 * {@link MissionDao}.
 */
public class MissionAcceptWriter {

    /**
     * Stores every mission of the accepted groups with its current status, replacing stored rows
     * of the same missions.
     *
     * @return whether every mission was stored
     */
    public Boolean write(final SQLiteDatabase db, final MissionAcceptModel model) {
        if (model == null || model.getMissionGroup() == null) {
            return false;
        }
        boolean ok = true;
        final long now = System.currentTimeMillis();
        for (final MissionGroup group : model.getMissionGroup()) {
            if (group == null || group.getMission() == null) {
                continue;
            }
            for (final Mission mission : group.getMission()) {
                if (mission == null || mission.getMissionId() == null) {
                    continue;
                }
                final ContentValues values = new ContentValues();
                values.put("mission_id", mission.getMissionId());
                values.put("group_id", group.getMissionGroupId());
                values.put("mission_status", mission.getMissionStatus());
                values.put("accepted_time", now);
                ok &= db.insertWithOnConflict("mission", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
            }
        }
        return ok;
    }
}
