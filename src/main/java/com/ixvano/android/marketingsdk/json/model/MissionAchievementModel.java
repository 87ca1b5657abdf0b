/*
 * Stores one mission achievement judgement request as a timestamp plus the request body kept as a
 * JSON string, with a retry flag, and is Serializable. The media and service ID accessors parse
 * the stored JSON on each call and read from the first element of inputData.param.
 * updateOperateDate stamps every entry of that element's operateList with one shared operateDate
 * and serializes the whole object back into the string. Equality and hash use only the timestamp,
 * so two requests with the same time string count as one.
 */
package com.ixvano.android.marketingsdk.json.model;

import app.mission.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション達成APIレスポンス情報
 *
 */
public class MissionAchievementModel implements Serializable {

    /**
     * タイムスタンプキー
     */
    public static String KEY_OPERATE_DATE = "operateDate";

    /**
     * ミッション達成判定時のタイムスタンプ
     */
    @SerializedName(value = "time")
    private String mTime;

    /**
     * 判定要求のリクエストパラメーター（JSON文字列）
     */
    @SerializedName(value = "requestParameter")
    private String mRequestParameter;

    /**
     * リトライ実行時処理対象フラグ.
     */
    @SerializedName(value = "retryFlag")
    private boolean mRetryFlag;

    /**
     * コンストラクタ.
     *
     * @param requestParameter 判定要求のリクエストパラメーター
     * @param time             タイムスタンプ
     */
    public MissionAchievementModel(final String time, final String requestParameter) {
        // Arguments are time first, then the request JSON; the retry flag starts as false.
        mTime = time;
        mRequestParameter = requestParameter;
    }

    /**
     * リクエストパラメータの先頭のparamから指定キーの値を取得する
     */
    private String getParamJsonObject(final String str) {
        // A new Gson instance is built on every call, and the JSON is reparsed each time rather
        // than cached.
        final Gson gson = new Gson();
        final JsonObject requestParameter = gson.fromJson(mRequestParameter, JsonObject.class);

        // Requires inputData to be an object whose param is a non-empty array; any other shape
        // makes the Gson accessors throw, and there is no fallback.
        final JsonArray listParam = requestParameter.get("inputData").getAsJsonObject().get("param")
                .getAsJsonArray();
        // Only the first param element is read; for {"inputData":{"param":[{"mediaId":"m1"}]}},
        // getMediaId returns "m1", while a missing key gives null here and a NullPointerException.
        return listParam.get(0).getAsJsonObject().get(str).getAsString();
    }

    /**
     * リクエストパラメータからメディアIDの取得.
     *
     * @return メディアID
     */
    public String getMediaId() {
        return getParamJsonObject("mediaId");
    }

    /**
     * リクエストパラメータからサービスIDの取得.
     *
     * @return サービスID
     */
    public String getServiceId() {
        return getParamJsonObject("serviceId");
    }

    /**
     * 判定要求のリクエストパラメーター.
     *
     * @return リクエストパラメーター
     */
    public String getRequestParameter() {
        return mRequestParameter;
    }

    /**
     * 判定要求のリクエストパラメーター設定.
     *
     * @param requestParameter リクエストパラメーター
     */
    public void setRequestParameter(final String requestParameter) {
        mRequestParameter = requestParameter;
    }

    /**
     * リトライフラッグの取得
     *
     * @return リトライフラッグ
     */
    public boolean getRetryFlag() {
        return mRetryFlag;
    }

    /**
     * リトライフラッグの設定
     *
     * @param retryFlag リトライフラッグ
     */
    public void setRetryFlag(final boolean retryFlag) {
        mRetryFlag = retryFlag;
    }

    /**
     * リクエストパラメータの動作リストの操作日時を現在のタイムスタンプで更新する.
     */
    public void updateOperateDate() {
        final Gson gson = new Gson();
        final JsonObject requestParameter = gson.fromJson(mRequestParameter, JsonObject.class);
        final JsonArray listOperate = requestParameter.get("inputData").getAsJsonObject().get("param")
                .getAsJsonArray().get(0).getAsJsonObject().get("operateList").getAsJsonArray();
        // Read once before the loop so every operate entry gets the identical timestamp.
        final String currentTime = DateUtils.currentTimestamp();
        for (JsonElement operate : listOperate) {
            final JsonObject operateData = operate.getAsJsonObject();
            // addProperty replaces an existing operateDate or adds one when absent.
            operateData.addProperty(KEY_OPERATE_DATE, currentTime);
        }
        requestParameter.get("inputData").getAsJsonObject().get("param").getAsJsonArray().get(0).getAsJsonObject()
                .add("operateList", listOperate);
        // The string is replaced only after all entries are stamped; if parsing throws earlier,
        // mRequestParameter keeps its old value.
        mRequestParameter = gson.toJson(requestParameter);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MissionAchievementModel)) {
            return false;
        }
        final MissionAchievementModel that = (MissionAchievementModel) o;
        // Only mTime is compared; the request JSON and retry flag are ignored.
        return Objects.equals(mTime, that.mTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTime);
    }
}
