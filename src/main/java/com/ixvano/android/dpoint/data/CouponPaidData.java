/*
 * Holds one paid coupon record built from a ContentValues row keyed by column name, and turns it
 * into analytics events and view state. The public ContentValues constructor passes every column
 * to the private all-fields constructor. The Parcelable path writes and reads only the id, image,
 * page, type, usage-count and name fields plus the favorite flag, so an instance rebuilt from a
 * Parcel has null for paidFlg and for the term, entry, reward and point-back fields. The analytics
 * builders attach coupon id, coupon type with paid flag, and entry status as custom dimensions,
 * and the point-back helpers combine couponType, pointBackEntryKind, pointBackJudgeKind and
 * entryStatus to choose an icon and a visibility.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.enumerate.CouponType;
import com.ixvano.android.dpoint.enumerate.EntryKind;
import com.ixvano.android.dpoint.enumerate.EntryStatus;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

/**
 * クーポンデータ
 *
 */
public class CouponPaidData implements Parcelable {
    private final String frameId;
    private final String couponId;
    private final String affiliatedStoreId;
    private final String picUrl1;
    private final String picUrl2;
    private final String picUrl3;
    private final String picUrl4;
    private final String pageUrl1;
    private final String pageUrl2;
    private final String couponType;
    private String paidFlg;
    private final String couponUseMaxNum;
    private final String couponUseNum;
    private final String couponName;
    /**
     * Mutable after construction through toggleFavorite, and carried through a Parcel as a single
     * byte.
     */
    private boolean favorite;
    private String judgeTrigger;
    private String judgeKind;
    private String judgeValue;
    private String numberLimit;
    private Long startTerm;
    private Long endTerm;
    private Long applicableStartTerm;
    private Long applicableEndTerm;
    private Long rewardAcquisitionDate;
    private Integer entryStatus;
    private Long entryDate;
    private String applicationStatus;
    private String progressStatus;
    private Long applyingDate;
    private Long appliedDate;
    private Long appliedCancelDate;
    private String rewardPoint;
    private String rewardKind;
    private String reward;
    private String exceedingTotalPointUpperLimit;
    private String exceedingPerUserPointUpperLimit;
    private String exceedingPerUserNumberUpperLimit;
    private String perTimePointUpperLimit;
    private String perUserPointUpperLimit;
    private String totalPointUpperLimit;
    private String rewardPointType;
    private String campaignCode;
    private String totalPoint;
    private String perUserNumberUpperLimit;
    private String userNumber;
    private String pointBackEntryKind;
    private String pointBackJudgeKind;

    private boolean changed;

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<CouponPaidData> CREATOR = new Parcelable.Creator<CouponPaidData>() {
        public CouponPaidData createFromParcel(Parcel pc) {
            return new CouponPaidData(pc);
        }

        public CouponPaidData[] newArray(int size) {
            return new CouponPaidData[size];
        }
    };

    /**
     * Maps each column name to the matching positional parameter of the private constructor, so
     * the order of these calls must match that parameter list exactly; most neighbours share a
     * type (String or Long), so a swap still compiles and quietly puts a value in the wrong field.
     * getAsLong and getAsInteger give null when a column is absent or cannot be converted.
     * favorite is true only when the status column equals the string "1", so a null or any other
     * status gives false.
     */
    public CouponPaidData(ContentValues cv) {
        this(cv.getAsString("frame_id"),
                cv.getAsString("coupon_id"),
                cv.getAsString("affiliated_store_id"),
                cv.getAsString("pic_url1"),
                cv.getAsString("pic_url2"),
                cv.getAsString("pic_url3"),
                cv.getAsString("pic_url4"),
                cv.getAsString("page_url1"),
                cv.getAsString("page_url2"),
                cv.getAsString("coupon_type"),
                cv.getAsString("paid_flg"),
                cv.getAsString("coupon_use_max_num"),
                cv.getAsString("coupon_use_num"),
                cv.getAsString("coupon_name"),
                TextUtils.equals(cv.getAsString("status"), String.valueOf(1)),
                cv.getAsString("judge_trigger"),
                cv.getAsString("judge_kind"),
                cv.getAsString("judge_value"),
                cv.getAsString("number_limit"),
                cv.getAsLong("start_term"),
                cv.getAsLong("end_term"),
                cv.getAsLong("applicable_start_term"),
                cv.getAsLong("applicable_end_term"),
                cv.getAsLong("reward_acquisition_date"),
                cv.getAsInteger("entry_status"),
                cv.getAsLong("entry_date"),
                cv.getAsString("application_status"),
                cv.getAsString("progress_status"),
                cv.getAsLong("applying_date"),
                cv.getAsLong("applied_date"),
                cv.getAsLong("applied_cancel_date"),
                cv.getAsString("reward_point"),
                cv.getAsString("reward_kind"),
                cv.getAsString("reward"),
                cv.getAsString("exceeding_total_point_upper_limit"),
                cv.getAsString("exceeding_per_user_point_upper_limit"),
                cv.getAsString("exceeding_per_user_number_upper_limit"),
                cv.getAsString("per_time_point_upper_limit"),
                cv.getAsString("per_user_point_upper_limit"),
                cv.getAsString("total_point_upper_limit"),
                cv.getAsString("reward_point_type"),
                cv.getAsString("campaign_code"),
                cv.getAsString("total_point"),
                cv.getAsString("per_user_number_upper_limit"),
                cv.getAsString("user_number"),
                cv.getAsString("point_back_entry_kind"),
                cv.getAsString("point_back_judge_kind"));
    }

