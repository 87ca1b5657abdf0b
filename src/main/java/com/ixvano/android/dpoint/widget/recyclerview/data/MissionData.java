/*
 * Holds one mission's display data for a list and detail screen, and carries it between Android
 * components as a Parcelable. It is filled either by setFromMission, from a server Mission and its
 * parent MissionGroup, or by copyFromWeldeTor, from a MissionWeldeTorData. Both paths turn raw
 * conditions and reward patterns into MissionAchievementDetailData and MissionRewardPatternData
 * lists. Query methods then read those lists, the status ints and the start and end terms to pick
 * active or pending mission IDs, reward labels, point totals and end-date text. writeToParcel and
 * the Parcel constructor must list the fields in the same order.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.MissionDataRecord;
import com.ixvano.android.dpoint.enumerate.ConditionKind;
import com.ixvano.android.dpoint.enumerate.RewardKind;
import com.ixvano.android.dpoint.enumerate.GainStatus;
import com.ixvano.android.dpoint.enumerate.AchievementFlag;
import com.ixvano.android.marketingsdk.enumerate.MissionLogicalOperatorKind;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementCondition;
import com.ixvano.android.marketingsdk.json.model.MissionAchievementDetail;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;
import com.ixvano.android.marketingsdk.json.model.MissionReward;
import com.ixvano.android.marketingsdk.json.model.MissionRewardPattern;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.DateFormatter;
import app.mission.DateUtils;
import app.util.AppLogger;

import state.AchievementStatus;

/**
 * 共通ミッションクラス.
 */
public class MissionData implements Parcelable {
    /**
     * TAG.
     */
    private static final String TAG = MissionData.class.getSimpleName();

    /**
     * データレコード.
     */
    private MissionDataRecord dataRecord = null;

    /**
     * コンストラクタ.
     */
    public MissionData() {

    }

