/*
 * Holds the display state of one shopping-stamp mission card. bind() fills it from an SDK Mission:
 * superclass fields first, then the reward state, the remaining days, the clamped stamp counts, a
 * store name looked up in the local database, and last the display state. View code then reads
 * visibility flags, drawable and string resource IDs, and formatted dates from these derived
 * fields. Parcel support writes the superclass fields and then this class's fields in a fixed
 * order, which the Parcel constructor reads back in the same order. isSameContent compares the
 * fields that change what the card shows.
 */
package com.ixvano.android.dpoint.widget.recyclerview.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.StoreInfo;
import com.ixvano.android.dpoint.enumerate.AchievementStatus;
import com.ixvano.android.dpoint.enumerate.MissionType;
import com.ixvano.android.dpoint.enumerate.StampDisplayState;
import com.ixvano.android.dpoint.enumerate.StampRewardState;
import com.ixvano.android.dpoint.enumerate.StampStatus;
import com.ixvano.android.marketingsdk.json.model.Mission;
import com.ixvano.android.marketingsdk.json.model.MissionGroup;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.ixvano.android.dpoint.database.dao.StoreInfoDao;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import util.DateFormatter;
import app.mission.DateUtils;
import app.util.AppLogger;

public class ShoppingStampData extends MissionData {
    /**
     * Tag passed to every AppLogger call in this class.
     */
    private static final String LOG_TAG = "dpoint " + ShoppingStampData.class.getSimpleName();

    /** コンテンツ毎のストア名 */
    private String storeName;

    /** 報酬終了期間 */
    private String rewardEndTerm;

    /** 開始期間 */
    private String startTerm;

    /** 達成状況 */
    private StampRewardState rewardState;

    /** 達成数 */
    private int achievedCount;

    /** 目標値 */
    private int stampGoal;

    /** 表示優先順位 */
    private StampDisplayState displayState;

    /** 終了日までの残日数 */
    private int remainingDays;

    /**
     * True when the superclass mission text is non-empty.
     */
    public boolean hasDetailText() {
        return !TextUtils.isEmpty(getMissionText());
    }

    public boolean hasNote() {
        return !TextUtils.isEmpty(getRewardExplanation());
    }

    /**
     * 報酬終了日の有無を返す。
     *
     * @param context コンテキスト
     * @return true：表示、false：非表示
     */
    public boolean hasRewardEndTerm(Context context) {
        // Delegates to getFormattedRewardEndTerm, so this is also false when the context is null
        // or the term cannot be parsed.
        return !TextUtils.isEmpty(getFormattedRewardEndTerm(context));
    }

    /**
     * スタンプ数の有無を返す。
     *
     * @return true：表示、false：非表示
     */
    public boolean hasAchievedStamps(){
        // loadStampCounts clamps stampGoal to 0..10, so this is false when there are no
        // achievement details or the required count was zero or negative.
        return (stampGoal > 0);
    }

    /**
     * コンテンツ毎のストア名を設定する。
     *
     * @param storeName コンテンツ毎のストア名
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * 報酬終了期間を設定する。
     *
     * @param rewardEndTerm 報酬終了期間
     */
    public void setRewardEndTerm(String rewardEndTerm) {
        this.rewardEndTerm = rewardEndTerm;
    }
    /**
     * バナーの表示状態を設定する.
     *
     * @param state 表示状態
     */
    public void setDisplayState(StampDisplayState state) {
        displayState = state;
    }

    /**
     * 開始期間を取り出す。
     */
    @Override
    public String getStartTerm() {
        return startTerm;
    }

    /**
     * 開始期間を設定する。
     *
     * @param startTerm 開始期間
     */
    @Override
    public void setStartTerm(String startTerm) {
        this.startTerm = startTerm;
    }


    public String getStoreName() {
        return storeName;
    }

