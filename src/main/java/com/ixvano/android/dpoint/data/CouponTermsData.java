/*
 * Holds the terms, notice, detail text, link and contact content of a coupon. It is built from a
 * detail row plus a coupon type record, or from a Parcel. The two display flags are decided once
 * from "1" strings in the ContentValues constructor, then carried through the Parcel as "true" or
 * "false" text. Text sections are shown when non-empty. The link and the contact each need both
 * non-empty text and their flag, and hasDisplayableInfo applies the same rules as the visibility
 * getters. buildCouponTypeKey joins coupon type and part of the paid flag into one key.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CouponTermsData implements Parcelable {

    @NonNull
    public static final Creator<CouponTermsData> CREATOR = new Creator<CouponTermsData>() {
        @Override
        public CouponTermsData createFromParcel(@NonNull Parcel in) {
            return new CouponTermsData(in);
        }
        @Override
        public CouponTermsData[] newArray(final int size) {
            return new CouponTermsData[size];
        }
    };
    @Nullable
    private final String couponLinkName;
    /**
     * True only when the source column held exactly "1"; it combines with a non-empty link name to
     * show the link.
     */
    private final boolean couponLinkDisplayFlag;
    @Nullable
    private final String couponLinkType;
    @Nullable
    private final String couponLinkUrl;
    @Nullable
    private final String baseInfoCouponDetail;
    @Nullable
    private final String contact;
    /**
     * Like the link flag, it is true only for "1" and gates the contact section together with
     * non-empty contact text.
     */
    private final boolean contactInfoDisplayFlag;
    @Nullable
    private final String notice;
    @Nullable
    private final String terms;
    @Nullable
    private final String couponId;
    @Nullable
    private final String couponType;
    @Nullable
    private final String paidFlag;
    /**
     * A nullable Integer, moved through the Parcel with writeSerializable so that a missing entry
     * status stays null instead of becoming 0.
     */
    @Nullable
    private final Integer entryStatus;

    CouponTermsData(@NonNull final ContentValues dv,
                    @NonNull final ContentValues couponTypeRecord) {
        this.couponId = dv.getAsString("coupon_id");
        this.baseInfoCouponDetail = dv.getAsString("base_info_coupon_detail");
        this.terms = dv.getAsString("terms");
        this.notice = dv.getAsString("notice");
        this.couponLinkName = dv.getAsString("coupon_link_name");
        this.couponLinkType = dv.getAsString("coupon_link_type");
        this.couponLinkUrl = dv.getAsString("coupon_link_url");
        // TextUtils.equals handles null, so a missing column, "0" or "true" all give false here.
        this.couponLinkDisplayFlag = TextUtils.equals(
                "1", dv.getAsString("coupon_link_display_flag"));
        this.contact = dv.getAsString("contact");
        this.contactInfoDisplayFlag = TextUtils.equals(
                "1", dv.getAsString("contact_info_display_flag"));

        this.couponType = couponTypeRecord.getAsString("coupon_type");
        this.paidFlag = couponTypeRecord.getAsString("paid_flg");
        // getAsInteger returns null when the column is missing, which is kept as is.
        this.entryStatus = couponTypeRecord.getAsInteger("entry_status");
    }

    /**
     * Reads thirteen values in the same order writeToParcel writes them; any reordering on one
     * side shifts every later field.
     */
    private CouponTermsData(@NonNull final Parcel parcel) {
        this.couponId = parcel.readString();
        this.baseInfoCouponDetail = parcel.readString();
        this.terms = parcel.readString();
        this.notice = parcel.readString();
        this.couponLinkName = parcel.readString();
        this.couponLinkType = parcel.readString();
        this.couponLinkUrl = parcel.readString();
        // The flag was written as Boolean text, so parseBoolean restores it; the "1" rule of the
        // other constructor does not apply here.
        this.couponLinkDisplayFlag = Boolean.parseBoolean(parcel.readString());
        this.contact = parcel.readString();
        this.contactInfoDisplayFlag = Boolean.parseBoolean(parcel.readString());
        this.couponType = parcel.readString();
        this.paidFlag = parcel.readString();
        // API 33以降は型指定付きのreadSerializableを使う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.entryStatus = parcel.readSerializable(Integer.class.getClassLoader(), Integer.class);
        } else {
            // writeSerializable(null) reads back as null, so the cast also yields null for a
            // missing entry status.
            this.entryStatus = (Integer) parcel.readSerializable();
        }
    }

    /**
     * True as soon as any section would be visible. The first three checks match the visibility
     * getters for detail, terms and notice, and the last two repeat the flag rules of
     * getCouponLinkVisibility and getContactVisibility. The link URL and link type play no part.
     */
    public boolean hasDisplayableInfo() {
        if (!TextUtils.isEmpty(baseInfoCouponDetail)) {
            return true;
        }
        if (!TextUtils.isEmpty(terms)) {
            return true;
        }
        if (!TextUtils.isEmpty(notice)) {
            return true;
        }
        if (!TextUtils.isEmpty(couponLinkName) && couponLinkDisplayFlag) {
            return true;
        }
        // Example: contact "support" with flag false gives false, so the contact alone does not
        // make the block displayable.
        return !TextUtils.isEmpty(contact) && contactInfoDisplayFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, int flags) {
        parcel.writeString(couponId);
        parcel.writeString(this.baseInfoCouponDetail);
        parcel.writeString(this.terms);
        parcel.writeString(this.notice);
        parcel.writeString(this.couponLinkName);
        parcel.writeString(this.couponLinkType);
        parcel.writeString(this.couponLinkUrl);
        // Writes "true" or "false", which the Parcel constructor turns back into a boolean with
        // parseBoolean.
        parcel.writeString(Boolean.valueOf(this.couponLinkDisplayFlag).toString());
        parcel.writeString(this.contact);
        parcel.writeString(Boolean.valueOf(this.contactInfoDisplayFlag).toString());
        parcel.writeString(couponType);
        parcel.writeString(paidFlag);
        // Written last, to match the final read in the Parcel constructor.
        parcel.writeSerializable(entryStatus);
    }

    @Nullable
    public String buildCouponTypeKey() {
        // Returns null unless both the coupon type and the paid flag are non-empty.
        if (TextUtils.isEmpty(couponType) || TextUtils.isEmpty(paidFlag)) {
            return null;
        }
        // Drops the first three characters of the paid flag. For example, "A" and "xyz1" give
        // "A_1". A flag of three characters or fewer gives "A_".
        return couponType + "_" + paidFlag.substring(Math.min(3, paidFlag.length()));
    }

    @NonNull
    public String getBaseInfoDetailOrEmpty() {
        // Only null is replaced, so an empty string passes through unchanged.
        return baseInfoCouponDetail == null ? "" : baseInfoCouponDetail;
    }

    public int getBaseInfoDetailVisibility() {
        return TextUtils.isEmpty(baseInfoCouponDetail) ? View.GONE : View.VISIBLE;
    }

    @NonNull
    public String getContactOrEmpty() {
        return contact == null ? "" : contact;
    }

    public int getContactVisibility() {
        // Example: text "support" with flag false gives GONE; both conditions must hold for
        // VISIBLE.
        return TextUtils.isEmpty(contact) || !contactInfoDisplayFlag
                ? View.GONE : View.VISIBLE;
    }

    @Nullable
    public String getCouponId() {
        return couponId;
    }

    public int getCouponLinkVisibility() {
        // Both a non-empty link name and a true flag are needed; the URL is not checked.
        return TextUtils.isEmpty(couponLinkName) || !couponLinkDisplayFlag
                ? View.GONE : View.VISIBLE;
    }

    @Nullable
    public String getCouponLinkName() {
        return couponLinkName;
    }

    @Nullable
    public String getNotice() {
        return notice;
    }

    @Nullable
    public String getCouponLinkType() {
        return couponLinkType;
    }

    @Nullable
    public String getCouponLinkUrl() {
        return couponLinkUrl;
    }

    @Nullable
    public String getCouponType() {
        return couponType;
    }

    @Nullable
    public Integer getEntryStatus() {
        return entryStatus;
    }

    @Nullable
    public String getPaidFlag() {
        return paidFlag;
    }

    public int getNoticeVisibility() {
        return TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE;
    }

    public int getTermsVisibility() {
        return TextUtils.isEmpty(terms) ? View.GONE : View.VISIBLE;
    }

    @Nullable
    public String getTerms() {
        return terms;
    }
}
