package com.zalrotix.api.internal.share;

import android.content.Context;

import com.zalrotix.api.internal.appkey.AppKeyProvider;

/**
 * The key of an installed package: its app key (signing certificate hash).
 */
public final class PackageKeys {

    private PackageKeys() {
    }

    /** @return The package's key, or null when it is not installed. */
    public static String get(Context context, String packageName) {
        return AppKeyProvider.getAppKey(context, packageName);
    }
}
