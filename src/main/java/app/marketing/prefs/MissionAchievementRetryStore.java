/*
 * Keeps the achievement retry list as one JSON string under a single key: saveRetryList overwrites
 * the whole list through an asynchronous apply, and getRetryList parses it back with Gson.
 */
package app.marketing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementModel;

import com.google.gson.reflect.TypeToken;
import util.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MissionAchievementRetryStore extends PreferencesStore {
    public MissionAchievementRetryStore(Context context) {
        super(context, "marketingsdk_mission_achievement_data");
    }

    public List<MissionAchievementModel> getRetryList() {
        // The anonymous TypeToken subclass carries the generic element type, so Gson builds
        // MissionAchievementModel objects instead of maps.
        return (List) new Gson().fromJson(getPrefs().getString("mission_achievement_retry", ""), new TypeToken<ArrayList<MissionAchievementModel>>() {
        }.getType());
    }

    public void saveRetryList(List<MissionAchievementModel> list) {
        SharedPreferences.Editor editor = edit();
        editor.putString("mission_achievement_retry", JsonParser.toJson(list));
        applyEditor(editor);
    }
}
