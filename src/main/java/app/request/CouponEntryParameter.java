/*
 * Builds the JSON request body for a coupon entry from four values fixed at construction.
 * buildJson puts mediaId, serviceId, couponId and entryFlg in one param object, nests it in a
 * one-element array under inputData and tags the outer object with requestKind 6. toJsonString
 * serializes that object.
 */
package app.request;

import app.mission.Logger;
import app.mission.StringBuilderUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

public class CouponEntryParameter {
    private static final String TAG = CouponEntryParameter.class.getSimpleName();
    /** クーポンID */
    private String couponId;

    /** サービスID */
    private String serviceId;

    /** 取得フラグ */
    private int entryFlg;

    private String mediaId;

    public CouponEntryParameter(String mediaId, String serviceId, String couponId, int entryFlg) {
        this.couponId = couponId;
        this.serviceId = serviceId;
        this.entryFlg = entryFlg;
        this.mediaId = mediaId;
    }

    /**
     * For ("m1","s1","c1",1) the result is
     * {"requestKind":6,"inputData":{"param":[{"mediaId":"m1","serviceId":"s1","couponId":"c1","entryFlg":1}]}}.
     * Any exception is logged as a warning, and the method then returns null.
     */
    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject inputData = new JsonObject();
            JsonObject param = new JsonObject();
            param.addProperty("mediaId", mediaId);
            param.addProperty("serviceId", serviceId);
            param.addProperty("couponId", couponId);
            param.addProperty("entryFlg", entryFlg);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(param);
            inputData.add("param", jsonArray);

            jsonObject.addProperty("requestKind", 6);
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
     * Returns null, with a debug log, whenever buildJson returned null, so callers must check
     * before sending.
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
