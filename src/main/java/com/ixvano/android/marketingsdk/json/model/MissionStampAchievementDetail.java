/*
 * Holds two lists of member child stores with the same element type, one under
 * "memberChildStoreList" and one under "memberChildStoreBlackList". Either list is null when its
 * JSON field is absent.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MissionStampAchievementDetail {

    @SerializedName("memberChildStoreList")
    private List<MemberChildStoreList> mMemberChildStoreList;

    @SerializedName("memberChildStoreBlackList")
    private List<MemberChildStoreList> mMemberChildStoreBlackList;

    public List<MemberChildStoreList> getMemberChildStoreBlackList() {
        return mMemberChildStoreBlackList;
    }

    public List<MemberChildStoreList> getMemberChildStoreList() {
        return mMemberChildStoreList;
    }

}
