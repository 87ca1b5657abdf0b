package com.zalrotix.api.internal.device;

import android.content.Context;

import com.zalrotix.api.internal.util.PreferenceStore;
import com.zalrotix.api.task.OnSuccessListener;
import com.zalrotix.core.sharedata.AdvertisingIdProvider;

/**
 * Obtains the device's common ID (its advertising ID) and stores it in the common preferences,
 * where {@link com.zalrotix.api.GeofencingSdk} waits for it.
 */
public final class DeviceIdManager {

    private static final String COMMON_PREFERENCES_NAME = "com.zalrotix.preferences";
    private static final String KEY_COMMON_ID = "common_id";

    private DeviceIdManager() {
    }

    /**
     * Requests the device ID in the background and stores it once known.
     *
     * @param context The context.
     */
    public static void requestDeviceId(Context context) {
        final Context appContext = context.getApplicationContext();
        new AdvertisingIdProvider(appContext).getAdvertisingId()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String id) {
                        if (id != null) {
                            new PreferenceStore(appContext, COMMON_PREFERENCES_NAME).edit()
                                    .putString(KEY_COMMON_ID, id).apply();
                        }
                    }
                });
    }
}
