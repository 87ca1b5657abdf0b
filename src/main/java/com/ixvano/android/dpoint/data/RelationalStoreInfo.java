/*
 * Holds a store id and store name as a Parcelable pair. It is built empty and filled by setters,
 * or rebuilt from a Parcel through CREATOR. Both strings travel as id, then name.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationalStoreInfo implements Parcelable {
    private String storeId;
    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public static final Parcelable.Creator<RelationalStoreInfo> CREATOR = new Parcelable.Creator<RelationalStoreInfo>() {
        @Override
        public RelationalStoreInfo createFromParcel(Parcel parcel) {
            return new RelationalStoreInfo(parcel);
        }

        @Override
        public RelationalStoreInfo[] newArray(int size) {
            return new RelationalStoreInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order id, name mirrors the private Parcel constructor; changing one side without the
        // other would swap the fields on read.
        parcel.writeString(this.storeId);
        parcel.writeString(this.storeName);
    }

    private RelationalStoreInfo(Parcel parcel) {
        this.storeId = parcel.readString();
        this.storeName = parcel.readString();
    }

    /**
     * Leaves both fields null until setStoreId and setStoreName are called.
     */
    public RelationalStoreInfo() {
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreId(String value) {
        this.storeId = value;
    }
}
