/*
 * Builds name/value pairs for user properties from three sources: a custom dimension whose numeric
 * index is looked up in a fixed name table, a preference-status map, or a property type that
 * carries only a name. The package-private factories return null when no name or value can be
 * found, so callers must check for it. Instances are immutable and travel between components as
 * Parcelables, written and read as name then value.
 */
package com.ixvano.android.dpoint.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.PreferenceKey;
import com.ixvano.android.dpoint.enumerate.UserPropertyType;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.HashMap;

public class UserPropertyData implements Parcelable {
    private final String name;
    private final String value;
    public static final Parcelable.Creator<UserPropertyData> CREATOR = new Parcelable.Creator<UserPropertyData>() {

        public UserPropertyData createFromParcel(Parcel in) {
            return new UserPropertyData(in);
        }

        public UserPropertyData[] newArray(int size) {
            return new UserPropertyData[size];
        }
    };
    /**
     * Maps custom-dimension indexes to property names. An index absent here, such as 3, makes
     * fromCustomDimension return null.
     */
    private static final HashMap<Integer, String> propertyNames = new HashMap<Integer, String>() {
        {
            put(1, "State");
            put(2, "MobileCard");
            put(4, "MobileCardStatus");
            put(29, "LimitSettingStatus");
            put(35, "WiFiSettingStatus");
            put(38, "RealityCheckStatus");
            put(41, "AppsFlyerUID");
            put(46, "PointDisplayStatus");
            put(55, "Receipt_Permission");
            put(91, "AdPermissionStatus");
        }
    };

    /**
     * Looks up the name by index, so index 2 with value "X" yields MobileCard=X. The value is
     * passed through unchecked and may be null.
     */
    static UserPropertyData fromCustomDimension(CustomDimensionData customDimensionData) {
        String name = propertyNames.get(customDimensionData.index);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new UserPropertyData(name, customDimensionData.value);
    }

    static UserPropertyData fromStatusMap(HashMap<PreferenceKey, String> status) {
        // LOCATION_STATUS、NOTIFICATION_STATUS、OTHER_CARD_MEMBER_STATUS、D_AUUIDの順に確認し、
        // 後に見つかったキーを優先してユーザプロパティ情報を作成します。
        PreferenceKey foundKey = null;
        if (status.containsKey(PreferenceKey.LOCATION_STATUS)) {
            foundKey = PreferenceKey.LOCATION_STATUS;
        }
        if (status.containsKey(PreferenceKey.NOTIFICATION_STATUS)) {
            foundKey = PreferenceKey.NOTIFICATION_STATUS;
        }
        if (status.containsKey(PreferenceKey.OTHER_CARD_MEMBER_STATUS)) {
            foundKey = PreferenceKey.OTHER_CARD_MEMBER_STATUS;
        }
        if (status.containsKey(PreferenceKey.D_AUUID)) {
            foundKey = PreferenceKey.D_AUUID;
        }

        if (foundKey == null) {
            return null;
        }

        // With both LOCATION_STATUS and D_AUUID present, D_AUUID wins. If its mapped value is null
        // the method returns null without falling back to an earlier key.
        String value = status.get(foundKey);
        if (value == null) {
            return null;
        }

        return new UserPropertyData(foundKey.getName(), value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads name first and then value.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    private UserPropertyData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    private UserPropertyData(String name) {
        this.name = name;
        this.value = null;
    }

    private UserPropertyData(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * Uses the one-argument constructor, so getValue returns null for this property.
     */
    static UserPropertyData fromStatus(UserPropertyType type) {
        return new UserPropertyData(type.getName());
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }
}
