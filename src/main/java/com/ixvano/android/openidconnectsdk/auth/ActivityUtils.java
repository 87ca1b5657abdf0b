package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewAssetLoader;

/**
 * Helpers for the SDK's activities.
 */
final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Asset loader of the sign-in WebView: serves the app's assets under /assets/ and its resources
     * under /res/ on the loader's https domain; other requests go to the network.
     */
    @NonNull
    static WebViewAssetLoader createAssetLoader(@NonNull Activity activity) {
        return new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(activity))
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(activity))
                .build();
    }
}