    /**
     * スタンプ達成の状態を取得する。
     *
     * @return スタンプの達成状態
     */
    public int getStampStatus() {
        // Maps the raw mission status through StampStatus and returns that enum's value rather
        // than the raw status.
        return StampStatus.fromValue(getMissionStatus()).getValue();
    }

    public StampRewardState getRewardState() {
        return rewardState;
    }

    public int getAchievedCount() {
        return achievedCount;
    }


    /**
     * 終了日までに何日あるかに応じて、終了ラベル画像のリソースIDを取得する
     * @return 終了ラベル画像のリソースID
     */
    public int getEndLabelResId() {
        // Values outside 0..7 fall to the default label, including -1 set once the end time has
        // passed and the constructor's initial 8.
        switch(remainingDays) {
            case 0: return R.drawable.stamp_end_label_today;
            case 1: return R.drawable.stamp_end_label_tomorrow;
            case 2: return R.drawable.stamp_end_label_2;
            case 3: return R.drawable.stamp_end_label_3;
            case 4: return R.drawable.stamp_end_label_4;
            case 5: return R.drawable.stamp_end_label_5;
            case 6: return R.drawable.stamp_end_label_6;
            case 7: return R.drawable.stamp_end_label_7;
            default: return R.drawable.stamp_end_label_finished;
        }
    }

    /**
     * 達成オーバーレイの非表示・表示のフラグを返す.
     * @return View.gone or View.visible
     */
    public int getAchievedOverlayVisibility() {

        // Each of the three visibility getters tests for one distinct displayState value, so at
        // most one of them returns VISIBLE.
        return (displayState == StampDisplayState.ACHIEVED_OVERLAY) ? View.VISIBLE : View.GONE;
    }

    /**
     * 参加案内バナーの表示フラグ(VISIBLE:表示 GONE:非表示)を返す。
     *
     * @return View.gone or View.visible
     */
    public int getSettingBannerVisibility() {

        return (displayState == StampDisplayState.SHOPPING_STAMP_SETTING_BANNER) ? View.VISIBLE : View.GONE;
    }

    /**
     * 報酬付与完了オーバーレイの非表示・表示のフラグを返す.
     * @return View.gone or View.visible
     */
    public int getRewardedOverlayVisibility() {
        return (displayState == StampDisplayState.REWARDED_OVERLAY) ? View.VISIBLE : View.GONE;
    }

    public StampDisplayState getDisplayState() {
        return displayState;
    }