    /**
     * Stores every argument as given, null included, with no checks or conversions; within this
     * class it is reached only through the ContentValues constructor.
     */
    private CouponPaidData(String frameId, String couponId, String affiliatedStoreId,
                           String picUrl1, String picUrl2, String picUrl3, String picUrl4,
                           String pageUrl1, String pageUrl2, String couponType, String paidFlg,
                           String couponUseMaxNum, String couponUseNum, String couponName,
                           boolean favorite, String judgeTrigger, String judgeKind, String judgeValue, String numberLimit,
                           Long startTerm, Long endTerm, Long applicableStartTerm, Long applicableEndTerm,
                           Long rewardAcquisitionDate, Integer entryStatus, Long entryDate,
                           String applicationStatus, String progressStatus, Long applyingDate, Long appliedDate,
                           Long appliedCancelDate, String rewardPoint, String rewardKind, String reward, String exceedingTotalPointUpperLimit,
                           String exceedingPerUserPointUpperLimit, String exceedingPerUserNumberUpperLimit, String perTimePointUpperLimit,
                           String perUserPointUpperLimit, String totalPointUpperLimit, String rewardPointType, String campaignCode,
                           String totalPoint, String perUserNumberUpperLimit, String userNumber, String pointBackEntryKind, String pointBackJudgeKind) {
        this.frameId = frameId;
        this.couponId = couponId;
        this.affiliatedStoreId = affiliatedStoreId;
        this.picUrl1 = picUrl1;
        this.picUrl2 = picUrl2;
        this.picUrl3 = picUrl3;
        this.picUrl4 = picUrl4;
        this.pageUrl1 = pageUrl1;
        this.pageUrl2 = pageUrl2;
        this.couponType = couponType;
        this.paidFlg = paidFlg;
        this.couponUseMaxNum = couponUseMaxNum;
        this.couponUseNum = couponUseNum;
        this.couponName = couponName;
        this.favorite = favorite;
        this.judgeTrigger = judgeTrigger;
        this.judgeKind = judgeKind;
        this.judgeValue = judgeValue;
        this.numberLimit = numberLimit;
        this.startTerm = startTerm;
        this.endTerm = endTerm;
        this.applicableStartTerm = applicableStartTerm;
        this.applicableEndTerm = applicableEndTerm;
        this.rewardAcquisitionDate = rewardAcquisitionDate;
        this.entryStatus = entryStatus;
        this.entryDate = entryDate;
        this.applicationStatus = applicationStatus;
        this.progressStatus = progressStatus;
        this.applyingDate = applyingDate;
        this.appliedDate = appliedDate;
        this.appliedCancelDate = appliedCancelDate;
        this.rewardPoint = rewardPoint;
        this.rewardKind = rewardKind;
        this.reward = reward;
        this.exceedingTotalPointUpperLimit = exceedingTotalPointUpperLimit;
        this.exceedingPerUserPointUpperLimit = exceedingPerUserPointUpperLimit;
        this.exceedingPerUserNumberUpperLimit = exceedingPerUserNumberUpperLimit;
        this.perTimePointUpperLimit = perTimePointUpperLimit;
        this.perUserPointUpperLimit = perUserPointUpperLimit;
        this.totalPointUpperLimit = totalPointUpperLimit;
        this.rewardPointType = rewardPointType;
        this.campaignCode = campaignCode;
        this.totalPoint = totalPoint;
        this.perUserNumberUpperLimit = perUserNumberUpperLimit;
        this.userNumber = userNumber;
        this.pointBackEntryKind = pointBackEntryKind;
        this.pointBackJudgeKind = pointBackJudgeKind;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so the two methods must change
     * together, or every later value shifts into the wrong field. Only these fourteen values are
     * restored, and every other field keeps its Java default (null, or false for changed).
     */
    private CouponPaidData(Parcel parcel) {
        this.frameId = parcel.readString();
        this.couponId = parcel.readString();
        this.affiliatedStoreId = parcel.readString();
        this.picUrl1 = parcel.readString();
        this.picUrl2 = parcel.readString();
        this.picUrl3 = parcel.readString();
        this.picUrl4 = parcel.readString();
        this.pageUrl1 = parcel.readString();
        this.pageUrl2 = parcel.readString();
        this.couponType = parcel.readString();
        this.couponUseMaxNum = parcel.readString();
        this.couponUseNum = parcel.readString();
        this.couponName = parcel.readString();
        // favorite travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.favorite = parcel.readByte() != 0;
    }

    /**
     * 有料クーポンクリック時アナリティクス情報の作成
     *
     * @return AnalyticsInfo アナリティクス情報
     */
    public AnalyticsInfo createPaidCouponClickInfo(String screen) {
        // Combines the caller's screen name, the paid-coupon click action and the coupon detail
        // screen name as the tracking label. It adds the coupon id under the "coupon_id_" key, the
        // coupon type with paid flag, and the entry status as dimensions. It also sets the
        // affiliated store id as the extra value, which the register and delete builders do not
        // do.
        String screenName = screen;
        String action = AnalyticsAction.CLICK_PAID_COUPON.getValue();
        String tracking = AnalyticsScreen.COUPON_DETAIL.getScreenName();

        AnalyticsInfo info = new AnalyticsInfo(screenName, action, tracking);
        info.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", this.couponId));
        info.addDimension(CustomDimensionData.getCouponTypeInstance(this.couponType, this.paidFlg));
        info.addDimension(CustomDimensionData.getEntryStatusTypeInstance(this.entryStatus));
        info.setExtra(affiliatedStoreId);
        return info;
    }

    /**
     * Carries the same three dimensions as the paid-coupon click event, but uses the register
     * action, the standard dialog tracking label and no extra value.
     */
    public AnalyticsInfo createRegisterInfo(String screen) {
        String screenName = screen;
        String action = AnalyticsAction.REGISTER.getValue();
        String tracking = TrackingLabel.DIALOG_STANDARD.getValue();

        AnalyticsInfo info = new AnalyticsInfo(screenName, action, tracking);
        info.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", this.couponId));
        info.addDimension(CustomDimensionData.getCouponTypeInstance(this.couponType, this.paidFlg));
        info.addDimension(CustomDimensionData.getEntryStatusTypeInstance(this.entryStatus));

        return info;
    }

    /**
     * Matches createRegisterInfo apart from the delete action; both use the standard dialog
     * tracking label.
     */
    public AnalyticsInfo createDeleteInfo(String screen) {
        String screenName = screen;
        String action = AnalyticsAction.DELETE.getValue();
        String tracking = TrackingLabel.DIALOG_STANDARD.getValue();

        AnalyticsInfo info = new AnalyticsInfo(screenName, action, tracking);
        info.addDimension(CustomDimensionData.getContentsIndexInstance("coupon_id_", this.couponId));
        info.addDimension(CustomDimensionData.getCouponTypeInstance(this.couponType, this.paidFlg));
        info.addDimension(CustomDimensionData.getEntryStatusTypeInstance(this.entryStatus));
        return info;
    }

    /**
     * 有料店舗クリック時アナリティクス情報の作成
     *
     * @return AnalyticsInfo アナリティクス情報
     */
    public AnalyticsInfo createPaidStoreClickInfo(String screen) {
        String screenName = screen;
        String action = AnalyticsAction.CLICK_PAID_STORE.getValue();
        // A store click sends no tracking label, and its only dimension is the affiliated store id
        // under the "affiliated_store_id_" key; no coupon fields are attached.
        String tracking = null;

        AnalyticsInfo info = new AnalyticsInfo(screenName, action, tracking);
        info.addDimension(CustomDimensionData.getContentsIndexInstance("affiliated_store_id_", affiliatedStoreId));
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order defines the Parcel layout that the Parcel constructor reads back;
        // paidFlg and every field declared after couponName, except favorite, are not written.
        parcel.writeString(frameId);
        parcel.writeString(couponId);
        parcel.writeString(affiliatedStoreId);
        parcel.writeString(picUrl1);
        parcel.writeString(picUrl2);
        parcel.writeString(picUrl3);
        parcel.writeString(picUrl4);
        parcel.writeString(pageUrl1);
        parcel.writeString(pageUrl2);
        parcel.writeString(couponType);
        parcel.writeString(couponUseMaxNum);
        parcel.writeString(couponUseNum);
        parcel.writeString(couponName);
        parcel.writeByte((byte) (favorite ? 1 : 0));
    }

    public String getFrameId() {
        return frameId;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getAffiliatedStoreId() {
        return affiliatedStoreId;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public String getPicUrl3() {
        return picUrl3;
    }

    public String getCouponName() {
        return couponName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Returns the favorite "on" drawable when favorite is true and the "off" drawable otherwise,
     * so the icon must be fetched again after toggleFavorite.
     */
    public int getFavoriteIconRes() {
        return favorite ? R.drawable.icon_coupon_tab_favorite_on_07 : R.drawable.icon_coupon_tab_favorite_off_04;
    }

    /**
     * These three exceeding-limit values are returned as stored strings with no parsing, and they
     * are null on an instance rebuilt from a Parcel.
     */
    public String getExceedingTotalPointUpperLimit() {
        return exceedingTotalPointUpperLimit;
    }

    public String getExceedingPerUserPointUpperLimit() {
        return exceedingPerUserPointUpperLimit;
    }

    public String getExceedingPerUserNumberUpperLimit() {
        return exceedingPerUserNumberUpperLimit;
    }

    /**
     * Flips only the in-memory flag; the changed flag is left as it was.
     */
    public void toggleFavorite() {
        favorite = !favorite;
    }

    public void clearChanged() {
        changed = false;
    }

    /**
     * Returns the raw Long, which is null when the column was missing or when the instance came
     * from a Parcel; getEndTerm behaves the same way.
     */
    public Long getApplicableEndTerm() {
        return applicableEndTerm;
    }

    public Long getEndTerm() {
        return endTerm;
    }
    /**
     * ポイント還元のマスタ画像を取得するメソッド
     *
     * @return int ポイント還元のアイコンリソース
     */
    public int getPointBackIconRes() {
        // Returns 0, which is not a valid resource id, whenever entryStatus is null or couponType
        // is not the point-back type; checking null first means the status comparisons below never
        // see a null status. Example: a point-back coupon with entry kind AUTO_ENTRY and status
        // ENTRY_COMPLETE gets point_back_auto_entry_done. A manual-entry coupon whose status is
        // not complete falls through to point_back_manual_entry_none.
        if ((null != entryStatus) && TextUtils.equals(couponType, CouponType.COUPON_TYPE_POINT_BACK.getValue())) {

            //entry_kind：手動，PBエントリー済の場合
            if (TextUtils.equals(pointBackEntryKind, EntryKind.ENTRY.getValue())
                    && (entryStatus == EntryStatus.ENTRY_COMPLETE.getValue())) {
                return R.drawable.point_back_manual_entry_done;

            } else if (TextUtils.equals(pointBackEntryKind, EntryKind.AUTO_ENTRY.getValue())
                    && (entryStatus == EntryStatus.ENTRY_COMPLETE.getValue())) {
                //entry_kind：自動，PBエントリー済の場合
                return R.drawable.point_back_auto_entry_done;

            } else {
                //上記以外の場合
                return R.drawable.point_back_manual_entry_none;
            }
        } else {
            return 0;
        }
    }

    /**
     * ポイント還元アイコンの表示状態を取得するメソッド
     *
     * @return int ポイント還元アイコンの表示状態
     */
    public int getPointBackVisibility() {

        // The checks run in order and the first match wins: a non-point-back type, an empty
        // pointBackJudgeKind, a null entryStatus, or an auto-entry kind with status NOT_ENTRY each
        // hide the icon. Unlike getPointBackIconRes, this method also requires the judge kind.
        // Example: a point-back coupon with a judge kind, a manual entry kind and status NOT_ENTRY
        // reaches the last branch and is VISIBLE, while the same coupon with AUTO_ENTRY is GONE.
        if (!TextUtils.equals(couponType, CouponType.COUPON_TYPE_POINT_BACK.getValue())) {
            //ポイント還元以外
            return View.GONE;
        } else if (TextUtils.isEmpty(pointBackJudgeKind)) {
            //判定種別が取得できない場合
            return View.GONE;
        } else if (null == entryStatus) {
            //エントリー状態が取得できない場合
            return View.GONE;
            //entry_kind：自動 かつ，PBエントリー未済の場合
        } else if (TextUtils.equals(pointBackEntryKind, EntryKind.AUTO_ENTRY.getValue())
                && (entryStatus == EntryStatus.NOT_ENTRY.getValue())) {
            return View.GONE;
        } else {
            //上記以外
            return View.VISIBLE;
        }
    }
}
