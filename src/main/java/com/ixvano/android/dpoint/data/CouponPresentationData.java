/*
 * Assembles what a coupon presentation screen needs from two ContentValues rows. The presentation
 * row feeds the header, image, description, button, contact and terms parts, and some of these
 * also read the second row, which alone supplies the paid coupon type, paid flag and entry status.
 * The parts travel through a Parcel as nested Parcelables in a fixed order, using typed reads on
 * API 33 and later. A close-date check parses the stored string into a long for comparison, and a
 * selected flag holds UI selection state that is not parceled.
 */
package com.ixvano.android.dpoint.data;

import android.content.ContentValues;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.CouponType;

/**
 * クーポンプレゼンテーションデータ
 * 
 */
public class CouponPresentationData implements Parcelable {

	private final String couponId;
	private final String couponType;
	private final CouponPresentationHeaderData header;
	private final CouponPresentationImageData image;
	private final CouponPresentationDescriptionData description;
	private final CouponPresentationButtonData button;
	private final CouponPresentationContactData contact;
	private final CouponTermsData terms;
	private final String closeDate;
	private final CouponMogiriData mogiri;
	/**
	 * couponType is read from the presentation row and paidCouponType from the second row's
	 * coupon_type column; the two are stored separately, and getCouponKey uses only
	 * paidCouponType.
	 */
	private final String paidCouponType;
	private final String paidFlg;
	private final Integer entryStatus;
	/**
	 * Selection state for the UI; it is not written to the Parcel, so a rebuilt instance always
	 * starts unselected.
	 */
	private boolean selected;

	public static final Parcelable.Creator<CouponPresentationData> CREATOR = new Parcelable.Creator<CouponPresentationData>() {
		public CouponPresentationData createFromParcel(Parcel pc) {
			return new CouponPresentationData(pc);
		}

		public CouponPresentationData[] newArray(int size) {
			return new CouponPresentationData[size];
		}
	};

	/**
	 * Builds every part from the same cv. The image, button and terms parts also take cv2, while
	 * the description and mogiri objects arrive ready-made, and mogiri is stored exactly as
	 * passed.
	 */
	CouponPresentationData(ContentValues cv, ContentValues cv2, CouponDescriptionData couponDescription, CouponMogiriData couponMogiri) {
		couponId = cv.getAsString("coupon_id");
		couponType = cv.getAsString("coupon_type");
		header = new CouponPresentationHeaderData(cv);
		image = new CouponPresentationImageData(cv, cv2);
		description = new CouponPresentationDescriptionData(cv, couponDescription);
		button = new CouponPresentationButtonData(cv, cv2);
		contact = new CouponPresentationContactData(cv);
		terms = new CouponTermsData(cv, cv2);
		closeDate = cv.getAsString("close_date");
		mogiri = couponMogiri;
		paidCouponType = cv2.getAsString("coupon_type");
		paidFlg = cv2.getAsString("paid_flg");
		entryStatus = cv2.getAsInteger("entry_status");
	}

	public String getCouponKey() {
		// Returns null unless both values are non-empty. For example, type "2" with flag "ABC7"
		// gives "2_7", and a flag of 3 characters or fewer gives "2_".
		return !TextUtils.isEmpty(paidCouponType) && !TextUtils.isEmpty(paidFlg) ? paidCouponType + "_" + paidFlg.substring(Math.min(3, paidFlg.length())) : null;
	}

