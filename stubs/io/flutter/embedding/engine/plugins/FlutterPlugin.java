// Stand-in for the Flutter engine: io.flutter.embedding.engine.plugins.FlutterPlugin.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * A plugin added to a FlutterEngine through {@link PluginRegistry#add}.
 */
public interface FlutterPlugin {

    /**
     * Called when the plugin is added to an engine.
     */
    void onAttachedToEngine(FlutterPluginBinding binding);

    /**
     * Called when the plugin is removed or the engine is destroyed.
     */
    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * What an engine hands its plugins.
     */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;
        private final PlatformViewRegistry platformViewRegistry;

        /**
         * Creates the binding for an engine.
         */
        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
                PlatformViewRegistry platformViewRegistry) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
        }

        /** Returns the application context. */
        public Context getApplicationContext() {
            return applicationContext;
        }

        /** Returns the engine's messenger to Dart. */
        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        /** Returns the engine's registry of platform-view factories. */
        public PlatformViewRegistry getPlatformViewRegistry() {
            return platformViewRegistry;
        }
    }
}
