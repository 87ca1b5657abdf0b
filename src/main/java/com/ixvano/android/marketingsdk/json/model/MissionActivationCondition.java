/*
 * Gson-mapped activation condition holding the list read from the activationDetail key; the getter
 * returns that list, or null when the key is absent.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション 利用可能条件
 *
 */
public class MissionActivationCondition {

    /**
     * ミッション利用可能条件詳細
     */
    @SerializedName(value = "activationDetail")
    private List<MissionActivationDetail> mActivationDetail;

    /**
     * 利用可能条件詳細を取得する.
     *
     * @return 利用可能条件詳細
     */
    public List<MissionActivationDetail> getActivationDetail() {
        return mActivationDetail;
    }
}
