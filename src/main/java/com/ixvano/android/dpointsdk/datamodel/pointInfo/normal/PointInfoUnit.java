/*
 * Wraps one point-info unit decoded by Gson and adapts it to DpointInfoInterface. Gson fills the
 * nested blocks, isInvalid checks that the required ones are present and sound, and the interface
 * methods derive display values from them. Numeric strings go through parseLong, so a missing or
 * non-numeric value reads as 0 instead of throwing. The interface list methods copy into a fresh
 * ArrayList and so never return null. General-response values are looked up by item id through a
 * GeneralResponseInfoParser that is rebuilt on each lookup.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント情報結合storePointInfoDataModel1件のラッパ
 *
 */
public class PointInfoUnit implements DpointInfoInterface {

    private static final String TAG = PointInfoUnit.class.getSimpleName();

    // ユーザ情報表示フラグ: 表示する
    private static final String USER_INFO_DISPLAY_ON = "1";

    // 回線区分: ドコモ回線
    private static final String LINE_DIVISION_DOCOMO = "1";

    // ガイダンスコード
    @SerializedName("guidance_code")
    private String mGuidanceCode = null;

    // ニックネーム
    @SerializedName("myd_nickname")
    private String mNickname = null;

    // ポイント利用拒否情報
    @SerializedName("pt_use_reject_info")
    private PointUseRejectInfo mPointUseRejectInfo = null;

    // クラブ情報
    @SerializedName("d_pt_club_info")
    private DPointClubInfo mDPointClubInfo = null;

    // 回線情報
    @SerializedName("line_info")
    private LineInfo mLineInfo = null;

    // dポイント情報
    @SerializedName("d_pt_info")
    private DPointInfo mDPointInfo = null;

    // ステージ情報
    @SerializedName("stg_info")
    private StageInfo mStageInfo = null;

    // 汎用レスポンス情報
    @SerializedName("general_response_info")
    private List<GeneralResponseInfo> mGeneralResponseInfo = null;

    // 返却パターンコード
    @SerializedName("ret_ptn_code")
    private String mReturnPatternCode = null;


    // ユーザ情報表示フラグ
    @SerializedName("user_info_disp_flg")
    private String mUserInfoDisplayFlag = null;

    // 取得フラグ
    @SerializedName("get_flag")
    private String mGetFlag = null;

    public String getGuidanceCode() {
        return mGuidanceCode;
    }

    public String getNickname() {
        return mNickname;
    }

    public PointUseRejectInfo getPointUseRejectInfo() {
        return mPointUseRejectInfo;
    }

    public DPointClubInfo getDPointClubInfo() {
        return mDPointClubInfo;
    }

    public LineInfo getLineInfo() {
        return mLineInfo;
    }

    public DPointInfo getDPointInfo() {
        return mDPointInfo;
    }

    public StageInfo getStageInfo() {
        return mStageInfo;
    }

    public List<GeneralResponseInfo> getGeneralResponseInfo() {
        return mGeneralResponseInfo;
    }

    /**
     * POINT INFO unitのルート情報が有効かを返す
     * @return false 有効
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isInvalid() {
        // クラブ情報は存在しない場合は中断
        if (null == mDPointClubInfo) {
            // Checks run in a fixed order and stop at the first failure, so only that one reason
            // is logged and later blocks are not examined.
            AppLogger.log(TAG, "does not contain d_pt_club_info");
            return true;
        }
        // 　クラブ番号は必須のため見ておく
        if (TextUtils.isEmpty(mDPointClubInfo.getDPointClubNo())) {
            // TextUtils.isEmpty treats null and an empty string alike, so both reject the unit;
            // getLoginStatus uses the same test to choose NON_LOGIN.
            AppLogger.log(TAG, "club number was invalid");
            return true;
        }

        if (null == mDPointInfo || mDPointInfo.isInvalid()) {
            AppLogger.log(TAG, "does not contain dpointInfo or invalid data");
            return true;
        }

        // StageInfo.isInvalid also needs at least three stage entries, so a short list rejects the
        // whole unit.
        if (null == mStageInfo || mStageInfo.isInvalid()) {
            AppLogger.log(TAG, "does not contain stageInfo or invalid data");
            return true;
        }

        // 汎用レスポンス情報は無くても問題ないが、ある場合は内容をチェックする
        if (null != mGeneralResponseInfo &&
                new GeneralResponseInfoParser(mGeneralResponseInfo).isInvalid()) {
            // Reached only when the list exists and the parser rejects it; a missing list passes.
            AppLogger.log(TAG, "does not contain generalResponseInfo or invalid data");
            return true;
        }


        // The interface methods below check for missing blocks themselves and return 0, null,
        // EXCLUDED or an empty list, so calling them on a unit that failed this check does not
        // fail on an absent block.
        return false;
    }

    /**
     * @return true when user_info_disp_flg is "1"
     */
    @Override
    public boolean getDisplayFlg() {
        // Any value other than "1", including null, gives false.
        return USER_INFO_DISPLAY_ON.equals(mUserInfoDisplayFlag);
    }

