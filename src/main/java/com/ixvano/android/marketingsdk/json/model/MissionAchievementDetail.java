/*
 * Gson-mapped detail of one achievement or activation condition: an operation kind with its count,
 * judge value, required count, store include and exclude lists, a sub judge value and content
 * version bounds. Most fields come only from the JSON, while the operate count, judge info and
 * condition status also have setters so those values can be updated in place. Equality and hashing
 * use only the operation kind, so two details with the same kind but different counts compare
 * equal and a HashSet keeps just one of them.
 */
package com.ixvano.android.marketingsdk.json.model;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * ミッション達成・利用可能条件詳細
 */
public class MissionAchievementDetail {

    /**
     * ミッション達成条件区分
     */
    @SerializedName(value = "conditionKind")
    private int mConditionKind;

    /**
     * 多重ミッション制御条件名
     */
    @SerializedName(value = "operateConditionName")
    private String mOperateConditionName;

    /**
     * 多重ミッション制御条件ステータス
     */
    @SerializedName(value = "operateConditionStatus")
    private int mOperateConditionStatus;

    /**
     * 動作種別
     */
    @SerializedName(value = "operateKind")
    private String mOperateKind;

    /**
     * 動作回数
     */
    @SerializedName(value = "operateNum")
    private long mOperateNum;

    /**
     * 動作判定値
     */
    @SerializedName(value = "operateJudgeInfo")
    private String mOperateJudgeInfo;

    /**
     * 必要件数
     */
    @SerializedName(value = "requiredNum")
    private long mRequiredNum;

    /**
     * メンバーストアIDリスト
     */
    @SerializedName(value = "memberStoreIdList")
    private List<String> mMemberStoreIdList;

    /**
     * ブラックリスト
     */
    @SerializedName(value = "memberStoreIdBlackList")
    private List<String> mMemberStoreIdBlacklist;

    /**
     * メンバー子店舗リスト
     */
    @SerializedName(value = "memberChildStoreList")
    private List<MemberChildStoreList> mMemberChildStoreList;

    /**
     * メンバーブラック子店舗リスト
     */
    @SerializedName(value = "memberChildStoreBlackList")
    private List<MemberChildStoreList> mMemberChildStoreBlackList;

    /**
     * サブ判定値
     */
    @SerializedName(value = "subJudgeValue")
    private long mSubJudgeValue;

    /**
     * 消化すべきコンテンツ情報の最小バージョン
     */
    @SerializedName(value = "minContentVer")
    private String mMinContentVer;

    /**
     * 消化すべきコンテンツ情報の最大バージョン
     */
    @SerializedName(value = "maxContentVer")
    private String mMaxContentVer;

    /**
     * ミッション達成条件区分を取得する
     *
     * @return ミッション達成条件区分
     */
    public int getConditionKind() {
        return mConditionKind;
    }

    /**
     * 多重ミッション制御条件名を取得する
     *
     * @return 多重ミッション制御条件名
     */
    public String getOperateConditionName() {
        return mOperateConditionName;
    }

    /**
     * 多重ミッション制御条件ステータスを取得する
     *
     * @return 多重ミッション制御条件ステータス
     */
    public int getOperateConditionStatus() {
        return mOperateConditionStatus;
    }

    /**
     * 多重ミッション制御条件ステータスを設定する
     *
     * @param status 多重ミッション制御条件ステータス
     */
    public void setOperateConditionStatus(final int status) {
        // Overwrites the deserialized status in place; no range is checked here, and equality is
        // unaffected because it ignores this field.
        mOperateConditionStatus = status;
    }

    /**
     * メンバーストアIDリストを取得する
     *
     * @return メンバストアIDリスト
     */
    public List<String> getMemberStoreIdList() {
        // Returns the deserialized list reference, or null when memberStoreIdList is absent;
        // callers see and can alter the same list.
        return mMemberStoreIdList;
    }

    /**
     * ブラックストアIDリストを取得する
     *
     * @return ブラックストアIDリスト
     */
    public List<String> getMemberStoreIdBlacklist() {
        // Null when memberStoreIdBlackList is absent; the JSON key differs in case from the field
        // name, which is why the SerializedName mapping is needed.
        return mMemberStoreIdBlacklist;
    }

    /**
     * メンバー子店舗リストを取得する
     *
     * @return メンバー子店舗リスト
     */
    public List<MemberChildStoreList> getMemberChildStoreList() {
        return mMemberChildStoreList;
    }

    /**
     * メンバーブラック子店舗リストを取得する
     *
     * @return メンバーブラック子店舗リスト
     */
    public List<MemberChildStoreList> getMemberChildStoreBlackList() {
        return mMemberChildStoreBlackList;
    }

    /**
     * オペレーションKINDを取得する
     *
     * @return オペレーションKIND
     */
    public String getOperateKind() {
        return mOperateKind;
    }

    /**
     * 動作回数を取得する
     *
     * @return 動作回数
     */
    public long getOperateNum() {
        // A long, so counts beyond the int range are kept as they arrived.
        return mOperateNum;
    }

    /**
     * 動作判定値を設定する
     *
     * @param info 動作判定値
     */
    public void setOperateJudgeInfo(final String info) {
        // Replaces the judge value in place; since equals looks only at operateKind, changing it
        // does not alter the detail's identity in a set or map.
        mOperateJudgeInfo = info;
    }

    /**
     * 動作判定値を取得する
     *
     * @return 動作判定値
     */
    public String getOperateJudgeInfo() {
        return mOperateJudgeInfo;
    }

    /**
     * SubJudgeValueを取得する
     *
     * @return subJudgeValue
     */
    public long getSubJudgeValue() {
        return mSubJudgeValue;
    }

    /**
     * 動作回数を設定する
     *
     * @param operateNum 動作回数
     */
    public void setOperateNum(final long operateNum) {
        // Replaces the count in place without any bound check; as with the judge value, the
        // equality and hash of this detail stay the same.
        mOperateNum = operateNum;
    }

    /**
     * 必要件数を取得する.
     *
     * @return 必要件数
     */
    public long getRequiredNum() {
        // Zero when requiredNum is missing from the JSON, since Gson leaves an absent primitive
        // field at its default.
        return mRequiredNum;
    }

    /**
     * コンテンツ情報の最小バージョンを取得する.
     *
     * @return コンテンツ情報の最小バージョン
     */
    public String getMinContentVer() {
        // Both version bounds are kept as raw strings; no parsing or comparison happens in this
        // class.
        return mMinContentVer;
    }

    /**
     * コンテンツ情報の最大バージョンを取得する.
     *
     * @return コンテンツ情報の最大バージョン
     */
    public String getMaxContentVer() {
        return mMaxContentVer;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof MissionAchievementDetail)) {
            return false;
        }
        final MissionAchievementDetail that = (MissionAchievementDetail) o;
        // Only operateKind is compared; two details whose kinds are both null are equal, per
        // Objects.equals.
        return Objects.equals(mOperateKind, that.mOperateKind);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null kind hashes to 0, otherwise the String hash is used, so
        // equal details share a hash code.
        return (mOperateKind != null ? mOperateKind.hashCode() : 0);
    }
}
