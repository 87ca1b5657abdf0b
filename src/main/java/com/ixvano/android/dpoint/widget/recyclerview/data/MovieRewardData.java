/*
 * Holds one movie-reward mission for a list row, filled from a Mission through setFromMission or
 * rebuilt from a Parcel. It overrides the MissionData text, term, status and image accessors so
 * that they read and write the fields declared here, so any MissionData code calling those getters
 * sees these values. The three term checks parse the start, end and reward end strings with the
 * yyyyMMddHHmmssSSS pattern through DateUtils.parseMillis and hand the results to isWithinPeriod,
 * which treats both bounds as inclusive. writeToParcel and the Parcel constructor must keep the
 * same field order after the MissionData part.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvano.android.dpoint.enumerate.AchievementFlag;
import com.ixvano.android.dpoint.enumerate.GainStatus;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.util.Calendar;

import app.mission.DateUtils;

/**
 * ムービー報酬情報を格納するデータクラス
 */
public class MovieRewardData extends MissionData {

    /* Parcelableのデフォルト処理 */
    public static final Parcelable.Creator<MovieRewardData> CREATOR = new Parcelable.Creator<MovieRewardData>() {
        @Override
        public MovieRewardData createFromParcel(Parcel in) {
            return new MovieRewardData(in);
        }

        @Override
        public MovieRewardData[] newArray(int size) {
            return new MovieRewardData[size];
        }
    };
    /**
     * The getters and setters overridden below read and write these fields, so values set through
     * those accessors are stored here.
     */
    private String missionText2;
    private String startTerm2;
    private String endTerm2;
    private String rewardExplanation2;
    private String genericTextExplanation2;
    private String genericTextTitle2;
    private String missionOverview2;
    private String imageUrl12;
    private String imageTransferUrl12;
    private String imageUrl22;
    private String imageTransferUrl22;
    private int missionStatus2;
    private int rewardLimit;
    /**
     * Carried only through the Parcel, written and read with rewardCount before rewardLimit in
     * both directions.
     */
    private int rewardCount;
    private int activationStatus2;
    private String rewardEndTerm;
    /**
     * Not written to or read from the Parcel, so an instance rebuilt through CREATOR always starts
     * with false.
     */
    private boolean flag = false;

    public MovieRewardData() {
        super();
    }

    /**
     * Parcel用のコンストラクタ
     *
     * @param in Parcelオブジェクト
     */
    private MovieRewardData(Parcel in) {
        // The MissionData part must be read first because writeToParcel writes it first; every
        // read after this mirrors a write there in the same order and type, and moving one line on
        // either side shifts every later value.
        super(in);
        this.imageUrl12 = in.readString();
        this.imageTransferUrl12 = in.readString();
        this.imageUrl22 = in.readString();
        this.imageTransferUrl22 = in.readString();
        this.missionText2 = in.readString();
        this.rewardCount = in.readInt();
        this.rewardLimit = in.readInt();
        this.rewardExplanation2 = in.readString();
        this.genericTextExplanation2 = in.readString();
        this.missionOverview2 = in.readString();
        this.genericTextTitle2 = in.readString();
        this.endTerm2 = in.readString();
        this.startTerm2 = in.readString();
        this.missionStatus2 = in.readInt();
        this.activationStatus2 = in.readInt();
        this.rewardEndTerm = in.readString();
    }


