package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine, as the file the Flutter build writes does.
 * FlutterEngine calls {@link #registerWith(FlutterEngine)} reflectively when it is made.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Adds each plugin to the engine. A plugin that fails to attach, also for a native library the
     * host lacks (a LinkageError), is logged and skipped, so the others are still registered.
     *
     * @param flutterEngine the engine to add the plugins to
     */
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.ixsaren.marketing.dpoint_marketing.DpointMarketingPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_marketing, com.ixsaren.marketing.dpoint_marketing.DpointMarketingPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.notification.DpointUtilsPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_utils, app.notification.DpointUtilsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.crypto.CryptorPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin cryptor, app.crypto.CryptorPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new dpoint.applogger.DpointApploggerPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_applogger, dpoint.applogger.DpointApploggerPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new auth.AuthPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin auth, auth.AuthPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new plugin.PlatformVersionPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_jq, plugin.PlatformVersionPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.applepay.ApplePayPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_apple_pay, app.applepay.ApplePayPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.log.LogTrailPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin log_trail, app.log.LogTrailPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.ixvano.dpoint_sydador.DpointSydadorPlugin());
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "Error registering plugin dpoint_sydador, com.ixvano.dpoint_sydador.DpointSydadorPlugin", e);
        }
    }
}
