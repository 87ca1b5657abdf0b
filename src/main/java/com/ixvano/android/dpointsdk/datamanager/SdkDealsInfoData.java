package com.ixvano.android.dpointsdk.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deal (お得情報) shown with the card. A placeholder stands for the deal area while no deal is
 * held yet; the screen hides the area for it.
 */
public class SdkDealsInfoData implements Parcelable {

    private final String id;
    private final boolean placeholder;

    /**
     * @param id id of the deal, or null for a placeholder
     * @param placeholder true when this stands for a deal not held yet
     */
    public SdkDealsInfoData(String id, boolean placeholder) {
        this.id = id;
        this.placeholder = placeholder;
    }

    private SdkDealsInfoData(Parcel in) {
        this.id = in.readString();
        this.placeholder = in.readInt() != 0;
    }

    /** @return id of the deal, or null for a placeholder */
    public String getId() {
        return id;
    }

    /** @return true when this stands for a deal not held yet */
    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(placeholder ? 1 : 0);
    }

    public static final Creator<SdkDealsInfoData> CREATOR = new Creator<SdkDealsInfoData>() {
        @Override
        public SdkDealsInfoData createFromParcel(Parcel source) {
            return new SdkDealsInfoData(source);
        }

        @Override
        public SdkDealsInfoData[] newArray(int size) {
            return new SdkDealsInfoData[size];
        }
    };
}
