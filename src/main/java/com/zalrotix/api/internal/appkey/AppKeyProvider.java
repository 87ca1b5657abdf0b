package com.zalrotix.api.internal.appkey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app key: the SHA-256 of the app's signing certificate, in hex, which identifies the calling
 * app to the server.
 */
public final class AppKeyProvider {

    private AppKeyProvider() {
    }

    /**
     * @param context The context.
     * @param packageName The app's package name.
     * @return The app key, or null when the signature cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getAppKey(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