    /**
     * @return the total d point (total_d_pt), 0 when there is none
     */
    @Override
    public long getDisplayPointData() {
        // A missing block, a missing total or a non-numeric total all give 0 through parseLong.
        return mDPointInfo != null ? parseLong(mDPointInfo.getTotalDPoint()) : 0;
    }

    /**
     * @return the stage of the current term, EXCLUDED when there is none
     */
    @Override
    public DpointClubStageStatus getDpointClubMemberStage() {
        // Loops over a copy from getStageInfoList, so a missing stage block gives an empty loop
        // and EXCLUDED. The first current-term entry with a non-null code wins; a current-term
        // entry whose code is null is skipped and the search goes on.
        for (StageInfoInfoInterface stage : getStageInfoList()) {
            if (stage.getStageDivision() == CommonStageInfo.StageInfoDivision.CURRENT_TERM
                    && stage.getStageCode() != null) {
                return stage.getStageCode();
            }
        }
        return DpointClubStageStatus.EXCLUDED;
    }

    /**
     * @return the sum of the limited d points of every period, 0 when there are none
     */
    @Override
    public long getTotalLimitedDataOfPointInfo() {
        // Entries come from the LIMITED block's expiring list, and each count goes through
        // parseLong; for example, counts "100", "abc" and null add up to 100.
        long total = 0;
        for (LimitedDpointInfoInterface limited : getLimitedDpointInfoList()) {
            total += parseLong(limited.getLimitedDpoint());
        }
        return total;
    }

