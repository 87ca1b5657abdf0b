package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * ALLOX広告の Placement ID を含む情報を表すJSONオブジェクトです。<br>
 */
public class SydadorAdPlacementIdData {
    /**
     * Tagereco_ID
     */
    @SerializedName("tagereco_id")
    private String mTagerecoId = null;
    /**
     * Placement ID
     */
    @SerializedName("placement_id")
    private String mPlacementId = null;

    /**
     * Placement IDを取得します。<br>
     *
     * @return Placement ID
     */
    public String getPlacementId() {
        // Both fields start as null, so either getter may return null unless a value was set.
        return mPlacementId;
    }

    /**
     * Tagereco_IDを取得します。<br>
     *
     * @return Tagereco_ID
     */
    public String getTagerecoId() {
        return mTagerecoId;
    }
}
