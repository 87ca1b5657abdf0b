/*
 * Builds a reward request body as a JSON string from a card id, a reward type code, a mid-reward
 * count and two device identifiers. toJsonString first requires at least one identifier to be
 * non-empty, then calls buildJson. buildJson always writes weldeTorId and writes the other values
 * only when they pass their checks, returning null on any caught exception.
 */
package app.request;

import app.mission.Logger;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.ixvano.android.marketingsdk.enumerate.RewardType;

/**
 * <p>スタンプのご褒美リクエストデータ</p><br>
 * 
 */
public class StampRewardParameter {
    private static final String tag = "StampRewardParameter";
    
    /**
     * Fields are fixed at construction. The two ints are numeric codes whose handling is resolved
     * through RewardType in buildJson.
     */
    private final String weldeTorId;
    private final int rewardType;
    private final int midRewardNum;
    private final String adIdentifier;
    private final String androidId;

    /**
     * 値を指定し、クラスをインスタンス化
     * @param weldeTorId スタンプカードID
     * @param rewardType ご褒美タイプ
     * @param midRewardNum 中間リワード数
     * @param adIdentifier 広告ID
     * @param androidId androidId
     */
    public StampRewardParameter(String weldeTorId, int rewardType, int midRewardNum, String adIdentifier, String androidId) {
        this.weldeTorId = weldeTorId;
        this.rewardType = rewardType;
        this.midRewardNum = midRewardNum;
        this.adIdentifier = adIdentifier;
        this.androidId = androidId;
    }

    private JsonObject buildJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            // weldeTorId is added unconditionally, so a null id is written as JSON null rather
            // than omitted.
            jsonObject.addProperty("weldeTorId", weldeTorId);
            // When the code maps to no constant, both rewardType and midRewardNum are dropped,
            // leaving at most weldeTorId and the two identifiers.
            RewardType rewardTypeEnum = RewardType.getEnumByCode(rewardType);
            if (rewardTypeEnum != null) {
                if (!rewardTypeEnum.equals(RewardType.NONE)) {
                    jsonObject.addProperty("rewardType", rewardType);
                }
                // The enum's check on midRewardNum runs independently of whether rewardType was
                // written, so a NONE type can still carry midRewardNum.
                if (!rewardTypeEnum.isInvalidMiddleRewardNum(midRewardNum)) {
                    jsonObject.addProperty("midRewardNum", midRewardNum);
                }
            }
            // TextUtils.isEmpty is true for both null and "", so either identifier is omitted in
            // both cases.
            if (!TextUtils.isEmpty(adIdentifier)) {
                jsonObject.addProperty("adIdentifier", adIdentifier);
            }
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.addProperty("androidId", androidId);
            }
            return jsonObject;
        } catch (JsonIOException e) {
            Logger.logWarn(tag, "JsonIOException: " + e);
        } catch (Exception e) {
            Logger.logWarn(tag, "Exception: " + e);
        }
        return null;
    }

    /**
     * リクエストデータを作成するメソッド
     * @return リクエストデータ（Json形式）
     */
    public String toJsonString() {
        // At least one of adIdentifier and androidId must be non-empty. Otherwise no request is
        // built, even with a valid weldeTorId.
        if (TextUtils.isEmpty(adIdentifier) && TextUtils.isEmpty(androidId)) {
            Logger.logDebug(tag, "adId and androidId are empty.");
            return null;
        }
        // This point is reached only when at least one identifier is non-empty, so the JSON built
        // here always includes adIdentifier, androidId or both.
        JsonObject jsonObject = buildJson();
        if (jsonObject == null) {
            Logger.logDebug(tag, "JsonObject is null.");
            return null;
        }
        return jsonObject.toString();
    }
    
}