    /**
     * 日時をその日の0時に切り捨てたUnix時間を取り出す。
     *
     * @param date 日時
     * @return Unix時間（dateがnullの場合は0）
     */
    private long truncateToDay(Date date) {
        // Zero doubles as the null marker, and updateRemainingDays treats a zero result as
        // failure. Calendar.getInstance uses the default time zone, so a time of 15:42:10.500
        // becomes 00:00:00.000 of that local day.
        long ret = 0;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            ret = calendar.getTimeInMillis();
        }
        return ret;
    }

    /**
     * 終了日までの残り日数を計算する.
     *
     *
     * @param currentTime 残り日数を計算する基準となる時間.
     */
    public void updateRemainingDays(long currentTime){
        // Counts whole calendar days from today to the end day. For example, now at 23:00 on day D
        // and an end at 01:00 on day D+2 truncate to two midnights, giving 2. An empty end term or
        // a zero truncation returns early and keeps the previous remainingDays.
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(currentTime);
        Date targetTime = calender.getTime();
        String overDate = getEndTerm();
        if (TextUtils.isEmpty(overDate)) {
            return;
        }

        DateFormatter.Parser timeFormat = DateFormatter.create("yyyyMMddHHmmssSSS",
                "uuuuMMddHHmmssSSS", Locale.JAPAN);
        long overTime = DateUtils.parseMillis(overDate, "yyyyMMddHHmmssSSS",
                "uuuuMMddHHmmssSSS");

        // ミッションが終了している場合は無効の値を設定する
        if (overTime - currentTime < 0) {
            remainingDays = -1;
            return;
        }


        Date endDate = null;

        long nowDate = 0;
        // If parsing throws before endTime is reassigned, endTime keeps the untruncated overTime,
        // and the day count below is taken from that value.
        long endTime = overTime;
        try {
            nowDate = truncateToDay(targetTime);

            if (nowDate == 0) {
                AppLogger.info(LOG_TAG, "nowDate is 0, targetTime = " + targetTime);
            }

            endDate = timeFormat.parse(overDate);
            endTime = truncateToDay(endDate);
            if (endTime == 0) {
                AppLogger.info(LOG_TAG, "endDate is 0, endTime = " + overDate);
            }
        } catch (ParseException e) {
            AppLogger.error(LOG_TAG, "failed to parse timeFormat", e);
        }

        if (endTime == 0 || nowDate == 0) {
            return;
        }
        // 86400000 ms is one day. Both operands are midnights, so the division yields the
        // calendar-day difference.
        remainingDays = (int)((endTime - nowDate) / 86400000L);
    }

    /**
     * Only ACHIEVED with gain status 0 or exactly 1 counts as achieved. Every other combination,
     * including ACHIEVED with another gain value, is RUNNING.
     */
    public void updateRewardState() {
        if (getMissionStatus() == AchievementStatus.ACHIEVED.getValue()
                && getGainStatus() == 0) {
            // 達成済(報酬なし)
            rewardState = StampRewardState.NO_REWARD;
        } else if (getMissionStatus() == AchievementStatus.ACHIEVED.getValue()
                && getGainStatus() == 1) {
            // 達成済(報酬済)
            rewardState = StampRewardState.REWARD_EARNED;
        } else {
            // 未達成
            rewardState = StampRewardState.RUNNING;
        }
    }

    /**
     * 保存済みの達成回数から、達成回数が更新されているかを判定する.
     * @return true：更新されている、false：更新無し
     */
    public boolean isCountChanged(Context context) {
        // Compares the current count with the count saved per mission ID in CouponNewArrivalStore.
        // A missing ID or null saved value reports no change.
        String id = getMissionId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        HashMap<String, Integer> map = new CouponNewArrivalStore(context).getStampCounts();
        if (map == null || !map.containsKey(id)) {
            // A mission with no saved entry counts as changed only if it already has stamps, so a
            // new mission at zero stamps is not flagged.
            return achievedCount != 0;
        }
        Integer savedCount = map.get(id);
        if (savedCount == null) {
            return false;
        }
        // savedCount is unboxed here because achievedCount is an int, so the values compare
        // numerically.
        return savedCount != achievedCount;
    }

    /**
     * {@link Mission}から必要なパラメータをコピーし、
     * このオブジェクトに設定して返す.
     *
     * @param base コピーするMissionオブジェクト
     */
    public ShoppingStampData bind(
            MissionGroup group,
            @NonNull Mission base,
            long currentTime) {
        // Must run first: updateRewardState, updateRemainingDays and updateDisplayState read the
        // mission status, gain status and end term set here, and the two load methods read the
        // achievement details set here.
        super.setFromMission(group, base);

        //情報をコピー
        //開始日
        setStartTerm(base.getStartTerm());
        //報酬有無
        updateRewardState();
        //終了日
        updateRemainingDays(currentTime);
        //報酬終了日
        setRewardEndTerm(base.getRewardEndTerm());

        loadStampCounts();
        loadStoreName();

        // Runs last because it depends on the mission and gain status already copied.
        updateDisplayState();
        return this;
    }

    /**
     * A name is resolved only when the first achievement detail lists exactly one member store ID.
     * Zero or several IDs leave the name null.
     */
    private void loadStoreName() {
        List<MissionAchievementDetailData> achievements = getAchievementDetails();
        String name = null;
        if(!CollectionUtils.isEmpty(achievements)) {
            List<String> ids = achievements.get(0).getMemberStoreIdList();
            if (!CollectionUtils.isEmpty(ids) && ids.size() == 1) {
                final String storeId = ids.get(0);
                // DatabaseExecutor.execute returns the query result directly, so the caller waits
                // for the database lookup.
                StoreInfo storeInfo = DatabaseExecutor.execute(DocomoApplication.getInstance().getApplicationContext(),
                        new DatabaseExecutor.DatabaseCallback<StoreInfo>() {
                            @Override
                            public StoreInfo process(SQLiteDatabase db) {
                                return (new StoreInfoDao()).findById(db, storeId);
                            }
                        });
                if (storeInfo != null) {
                    name = storeInfo.getStoreName();
                }
            }
        }

        // Always assigned, so a rebind with no resolvable store clears any earlier name.
        setStoreName(name);
    }


    /**
     * Only the first achievement detail is used. Example: operateNum 12 and requiredNum 15 become
     * stampGoal 10 and achievedCount 10, and negative values become 0, so 0 <= achievedCount <=
     * stampGoal <= 10 holds afterwards.
     */
    private void loadStampCounts() {
        List<MissionAchievementDetailData> achievements = getAchievementDetails();
        if (achievements == null || achievements.isEmpty()){
            achievedCount = 0;
            stampGoal = 0;
        } else {
            achievedCount = (int) achievements.get(0).getOperateNum();
            stampGoal = (int) achievements.get(0).getRequiredNum();
            stampGoal = Math.max(stampGoal, 0);
            achievedCount = Math.max(achievedCount, 0);
            // 念のため最大値を 10 にする
            stampGoal = Math.min(stampGoal, 10);
            // achievedCount が goalCount より大きくなってたら、goalCount にする
            achievedCount = Math.min(achievedCount, stampGoal);
        }
    }


    /**
     * NON_ACHIEVED shows the stamp card. Otherwise gain status 0 gives the achieved overlay, and
     * any other value gives the rewarded overlay. The setting-banner state is never chosen here;
     * it comes only from setDisplayState or a parcel.
     */
    private void updateDisplayState() {
        if (getMissionStatus() == AchievementStatus.NON_ACHIEVED.getValue()) {
            setDisplayState(StampDisplayState.STAMP_CARD);
        } else {
            if (getGainStatus() == 0) {
                setDisplayState(StampDisplayState.ACHIEVED_OVERLAY);
            } else {
                setDisplayState(StampDisplayState.REWARDED_OVERLAY);
            }
        }
    }


    public boolean isSameContent(ShoppingStampData newData) {
        if (newData == null) {
            return false;
        }

        // stampGoal, startTerm, rewardState and displayState are not compared.
        return TextUtils.equals(getMissionId(), newData.getMissionId())
                && getMissionStatus() == newData.getMissionStatus()
                && getGainStatus() == newData.getGainStatus()
                && achievedCount == newData.achievedCount
                && TextUtils.equals(rewardEndTerm, newData.rewardEndTerm)
                && TextUtils.equals(storeName, newData.storeName)
                && remainingDays == newData.remainingDays;
    }

    /**
     * 報酬終了期間を含むテキストを取得する。
     *
     * @param context コンテキスト
     * @return 報酬終了期間を含むテキスト
     */
    @Nullable
    public String getRewardEndTermText(Context context) {
        // Returns null when there is no context or no formatted term, and hasRewardEndTerm relies
        // on the same formatted term.
        if (context == null) {
            return null;
        }
        String formattedTerm = getFormattedRewardEndTerm(context);
        if (TextUtils.isEmpty(formattedTerm)) {
            return null;
        }

        return  context.getString(R.string.shopping_stamp_detail_reward_end_term_text, formattedTerm);
    }

    /**
     * テキスト形式の報酬終了期間を取得する。
     *
     * @param context コンテキスト
     * @return テキスト形式の報酬終了期間
     */
    @Nullable
    public String getFormattedRewardEndTerm(Context context) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(rewardEndTerm)) {
            return null;
        }
        // The term is read as a 17-digit year-to-millisecond value and shown as yyyy/MM/dd inside
        // shopping_stamp_term_text. A parse failure is logged and gives null.
        DateFormatter.Parser formatter = DateFormatter.create(
                "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS",
                Locale.JAPAN);

        Date rewardEndDate = null;
        try {
            rewardEndDate = formatter.parse(rewardEndTerm);
        } catch (ParseException e) {
            AppLogger.error(LOG_TAG, "failed to parse", e);
        }
        if (rewardEndDate == null) {
            return null;
        }

        return context.getString(R.string.shopping_stamp_term_text,
                DateFormatter.getInstance("yyyy/MM/dd", Locale.JAPAN).format(rewardEndDate));
    }

    /**
     * 有効終了日までの残り日数によって変わるTalkBackの「あと残り日」のリソースIDを取得する。
     *
     * @return TalkBackの「あと残り日」のリソースID
     */
    @StringRes
    public int getDeadlineTalkbackResId() {

        // Uses the same day mapping as getEndLabelResId, so the spoken deadline matches the label
        // image, and -1 or 8+ both map to the end text.
        switch (remainingDays) {
            case 0:
                return R.string.shopping_stamp_talkback_deadline_today;
            case 1:
                return R.string.shopping_stamp_talkback_deadline_tomorrow;
            case 2:
                return R.string.shopping_stamp_talkback_deadline_two_day;
            case 3:
                return R.string.shopping_stamp_talkback_deadline_three_day;
            case 4:
                return R.string.shopping_stamp_talkback_deadline_four_day;
            case 5:
                return R.string.shopping_stamp_talkback_deadline_five_day;
            case 6:
                return R.string.shopping_stamp_talkback_deadline_six_day;
            case 7:
                return R.string.shopping_stamp_talkback_deadline_seven_day;
            default:
                return R.string.shopping_stamp_talkback_deadline_end;
        }
    }

    /**
     * 詳細画面遷移先のURL文字列を取得する.
     * スキーマがhttp/https以外だったり、空文字列の場合にはnullを返す.
     * @return String URL文字列
     */
    public String getWebUrl() {
        // A value with another scheme, such as mailto, or a value with no scheme yields null. The
        // comparison is case-sensitive, so an uppercase scheme is rejected as well.
        return isHttpUrl(getLinkUrl())
                ? getLinkUrl()
                : null;
    }

    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme);
    }

    public String getCountText(Context context, boolean isTalkback) {
        if (context == null) {
            return "";
        }
        // Both strings take achievedCount then stampGoal as format arguments. A null context gives
        // an empty string rather than null.
        return context.getString(
                isTalkback
                        ? R.string.shopping_stamp_talkback_count_text
                        : R.string.shopping_stamp_count_text,
                achievedCount, stampGoal);
    }

    /**
     * 特別ミッションかつ達成数が0のときのフラグを取得する.
     *
     * @return 条件を満たすとき 1, それ以外のとき 0
     */
    public int getSpecialFlag() {
        // Uses the clamped achievedCount, so a special mission whose details are missing also
        // returns 1.
        if (getMissionKind() == MissionType.SPECIAL.getValue() && getAchievedCount() == 0) {
            return 1;
        }
        return 0;
    }

    /* Parcelable */
    public static final Parcelable.Creator<ShoppingStampData> CREATOR = new Parcelable.Creator<ShoppingStampData>() {
        @Override
        public ShoppingStampData createFromParcel(Parcel source) {
            // Delegates to the private Parcel constructor, which reads fields in writeToParcel
            // order.
            return new ShoppingStampData(source);
        }

        @Override
        public ShoppingStampData[] newArray(int size) {
            return new ShoppingStampData[size];
        }
    };


    /**
     * remainingDays starts at 8, so isDeadlineFar is true and the labels show the finished variant
     * until updateRemainingDays runs. rewardState stays null until updateRewardState runs.
     */
    public ShoppingStampData() {
        super();
        storeName = null;
        rewardEndTerm = null;
        rewardState = null;
        achievedCount = 0;
        stampGoal = 0;
        displayState = StampDisplayState.STAMP_CARD;
        remainingDays = 8;
    }

    private ShoppingStampData(Parcel in) {
        // The superclass must consume its fields first, matching the order in writeToParcel.
        super(in);
        storeName = in.readString();
        rewardEndTerm = in.readString();

        startTerm = in.readString();
        rewardState = StampRewardState.fromCode(in.readInt());
        achievedCount = in.readInt();
        stampGoal = in.readInt();
        displayState = StampDisplayState.fromOrdinal(in.readInt());
        remainingDays = in.readInt();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(storeName);
        dest.writeString(rewardEndTerm);

        dest.writeString(startTerm);
        // rewardState must already be set by bind or updateRewardState, because getCode is called
        // on it.
        dest.writeInt(rewardState.getCode());
        dest.writeInt(achievedCount);
        dest.writeInt(stampGoal);
        // The display state travels as an ordinal and is read back with fromOrdinal, so both sides
        // depend on the same StampDisplayState constant order.
        dest.writeInt(displayState.ordinal());
        dest.writeInt(remainingDays);
    }

    public String getFormattedEndDate(Context context) {
        return this.getEndDate(context,"yyyy/MM/dd");
    }

    public String getShortEndDate(Context context) {
        return this.getEndDate(context,"MM/dd");
    }

    /**
     * Returns an empty string, not null, for a null context, an empty end term, a null parse
     * result or a parse exception. A format such as MM/dd is applied inside
     * shopping_stamp_term_text.
     */
    private String getEndDate(Context context, final String format){

        if (context == null) {
            return "";
        }

        String overDate = getEndTerm();
        if (TextUtils.isEmpty(overDate)) {
            return "";
        }
        try {
            DateFormatter.Parser formatter = DateFormatter.create(
                    "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS",
                    Locale.JAPAN);
            Date endDate = formatter.parse(overDate);
            if (endDate == null) {
                AppLogger.info(LOG_TAG, "failed to format " + format + " " + overDate);
                return "";
            }

            return context.getString(R.string.shopping_stamp_term_text,
                    DateFormatter.getInstance(format, Locale.JAPAN).format(endDate));
        } catch (ParseException e) {
            AppLogger.error(LOG_TAG, "failed to parse overDate", e);
            return "";
        }
    }

    public boolean isDeadlineFar(){
        // True for the constructor default of 8 or when the end is more than a week away; -1 after
        // the end gives false.
        return  remainingDays >= 8;
    }

    /**
     * Returns 3 once the current moment passes the exact end time. Otherwise it returns the
     * rewardState code.
     */
    public int getRewardStateCode() {
        // 終了日時を過ぎている場合の値
        final int TAG_REWARD_TERM_TIME_AFTER = 3;

        String rewardOverDate = getEndTerm();
        long rewardOverTime = DateUtils.parseMillis(rewardOverDate, "yyyyMMddHHmmssSSS", "uuuuMMddHHmmssSSS");
        long nowTime = Calendar.getInstance().getTimeInMillis();
        if (nowTime > rewardOverTime) {
            return TAG_REWARD_TERM_TIME_AFTER;
        }

        return rewardState.getCode();
    }

    /**
     * 指定位置のスタンプが押されているかを判定する.
     *
     * @param isAchieved 達成表示かどうか
     * @param number スタンプの位置
     * @return true：押されている、false：押されていない
     */
    public boolean isStampAchieved(boolean isAchieved, int number) {
        // In achieved view, five slots show the current block of five. Example: achievedCount 7
        // and goal 10 give a base of 7 - 2 = 5, so slot 0 is stamp 6 (stamped), slot 1 is stamp 7
        // (stamped) and slot 2 is stamp 8 (not stamped).
        if (isAchieved) {
            if (number >= 5) {
                return false;
            }
            if (achievedCount != stampGoal) {
                return achievedCount >= number + achievedCount - achievedCount % 5 + 1;
            }
            // When the goal is reached, the last full block is shown instead of a new empty one.
            // For 10 of 10, (10-1)%5 is 4, so slots 0..4 are stamps 6..10 and all are stamped.
            return achievedCount >= number + achievedCount - (achievedCount - 1) % 5;
        }
        // Outside achieved view, slots are 0-based, so slot i is stamped when i < achievedCount.
        return number < achievedCount;
    }

    /**
     * 指定位置のスタンプ枠が目標値の範囲内にあるかを判定する.
     *
     * @param isAchieved 達成表示かどうか
     * @param number スタンプの位置
     * @return true：範囲内、false：範囲外
     */
    public boolean isStampSlotShown(boolean isAchieved, int number) {
        // Uses the same slot-to-stamp mapping as isStampAchieved, compared with stampGoal. With
        // achievedCount 7 and goal 8, slots 0..2 (stamps 6..8) are shown and slot 3 (stamp 9) is
        // hidden.
        if (isAchieved) {
            if (number >= 5) {
                return false;
            }
            if (achievedCount != stampGoal) {
                return stampGoal >= number + achievedCount - achievedCount % 5 + 1;
            }
            return stampGoal >= number + achievedCount - (achievedCount - 1) % 5;
        }
        return stampGoal > number;
    }

    /**
     * Turns the slot into a 1-based stamp number capped at the goal. In achieved view, slots 5 and
     * above map straight to the goal.
     */
    public int getStampIconResId(Context context, boolean isAchieved, int number) {
        if (context == null) {
            return R.drawable.icon_stamp_goal;
        }
        final int goal = stampGoal;
        if (isAchieved) {
            if (number >= 5) {
                number = goal;
            } else {
                if (achievedCount != goal) {
                    number = Math.min(goal, number + achievedCount - achievedCount % 5 + 1);
                } else {
                    number = Math.min(goal, number + achievedCount - (achievedCount - 1) % 5);
                }
            }
        } else {
            // Example: goal 5, slot 2 becomes stamp 3 and gets a numbered icon, while slot 4
            // becomes 5 and gets the goal icon.
            number += 1;
        }

        if (number == goal) {
            // ゴールアイコン
            return R.drawable.icon_stamp_goal;
        }

        // The drawable name comes from a string resource formatted with the number.
        // Resources.getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(
                context.getString(R.string.shopping_stamp_icon_stamp_none_resource_name,
                        number),
                "drawable",
                context.getPackageName());
    }


    /**
     * INVISIBLE rather than GONE keeps the banner's layout space while any overlay or the setting
     * banner is shown.
     */
    public int getBannerVisibility() {
        // 達成オーバーレイバナー
        if (getAchievedOverlayVisibility() == View.VISIBLE) {
            return View.INVISIBLE;
        }

        // 報酬付与完了オーバーレイ
        if (getRewardedOverlayVisibility() == View.VISIBLE) {
            return View.INVISIBLE;
        }

        // 参加する案内バナー
        if (getSettingBannerVisibility() == View.VISIBLE) {
            return View.INVISIBLE;
        }
        // いずれのオーバーレイ・バナーも表示されていない場合
        return View.VISIBLE;
    }

    /**
     * Appends the non-empty name, overview and generic explanation with no separators, and returns
     * an empty string if all three are empty.
     */
    public String getSummaryText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(getMissionName())) {
            builder.append(getMissionName());
        }
        if (!TextUtils.isEmpty(getMissionOverview())) {
            builder.append(getMissionOverview());
        }
        if (!TextUtils.isEmpty(getGenericTextExplanation())) {
            builder.append(getGenericTextExplanation());
        }
        return builder.toString();
    }
}
