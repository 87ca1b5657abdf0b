package com.ixvano.android.marketingsdk.json.model;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @classname RecommendAcceptModel
 * @brief performs Json-type mapping for basic recommend information
 */
public class RecommendAcceptModel extends BaseModel {
    /**
     * Recommendation
     */
    @SerializedName("items")
    private List<Items> mItemsList = new LinkedList<>();

    /**
     * get Recommendation(List<Items>)
     *
     * @return Recommendation(List<Items>)
     */
    public List<Items> getItemsList() {
        // This starts as an empty LinkedList, so it is non-null unless the parser assigns null
        // over it.
        return mItemsList;
    }

}
