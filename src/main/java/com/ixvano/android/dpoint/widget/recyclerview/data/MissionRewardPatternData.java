/*
 * Holds one reward pattern of a mission in a form that can be put in a Parcel. setFromPattern
 * copies every value from the server MissionRewardPattern. MissionData builds a list of these in
 * setReward, searches it by coupon ID or changing-clothes ID to fill its reward label, title and
 * description, and writes the list with writeTypedList. The Parcel constructor reads the values
 * back in the same order writeToParcel wrote them, and CREATOR connects the two.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvano.android.marketingsdk.json.model.MissionRewardPattern;

/**
 * ミッション報酬情報(MissionRewardPattern)にリストに対して使用する表示のためのクラス.
 */
public class MissionRewardPatternData implements Parcelable {
    /**
     * ミッション報酬パターンから値を設定.
     * @param origin 変換元インスタンス
     * @return 変換後インスタンス
     */
    public MissionRewardPatternData setFromPattern(MissionRewardPattern origin) {
        // origin must be non-null; MissionData.setReward skips null patterns before calling this,
        // and all eleven values are copied across.
        setRewardNum(origin.getRewardNum());
        setRewardName(origin.getRewardName());
        setProbability(origin.getProbability());
        setRewardPoint(origin.getRewardPoint());
        setCouponId(origin.getCouponId());
        setCouponName(origin.getCouponName());
        setCouponImageUrl(origin.getCouponImageURL());
        setChangingClothesCid(origin.getChangingClothesCid());
        setChangingClothesContentName(origin.getChangingClothesContentName());
        setChangingClothesContentImageUrl(origin.getChangingClothesContentImageURL());
        // lose is copied as the raw int the server sent.
        setLose(origin.getLose());
        // Returning this lets the caller create and fill an instance in a single expression.
        return this;
    }

    /**
     * @param rewardNum 報酬時シリアルナンバー
     */
    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    /**
     * ギフト報酬時ギフト名.
     */
    private String rewardName = null;

    /**
     * @param rewardName 報酬時ギフト名
     */
    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * 確率設定.
     */
    private int probability = 0;

    /**
     * @param probability 確率設定
     */
    public void setProbability(int probability) {
        this.probability = probability;
    }

    /**
     * ポイント報酬時ポイント数.
     */
    private int rewardPoint = 0;

    /**
     * @param rewardPoint ポイント報酬時ポイント数
     */
    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    /**
     * クーポン報酬時クーポンID.
     */
    private String couponId = null;

    /**
     * @param couponId クーポン報酬時クーポンID
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * クーポン報酬時クーポン名.
     */
    private String couponName = null;

    /**
     * @param couponName クーポン報酬時クーポン名
     */
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    /**
     * クーポン報酬時クーポン画像URL.
     */
    private String couponImageUrl = null;

    /**
     * @param couponImageURL クーポン報酬時クーポン画像URL
     */
    public void setCouponImageUrl(String couponImageURL) {
        this.couponImageUrl = couponImageURL;
    }

    /**
     * 着せ替え報酬時着せ替えID.
     */
    private String changingClothesCid = null;

    /**
     * @param changingClothesCid 着せ替え報酬時着せ替えID
     */
    public void setChangingClothesCid(String changingClothesCid) {
        this.changingClothesCid = changingClothesCid;
    }

    /**
     * 着せ替え報酬時のコンテンツ名.
     */
    private String changingClothesContentName = null;

    /**
     * @param changingClothesContentName 着せ替え報酬時のコンテンツ名
     */
    public void setChangingClothesContentName(String changingClothesContentName) {
        this.changingClothesContentName = changingClothesContentName;
    }

    /**
     * 着せ替え報酬時のコンテンツ画像URL.
     */
    private String changingClothesContentImageUrl = null;

    /**
     * @param changingClothesContentImageURL 着せ替え報酬時のコンテンツ画像URL
     */
    public void setChangingClothesContentImageUrl(String changingClothesContentImageURL) {
        this.changingClothesContentImageUrl = changingClothesContentImageURL;
    }

    /**
     * 人数制限に引っかかる場合の報酬である場合(0：通常 1：人数制限に引っかかる場合)
     */
    private int lose = 0;

