/*
 * Holds a mission condition's operate count, required count, unit, condition details and store ID
 * conditions, and can be sent through a Parcel. It is filled in one of two ways. The stamp-card
 * constructor sets only the counts, the unit and the store lists. applyDetail copies every field
 * from an SDK achievement detail and returns this, so it can be chained after the no-argument
 * constructor. Both ways use convertMemberChildStores to turn the SDK's member and child store
 * lists into MemberChildStoreListData. writeToParcel and the Parcel constructor must list the
 * fields in the same order and with the same types, or unparceled objects get shifted values.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.marketingsdk.json.model.MemberChildStoreList;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionStampAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionStampCards;

import java.util.ArrayList;
import java.util.List;

public class MissionAchievementDetailData implements Parcelable {
    public static final Creator<MissionAchievementDetailData> CREATOR = new Creator<MissionAchievementDetailData>() {
        @Override
        public MissionAchievementDetailData createFromParcel(Parcel in) {
            return new MissionAchievementDetailData(in);
        }

        @Override
        public MissionAchievementDetailData[] newArray(int size) {
            return new MissionAchievementDetailData[size];
        }
    };
    @Nullable
    private String operateConditionName;
    @Nullable
    private String maxContentVer;
    @Nullable
    private String minContentVer;
    /**
     * Set from the reward's stamp acquisition count in the stamp path, or from the detail's
     * operate count in applyDetail.
     */
    private long operateNum;
    private long requiredNum;
    private int conditionKind;
    @Nullable
    private String unit;
    @Nullable
    private List<String> memberStoreIdList = new ArrayList<>();
    @NonNull
    private List<String> memberStoreIdBlacklist = new ArrayList<>();
    @Nullable
    private String operateJudgeInfo;
    @Nullable
    private List<MemberChildStoreListData> memberChildStoreList = new ArrayList<>();
    @Nullable
    private List<MemberChildStoreListData> memberChildStoreBlackList = new ArrayList<>();

    /**
     * Joins the elements' toString output with ", " and no brackets; a null list gives null, which
     * the string concatenation in toString prints as "null".
     */
    private <T> String joinList(@Nullable List<T> list) {
        return list == null ? null : TextUtils.join(", ", list);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; it is reached only through
     * CREATOR.
     */
    private MissionAchievementDetailData(Parcel in) {
        operateConditionName = in.readString();
        maxContentVer = in.readString();
        minContentVer = in.readString();
        operateNum = in.readLong();
        requiredNum = in.readLong();
        conditionKind = in.readInt();
        unit = in.readString();
        memberStoreIdList = in.createStringArrayList();
        memberStoreIdBlacklist = in.createStringArrayList();
        operateJudgeInfo = in.readString();
        // Each element is rebuilt through MemberChildStoreListData.CREATOR; a list written as null
        // comes back null.
        memberChildStoreList = in.createTypedArrayList(MemberChildStoreListData.CREATOR);
        memberChildStoreBlackList = in.createTypedArrayList(MemberChildStoreListData.CREATOR);
    }

    public MissionAchievementDetailData() {}

    /**
     * Both getWeldeTorBaseInfo() and getRewards() are dereferenced without null checks, so they
     * must be non-null. The fields this path does not set keep their defaults: conditionKind 0,
     * the strings null and the two store ID lists empty.
     */
    public MissionAchievementDetailData(MissionStampCards items, MissionStampAchievementDetail achievement, String unit) {
        setOperateNum(items.getWeldeTorBaseInfo().getRewards().getStampAcqNum());
        setRequiredNum(items.getWeldeTorBaseInfo().getStampNum());
        setUnit(unit);
        // 店舗条件
        setMemberChildStoreList(convertMemberChildStores(achievement.getMemberChildStoreList()));
        setMemberChildStoreBlackList(convertMemberChildStores(achievement.getMemberChildStoreBlackList()));
    }

    /**
     * 達成詳細の設定
     *
     * @param detail ミッション達成詳細
     * @param unit   単位
     * @return 達成詳細
     */
    public MissionAchievementDetailData applyDetail(MissionAchievementDetail detail, @Nullable String unit) {
        // Overwrites every field, unit included even when it is null, so nothing set earlier
        // survives this call.
        setOperateNum(detail.getOperateNum());
        setRequiredNum(detail.getRequiredNum());
        setConditionKind(detail.getConditionKind());
        setOperateConditionName(detail.getOperateConditionName());
        setMaxContentVer(detail.getMaxContentVer());
        setMinContentVer(detail.getMinContentVer());
        setUnit(unit);
        setMemberStoreIdList(detail.getMemberStoreIdList());
        // A null blacklist from the detail becomes an empty list through the setter, while a null
        // memberStoreIdList on the line above stays null.
        setMemberStoreIdBlacklist(detail.getMemberStoreIdBlacklist());
        setOperateJudgeInfo(detail.getOperateJudgeInfo());
        // 店舗条件
        setMemberChildStoreList(convertMemberChildStores(detail.getMemberChildStoreList()));
        setMemberChildStoreBlackList(convertMemberChildStores(detail.getMemberChildStoreBlackList()));
        return this;
    }

    /**
     * Builds a new list and skips null entries, so [a, null, b] gives two entries; null input
     * gives null. Each new entry holds the SDK object's own child ID list, not a copy.
     */
    private List<MemberChildStoreListData> convertMemberChildStores(List<MemberChildStoreList> memberList) {
        if (memberList == null) {
            return null;
        }
        List<MemberChildStoreListData> list = new ArrayList<>();
        for (MemberChildStoreList data : memberList) {
            if (data == null) {
                continue;
            }
            list.add(new MemberChildStoreListData(
                    data.getMemberStoreId(),
                    data.getChildStoreIdList()
            ));
        }
        return list;
    }

    @Nullable
    public List<MemberChildStoreListData> getMemberChildStoreBlackList() {
        return memberChildStoreBlackList;
    }

    public void setMemberChildStoreBlackList(@Nullable List<MemberChildStoreListData> memberChildStoreBlackList) {
        this.memberChildStoreBlackList = memberChildStoreBlackList;
    }

    @Nullable
    public List<MemberChildStoreListData> getMemberChildStoreList() {
        return memberChildStoreList;
    }

    public void setMemberChildStoreList(@Nullable List<MemberChildStoreListData> memberChildStoreList) {
        this.memberChildStoreList = memberChildStoreList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor; writeTypedList writes each
        // element through MemberChildStoreListData.writeToParcel.
        dest.writeString(operateConditionName);
        dest.writeString(maxContentVer);
        dest.writeString(minContentVer);
        dest.writeLong(operateNum);
        dest.writeLong(requiredNum);
        dest.writeInt(conditionKind);
        dest.writeString(unit);
        dest.writeStringList(memberStoreIdList);
        dest.writeStringList(memberStoreIdBlacklist);
        dest.writeString(operateJudgeInfo);
        dest.writeTypedList(memberChildStoreList);
        dest.writeTypedList(memberChildStoreBlackList);
    }

    @Override
    public String toString() {
        // The plain ID lists print in List form with brackets, while the two child-store lists go
        // through joinList, which gives comma-separated entries without brackets.
        return "MissionAchievementDetailData{" +
                "mOperateConditionName='" + operateConditionName + '\'' +
                ", mMaxContentVer='" + maxContentVer + '\'' +
                ", mMinContentVer='" + minContentVer + '\'' +
                ", mOperateNum=" + operateNum +
                ", mRequiredNum=" + requiredNum +
                ", mConditionKind=" + conditionKind +
                ", mUnit='" + unit + '\'' +
                ", mMemberStoreIdList=" + memberStoreIdList +
                ", mMemberStoreIdBlacklist=" + memberStoreIdBlacklist +
                ", mOperateJudgeInfo='" + operateJudgeInfo + '\'' +
                ", mMemberChildStoreList=" +  joinList(memberChildStoreList) +
                ", mMemberChildStoreBlackList=" +  joinList(memberChildStoreBlackList) +
                '}';
    }

    @NonNull
    public List<String> getMemberStoreIdBlacklist() {
        // Never null when it is set through setMemberStoreIdBlacklist, which turns null into an
        // empty list.
        return memberStoreIdBlacklist;
    }

    public void setMemberStoreIdBlacklist(@Nullable List<String> memberStoreIdBlacklist) {
        if (memberStoreIdBlacklist != null) {
            this.memberStoreIdBlacklist = memberStoreIdBlacklist;
        } else {
            this.memberStoreIdBlacklist = new ArrayList<>();
        }
    }

    @Nullable
    public List<String> getMemberStoreIdList() {
        return memberStoreIdList;
    }

    public void setMemberStoreIdList(@Nullable List<String> memberStoreIdList) {
        // Stored as given, null included.
        this.memberStoreIdList = memberStoreIdList;
    }

    @Nullable
    public String getOperateConditionName() {
        return operateConditionName;
    }

    public void setOperateConditionName(@Nullable String operateConditionName) {
        this.operateConditionName = operateConditionName;
    }

    @Nullable
    public String getOperateJudgeInfo() {
        return operateJudgeInfo;
    }

    public void setOperateJudgeInfo(@Nullable String operateJudgeInfo) {
        this.operateJudgeInfo = operateJudgeInfo;
    }

    public long getOperateNum() {
        return operateNum;
    }

    public void setOperateNum(long operateNum) {
        this.operateNum = operateNum;
    }

    public long getRequiredNum() {
        return requiredNum;
    }

    public void setRequiredNum(long requiredNum) {
        this.requiredNum = requiredNum;
    }

    @Nullable
    public String getUnit() {
        return unit;
    }

    public void setUnit(@Nullable String unit) {
        this.unit = unit;
    }

    /**
     * conditionKind, maxContentVer and minContentVer have setters only; within this class they are
     * read only by writeToParcel and toString.
     */
    public void setConditionKind(int conditionKind) {
        this.conditionKind = conditionKind;
    }

    public void setMaxContentVer(@Nullable String maxContentVer) {
        this.maxContentVer = maxContentVer;
    }

    public void setMinContentVer(@Nullable String minContentVer) {
        this.minContentVer = minContentVer;
    }
}
