/*
 * Holds one receipt entry that Gson fills from the snake_case keys on its fields. The app then
 * attaches more state through setters: the selected coupon info, lottery and stamp mission data,
 * recommendation data and animation flags. Coupon access is filtered: getCouponData returns null
 * when any coupon has an unknown type or an invalid point-back mission. Both point-back checks
 * start from that result and then test mCouponInfo, its mission, and for full validity its dates
 * and limits. isValid only requires the transaction, view and process type strings to be present,
 * and the nested enums hold the code strings for those values.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import checker.DateRangeChecker;

import com.google.android.gms.common.util.CollectionUtils;
import com.ixvano.android.dpoint.enumerate.ReceiptAnimationType;
import com.ixvano.android.dpoint.enumerate.CouponType;
import com.ixvano.android.dpoint.enumerate.UseEntryType;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;

import java.io.Serializable;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import util.DateFormatter;
import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * レシートリスト
 */
public class ReceiptList implements Serializable {
    /**
     * 日付型
     */
    public static final String RECEIPT_LIST_DATE_FORMAT = "yyyyMMddHHmmssSSS";
    /**
     * 日付型（日時フォーマッター用）
     */
    public static final String RECEIPT_LIST_DATE_FORMAT_FOR_DATETIMEFORMATTER = "uuuuMMddHHmmssSSS";

    /**
     * Log tag used when parsingDateMilliSeconds fails to parse a date string.
     */
    private static final String TAG = "dpoint";

    /**
     * ポイント数（0）
     */
    private static final String POINT_ZERO_STRING = "0";
    /**
     * 傘下店（提携店、利用店）ID
     */
    @SerializedName("affiliated_store_id")
    private String mAffiliatedStoreId;
    /**
     * 傘下店名称
     */
    @SerializedName("affiliated_store_name")
    private String mAffiliatedStoreName;
    /**
     * 傘下店ロゴURL
     */
    @SerializedName("affiliated_store_logo_url")
    private String mAffiliatedStoreLogoUrl;
    /**
     * クーポンデータ
     */
    @SerializedName("coupon_data")
    private List<CouponInfoData> mCouponData = new LinkedList<>();
    /**
     * DPC傘下店（提携店、利用店）ID
     */
    @SerializedName("dpc_affiliated_store_id")
    private String mDpcAffiliatedStoreId;
    /**
     * dポイント付与内訳情報
     */
    @SerializedName("give_point_breakdown_data")
    private GivePointBreakdownData mGivePointBreakdownData;
    /**
     * 利用・付与日時
     */
    @SerializedName("grant_usage_date_time")
    private String mGrantUsageDateTime;
    /**
     * ステージ情報データ
     */
    @SerializedName("stage_data")
    private StageData mStageData;
    /**
     * 店舗ID
     */
    @SerializedName("store_id")
    private String mStoreId;
    /**
     * 店舗名
     */
    @SerializedName("store_name")
    private String mStoreName;
    /**
     * 仕入先ID
     */
    @SerializedName("suppliers_id")
    private String mSuppliersId;
    /**
     * 合計付与dポイント数
     */
    @SerializedName("total_give_point_num")
    private String mTotalGivePointNum;
    /**
     * 取引区分
     */
    @SerializedName("transaction_type")
    private String mTransactionType;
    /**
     * 履歴日時
     */
    @SerializedName("history_date_time")
    private String mHistoryDateTime;
    /**
     * CRM ID
     */
    @SerializedName("crm_id")
    private String mCrmId;
    /**
     * ビュー種別
     */
    @SerializedName("view_type")
    private String mViewType;
    /**
     * 利用dポイント数
     */
    @SerializedName("utl_point_num")
    private String mUtlPointNum;
    /**
     * リアルタイム電文処理種別
     */
    @SerializedName("real_process_type")
    private String mRealProcessType;
    /**
     * 合計付与dポイント数（ポイントお戻し含む）
     */
    @SerializedName("total_and_pointback_give_point_num")
    private String mTotalAndPointbackGivePointNum;
    /**
     * ポイントお戻しカードデータ
     */
    @SerializedName("message_pointback_info")
    private MessagePointBackInfo mMessagePointBackInfo;
    /**
     * クーポンデータ
     */
    private CouponInfo mCouponInfo;
    /**
     * Transient, so Gson skips it and Java serialization drops it; it is set only through
     * setPointLotteryMissionData, and hasPointLottery reports whether it is non-null.
     */
    private transient MissionData mPointLotteryMissionData;
    /**
     * Transient like the lottery data; set through setShoppingStampMissionData and tested by
     * hasShoppingStamp.
     */
    private transient MissionWeldeTorData mShoppingStampMissionData;
    /**
     * Has no serialized name; filled through setTargetRecommendCampaignData.
     */
    private TargetRecommendCampaignData mTargetRecommendCampaignData;
    private ReceiptAnimationType mReceiptAnimationType;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean mIsDrawPointLottery = false;
    private boolean mIsWinLotteryCouponAnimationDisplay = false;