    /**
     * @param lose 人数制限に引っかかる場合の報酬（0：通常、1：人数制限に引っかかる場合）
     */
    public void setLose(int lose) {
        this.lose = lose;
    }

    /**
     * ミッションが達成された場合の報酬シリアルナンバー.
     */
    private int rewardNum = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the private Parcel constructor; any field
        // added or reordered here must be changed at the same position there.
        dest.writeInt(rewardNum);
        dest.writeString(rewardName);
        dest.writeInt(probability);
        dest.writeInt(rewardPoint);
        dest.writeString(couponId);
        dest.writeString(couponName);
        dest.writeString(couponImageUrl);
        dest.writeString(changingClothesCid);
        dest.writeString(changingClothesContentName);
        dest.writeString(changingClothesContentImageUrl);
        dest.writeInt(lose);
    }

    /**
     * Public no-argument constructor used by setReward before setFromPattern fills the fields.
     */
    public MissionRewardPatternData() {
    }

    /**
     * Parcelable生成用.
     * @param in 読み込み用Parcel
     */
    private MissionRewardPatternData(Parcel in) {
        // Reads back in exactly the write order: ints and strings alternate as in writeToParcel,
        // and a mismatch would shift every later value.
        rewardNum = in.readInt();
        rewardName = in.readString();
        probability = in.readInt();
        rewardPoint = in.readInt();
        couponId = in.readString();
        couponName = in.readString();
        couponImageUrl = in.readString();
        changingClothesCid = in.readString();
        changingClothesContentName = in.readString();
        changingClothesContentImageUrl = in.readString();
        lose = in.readInt();
    }

    /**
     * Used by createTypedArrayList in MissionData's Parcel constructor to rebuild each list
     * element.
     */
    public static final Creator<MissionRewardPatternData> CREATOR = new Creator<MissionRewardPatternData>() {
        @Override
        public MissionRewardPatternData createFromParcel(Parcel in) {
            return new MissionRewardPatternData(in);
        }

        @Override
        public MissionRewardPatternData[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new MissionRewardPatternData[size];
        }
    };

    //***************************************************************************************************
    //* Getter/Setter Methods
    //***************************************************************************************************
    /**
     * @return the rewardPoint
     */
    public int getRewardPoint() {
        return rewardPoint;
    }

    /**
     * @return the changingClothesCid
     */
    public String getChangingClothesCid() {
        return changingClothesCid;
    }

    /**
     * @return the changingClothesContentImageUrl
     */
    public String getChangingClothesContentImageUrl() {
        return changingClothesContentImageUrl;
    }

    /**
     * @return the changingClothesContentName
     */
    public String getChangingClothesContentName() {
        return changingClothesContentName;
    }

    /**
     * @return the couponId
     */
    public String getCouponId() {
        return couponId;
    }

    /**
     * @return the couponImageUrl
     */
    public String getCouponImageUrl() {
        return couponImageUrl;
    }

    /**
     * @return the couponName
     */
    public String getCouponName() {
        return couponName;
    }

    /**
     * @return the lose
     */
    public int getLose() {
        return lose;
    }

    /**
     * @return the probability
     */
    public int getProbability() {
        return probability;
    }

    /**
     * @return the rewardName
     */
    public String getRewardName() {
        return rewardName;
    }

    //***************************************************************************************************
    //*Methods
    //***************************************************************************************************
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are not, so a null string
        // prints as 'null'; the labels carry an m prefix that the field names do not have.
        return "MissionRewardPatternData{"
                + "mRewardNum=" + rewardNum
                + ", mRewardName='" + rewardName + '\''
                + ", mProbability=" + probability
                + ", mRewardPoint=" + rewardPoint
                + ", mCouponId='" + couponId + '\''
                + ", mCouponName='" + couponName + '\''
                + ", mCouponImageURL='" + couponImageUrl + '\''
                + ", mChangingClothesCid='" + changingClothesCid + '\''
                + ", mChangingClothesContentName='" + changingClothesContentName + '\''
                + ", mChangingClothesContentImageURL='" + changingClothesContentImageUrl + '\''
                + ", mLose=" + lose
                + '}';
    }
}
