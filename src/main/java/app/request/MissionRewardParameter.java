/*
 * Builds the JSON request body for claiming a mission reward, tagged requestKind 4. The
 * constructor fixes missionId, mediaId, serviceId, androidId and a flag. The advertising id comes
 * only through toJsonStringForAdId, which stores it in a field before buildJson reads it, so
 * buildJson depends on that call having set adIdentifier first.
 */
package app.request;

import app.mission.Logger;
import app.mission.StringBuilderUtils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

public class MissionRewardParameter {

    private static final String TAG = MissionRewardParameter.class.getSimpleName();

    /** ミッションID */
    private String missionId;

    private String mediaId;

    /** サービスID */
    private String serviceId;

    /**
     * Stays unset until toJsonStringForAdId runs; each call overwrites it, so the instance keeps
     * the last id passed.
     */
    private String adIdentifier;

    private String androidId;

    private boolean earnRewardNumReturnFlg;

    public MissionRewardParameter(String missionId, String mediaId, String serviceId, String androidId, boolean flg) {
        this.serviceId = serviceId;
        this.mediaId = mediaId;
        this.missionId = missionId;
        this.androidId = androidId;
        this.earnRewardNumReturnFlg = flg;
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject inputData = new JsonObject();
            // dataobject
            JsonObject param = new JsonObject();
            param.addProperty("missionId", missionId);
            param.addProperty("mediaId", mediaId);
            param.addProperty("serviceId", serviceId);
            // not empty, set value
            if (!TextUtils.isEmpty(adIdentifier)) {
                param.addProperty("adIdentifier", adIdentifier);
            }
            if (!TextUtils.isEmpty(androidId)) {
                param.addProperty("androidId", androidId);
            }

            // return earn reward
            if (earnRewardNumReturnFlg) {
                param.addProperty("earnRewardNumReturnFlg", 1);
            }

            // Add to json
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(param);
            inputData.add("param", jsonArray);

            jsonObject.addProperty("requestKind", 4);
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
     * Returns null without building when neither identifier is present. For example, adId null
     * with androidId "x" passes and param carries only androidId, while adId "" with androidId ""
     * returns null.
     */
    public String toJsonStringForAdId(String adId) {
        this.adIdentifier = adId;
        if (TextUtils.isEmpty(adIdentifier) && TextUtils.isEmpty(androidId)) {
            Logger.logDebug(TAG, "adId and androidId are empty.");
            return null;
        }

        JsonElement jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(TAG, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }

}
