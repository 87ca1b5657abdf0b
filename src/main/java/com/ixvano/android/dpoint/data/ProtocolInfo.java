/*
 * Holds a protocol type and value as a pair of strings. It is built empty and filled by setters,
 * or rebuilt from a Parcel through CREATOR.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * プロトコル情報を保持するクラス
 */
public class ProtocolInfo implements Parcelable {
    private String protocolValue;
    private String protocolType;

    public String getProtocolValue() {
        return protocolValue;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public static final Creator<ProtocolInfo> CREATOR = new Creator<ProtocolInfo>() {
        @Override
        public ProtocolInfo createFromParcel(Parcel parcel) {
            return new ProtocolInfo(parcel);
        }

        @Override
        public ProtocolInfo[] newArray(int i) {
            return new ProtocolInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written as type, then value, which is the reverse of declaration order; the Parcel
        // constructor reads type first as well, and the two must change together.
        parcel.writeString(this.protocolType);
        parcel.writeString(this.protocolValue);
    }

    private ProtocolInfo(Parcel parcel) {
        this.protocolType = parcel.readString();
        this.protocolValue = parcel.readString();
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public ProtocolInfo() {
    }

    public void setProtocolValue(String value) {
        this.protocolValue = value;
    }

    public void setProtocolType(String value) {
        this.protocolType = value;
    }
}
