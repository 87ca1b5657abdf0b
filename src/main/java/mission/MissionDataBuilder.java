package mission;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.enumerate.AchievementFlag;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAcceptModel;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import dao.MissionDao;
import com.ixvano.android.dpoint.database.DatabaseExecutor;

/**
 * Builds the missions shown by the screens ({@link MissionData}) from a mission status of the
 * mission server.
 */
public class MissionDataBuilder {

    private final MissionAcceptModel model;

    /**
     * @param model the mission status, may be null
     */
    public MissionDataBuilder(@Nullable final MissionAcceptModel model) {
        this.model = model;
    }

    /**
     * @param context any context
     * @return the stored status of each accepted mission (mission id to status), as written with
     * the previous mission status
     */
    public Map<String, Integer> loadMissionList(final Context context) {
        final Map<String, Integer> statuses = DatabaseExecutor.readDatabase(context,
                (SQLiteDatabase db) -> new MissionDao().loadStatuses(db));
        return statuses != null ? statuses : Collections.<String, Integer>emptyMap();
    }

    /**
     * The missions achieved since the stored statuses: achieved in this status, and not stored as
     * achieved before.
     *
     * @param context        any context
     * @param storedStatuses stored status of each mission ({@link #loadMissionList})
     * @return the newly achieved missions, empty when none
     */
    public ArrayList<MissionData> buildMissionDataList(final Context context, final Map<String, Integer> storedStatuses) {
        final ArrayList<MissionData> result = new ArrayList<>();
        final int achieved = AchievementFlag.ACHIEVED.getValue();
        for (final MissionGroup group : groups()) {
            for (final Mission mission : missions(group)) {
                final Integer stored = storedStatuses != null ? storedStatuses.get(mission.getMissionId()) : null;
                if (mission.getMissionStatus() == achieved && (stored == null || stored != achieved)) {
                    result.add(new MissionData().setFromMission(group, mission));
                }
            }
        }
        return result;
    }

    /**
     * @param missionId mission id
     * @param context   any context
     * @return the missions with that id, empty when the status has none
     */
    public List<MissionData> build(final String missionId, final Context context) {
        final List<MissionData> result = new ArrayList<>();
        for (final MissionGroup group : groups()) {
            for (final Mission mission : missions(group)) {
                if (TextUtils.equals(missionId, mission.getMissionId())) {
                    result.add(new MissionData().setFromMission(group, mission));
                }
            }
        }
        return result;
    }

    private List<MissionGroup> groups() {
        final List<MissionGroup> groups = new ArrayList<>();
        if (model != null && model.getMissionGroup() != null) {
            for (final MissionGroup group : model.getMissionGroup()) {
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    private static List<Mission> missions(final MissionGroup group) {
        final List<Mission> missions = new ArrayList<>();
        if (group.getMission() != null) {
            for (final Mission mission : group.getMission()) {
                if (mission != null && mission.getMissionId() != null) {
                    missions.add(mission);
                }
            }
        }
        return missions;
    }
}
