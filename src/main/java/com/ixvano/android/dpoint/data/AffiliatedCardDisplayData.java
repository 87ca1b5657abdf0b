/*
 * Holds one registered affiliated card's display label and whether it is the primary card, and
 * passes both through a Parcel. The no-argument constructor makes a primary entry with no label.
 * The one-string constructor makes a non-primary entry with that label.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登録済み提携カードラベルデータ格納用クラス
 */
public class AffiliatedCardDisplayData implements Parcelable {

    /**
     * プライマリカードか否か
     */
    private final boolean primary;

    /**
     * 表示文字列
     */
    private final String label;

    public static Parcelable.Creator<AffiliatedCardDisplayData> CREATOR = new Parcelable.Creator<AffiliatedCardDisplayData>() {
        @Override
        public AffiliatedCardDisplayData createFromParcel(Parcel parcel) {
            return new AffiliatedCardDisplayData(parcel);
        }

        @Override
        public AffiliatedCardDisplayData[] newArray(int size) {
            return new AffiliatedCardDisplayData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag is stored as one byte, 1 or 0, and is written before the label; the Parcel
        // constructor must read them in this same order.
        parcel.writeByte(primary ? (byte) 1 : (byte) 0);
        parcel.writeString(label);
    }

    private AffiliatedCardDisplayData(boolean primary, String label) {
        this.primary = primary;
        this.label = label;
    }

    private AffiliatedCardDisplayData(Parcel parcel) {
        // Only a byte equal to 1 gives true; any other value read back gives false.
        this(parcel.readByte() == (byte) 1, parcel.readString());
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Makes a primary entry whose label is null; callers reading getLabel on it must allow for
     * null.
     */
    public AffiliatedCardDisplayData() {
        this(true, null);
    }

    /**
     * Any card built with a label is marked non-primary.
     */
    public AffiliatedCardDisplayData(String label) {
        this(false, label);
    }
}
