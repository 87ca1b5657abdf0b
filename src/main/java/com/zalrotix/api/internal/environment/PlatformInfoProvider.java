package com.zalrotix.api.internal.environment;

import android.content.Context;
import android.os.Build;

import com.zalrotix.api.internal.platform.PlatformInfo;

/**
 * Reads the {@link PlatformInfo} of this device and app.
 */
public final class PlatformInfoProvider {

    private PlatformInfoProvider() {
    }

    /**
     * @param context The context.
     * @return The platform facts.
     */
    public static PlatformInfo getPlatformInfo(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        return new PlatformInfo(Build.VERSION.RELEASE, Build.MODEL, appVersion);
    }
}
