package app.marketing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixvano.android.marketingsdk.json.model.MissionSkipModel;

import com.google.gson.reflect.TypeToken;
import util.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MissionSkipRetryStore extends PreferencesStore {
    public MissionSkipRetryStore(Context context) {
        super(context, "marketingsdk_mission_skip_data");
    }

    public List<MissionSkipModel> getRetryList() {
        // Returns null, not an empty list, until a list has been saved, because Gson yields null
        // for the empty default.
        return (List) new Gson().fromJson(getPrefs().getString("mission_skip_retry", ""), new TypeToken<ArrayList<MissionSkipModel>>() {
        }.getType());
    }

    public void saveRetryList(List<MissionSkipModel> list) {
        SharedPreferences.Editor editor = edit();
        // The JsonParser output must stay readable by the Gson read in getRetryList.
        editor.putString("mission_skip_retry", JsonParser.toJson(list));
        applyEditor(editor);
    }
}
