/*
 * Holds one member store ID and its list of child store IDs, and can be sent through a Parcel.
 * writeToParcel writes the ID and then the list, and the Parcel constructor reads them back in
 * that same order, so the two must change together. MissionAchievementDetailData builds these from
 * the SDK's store lists and keeps them in its own lists.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MemberChildStoreListData implements Parcelable {
    public static final Creator<MemberChildStoreListData> CREATOR = new Creator<MemberChildStoreListData>() {
        @Override
        public MemberChildStoreListData createFromParcel(Parcel in) {
            return new MemberChildStoreListData(in);
        }

        @Override
        public MemberChildStoreListData[] newArray(int size) {
            return new MemberChildStoreListData[size];
        }
    };
    @Nullable
    private String memberStoreId;
    @NonNull
    private List<String> childStoreIdList = new ArrayList<>();

    public MemberChildStoreListData() {}

    public MemberChildStoreListData(@Nullable String memberStoreId,
                                    @NonNull List<String> childStoreIdList) {
        this.memberStoreId = memberStoreId;
        // Stores the caller's list itself rather than a copy.
        this.childStoreIdList = childStoreIdList;
    }

    protected MemberChildStoreListData(Parcel in) {
        // The read order must match writeToParcel: the ID first, then the list.
        memberStoreId = in.readString();
        childStoreIdList = in.createStringArrayList();
    }

    @NonNull
    public List<String> getChildStoreIdList() {
        // Returns the stored list itself, so changes made by a caller show up in this object.
        return childStoreIdList;
    }

    @Nullable
    public String getMemberStoreId() {
        return memberStoreId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberStoreId);
        dest.writeStringList(childStoreIdList);
    }

    @Override
    public String toString() {
        return "MemberChildStoreListData{" +
                "mMemberStoreId='" + memberStoreId + '\'' +
                ", mChildStoreIdList=" + childStoreIdList +
                '}';
    }
}
