/*
 * Builds the JSON request body that reports skipped mission groups, tagged requestKind 5, from a
 * list of group strings given at construction. buildJson has Gson turn the list into an array
 * under param.missionGroupList, inside a one-element inputData.param array. toJsonString
 * serializes that, or returns null.
 */
package app.request;

import app.mission.Logger;
import app.mission.StringBuilderUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MissionSkipParameter {

    private static final String TAG = MissionSkipParameter.class.getSimpleName();

    /** 報告対象ミッショングループ */
    private List<String> missionGroupList;

    public MissionSkipParameter(List<String> list) {
        this.missionGroupList = list;
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject inputData = new JsonObject();
            JsonObject param = new JsonObject();

            // Add to json
            JsonArray jsonArray = new JsonArray();
            // The param object goes into the array before it is filled. This still works because
            // the array holds that same object, so the missionGroupList added afterwards appears
            // in the output.
            jsonArray.add(param);
            inputData.add("param", jsonArray);

            Gson gson = new Gson();
            JsonElement elementMissionGroupList =
                    gson.toJsonTree(missionGroupList, new TypeToken<List<String>>() {}.getType());
            // A null list gives JsonNull, whose getAsJsonArray throws; the catch then turns the
            // whole result into null.
            param.add("missionGroupList", elementMissionGroupList.getAsJsonArray());

            jsonObject.addProperty("requestKind", 5);
            jsonObject.add("inputData", inputData);
        } catch (JsonIOException e) {
            Logger.logWarn(TAG, StringBuilderUtils.newStringBuilder("JsonIOException: ").append(e.toString()).toString());
            return null;
        } catch (Exception e) {
            Logger.logWarn(TAG, StringBuilderUtils.newStringBuilder("Exception: ").append(e.toString()).toString());
            return null;
        }
        return jsonObject;
    }

    public String toJsonString() {
        JsonElement jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(TAG, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }
}
