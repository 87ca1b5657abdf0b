/*
 * Produces the event_CD1 analytics event when a custom dimension value changes, reusing one shared
 * instance across calls. createIfValid gets the lazily built singleton and asks the base class to
 * apply the incoming dimension. It returns that instance only when a stored parameter actually
 * changed, and null otherwise. getDimensionNames supplies the parameter names the base class uses
 * to seed its persisted map, keyed by the dimension keys' value indexes and by the tracker key's
 * name index.
 */
package com.ixvano.android.dpoint.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.HashMap;

import static com.ixvano.android.dpoint.enumerate.CustomDimensionKey.*;

public class EventCD1FireBaseInfo extends EventCDBaseFireBaseInfo {

    private static volatile EventCD1FireBaseInfo instance;

    private EventCD1FireBaseInfo() {
        super("event_CD1");
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check under the class
     * lock stops two threads that both saw null from each building one. Because the field is
     * volatile, a thread that reads it sees a fully constructed object.
     */
    private static EventCD1FireBaseInfo getInstance() {
        if (instance == null) {
            synchronized (EventCD1FireBaseInfo.class) {
                if (instance == null) {
                    instance = new EventCD1FireBaseInfo();
                }
            }
        }
        return instance;
    }

    @Nullable
    public static EventCD1FireBaseInfo createIfValid(@NonNull CustomDimensionData customDimensionData) {
        EventCD1FireBaseInfo instance = getInstance();
        // The instance is shared, so a non-null result carries the latest applied dimension. Null
        // means the key has no slot, the value is unchanged, or the key ignores that value.
        if(!instance.applyDimension(customDimensionData)) {
            return null;
        }
        return instance;
    }

    @NonNull
    @Override
    protected HashMap<Integer, String> getDimensionNames() {
        // A new anonymous HashMap is filled by an instance initializer on each call.
        // DCM_TRACKER_UUID is listed under both its name index and its value index, so when the
        // tracker value changes the base class also rewrites the dAUUID entry.
        return new HashMap<Integer, String>() {{
            put(DCM_TRACKER_UUID.getNameIndex(), "dAUUID");
            put(STATE.getValueIndex(), "U_State");
            put(MOBILE_CARD_STATUS.getValueIndex(), "U_MobileCardStatus");
            put(MOBILE_CARD.getValueIndex(), "U_MobileCard");
            put(DEVICE_ID.getValueIndex(), "U_deviceID");
            put(DEVICE_NAME.getValueIndex(), "U_deviceName");
            put(OS.getValueIndex(), "U_OS");
            put(DCM_TRACKER_UUID.getValueIndex(), "U_dAUUID");
            put(NOTIFICATION_SETTING_STATUS.getValueIndex(), "U_NotificationSettingStatus");
            put(PUSH_PERMISSION.getValueIndex(), "U_push_permission");
            put(LOCATION_SETTING_STATUS.getValueIndex(), "U_LocationSettingStatus");
            put(LOCATION_ALLOW.getValueIndex(), "U_Location_Allow");
            put(LOCATION_USE_SETTING.getValueIndex(), "U_LocationUseSetting");
            put(WIFI_SETTING_STATUS.getValueIndex(), "U_WiFiSettingStatus");
            put(APP_TRACKING_STATUS.getValueIndex(), "U_AppTrackingStatus");
            put(RECEIPT_PERMISSION.getValueIndex(), "U_Receipt_Permission");
            put(POINT_DISPLAY_STATUS.getValueIndex(), "U_PointDisplayStatus");
            put(LIMIT_SETTING_STATUS.getValueIndex(), "U_LimitSettingStatus");
            put(REALITY_CHECK_STATUS.getValueIndex(), "U_RealityCheckStatus");
            put(L_POINT_MEMBER_STATUS.getValueIndex(), "U_LpointMemberStatus");
            put(HAPPY_GO_MEMBER_STATUS.getValueIndex(), "U_HappyGoMemberStatus");
        }};
    }
}
