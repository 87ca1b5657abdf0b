package com.zalrotix.geopop.sdk.util;

import com.zalrotix.api.GeofencingSdk;

/**
 * The geofencing SDK's client id, which identifies the user to geopop.
 */
public final class UidProvider {

    private UidProvider() {
    }

    /** @return The client id, or null when the geofencing SDK is not initialized. */
    public static String getUid() {
        try {
            return GeofencingSdk.getInstance().getClientId();
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