    /**
     * 達成可能な条件を含むか判定.
     * @param mission 対象のミッション
     * @return 条件達成が可能である場合にtrue
     */
    private boolean hasAchievableCondition(final Mission mission){
        // A null mission, or one with no condition list, counts as having no achievable condition.
        if (mission == null) {
            return false;
        }
        List<MissionAchievementCondition> achievementConditions = mission.getAchievementConditionList();
        if (CollectionUtils.isEmpty(achievementConditions)) {
            return false;
        }
        // Walks every condition and then every detail inside it, skipping null entries at both
        // levels, and returns true at the first detail whose condition kind
        // ConditionKind.isAchievable accepts; if nothing matches, the result is false.
        for (MissionAchievementCondition missionAchievementCondition : achievementConditions) {
            if (missionAchievementCondition == null) {
                continue;
            }
            List<MissionAchievementDetail> achievementDetails = missionAchievementCondition.getAchievementDetail();
            if (achievementDetails == null) {
                continue;
            }
            for (MissionAchievementDetail achievementDetail : achievementDetails) {
                if (achievementDetail == null) {
                    continue;
                }
                if(ConditionKind.isAchievable(achievementDetail.getConditionKind())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 進行中ミッションIDを取得.
     * @param entryList ミッション一覧
     * @param now 現在日時
     * @return 進行中のミッションIDである場合はミッションID
     */
    public String getActiveMissionId(final List<String> entryList, final long now) {
        // An empty string, not null, is the "no active mission" result for every early exit below.
        String result = "";

        if (TextUtils.isEmpty(missionId)) {
            // ミッション一意のIDがない場合
            return result;
        }

        // entryList is only read once missionId is known to be non-empty, so a null list is
        // tolerated only when there is no ID.
        if (!entryList.contains(missionId)) {
            return result;
        }

        // ミッションが終了していないか
        final long missionEndTime =
                DateUtils.parseMillis(getEndTerm(), "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS");

        if (missionEndTime < now) {
            return missionId;
        }

        // 達成条件が一つも達成していないか
        if (CollectionUtils.isEmpty(achievementDetails)) {
            // ミッションの達成条件がない場合
            return result;
        }

        // Null details are skipped; the first non-null detail with a nonzero operate count returns
        // the ID, and if every count is zero the result is the empty string.
        for (final MissionAchievementDetailData achievementDetail : achievementDetails) {
            if (achievementDetail == null) {
                continue;
            }
            if (achievementDetail.getOperateNum() != 0L) {
                return missionId;
            }
        }

        return result;
    }

    /**
     * 達成条件の設定.
     * @param achievementConditions ミッションの達成条件
     */
    public void setAchievementConditions(final List<MissionAchievementCondition> achievementConditions) {
        // A null or empty argument returns at once, so any achievementDetails list set earlier
        // stays in place rather than being cleared.
        if (CollectionUtils.isEmpty(achievementConditions)) {
            return;
        }

        // Details from all conditions are flattened into one list, so the grouping by condition is
        // not kept.
        final List<MissionAchievementDetailData> achievementDetailDataList = new ArrayList<>();
        for (final MissionAchievementCondition achievementCondition : achievementConditions) {
            if (achievementCondition == null || CollectionUtils.isEmpty(achievementCondition.getAchievementDetail())) {
                // ミッションの達成条件がない場合
                continue;
            }
            for (final MissionAchievementDetail achievementDetail : achievementCondition.getAchievementDetail()) {
                if (achievementDetail == null) {
                    continue;
                }

                // The kind is turned into its name through ConditionKind before applyDetail copies
                // the detail, so the data object holds the name form and not the raw kind.
                final String conditionKind = ConditionKind.getKindName(achievementDetail.getConditionKind());
                achievementDetailDataList.add(
                        new MissionAchievementDetailData().applyDetail(achievementDetail, conditionKind));
            }
        }

        // Replaces the whole detail list with the new one, even if it ended up empty because every
        // condition or detail was null.
        setAchievementDetails(achievementDetailDataList);
    }

    /**
     * 未開始ミッションIDを取得.
     * @param entryList ミッション一覧
     * @param now 現在日時
     * @return 未開始のミッションIDの場合はミッションID
     */
    public String getPendingMissionId(final List<String> entryList, final long now) {
        // An empty string means the mission is not pending.
        String result = "";

        // ミッション期間外か
        final long startTime =
                DateUtils.parseMillis(getStartTerm(), "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS");
        final long endTime =
                DateUtils.parseMillis(getEndTerm(), "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS");
        // Both terms are parsed with the same pattern pair as getActiveMissionId; isWithinPeriod
        // rejects the mission when either parse yields -1 or now lies outside the range.
        if (!isWithinPeriod(startTime, endTime, now)) {
            return result;
        }

        // 一つでも達成していたらnull
        if (CollectionUtils.isEmpty(achievementDetails)) {
            // ミッションの達成条件がない場合
            return result;
        }

        // Becomes true only when at least one non-null detail exists and all of those seen have an
        // operate count of zero; a list holding only nulls leaves it false.
        boolean pending = false;
        for (final MissionAchievementDetailData achievementDetail : achievementDetails) {
            if (achievementDetail == null) {
                continue;
            }
            if (achievementDetail.getOperateNum() != 0L) {
                return null;
            } else {
                pending = true;
            }
        }

        if (!pending) {
            // ミッションの達成条件がない場合
            return result;
        }

        // エントリーされていないか
        if (!TextUtils.isEmpty(missionId)
                && !entryList.contains(missionId)) {
            // Reached only when the mission is in period and untouched; the ID is returned only if
            // it is non-empty and not yet in entryList.
            return missionId;
        }

        return result;
    }

    /**
     * 報酬情報を設定.
     */
    public void setReward(final MissionReward reward) {
        // A null reward or an empty pattern list returns without touching rewardPatterns, so an
        // earlier list is kept.
        if (reward == null) { return; }
        final List<MissionRewardPattern> patterns = reward.getRewardPattern();
        if (CollectionUtils.isEmpty(patterns)) { return; }
        final List<MissionRewardPatternData> patternDatas = new ArrayList<>();
        for (final MissionRewardPattern pattern : patterns) {
            if (pattern == null) { continue; }
            // Each non-null server pattern becomes a new MissionRewardPatternData; null patterns
            // are dropped, so the list can be shorter than the source.
            patternDatas.add(new MissionRewardPatternData().setFromPattern(pattern));
        }
        setRewardPatterns(patternDatas);
    }

    /**
     * 達成フラグの設定.
     */
    public void setAchieved(boolean achieved) {
        // Stores the AchievementFlag value in the same missionStatus field that setMissionStatus
        // writes with a raw int.
        missionStatus = achieved ? AchievementFlag.ACHIEVED.getValue() : AchievementFlag.NON_ACHIEVED.getValue();
    }

    /**
     * リストからIDを見つけて報酬情報（着せ替え）.
     * @param id 着せ替え報酬のID
     */
    public void applyRewardPatternByName(final String id) {
        // Returns without change when there are no patterns; otherwise only the first pattern
        // whose changingClothesCid equals id is used, because of the break.
        if (CollectionUtils.isEmpty(rewardPatterns)) { return; }
        for (final MissionRewardPatternData pattern : rewardPatterns) {
            if (pattern == null) { continue; }
            // TextUtils.equals treats two nulls as equal, so a null id matches a pattern whose
            // changingClothesCid is null.
            if (TextUtils.equals(id, pattern.getChangingClothesCid())) {
                // For this kind of reward the content name goes to the label and the content image
                // URL goes to the title.
                setRewardLabel(pattern.getChangingClothesContentName());
                setRewardTitle(pattern.getChangingClothesContentImageUrl());
                break;
            }
        }
    }

    /**
     * リストからIDを見つけて報酬情報（クーポン）.
     * @param id クーポン報酬のID
     */
    public void applyRewardPatternById(final String id) {
        // Same first-match search as applyRewardPatternByName, but it compares against the coupon
        // ID instead.
        if (CollectionUtils.isEmpty(rewardPatterns)) { return; }
        for (final MissionRewardPatternData pattern : rewardPatterns) {
            if (pattern == null) { continue; }
            if (TextUtils.equals(id, pattern.getCouponId())) {
                setRewardLabel(pattern.getCouponName());
                setRewardTitle(pattern.getCouponImageUrl());
                // Unlike the other kind, the coupon ID itself is also kept as the reward
                // description.
                setRewardDescription(pattern.getCouponId());
                break;
            }
        }
    }

    /**
     * 達成済み && 未取得 のミッションか否かを判定.
     * @return 達成済み && 未取得 の場合はtrue
     */
    public boolean isAchievedAndNotGained() {
        // Both parts must hold; for example setAchieved(true) and setGained(false) give true,
        // while setGained(true) makes it false whatever the mission status is.
        return missionStatus == AchievementFlag.ACHIEVED.getValue() &&
                rewardStatus == GainStatus.NON_GAIN.getValue();
    }

    /**
     * 報酬ポイント数を報酬パターン中の最大値に更新.
     * @param mission 計算したいミッション
     */
    public void updateRewardPoint(final Mission mission) {
        // Only point rewards are totalled, so rewardKind must already be set; setFromMission calls
        // setRewardKind before this method for that reason.
        if (rewardKind != RewardKind.POINT.getValue()) {
            return;
        }
        // mission itself must be non-null; only a missing reward or an empty pattern list is
        // checked.
        if (mission.getReward() == null || CollectionUtils.isEmpty(mission.getReward().getRewardPattern())) {
            return;
        }

        for (final MissionRewardPattern pattern : mission.getReward().getRewardPattern()) {
            // Keeps a running maximum that starts from the current totalRewardPoint and is never
            // lowered; for example, starting at 0 with patterns of 50, 200 and 100 points gives
            // 200, and all-negative points leave 0.
            if (pattern.getRewardPoint() > totalRewardPoint) {
                totalRewardPoint = pattern.getRewardPoint();
            }
        }
    }

    /**
     * スタンプカードのデータコピー.
     * @param weldeTor スタンプカードのミッション
     */
    public MissionData copyFromWeldeTor(final MissionWeldeTorData weldeTor) {
        // weldeTor must be non-null; fields it does not set, such as rewardPatterns, image URLs
        // and reward button text, keep whatever values this object already had.
        setMissionId(weldeTor.getWeldeTorId());
        setEndTerm(weldeTor.getPublishEndDateTime());
        setMissionKind(weldeTor.getPriority());
        setMissionName(weldeTor.getWeldeTorName());
        setMissionOverview(weldeTor.getDescription());
        // The boolean clear flag and final-reward flag go through setAchieved and setGained, so
        // they end up as AchievementFlag and GainStatus values.
        setAchieved(weldeTor.getClearFlag());
        setGained(weldeTor.getFinalRewardAchieved());
        setActivationStatus(weldeTor.getActivationStatus());
        setRewardKind(weldeTor.getRewardKind());
        // The same detail list object is stored, because setAchievementDetails assigns the
        // reference.
        setAchievementDetails(weldeTor.getAchievementDetails());
        setLinkButtonWord(weldeTor.getLinkButtonText());
        setLinkUrl(weldeTor.getLinkUrl());
        setMissionText(weldeTor.getAccCondText());
        setGenericTextTitle(weldeTor.getGenericTitle());
        setGenericTextExplanation(weldeTor.getStoreText());
        setRewardExplanation(weldeTor.getPrivilegeText());
        setMissionGroupId(weldeTor.getMissionGroupId());
        setStartTerm(weldeTor.getPublishBeginDateTime());
        // This path never sets conditionSatisfied or totalRewardPoint, so they keep their current
        // values.
        setWeldeTorBased(true);
        setWeldeTorReady(weldeTor.getHasLottery());

        return this;
    }

    /**
     * ミッションデータコピー.
     * @param missionGroup 親ミッショングループ
     * @param mission 対象のミッション
     */
    public MissionData setFromMission(final MissionGroup missionGroup, final Mission mission) {
        // mission and missionGroup must both be non-null; only the kind and group ID come from the
        // group, and everything else comes from the mission.
        setMissionId(mission.getMissionId());
        setEndTerm(mission.getEndTerm());
        setMissionKind(missionGroup.getMissionKind());
        setMissionName(mission.getMissionName());
        setMissionOverview(mission.getMissionOverview());
        setMissionStatus(mission.getMissionStatus());
        setRewardStatus(mission.getRewardStatus());
        setActivationStatus(mission.getActivationStatus());
        setRewardKind(mission.getRewardKind());
        // Converts the raw conditions into detail data, and an empty condition list leaves any
        // earlier details in place.
        setAchievementConditions(mission.getAchievementConditionList());
        setReward(mission.getReward());
        setLinkButtonWord(mission.getLinkButtonWord());
        setLinkUrl(mission.getLinkURL());
        setImageUrl1(mission.getImageURL1());
        setImageUrl2(mission.getImageURL2());
        setMissionText(mission.getMissionText());
        setGenericTextTitle(mission.getGenericTextTitle());
        setGenericTextExplanation(mission.getGenericTextExplanation());
        setRewardExplanation(mission.getRewardExplanation());
        setRewardButtonWord(mission.getRewardButtonWord());
        setRewardTransferUrl(mission.getRewardTransferURL());
        setMissionGroupId(missionGroup.getMissionGroupId());
        // Must come after setRewardKind and reads the patterns again from mission; since the total
        // is never reset, refilling the same object keeps the larger of the old and new maxima.
        updateRewardPoint(mission);
        setImageTransferUrl1(mission.getImageTransferURL1());
        setImageTransferUrl2(mission.getImageTransferURL2());
        setOperatorKind(mission.getMissionLogicalOperatorKind());
        // The flag is computed from the raw mission conditions, not from the converted
        // achievementDetails list.
        setConditionSatisfied(hasAchievableCondition(mission));
        setStartTerm(mission.getStartTerm());

        return this;
    }

    /**
     * ミッション報酬受け取りフラグの設定.
     */
    public void setGained(boolean gained) {
        // Maps the boolean onto the GainStatus values kept in rewardStatus, the same field
        // setRewardStatus writes directly.
        rewardStatus = gained ? GainStatus.GAIN.getValue() : GainStatus.NON_GAIN.getValue();
    }

    /**
     * 受け取り可能 || 終了してない のミッションか否かを判定.
     * @return 受け取り可能 || 終了してない のミッションの場合はtrue
     */
    public boolean isGainable() {
        return missionStatus == AchievementFlag.NON_ACHIEVED.getValue() ||
                rewardStatus == GainStatus.GAIN.getValue();
    }

    /**
     * 終了日時.
     */
    public String getEndDateTimeText(final Context context) {
        // A null or empty end term gives null, not an empty string.
        if (TextUtils.isEmpty(endTerm)) {
            return null;
        }
        Date endDate = null;
        // The parser is built with two patterns, and the output pattern drops seconds and
        // milliseconds.
        final DateFormatter.Parser parser =
                DateFormatter.create("yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS", Locale.JAPAN);
        final DateFormatter.Parser formatter =
                DateFormatter.getInstance("yyyy/MM/dd HH:mm", Locale.JAPAN);

        // On a parse failure the error is logged, endDate stays null, and the suffix string below
        // is still formatted, with an empty date in it.
        try {
            endDate = parser.parse(endTerm);
        } catch (ParseException e) {
            AppLogger.log("dpoint", TAG + "failed to parse", e);
        }
        final String dateText = (endDate != null)? formatter.format(endDate) : "";

        // context is used without a null check here, unlike getListEndDateText.
        return String.format(context.getString(R.string.mission_detail_end_date_suffix), dateText);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back the same way;
        // a field added or moved here must be changed at the same position there.
        dest.writeString(missionId);
        dest.writeString(endTerm);
        dest.writeInt(missionKind);
        dest.writeString(missionName);
        dest.writeString(missionOverview);
        dest.writeString(missionText);
        dest.writeInt(missionStatus);
        dest.writeInt(rewardStatus);
        dest.writeInt(activationStatus);
        dest.writeInt(rewardKind);
        // writeTypedList also accepts a null list, and createTypedArrayList later reads that back
        // as null.
        dest.writeTypedList(achievementDetails);
        dest.writeInt(totalRewardPoint);
        dest.writeString(linkButtonWord);
        dest.writeString(linkUrl);
        dest.writeString(imageUrl1);
        dest.writeString(imageUrl2);
        dest.writeString(genericTextTitle);
        dest.writeString(genericTextExplanation);
        // Booleans are stored as one byte, 1 or 0, and read back as nonzero means true.
        dest.writeByte((byte) (reachable ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeString(missionGroupId);
        dest.writeTypedList(rewardPatterns);
        dest.writeString(rewardExplanation);
        dest.writeString(rewardTitle);
        dest.writeString(rewardDescription);
        dest.writeString(rewardLabel);
        dest.writeString(rewardButtonWord);
        dest.writeString(rewardTransferUrl);
        // The status is stored as its int value and rebuilt with AchievementStatus.fromValue.
        dest.writeInt(achievementStatus.getValue());
        dest.writeInt(resultCode);
        dest.writeString(imageTransferUrl1);
        dest.writeString(imageTransferUrl2);
        // A null operator is written as -1, and any other value as its enum ordinal, which
        // setOperatorKindByOrdinal maps back through values().
        dest.writeInt(operatorKind == null ? -1 : operatorKind.ordinal());
        dest.writeByte((byte) (conditionSatisfied ? 1 : 0));
        dest.writeString(startTerm);
        dest.writeByte((byte) (weldeTorBased ? 1 : 0));
        dest.writeByte((byte) (weldeTorReady ? 1 : 0));
    }

    /**
     * 一覧用終了日時文字列取得.
     * @param context activityContext
     * @return 日付文字列
     */
    public String getListEndDateText(final Context context) {
        // A null context, or an empty end term, gives null.
        if (context == null || TextUtils.isEmpty(endTerm)) {
            return null;
        }

        Date endDate = null;
        final DateFormatter.Parser parser =
                DateFormatter.create("yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS", Locale.JAPAN);

        // Unlike getEndDateTimeText, a parse failure returns null here instead of a suffix with an
        // empty date.
        try {
            endDate = parser.parse(endTerm);
        } catch (ParseException e) {
            AppLogger.log("dpoint", TAG + "failed to parse", e);
            return null;
        }
        if (endDate == null) {
            return null;
        }

        final DateFormatter.Parser formatter =
                DateFormatter.getInstance("yyyy/MM/dd", Locale.JAPAN);

        // The list text shows the date only, formatted as year/month/day, inside the list suffix
        // resource.
        return String.format(context.getString(R.string.mission_list_end_date_suffix), formatter.format(endDate));
    }

    /**
     * Parcelableとして呼び出されるデータ生成.
     * @param in 生成に使うパーセル
     */
    protected MissionData(final Parcel in) {
        // Reads happen in exactly the order writeToParcel wrote them; any mismatch shifts every
        // later field.
        missionId = in.readString();
        endTerm = in.readString();
        missionKind = in.readInt();
        missionName = in.readString();
        missionOverview = in.readString();
        missionText = in.readString();
        missionStatus = in.readInt();
        rewardStatus = in.readInt();
        activationStatus = in.readInt();
        rewardKind = in.readInt();
        // Rebuilds the detail list with its own CREATOR, giving null if a null list was written.
        achievementDetails = in.createTypedArrayList(MissionAchievementDetailData.CREATOR);
        totalRewardPoint = in.readInt();
        linkButtonWord = in.readString();
        linkUrl = in.readString();
        imageUrl1 = in.readString();
        imageUrl2 = in.readString();
        genericTextTitle = in.readString();
        genericTextExplanation = in.readString();
        reachable = in.readByte() != 0;
        available = in.readByte() != 0;
        expired = in.readByte() != 0;
        locked = in.readByte() != 0;
        missionGroupId = in.readString();
        rewardPatterns = in.createTypedArrayList(MissionRewardPatternData.CREATOR);
        rewardExplanation = in.readString();
        rewardTitle = in.readString();
        rewardDescription = in.readString();
        rewardLabel = in.readString();
        rewardButtonWord = in.readString();
        rewardTransferUrl = in.readString();
        // Turns the stored int back into the enum with fromValue.
        achievementStatus = AchievementStatus.fromValue(in.readInt());
        resultCode = in.readInt();
        imageTransferUrl1 = in.readString();
        imageTransferUrl2 = in.readString();
        // -1 becomes null and any other value picks that ordinal from MissionLogicalOperatorKind.
        setOperatorKindByOrdinal(in.readInt());
        conditionSatisfied = in.readByte() != 0;
        startTerm = in.readString();
        weldeTorBased = in.readByte() != 0;
        weldeTorReady = in.readByte() != 0;
    }

    /**
     * 呼出し元のCreatorのオブジェクト生成.
     */
    public static final Creator<MissionData> CREATOR = new Creator<MissionData>() {
        @Override
        public MissionData createFromParcel(final Parcel in) {
            // Used by the Android Parcelable machinery to rebuild an instance through the
            // protected constructor.
            return new MissionData(in);
        }

        @Override
        public MissionData[] newArray(final int size) {
            // Returns an array of nulls of the requested size.
            return new MissionData[size];
        }
    };

    //***************************************************************************************************
    //*Getter/Setter Methodss
    //***************************************************************************************************
    /**
     * 指定された時間が範囲内にあるかを返す.
     *
     * @param startTime strat date time
     * @param endTime   end date time
     * @param now       date time
     * @return true if now is within start and end, false otherwise.
     */
    private boolean isWithinPeriod(final long startTime, final long endTime, final long now) {
        // A -1 on either bound rejects the period, and both ends are inclusive; for example, with
        // start 100 and end 200, a now of 100 or 200 gives true and 99 or 201 gives false.
        if (startTime != -1 && endTime != -1) {
            if (now < startTime) {
                return false;
            } else if (endTime < now) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 条件演算子を設定する.
     * 序数から取得する、序数が負の場合は存在しないと判断しnullを設定する
     * @param ordinal 序数
     */
    private void setOperatorKindByOrdinal(final int ordinal) {
        // For example, -1 gives null and 0 gives the first declared constant; a non-negative
        // ordinal must be below the number of constants, or the array index fails.
        operatorKind = ordinal >= 0 ? MissionLogicalOperatorKind.values()[ordinal] : null;
    }

    /**
     * スタンプ準備完了をセット.
     * @param weldeTorReady スタンプが準備できている場合はtrue
     */
    public void setWeldeTorReady(final boolean weldeTorReady) {
        this.weldeTorReady = weldeTorReady;
    }

    /**
     * @param weldeTorBased the weldeTorBased to set
     */
    public void setWeldeTorBased(final boolean weldeTorBased) {
        this.weldeTorBased = weldeTorBased;
    }

    /**
     * @param linkButtonWord the linkButtonWord to set
     */
    public void setLinkButtonWord(final String linkButtonWord) {
        this.linkButtonWord = linkButtonWord;
    }

    /**
     * @return the missionId
     */
    public String getMissionId() {
        return missionId;
    }

    /**
     * @param linkUrl the linkUrl to set
     */
    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * @param achievementDetails the achievementDetails to set
     */
    public void setAchievementDetails(final List<MissionAchievementDetailData> achievementDetails) {
        // The given list reference is stored as it is, so later changes by the caller show up
        // here.
        this.achievementDetails = achievementDetails;
    }

    /**
     * @return the missionKind
     */
    public int getMissionKind() {
        return missionKind;
    }

    /**
     * @param missionGroupId the missionGroupId to set
     */
    public void setMissionGroupId(final String missionGroupId) {
        this.missionGroupId = missionGroupId;
    }

    /**
     * @return the operatorKind
     */
    public MissionLogicalOperatorKind getOperatorKind() {
        return operatorKind;
    }

    /**
     * @param missionId the missionId to set
     */
    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }

    /**
     * @return the missionName
     */
    public String getMissionName() {
        return missionName;
    }

    /**
     * @param missionKind the missionKind to set
     */
    public void setMissionKind(final int missionKind) {
        this.missionKind = missionKind;
    }

    /**
     * @return the missionOverview
     */
    public String getMissionOverview() {
        // Null or empty becomes "", so callers never get null from this getter.
        return TextUtils.isEmpty(missionOverview) ? "" : missionOverview;
    }

    /**
     * @param operatorKind the operatorKind to set
     */
    public void setOperatorKind(final MissionLogicalOperatorKind operatorKind) {
        this.operatorKind = operatorKind;
    }

    /**
     * @return the rewardPatterns
     */
    public List<MissionRewardPatternData> getRewardPatterns() {
        return rewardPatterns;
    }

    /**
     * @param missionName the missionName to set
     */
    public void setMissionName(final String missionName) {
        this.missionName = missionName;
    }

    /**
     * @return the missionStatus
     */
    public int getMissionStatus() {
        return missionStatus;
    }

    /**
     * @param missionOverview the missionOverview to set
     */
    public void setMissionOverview(final String missionOverview) {
        this.missionOverview = missionOverview;
    }

    /**
     * @return the missionText
     */
    public String getMissionText() {
        return missionText;
    }

    /**
     * @return the rewardLabel
     */
    public String getRewardLabel() {
        return rewardLabel;
    }

    /**
     * @param rewardPatterns the rewardPatterns to set
     */
    public void setRewardPatterns(final List<MissionRewardPatternData> rewardPatterns) {
        this.rewardPatterns = rewardPatterns;
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @param missionStatus the missionStatus to set
     */
    public void setMissionStatus(final int missionStatus) {
        this.missionStatus = missionStatus;
    }

    /**
     * @return the rewardButtonWord
     */
    public String getRewardButtonWord() {
        return rewardButtonWord;
    }

    /**
     * @return the rewardExplanation
     */
    public String getRewardExplanation() {
        return rewardExplanation;
    }

    /**
     * @param missionText the missionText to set
     */
    public void setMissionText(final String missionText) {
        this.missionText = missionText;
    }

    /**
     * @return the rewardKind
     */
    public int getRewardKind() {
        return rewardKind;
    }

    /**
     * @param rewardLabel the rewardLabel to set
     */
    public void setRewardLabel(final String rewardLabel) {
        this.rewardLabel = rewardLabel;
    }

    /**
     * 総取得ポイント数表記を文字列で取得.
     * @return 総取得ポイント数表記
     */
    public String getTotalRewardPointText() {
        // Locale.JAPAN inserts comma grouping; for example, 12345 becomes "12,345" and 0 becomes
        // "0".
        return String.format(Locale.JAPAN, "%,d", totalRewardPoint);
    }

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the achievementStatus
     */
    public AchievementStatus getAchievementStatus() {
        return achievementStatus;
    }

    /**
     * @param rewardButtonWord the rewardButtonWord to set
     */
    public void setRewardButtonWord(final String rewardButtonWord) {
        this.rewardButtonWord = rewardButtonWord;
    }

    /**
     * 獲得状態を取得する
     *
     * @return the rewardStatus
     */
    public int getGainStatus() {
        // Returns rewardStatus, the field that setGained and setRewardStatus write.
        return rewardStatus;
    }

    /**
     * @return the rewardTransferUrl
     */
    public String getRewardTransferUrl() {
        return rewardTransferUrl;
    }

    /**
     * @return the startTerm
     */
    String getStartTerm() {
        return startTerm;
    }

    /**
     * @param rewardExplanation the rewardExplanation to set
     */
    public void setRewardExplanation(final String rewardExplanation) {
        this.rewardExplanation = rewardExplanation;
    }

    /**
     * @param rewardKind the rewardKind to set
     */
    public void setRewardKind(final int rewardKind) {
        this.rewardKind = rewardKind;
    }

    /**
     * @return the expired
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * @return the locked
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param achievementStatus the achievementStatus to set
     */
    public void setAchievementStatus(final AchievementStatus achievementStatus) {
        this.achievementStatus = achievementStatus;
    }

    /**
     * @param rewardStatus the rewardStatus to set
     */
    public void setRewardStatus(final int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    /**
     * @return the available
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * @return the reachable
     */
    public boolean isReachable() {
        return reachable;
    }

    /**
     * @param rewardTransferUrl the rewardTransferUrl to set
     */
    public void setRewardTransferUrl(final String rewardTransferUrl) {
        this.rewardTransferUrl = rewardTransferUrl;
    }

    /**
     * @return the achievementDetails
     */
    public List<MissionAchievementDetailData> getAchievementDetails() {
        return achievementDetails;
    }

    /**
     * @param startTerm the startTerm to set
     */
    public void setStartTerm(final String startTerm) {
        this.startTerm = startTerm;
    }

    /**
     * @param activationStatus the activationStatus to set
     */
    public void setActivationStatus(final int activationStatus) {
        this.activationStatus = activationStatus;
    }

    /**
     * ミッションID.
     */
    private String missionId = null;

    /**
     * 掲載終了日時.
     */
    private String endTerm = null;

    /**
     * 作成区分.
     */
    private int missionKind = 0;

    /**
     * ミッション名.
     */
    private String missionName = null;

    /**
     * ミッション概要.
     */
    private String missionOverview = null;

    /**
     * ミッション達成状態フラグ.
     */
    private int missionStatus = 0;

    /**
     * 報酬取得状態.
     */
    private int rewardStatus = 0;

    /**
     * 報酬種別.
     */
    private int rewardKind = 0;

    /**
     * ミッション達成条件演算子.
     */
    private MissionLogicalOperatorKind operatorKind = null;

    /**
     * ミッション達成条件詳細リスト.
     */
    private List<MissionAchievementDetailData> achievementDetails = null;

    /**
     * ミッション達成画面外部連携ボタン文言.
     */
    private String linkButtonWord = null;

    /**
     * ミッション達成リンク先URL.
     */
    private String linkUrl = null;

    /**
     * ミッション達成イメージURL1.
     */
    String imageUrl1 = null;

    /**
     * ミッション達成イメージURL2.
     */
    private String imageUrl2 = null;

    /**
     * ミッション達成画面案内文言.
     */
    private String missionText = null;

    /**
     * ユーティリティミッション詳細画面案内タイトル.
     */
    private String genericTextTitle = null;

    /**
     * ユーティリティミッション達成画面案内文言.
     */
    private String genericTextExplanation = null;

    /**
     * 転送ミッション達成イメージURL1.
     */
    private String imageTransferUrl1 = null;

    /**
     * 転送ミッション達成イメージURL2.
     */
    private String imageTransferUrl2 = null;

    /**
     * ミッション達成到達フラグ.
     */
    private boolean reachable = false;

    /**
     * ミッション達成アクティブフラグ.
     */
    private boolean available = false;

    /**
     * ミッション達成切れフラグ.
     */
    private boolean expired = false;

    /**
     * ミッション達成ロックフラグ.
     */
    private boolean locked = false;

    /**
     * 報酬情報リスト.
     */
    private List<MissionRewardPatternData> rewardPatterns = null;

    /**
     * ギフト/コーポン報酬画面案内文言.
     */
    private String rewardExplanation = null;

    /**
     * ギフト/コーポン報酬イメージURL.
     */
    private String rewardTitle = null;

    /**
     * ギフト/コーポン報酬画面案内文言.
     */
    private String rewardDescription = null;

    /**
     * ギフト/コーポン報酬案内文言.
     */
    private String rewardLabel = null;

    /**
     * ギフト/コーポン報酬ボタン文言.
     */
    private String rewardButtonWord = null;

    /**
     * ギフト報酬外部連携リンクURL.
     */
    private String rewardTransferUrl = null;

    /**
     * 達成状態フラグ.
     */
    private AchievementStatus achievementStatus = AchievementStatus.NOT_YET;

    /**
     * 結果コード.
     */
    private int resultCode = 0;

    /**
     * 掲載開始日時.
     */
    private String startTerm = null;

    /**
     * アクティベーション状態.
     */
    private int activationStatus = 0;

    /**
     * スタンプカードミッション対象.
     */
    private boolean weldeTorBased = false;

    /**
     * スタンプカードのスタンプ準備完了.
     */
    private boolean weldeTorReady = false;

    /**
     * ポイント表示用の総取得ポイント数.
     */
    private int totalRewardPoint = 0;

    /**
     * ミッショングループIDを取得.
     *
     * @return ミッショングループID
     */
    public String getMissionGroupId() {
        return missionGroupId;
    }

    /**
     * ミッショングループID.
     */
    private String missionGroupId = null;

    /**
     * 達成可能なミッション条件が1つ以上あるか否か.
     */
    private boolean conditionSatisfied = false;

    /**
     * @param conditionSatisfied the conditionSatisfied to set
     */
    public void setConditionSatisfied(boolean conditionSatisfied) {
        // Set by setFromMission from hasAchievableCondition; copyFromWeldeTor leaves it unchanged.
        this.conditionSatisfied = conditionSatisfied;
    }

    /**
     * スタンプカートが準備できている場合にtrue.
     * @return スタンプ準備完了フラグ
     */
    public boolean isWeldeTorReady() {
        return weldeTorReady;
    }

    /**
     * @return the rewardDescription
     */
    public String getRewardDescription() {
        return rewardDescription;
    }

    /**
     * @param rewardDescription the rewardDescription to set
     */
    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    /**
     * @return データレコード
     */
    public MissionDataRecord getDataRecord() {
        // dataRecord is not written by writeToParcel, so an instance rebuilt from a parcel has it
        // null.
        return dataRecord;
    }

    /**
     * @param dataRecord データレコード
     */
    public void setDataRecord(MissionDataRecord dataRecord) {
        this.dataRecord = dataRecord;
    }

    /**
     * @return the endTerm
     */
    public String getEndTerm() {
        return endTerm;
    }

    /**
     * @return the text
     */
    public String getGenericTextExplanation() {
        return genericTextExplanation;
    }

    /**
     * @param endTerm the endTerm to set
     */
    public void setEndTerm(String endTerm) {
        this.endTerm = endTerm;
    }

    /**
     * @return the genericTextTitle
     */
    public String getGenericTextTitle() {
        return genericTextTitle;
    }

    /**
     * @param text the text to set
     */
    public void setGenericTextExplanation(String text) {
        this.genericTextExplanation = text;
    }

    /**
     * @return the imageTransferUrl1
     */
    public String getImageTransferUrl1() {
        return imageTransferUrl1;
    }

    /**
     * @param genericTextTitle the genericTextTitle to set
     */
    public void setGenericTextTitle(String genericTextTitle) {
        this.genericTextTitle = genericTextTitle;
    }

    /**
     * @return the imageTransferUrl2
     */
    public String getImageTransferUrl2() {
        return imageTransferUrl2;
    }

    /**
     * @param imageTransferUrl1 the imageTransferUrl1 to set
     */
    public void setImageTransferUrl1(String imageTransferUrl1) {
        this.imageTransferUrl1 = imageTransferUrl1;
    }

    /**
     * @return the imageUrl1
     */
    public String getImageUrl1() {
        return imageUrl1;
    }

    /**
     * @param imageTransferUrl2 the imageTransferUrl2 to set
     */
    public void setImageTransferUrl2(String imageTransferUrl2) {
        this.imageTransferUrl2 = imageTransferUrl2;
    }

    /**
     * @return the imageUrl2
     */
    public String getImageUrl2() {
        return imageUrl2;
    }

    /**
     * @param imageUrl1 the imageUrl1 to set
     */
    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    /**
     * @param imageUrl2 the imageUrl2 to set
     */
    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    /**
     * @return the rewardTitle
     */
    public String getRewardTitle() {
        return rewardTitle;
    }

    /**
     * @return the conditionSatisfied
     */
    public boolean isConditionSatisfied() {
        return conditionSatisfied;
    }

    /**
     * @param rewardTitle the rewardTitle to set
     */
    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    /**
     * @return the weldeTorBased
     */
    public boolean isWeldeTorBased() {
        return weldeTorBased;
    }

    /**
     * @param locked the locked to set
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return the linkButtonWord
     */
    public String getLinkButtonWord() {
        return linkButtonWord;
    }

    /**
     * @param expired the expired to set
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * @return the linkUrl
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * @param available the available to set
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * @param reachable the reachable to set
     */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
}
