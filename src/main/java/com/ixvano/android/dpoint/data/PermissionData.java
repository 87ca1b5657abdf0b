/*
 * Pairs a permission type with a flag as two ints. They can be filled by Gson from the
 * permission_type and permission_flg keys, by one of the constructors, or from a Parcel, which
 * carries type before flag.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionData implements Parcelable {
    /**
     * Gson maps the JSON key permission_type onto this field, so renaming the field does not
     * change the key.
     */
    @com.google.gson.annotations.SerializedName("permission_type")
    private int type;

    @com.google.gson.annotations.SerializedName("permission_flg")
    private int flag;

    /**
     * Leaves both ints at 0, for Gson or the setters to fill afterwards.
     */
    public PermissionData() {
    }

    public PermissionData(String permissionType, String permissionFlag) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so "3"
        // works but "a" fails; nothing here catches it.
        this.type = Integer.parseInt(permissionType);
        this.flag = Integer.parseInt(permissionFlag);
    }

    public PermissionData(int permissionType, int permissionFlag) {
        this.type = permissionType;
        this.flag = permissionFlag;
    }

    protected PermissionData(Parcel in) {
        type = in.readInt();
        flag = in.readInt();
    }

    public static final Creator<PermissionData> CREATOR = new Creator<PermissionData>() {
        @Override
        public PermissionData createFromParcel(Parcel in) {
            return new PermissionData(in);
        }

        @Override
        public PermissionData[] newArray(int size) {
            return new PermissionData[size];
        }
    };

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written before flag to match the protected Parcel constructor.
        dest.writeInt(type);
        dest.writeInt(flag);
    }
}
