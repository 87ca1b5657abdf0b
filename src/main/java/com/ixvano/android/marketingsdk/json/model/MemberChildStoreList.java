package com.ixvano.android.marketingsdk.json.model;

import java.util.List;

import u6.c_2;

public class MemberChildStoreList {

    @c_2("childStoreIdList")
    private List<String> mChildStoreIdList;

    @c_2("memberStoreId")
    private String mMemberStoreId;

    /**
     * Returns the stored list itself; this class has no setters.
     */
    public List<String> getChildStoreIdList() {
        return this.mChildStoreIdList;
    }

    public String getMemberStoreId() {
        return this.mMemberStoreId;
    }
}
