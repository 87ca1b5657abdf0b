/*
 * Builds the JSON request body for fetching mission information, tagged requestKind 3. The
 * constructor stores mediaId, serviceId, cid, getKind and a reward flag. buildJson copies these
 * into one param object inside a one-element array under inputData.param, and toJsonString
 * serializes it or returns null if building threw.
 */
package app.request;

import app.mission.Logger;
import app.mission.StringBuilderUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

public class MissionInfoParameter {
    private static final String TAG = MissionInfoParameter.class.getSimpleName();

    /** CID */
    private String cid;

    /** サービスID */
    private String serviceId;

    /** 取得種別 */
    private String getKind;

    private String mediaId;

    /** リワード有無 */
    private boolean earnRewardReturnFlg;

    public MissionInfoParameter(String mediaId, String serviceId,
                                String cid, String getKind, boolean flg) {
        this.cid = cid;
        this.serviceId = serviceId;
        this.getKind = getKind;
        this.mediaId = mediaId;
        this.earnRewardReturnFlg = flg;
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();

        try {
            JsonObject inputData = new JsonObject();
            JsonObject param = new JsonObject();
            param.addProperty("mediaId", mediaId);
            param.addProperty("serviceId", serviceId);
            param.addProperty("cid", cid);
            param.addProperty("getKind", getKind);
            // The flag is sent only when true, as the number 1; when false the key is left out
            // entirely rather than sent as 0 or false. For example, flg=true gives param
            // {"mediaId":…,"serviceId":…,"cid":…,"getKind":…,"earnRewardReturnFlg":1}.
            if (earnRewardReturnFlg) {
                param.addProperty("earnRewardReturnFlg", 1);
            }
            // Add to json
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(param);
            inputData.add("param", jsonArray);

            jsonObject.addProperty("requestKind", 3);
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
     * Callers get null instead of a body when buildJson caught an exception.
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
