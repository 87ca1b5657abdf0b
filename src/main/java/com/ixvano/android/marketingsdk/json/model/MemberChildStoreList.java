/*
 * Gson model that pairs a member store ID with the IDs of its child stores. It has getters only,
 * and a field is null when its key is absent.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MemberChildStoreList {

    @SerializedName("childStoreIdList")
    private List<String> mChildStoreIdList;

    @SerializedName("memberStoreId")
    private String mMemberStoreId;

    public List<String> getChildStoreIdList() {
        return this.mChildStoreIdList;
    }

    public String getMemberStoreId() {
        return this.mMemberStoreId;
    }
}
