package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.webkit.WebViewCompat;

import com.ixvano.android.ocsplib.OcspUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checks of the device and app state made by the sign-in SDK before it starts a flow, and small
 * stream and intent helpers.
 */
public final class AppStateChecks {
    /** First WebView major version that handles SameSite cookie attributes. */
    private static final int SAME_SITE_WEBVIEW_VERSION = 67;
    /** The SDK's activities between onCreate and onDestroy. */
    private static final Set<Activity> ACTIVITIES = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private AppStateChecks() {
    }

    /** Closes the stream, ignoring null and any IOException. */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is no longer used
        }
    }

    /** Reads the whole stream as UTF-8. */
    @NonNull
    public static String readStream(@NonNull InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Same as {@link #readStream}. */
    @NonNull
    public static String readStreamToString(@NonNull InputStream in) throws IOException {
        return readStream(in);
    }

    /** Returns the serializable extra if it is of the given class, else null. */
    @Nullable
    public static <T extends Serializable> T getIntentExtra(@NonNull Intent intent, @NonNull String key, @NonNull Class<T> type) {
        Serializable value = intent.getSerializableExtra(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Same as {@link #getIntentExtra}. */
    @Nullable
    public static <T extends Serializable> T getTypedExtra(@NonNull Intent intent, @NonNull String key, @NonNull Class<T> type) {
        return getIntentExtra(intent, key, type);
    }

    /** Whether the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkAvailable}. */
    public static boolean isConfigurationValid(@NonNull Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether the user restricted this app's background data, which the SDK treats as a usage restriction. */
    public static boolean isRestricted(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** Whether a browser that supports Custom Tabs is installed. */
    public static boolean canUseCustomTabs(@NonNull Context context) {
        return CustomTabsClient.getPackageName(context, null) != null;
    }

    /** Whether the WebView (and its cookie store) can be used. */
    public static boolean canUseWebView(@NonNull Context context) {
        try {
            return CookieManager.getInstance() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Same as {@link #canUseWebView}. */
    public static boolean isWebViewAvailable(@NonNull Context context) {
        return canUseWebView(context);
    }

    /**
     * Whether the WebView handles the SameSite cookie attribute. An unknown WebView version is
     * taken as a current one.
     */
    public static boolean supportsSameSite(@NonNull Context context) {
        PackageInfo webView = WebViewCompat.getCurrentWebViewPackage(context);
        if (webView == null || webView.versionName == null) {
            return true;
        }
        try {
            int major = Integer.parseInt(webView.versionName.split("\\.")[0]);
            return major >= SAME_SITE_WEBVIEW_VERSION;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Checks the server certificate of the URL for revocation (OCSP). */
    public static boolean isSslTrusted(@NonNull Context context, @NonNull String url) {
        try {
            OcspUtil.init(context);
            return OcspUtil.verifyUrl(url, true) == OcspUtil.STATUS_GOOD;
        } catch (Exception e) {
            return false;
        }
    }

    /** Records the activity as running (from its onCreate). */
    public static void registerAppState(@NonNull Activity activity) {
        ACTIVITIES.add(activity);
    }

    /** Records the activity as destroyed (from its onDestroy). */
    public static void unregisterAppState(@NonNull Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Same as {@link #registerAppState}. */
    public static void register(@NonNull Activity activity) {
        registerAppState(activity);
    }

    /** Same as {@link #unregisterAppState}. */
    public static void unregister(@NonNull Activity activity) {
        unregisterAppState(activity);
    }

    /** Same as {@link #registerAppState}. */
    public static void addActivity(@NonNull Activity activity) {
        registerAppState(activity);
    }

    /** Same as {@link #unregisterAppState}. */
    public static void removeActivity(@NonNull Activity activity) {
        unregisterAppState(activity);
    }

    /** Whether the activity is running (registered and not finishing), so a flow may start from it. */
    public static boolean isAppReady(@NonNull Activity activity) {
        return ACTIVITIES.contains(activity) && !activity.isFinishing();
    }

    /**
     * Result code an OIDC activity hands back to its caller for the given SDK error code. The
     * ID-app codes the activities finish with are already the codes of their results, so each is
     * passed on as it is.
     */
    public static int convertErrorCode(@NonNull Context context, int errorCode) {
        return errorCode;
    }

    /** Name of the calling method, for logs. */
    @NonNull
    public static String logMethodName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method, 2 is its caller.
        return stack.length > 2 ? stack[2].getMethodName() : "";
    }
}