	/**
	 * Must read in the order writeToParcel writes: two strings, six parts, the close date, mogiri,
	 * two strings, then the entry status. On API 33 (TIRAMISU) and later the typed readParcelable
	 * and readSerializable overloads are used, and older versions fall back to the untyped calls;
	 * the byte layout is the same either way.
	 */
	private CouponPresentationData(Parcel parcel) {
		couponId = parcel.readString();
		couponType = parcel.readString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			header = parcel.readParcelable(CouponPresentationHeaderData.class.getClassLoader(), CouponPresentationHeaderData.class);
			image = parcel.readParcelable(CouponPresentationImageData.class.getClassLoader(), CouponPresentationImageData.class);
			description = parcel.readParcelable(CouponPresentationDescriptionData.class.getClassLoader(), CouponPresentationDescriptionData.class);
			button = parcel.readParcelable(CouponPresentationButtonData.class.getClassLoader(), CouponPresentationButtonData.class);
			contact = parcel.readParcelable(CouponPresentationContactData.class.getClassLoader(), CouponPresentationContactData.class);
			terms = parcel.readParcelable(CouponTermsData.class.getClassLoader(), CouponTermsData.class);
		} else {
			header = parcel.readParcelable(CouponPresentationHeaderData.class.getClassLoader());
			image = parcel.readParcelable(CouponPresentationImageData.class.getClassLoader());
			description = parcel.readParcelable(CouponPresentationDescriptionData.class.getClassLoader());
			button = parcel.readParcelable(CouponPresentationButtonData.class.getClassLoader());
			contact = parcel.readParcelable(CouponPresentationContactData.class.getClassLoader());
			terms = parcel.readParcelable(CouponTermsData.class.getClassLoader());
		}
		closeDate = parcel.readString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mogiri = parcel.readParcelable(CouponMogiriData.class.getClassLoader(), CouponMogiriData.class);
		} else {
			mogiri = parcel.readParcelable(CouponMogiriData.class.getClassLoader());
		}

		paidCouponType = parcel.readString();
		paidFlg = parcel.readString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// entryStatus is written with writeSerializable, so a null status round-trips as null.
			entryStatus = parcel.readSerializable(Integer.class.getClassLoader(), Integer.class);
		} else {
			entryStatus = (Integer) parcel.readSerializable();
		}
	}

	public CouponMogiriData getMogiriData() {
		return mogiri;
	}

	public CouponPresentationButtonData getButtonData() {
		return button;
	}

	public CouponPresentationContactData getContactData() {
		return contact;
	}

	public CouponPresentationDescriptionData getDescriptionData() {
		return description;
	}

	public CouponPresentationHeaderData getHeaderData() {
		return header;
	}

	public CouponPresentationImageData getImageData() {
		return image;
	}

	public CouponTermsData getTermsData() {
		return terms;
	}

	/**
	 * Compares the parsed close date with now. Example: closeDate "1000" with now 2000 gives true.
	 * An empty date parses to Long.MAX_VALUE and never counts as past, while a non-numeric date
	 * parses to -1 and counts as past for any now of 0 or more.
	 */
	public boolean isCloseDateBefore(long now) {
		return getCloseDateValue().compareTo(now) < 0;
	}

	private Long getCloseDateValue() {
		if (TextUtils.isEmpty(closeDate)) {
			return Long.MAX_VALUE;
		}
		try {
			return Long.parseLong(closeDate);
		} catch (NumberFormatException nfe) {
			return -1L;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(couponId);
		parcel.writeString(couponType);
		parcel.writeParcelable(header, 0);
		parcel.writeParcelable(image, 0);
		parcel.writeParcelable(description, 0);
		parcel.writeParcelable(button, 0);
		parcel.writeParcelable(contact, 0);
		parcel.writeParcelable(terms, 0);
		parcel.writeString(closeDate);
		parcel.writeParcelable(mogiri, 0);
		parcel.writeString(paidCouponType);
		parcel.writeString(paidFlg);
		parcel.writeSerializable(entryStatus);
	}

	public String getCouponId() {
		return couponId;
	}

	/**
	 * Returns null for a null or empty type without calling fromValue; otherwise the result is
	 * whatever CouponType.fromValue maps the string to.
	 */
	public CouponType getCouponTypeEnum() {
		return TextUtils.isEmpty(couponType) ? null : CouponType.fromValue(couponType);
	}

	public String getPaidCouponType() {
		return paidCouponType;
	}

	public String getPaidFlg() {
		return paidFlg;
	}

	public Integer getEntryStatus() {
		return entryStatus;
	}
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
