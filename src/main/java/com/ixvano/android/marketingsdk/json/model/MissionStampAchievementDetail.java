package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import annotation.JsonKey;

/**
 * Holds a store list and a store blacklist, both with MemberChildStoreList elements. Either list
 * may be null.
 */
public class MissionStampAchievementDetail {

    @JsonKey("memberChildStoreList")
    private List<MemberChildStoreList> mMemberChildStoreList;

    @JsonKey("memberChildStoreBlackList")
    private List<MemberChildStoreList> mMemberChildStoreBlackList;

    public List<MemberChildStoreList> getMemberChildStoreBlackList() {
        return mMemberChildStoreBlackList;
    }

    public List<MemberChildStoreList> getMemberChildStoreList() {
        return mMemberChildStoreList;
    }

}
