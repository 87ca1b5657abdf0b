/*
 * Builds the JSON request body that reports mission achievements, tagged requestKind 2. The
 * constructor stores mediaId, serviceId, cid and a list of MissionOperate. buildJson puts these in
 * a single param object, with Gson turning the list into a JSON array under operateList, and wraps
 * that object in a one-element array under inputData.param. toJsonString serializes the result, or
 * returns null after a logged failure.
 */
package app.request;

import app.mission.Logger;
import app.mission.StringBuilderUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.ixvano.android.marketingsdk.json.model.MissionOperate;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MissionAchievementParameter {
    private static final String TAG = MissionAchievementParameter.class.getSimpleName();

    private String cid;

    /** サービスID */
    private String serviceId;

    private String mediaId;

    private List<MissionOperate> operateList;

    public MissionAchievementParameter(String mediaId, String serviceId, String cid, List<MissionOperate> operateList) {
        this.cid = cid;
        this.serviceId = serviceId;
        this.mediaId = mediaId;
        this.operateList = operateList;
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject inputData = new JsonObject();
            JsonObject param = new JsonObject();
            param.addProperty("mediaId", mediaId);
            param.addProperty("serviceId", serviceId);
            param.addProperty("cid", cid);

            Gson gson = new Gson();
            // The TypeToken gives Gson the full generic type, so each MissionOperate is serialized
            // by reflection over its fields.
            JsonElement elementOperateList =
                    gson.toJsonTree(operateList, new TypeToken<List<MissionOperate>>() {}.getType());
            // A null operateList makes Gson return JsonNull, so getAsJsonArray throws
            // IllegalStateException; the generic catch then makes buildJson return null and no
            // body is produced.
            JsonArray jsonArrayOperateList = elementOperateList.getAsJsonArray();
            param.add("operateList", jsonArrayOperateList);

            // Add to json
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(param);
            inputData.add("param", jsonArray);

            jsonObject.addProperty("requestKind", 2);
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

    /**
     * A null result means buildJson caught an exception, and the cause is in the warning logged
     * just before.
     */
    public String toJsonString() {
        JsonElement jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(TAG, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }
}
