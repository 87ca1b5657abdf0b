/*
 * Carries a point id, a reason text and a forced flag through a Parcel. The id and reason are set
 * through setters, and the id can be read back. The forced flag is only ever set when the object
 * is rebuilt from a parcel. The boolean is sent as a string and read back with a null check.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 不正なポイント情報を保持するクラス
 */
public class InvalidPointData implements Parcelable {
    private String pointId;
    private String reason;
    private boolean forced;

    public String getPointId() {
        return this.pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public static final Creator<InvalidPointData> CREATOR = new Creator<InvalidPointData>() {
        @Override
        public InvalidPointData createFromParcel(Parcel parcel) {
            return new InvalidPointData(parcel);
        }

        @Override
        public InvalidPointData[] newArray(int i) {
            return new InvalidPointData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order id, reason, forced must match the private Parcel constructor.
        parcel.writeString(this.pointId);
        parcel.writeString(this.reason);
        parcel.writeString(Boolean.toString(this.forced));
    }

    private InvalidPointData(Parcel parcel) {
        this.pointId = parcel.readString();
        this.reason = parcel.readString();
        String stringData = parcel.readString();
        // Null, or any text other than "true" ignoring case, gives false.
        this.forced = stringData != null && Boolean.parseBoolean(stringData);
    }

    public InvalidPointData() {
    }

    public void setReason(String s) {
        this.reason = s;
    }
}