    /**
     * リアルタイム電文処理種別
     */
    public enum REAL_PROCESS_TYPE {
        /**
         * リアルタイム計処理
         */
        REALTIME("1"),
        /**
         * バッチ処理
         */
        BATCH("2");

        /**
         * Code string as it appears in the real_process_type value returned by getRealProcessType.
         */
        private final String mValueString;

        REAL_PROCESS_TYPE(String value) {
            mValueString = value;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /**
     * 取引区分
     */
    public enum TRANSACTION_TYPE {
        /**
         * 付与
         */
        GRANT("1"),
        /**
         * 付与取消
         */
        GRANT_CANCEL("2"),
        /**
         * 利用
         */
        USE("3"),
        /**
         * 利用取消
         */
        USE_CANCEL("4"),
        /**
         * 付与＆利用
         */
        GRANT_USE("5"),
        /**
         * 付与＆利用取消
         */
        GRANT_USE_CANCEL("6");

        private final String mValueString;

        TRANSACTION_TYPE(String value) {
            mValueString = value;
        }

        /**
         * 文字列をEnumに変換する
         *
         * @param string 変換する文字列
         * @return 該当するEnum　存在しないときはnull
         */
        public static TRANSACTION_TYPE convert(String string) {
            // Linear scan over all six constants; equals is called on the constant, so a null
            // argument matches nothing. Example: "5" returns GRANT_USE, while "7" or null returns
            // null.
            for (TRANSACTION_TYPE type : TRANSACTION_TYPE.values()) {
                if (type.mValueString.equals(string)) {
                    return type;
                }
            }

            return null;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /**
     * ビュー種別
     */
    public enum VIEW_TYPE {
        /**
         * レシート型
         */
        RECEIPT_MODAL("1"),
        /**
         * クーポン型
         */
        RECEIPT_COUPON("2");

        /**
         * Code string as it appears in the view_type value returned by getViewType.
         */
        private final String mValueString;

        VIEW_TYPE(String value) {
            mValueString = value;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /**
     * 文字列を日時に変換する
     *
     * @param dateString 日時文字列
     * @return ミリ秒
     */
    private Long parsingDateMilliSeconds(String dateString) {
        // Null or empty input returns null without logging.
        if (dateString == null || TextUtils.isEmpty(dateString)) {
            return null;
        }
        // Builds a parser from both patterns, which describe the same 17-digit layout from year
        // down to milliseconds; the u form is the year letter that java.time formatters use.
        DateFormatter.Parser start = DateFormatter.create(RECEIPT_LIST_DATE_FORMAT, RECEIPT_LIST_DATE_FORMAT_FOR_DATETIMEFORMATTER, Locale.getDefault());

        try {
            // Returns epoch milliseconds through getTime on the parsed value.
            return start.parse(dateString).getTime();
        } catch (ParseException e) {
            // The ParseException is logged and swallowed, so the caller receives null instead of
            // an exception.
            AppLogger.error(TAG, "parse date error : " + e);
        }
        return null;
    }

    /**
     * クーポンデータ返却
     *
     * @return クーポンデータ
     */
    public List<CouponInfoData> getCouponData() {
        // A coupon_data list set to null is returned as null.
        if (mCouponData == null) {
            return null;
        }
        // All-or-nothing check: one bad coupon in any frame discards the whole list, not just that
        // entry.
        for (CouponInfoData datum : mCouponData) {
            List<CouponInfo> infoList = datum.getFrameId().getCouponList();
            for (CouponInfo info : infoList) {
                if (!CouponType.isKnown(info.getCouponType())) {
                    // 未定義のクーポン種別の場合は無効とする
                    return null;
                }else if(TextUtils.equals(info.getCouponType(), CouponType.COUPON_TYPE_POINT_BACK.getValue())){
                    // ポイントお戻しクーポンのとき、追加のパラメータをチェックする
                    if(info.getPointBackMissionInfo() == null || !info.getPointBackMissionInfo().isValid()){
                        // ポイントバックミッションのときは追加パラメータが必要
                        // 空のときは無し扱いで返す
                        return null;
                    }
                }
            }
        }
        // Reached only when every coupon has a known type and every point-back coupon carries a
        // valid mission.
        return mCouponData;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        mCouponInfo = couponInfo;
    }

    /**
     * ポイントお戻しカード情報を取得する
     * @return ポイントお戻しカード情報
     */
    public MessagePointBackInfo getMessagePointbackInfo() {
        // Null unless the card data exists and passes isValidForReceipt;
        // isValidMessagePointBackInfo depends on this.
        if(mMessagePointBackInfo == null || !mMessagePointBackInfo.isValidForReceipt()){
            return null;
        }
        return mMessagePointBackInfo;
    }

    /**
     * 利用したdポイント数取得
     *
     * @return 利用したdポイント数
     */
    public String getUtlPointNum() {
        // Null or empty maps to "0" so display code always gets a number string; any other value,
        // including non-numeric text, is returned unchanged.
        if (TextUtils.isEmpty(mUtlPointNum)) {
            return POINT_ZERO_STRING;
        } else {
            return mUtlPointNum;
        }
    }

    public boolean isValid() {
        // Checks presence only; a code outside the enums, such as "9", still passes.
        return getTransactionType() != null && getViewType() != null && getRealProcessType() != null;
    }

    public boolean isValidPointBackCouponData() {
        // Uses the filtered getCouponData, so an unknown coupon type anywhere in the list fails
        // this check even when mCouponInfo itself is fine.
        if (getCouponData() == null) {
            return false;
        }

        if(mCouponInfo == null) {
            return false;
        }

        // Only point-back coupons qualify; TextUtils.equals treats a null type as a mismatch.
        if(!TextUtils.equals(mCouponInfo.getCouponType(), CouponType.COUPON_TYPE_POINT_BACK.getValue())){
            return false;
        }

        if(mCouponInfo.getPointBackMissionInfo() == null){
            return false;
        }

        if(!mCouponInfo.isValid()){
            return false;
        }

        if (!mCouponInfo.getPointBackMissionInfo().isValid()) {
            return false;
        }

        PointBackMissionInfo info = mCouponInfo.getPointBackMissionInfo();
        if (info == null) {
            return false;
        }
         //null check
         if (info.getEndTerm() == null || info.getApplicableEndTerm() == null) {
             return false;
         }
         // Both end terms are parsed with RECEIPT_LIST_DATE_FORMAT and compared against this
         // single instant; a string that fails to parse is passed on as null.
         long now = System.currentTimeMillis();
         // 終了期限チェック
         if (!DateRangeChecker.isWithinEndTerm(parsingDateMilliSeconds(info.getEndTerm()), now)) {
             return false;
         }
         // 適用終了期限チェック
         if (!DateRangeChecker.isWithinEndTerm(parsingDateMilliSeconds(info.getApplicableEndTerm()), now)) {
             return false;
         }
         //null check
         if (info.getExceedingPerUserNumberUpperLimit() == null || info.getExceedingPerUserPointUpperLimit() == null || info.getExceedingTotalPointUpperLimit() == null) {
            // A missing exceeding-limit object fails the check; otherwise the next step passes
            // their values to isWithinUpperLimits in the order total points, per-user points,
            // per-user count.
            return false;
         }
         //上限チェック
         if (!DateRangeChecker.isWithinUpperLimits(info.getExceedingTotalPointUpperLimit().getValue(), info.getExceedingPerUserPointUpperLimit().getValue(), info.getExceedingPerUserNumberUpperLimit().getValue())) {
            return false;
         }
         return true;
    }

    /**
     * True when the coupon data passes getCouponData, mCouponInfo and its mission are valid, both
     * arguments are given, and the auto-entry check does not match. Unlike
     * isValidPointBackCouponData, it neither requires the point-back coupon type nor checks dates
     * and limits.
     */
    public boolean isVisibleEntryExplanation(Integer accessMethod, Integer utlType) {
        if (getCouponData() == null) {
            return false;
        }

        if (mCouponInfo == null) {
            return false;
        }

        if (mCouponInfo.getPointBackMissionInfo() == null) {
            return false;
        }
        if(!getCouponInfo().isValid()){
            return false;
        }
        if(!mCouponInfo.getPointBackMissionInfo().isValid()){
            return false;
        }
        // Null arguments hide the explanation instead of counting as a match.
        if (accessMethod == null || utlType == null) {
            return false;
        }

        // The check receives utlType before accessMethod, the reverse of this method's parameter
        // order.
        return !UseEntryType.COMPLETE_USE_ENTRY_AUTO.check(UseEntryType.COMPLETE_USE_ENTRY_AUTO, utlType, accessMethod);

    }

    public String getAffiliatedStoreId() {
        return mAffiliatedStoreId;
    }

    public String getAffiliatedStoreLogoUrl() {
        return mAffiliatedStoreLogoUrl;
    }

    public String getAffiliatedStoreName() {
        return mAffiliatedStoreName;
    }

    /**
     * クーポンデータ返却
     *
     * @return クーポンデータ
     */
    public CouponInfo getCouponInfo() {
        return mCouponInfo;
    }

    public String getCrmId() {
        return mCrmId;
    }

    public String getDpcAffiliatedStoreId() {
        return mDpcAffiliatedStoreId;
    }

    public GivePointBreakdownData getGivePointBreakdownData() {
        return mGivePointBreakdownData;
    }

    /**
     * 利用・付与日時
     *
     * @return 利用・付与日時
     */
    public String getGrantUsageDateTime() {
        return mGrantUsageDateTime;
    }

    /**
     * 履歴日時
     *
     * @return 履歴日時
     */
    public String getHistoryDateTime() {
        return mHistoryDateTime;
    }

    public MissionData getPointLotteryMissionData() {
        return mPointLotteryMissionData;
    }

    /**
     * リアルタイム電文処理種別取得（1：リアルタイム計処理 or 2バッチ処理）
     *
     * @return リアルタイム電文処理種別
     */
    public String getRealProcessType() {
        return mRealProcessType;
    }

    public ReceiptAnimationType getReceiptAnimationType() {
        return mReceiptAnimationType;
    }

    public MissionWeldeTorData getShoppingStampMissionData() {
        return mShoppingStampMissionData;
    }

    public StageData getStageData() {
        return mStageData;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getSuppliersId() {
        return mSuppliersId;
    }

    public TargetRecommendCampaignData getTargetRecommendCampaignData() {
        return mTargetRecommendCampaignData;
    }

    public String getTotalAndPointbackGivePointNum() {
        return mTotalAndPointbackGivePointNum;
    }

    /**
     * 合計付与dポイント数
     *
     * @return 合計付与dポイント数
     */
    public String getTotalGivePointNum() {
        return mTotalGivePointNum;
    }

    /**
     * 取引区分取得
     * <p>
     * 1：付与　2：付与取消　3：利用　4：利用取消　5：付与＆利用　6：付与＆利用取消
     *
     * @return 取引区分
     */
    public String getTransactionType() {
        return mTransactionType;
    }

    /**
     * ビュー種別取得
     *
     * @return ビュー種別
     */
    public String getViewType() {
        return mViewType;
    }

    /**
     * Tests the raw list rather than getCouponData, so a list containing unknown coupon types
     * still counts as having a coupon here.
     */
    public boolean hasCoupon() {
        return (mCouponInfo != null) && !CollectionUtils.isEmpty(mCouponData);
    }

    public boolean hasPointLottery() {
        return mPointLotteryMissionData != null;
    }

    public boolean hasShoppingStamp() {
        return mShoppingStampMissionData != null;
    }

    public boolean isDrawPointLottery() {
        return mIsDrawPointLottery;
    }

    public boolean isValidMessagePointBackInfo() {
        return getMessagePointbackInfo() != null;
    }

    public boolean isWinLotteryCouponAnimationDisplay() {
        return mIsWinLotteryCouponAnimationDisplay;
    }

    public void setDrawPointLottery(boolean drawPointLottery) {
        mIsDrawPointLottery = drawPointLottery;
    }

    public void setPointLotteryMissionData(MissionData pointLotteryMissionData) {
        mPointLotteryMissionData = pointLotteryMissionData;
    }

    public void setReceiptAnimationType(ReceiptAnimationType receiptAnimationType) {
        mReceiptAnimationType = receiptAnimationType;
    }

    public void setShoppingStampMissionData(MissionWeldeTorData shoppingStampMissionData) {
        mShoppingStampMissionData = shoppingStampMissionData;
    }

    public void setTargetRecommendCampaignData(TargetRecommendCampaignData targetRecommendCampaignData) {
        mTargetRecommendCampaignData = targetRecommendCampaignData;
    }
    public void setWinLotteryCouponAnimationDisplay(boolean winLotteryCouponAnimationDisplay) {
        mIsWinLotteryCouponAnimationDisplay = winLotteryCouponAnimationDisplay;
    }
}