    /**
     * Example with a start of 1000 ms and an end of 5000 ms: now equal to 1000 or 5000 returns
     * true, 999 or 5001 returns false.
     */
    public boolean isWithinTerm(final long now) {
        return isWithinPeriod(DateUtils.parseMillis(getStartTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"),
                DateUtils.parseMillis(getEndTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"), now);
    }

    public boolean isWithinTermIncludingNextDay(final long currentTime) {
        // 翌日の23:59:59時点で期間内か
        Calendar nextDayTime = Calendar.getInstance();
        // Moves currentTime forward one calendar day in the default time zone, then sets the clock
        // to 23:59:59; set(...) leaves MILLISECOND alone, so the millisecond part of currentTime
        // is kept. On the last day of a month, add rolls over to the first day of the next month.
        // The mission only counts as in term if that moment is inside start..end, so a term that
        // ends today fails.
        nextDayTime.setTimeInMillis(currentTime);
        nextDayTime.add(Calendar.DAY_OF_MONTH, 1);
        nextDayTime.set(nextDayTime.get(Calendar.YEAR), nextDayTime.get(Calendar.MONTH),
                nextDayTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long expectedTime = nextDayTime.getTimeInMillis();
        return isWithinPeriod(DateUtils.parseMillis(getStartTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"),
                DateUtils.parseMillis(getEndTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"), expectedTime);
    }

    /**
     * All three conditions must hold: the time lies inside start..rewardEndTerm, missionStatus is
     * exactly 1, and the gain status is exactly 0.
     */
    public boolean isAvailableWithin(final long currentTime) {

        // rewardEndTerm, not endTerm, is the upper bound here, so a reward can still be claimable
        // after the mission term when rewardEndTerm is later.
        if (!isWithinPeriod(DateUtils.parseMillis(getStartTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"),
                DateUtils.parseMillis(getRewardEndTerm(),
                        "yyyyMMddHHmmssSSS",
                        "uuuuMMddHHmmssSSS"), currentTime)) {
            // 獲得期限外
            return false;
        }
        if (getMissionStatus() != 1) {
            // 達成済でない場合は不可
            return false;
        }
        // 未取得の場合のみ
        return getGainStatus() == 0;
    }

    @Override
    public MovieRewardData setFromMission(MissionGroup group, Mission mission) {
        // The parent fills its part first; because the setters below are overridden, each call
        // stores into this class's fields. Image URLs 1 and 2 go through setImageUrl12 and
        // setImageUrl22, and the transfer URLs through the overridden setImageTransferUrl1 and
        // setImageTransferUrl2.
        super.setFromMission(group, mission);
        setImageUrl12(mission.getImageURL1());
        setImageTransferUrl1(mission.getImageTransferURL1());
        setImageUrl22(mission.getImageURL2());
        setImageTransferUrl2(mission.getImageTransferURL2());
        setMissionText(mission.getMissionText());
        setRewardExplanation(mission.getRewardExplanation());
        setGenericTextExplanation(mission.getGenericTextExplanation());
        setMissionOverview(mission.getMissionOverview());
        setGenericTextTitle(mission.getGenericTextTitle());
        setEndTerm(mission.getEndTerm());
        setStartTerm(mission.getStartTerm());
        setMissionStatus(mission.getMissionStatus());
        setActivationStatus(mission.getActivationStatus());
        setRewardEndTerm(mission.getRewardEndTerm());
        return this;
    }

    /**
     * クリア済だが未取得の報酬か確認
     *
     * @return 判定結果
     */
    public boolean isAchievedNonGain() {
        // Unlike isAvailableWithin, no date window is applied; only the two status values are
        // compared.
        return (getMissionStatus() == AchievementFlag.ACHIEVED.getValue() && getGainStatus() == GainStatus.NON_GAIN.getValue());
    }

    /**
     * 期間内かどうか判定する
     *
     * @param startPeriod  開始時刻
     * @param endPeriod    終了時刻
     * @param expectedTime 判定する時刻
     * @return 期間内の場合true
     */
    private boolean isWithinPeriod(final long startPeriod, final long endPeriod, final long expectedTime) {
        // Both ends are inclusive. If endPeriod is before startPeriod, no time can satisfy both
        // tests, so the result is always false.
        if (expectedTime < startPeriod) {
            return false;
        }
        return endPeriod >= expectedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent is written first, and the Parcel constructor reads in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl12);
        dest.writeString(this.imageTransferUrl12);
        dest.writeString(this.imageUrl22);
        dest.writeString(this.imageTransferUrl22);
        dest.writeString(this.missionText2);
        dest.writeInt(this.rewardCount);
        dest.writeInt(this.rewardLimit);
        dest.writeString(this.rewardExplanation2);
        dest.writeString(this.genericTextExplanation2);
        dest.writeString(this.missionOverview2);
        dest.writeString(this.genericTextTitle2);
        dest.writeString(this.endTerm2);
        dest.writeString(this.startTerm2);
        dest.writeInt(this.missionStatus2);
        dest.writeInt(this.activationStatus2);
        dest.writeString(this.rewardEndTerm);
    }

    @Override
    public String getMissionText() {
        return missionText2;
    }

    @Override
    public void setMissionText(String missionText) {
        this.missionText2 = missionText;
    }

    @Override
    public String getRewardExplanation() {
        return rewardExplanation2;
    }

    @Override
    public void setRewardExplanation(String rewardExplanation) {
        this.rewardExplanation2 = rewardExplanation;
    }

    @Override
    public String getGenericTextExplanation() {
        return genericTextExplanation2;
    }

    @Override
    public void setGenericTextExplanation(String genericTextExplanation) {
        this.genericTextExplanation2 = genericTextExplanation;
    }

    @Override
    public String getGenericTextTitle() {
        return genericTextTitle2;
    }

    @Override
    public void setGenericTextTitle(String genericTextTitle) {
        this.genericTextTitle2 = genericTextTitle;
    }

    @Override
    public String getStartTerm() {
        return startTerm2;
    }

    @Override
    public void setStartTerm(String startTerm) {
        this.startTerm2 = startTerm;
    }

    @Override
    public String getEndTerm() {
        return endTerm2;
    }

    @Override
    public void setEndTerm(String endTerm) {
        this.endTerm2 = endTerm;
    }

    @Override
    public String getMissionOverview() {
        return missionOverview2;
    }

    @Override
    public void setMissionOverview(String missionOverview) {
        this.missionOverview2 = missionOverview;
    }

    @Override
    public int getMissionStatus() {
        return missionStatus2;
    }

    @Override
    public void setMissionStatus(int missionStatus) {
        this.missionStatus2 = missionStatus;
    }

    /**
     * フラグを返す。
     *
     * @return フラグ。
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * フラグを設定する。
     *
     * @param flag フラグ。
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * アクティベート状態が1か判定する
     *
     * @return 判定結果
     */
    public boolean isActivated() {
        return getActivationStatus() == 1;
    }

    public int getActivationStatus() {
        return activationStatus2;
    }

    @Override
    public void setActivationStatus(int activationStatus) {
        this.activationStatus2 = activationStatus;
    }

    public String getImageUrl12() {
        return imageUrl12;
    }

    public void setImageUrl12(String imageUrl1) {
        this.imageUrl12 = imageUrl1;
    }

    /**
     * Overrides the parent accessor but stores in imageTransferUrl12, which setFromMission fills
     * from Mission.getImageTransferURL1.
     */
    @Override
    public String getImageTransferUrl1() {
        return imageTransferUrl12;
    }

    @Override
    public void setImageTransferUrl1(String imageTransferUrl1) {
        this.imageTransferUrl12 = imageTransferUrl1;
    }

    public String getImageUrl22() {
        return imageUrl22;
    }

    public void setImageUrl22(String imageUrl2) {
        this.imageUrl22 = imageUrl2;
    }

    @Override
    public String getImageTransferUrl2() {
        return imageTransferUrl22;
    }

    @Override
    public void setImageTransferUrl2(String imageTransferUrl2) {
        this.imageTransferUrl22 = imageTransferUrl2;
    }

    /**
     * Read only by isAvailableWithin as the end of the claim window, and parsed with the same
     * pattern as the start and end terms.
     */
    public String getRewardEndTerm() {
        return rewardEndTerm;
    }

    public void setRewardEndTerm(String rewardEndTerm) {
        this.rewardEndTerm = rewardEndTerm;
    }
}