    @Override
    public String getPlanJudgeDivision() {
        // Like the other general-response getters, returns the raw string for this item id, or
        // null when the list is missing.
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_PLAN_JUDGE_DIVISION);
    }

    /**
     * @return the total of the normal d points, 0 when there is none
     */
    @Override
    public long getAvailableDpoint() {
        // Uses the entry whose division is NORMAL; a missing entry or a non-numeric total gives 0.
        CommonDPointInfo normal = getCommonDPointInfo(CommonDPointInfo.DPointInfoDivision.NORMAL);
        return normal != null ? parseLong(normal.getTotalValueDPoint()) : 0;
    }

    @Override
    public String getContinueMonthJudgeDivision() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_CONTINUE_MONTH_JUDGE_DIVISION);
    }

    @Override
    public String getBirthdayMonthJudgeDivision() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_BIRTHDAY_MONTH_JUDGE_DIVISION);
    }

    @Override
    public String getThisMonthDPointStoreBenifitsPoints() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_THIS_MONTH_DPOINT_STORE_BENEFITS_POINTS);
    }

    @Override
    public long getDPointStoreBenefitsDiameter() {
        // Unlike the getters next to it, this one converts to a number, so a missing or
        // non-numeric value reads as 0.
        return parseLong(getGeneralResponseValue(GeneralResponseInfoParser.ID_DPOINT_STORE_BENEFITS_DIAMETER));
    }

    @Override
    public String getNextMonthLatterHalfBenefitsRate() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_NEXT_MONTH_LATTER_HALF_BENEFITS_RATE);
    }

    @Override
    public String getLatterHalfUntilMonthEndLongTermBenefitsRate() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_LATTER_HALF_UNTIL_MONTH_END_LONG_TERM_BENEFITS_RATE);
    }

    @Override
    public String getLongTermBenefitsForCurrentMonth() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_LONG_TERM_BENEFITS_FOR_CURRENT_MONTH);
    }

    /**
     * @return the total d point, as the available point of the user
     */
    @Override
    public long getLegacyAvailPointOfUserPoint() {
        // Delegates to getDisplayPointData, so both report the same total.
        return getDisplayPointData();
    }

    @Override
    public String getNickName() {
        return mNickname;
    }

    @Override
    public String getLongTermBenefitsPointLimit() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_LONG_TERM_BENEFITS_POINT_LIMIT);
    }

    @Override
    public String getLongTermBenefitsJudgeDivision() {
        return getGeneralResponseValue(GeneralResponseInfoParser.ID_LONG_TERM_BENEFITS_JUDGE_DIVISION);
    }

    /**
     * @return the normal d points that expire on the point expiry date, 0 when there are none
     */
    @Override
    public long getLegacyInvalidatePointOfUserPoint() {
        long total = 0;
        // Adds only entries whose period string matches invalidate_pt_period exactly, and the
        // period getter is called again for each entry. For example, with period P and entries (P,
        // 30), (Q, 20) and (P, 5), the result is 35. TextUtils.equals counts two nulls as equal,
        // so when the period is null, entries with a null period are added.
        for (InvalidDpointInfoInterface invalid : getInvalidDpointInfoList()) {
            if (TextUtils.equals(invalid.getInvalidDpointPeriod(), getLegacyInvalidatePointPeriodOfUserPoint())) {
                total += parseLong(invalid.getInvalidDpoint());
            }
        }
        return total;
    }

    /**
     * @return the point expiry date (invalidate_pt_period), or null
     */
    @Override
    public String getLegacyInvalidatePointPeriodOfUserPoint() {
        // Returns the raw string from the point block; getLegacyInvalidatePointOfUserPoint
        // compares entry periods against it.
        return mDPointInfo != null ? mDPointInfo.getInvalidatePointPeriod() : null;
    }

    @Override
    public boolean isDocomoLineUser() {
        // False when the line block or its division is missing, because equals is called on the
        // constant.
        return mLineInfo != null && LINE_DIVISION_DOCOMO.equals(mLineInfo.getLineDivision());
    }

    /**
     * @return the expiring entries of the normal d points (empty when none)
     */
    @Override
    public List<InvalidDpointInfoInterface> getInvalidDpointInfoList() {
        CommonDPointInfo normal = getCommonDPointInfo(CommonDPointInfo.DPointInfoDivision.NORMAL);
        // A fresh list per call, so callers may change it without touching the decoded model; a
        // missing NORMAL entry or list gives an empty result.
        List<InvalidDpointInfoInterface> list = new ArrayList<>();
        if (normal != null && normal.getInvalidDPointInfoList() != null) {
            list.addAll(normal.getInvalidDPointInfoList());
        }
        return list;
    }

    /**
     * @return the expiring entries of the limited d points (empty when none)
     */
    @Override
    public List<LimitedDpointInfoInterface> getLimitedDpointInfoList() {
        // Reads the same expiring-list getter as the normal case but on the LIMITED entry, and
        // adds the entries as LimitedDpointInfoInterface.
        CommonDPointInfo limited = getCommonDPointInfo(CommonDPointInfo.DPointInfoDivision.LIMITED);
        List<LimitedDpointInfoInterface> list = new ArrayList<>();
        if (limited != null && limited.getInvalidDPointInfoList() != null) {
            list.addAll(limited.getInvalidDPointInfoList());
        }
        return list;
    }

    @Override
    public List<StageInfoInfoInterface> getStageInfoList() {
        List<StageInfoInfoInterface> list = new ArrayList<>();
        if (mStageInfo != null && mStageInfo.getCommonStageInfoList() != null) {
            list.addAll(mStageInfo.getCommonStageInfoList());
        }
        return list;
    }

    @Override
    public List<StageHistoryInfoInterface> getStageHistoryInfoList() {
        // Empty when the stage block or its history list is missing; StageInfo.isInvalid does not
        // require history.
        List<StageHistoryInfoInterface> list = new ArrayList<>();
        if (mStageInfo != null && mStageInfo.getStageHistoryInfoList() != null) {
            list.addAll(mStageInfo.getStageHistoryInfoList());
        }
        return list;
    }

    /**
     * @return LOGIN_WITH_NORMAL_MEMBER when the unit holds a club number, else NON_LOGIN
     */
    @Override
    public DpointClubLoginStatus getLoginStatus() {
        // Same club-number test as isInvalid, so a unit that passes isInvalid reports
        // LOGIN_WITH_NORMAL_MEMBER.
        return mDPointClubInfo != null && !TextUtils.isEmpty(mDPointClubInfo.getDPointClubNo())
                ? DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER : DpointClubLoginStatus.NON_LOGIN;
    }

    /**
     * Returns the first non-null entry whose division matches. Null entries are skipped, and a
     * repeat of the same division after the first is ignored. Returns null when the point block,
     * its list or a match is missing.
     */
    private CommonDPointInfo getCommonDPointInfo(CommonDPointInfo.DPointInfoDivision division) {
        if (mDPointInfo != null && mDPointInfo.getCommonDPointInfoList() != null) {
            for (CommonDPointInfo info : mDPointInfo.getCommonDPointInfoList()) {
                if (info != null && info.getDPointDivision() == division) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new parser over the list on every call, so each lookup parses it again; returns
     * null when the list is missing.
     */
    private String getGeneralResponseValue(String itemId) {
        return mGeneralResponseInfo != null ? new GeneralResponseInfoParser(mGeneralResponseInfo).getData().get(itemId) : null;
    }

    /**
     * Never throws. Null or empty gives 0, and the NumberFormatException from text such as "12a"
     * or from a value beyond the long range also gives 0. Long.parseLong accepts a leading sign,
     * so "-5" gives -5.
     */
    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
