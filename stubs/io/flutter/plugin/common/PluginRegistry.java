// Stand-in for the Flutter engine: io.flutter.plugin.common.PluginRegistry, only the listener
// interfaces that plugins register through ActivityPluginBinding.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Listener types for activity events handed to plugins.
 */
public interface PluginRegistry {

    /**
     * Receives Activity#onActivityResult.
     */
    interface ActivityResultListener {
        /**
         * Returns true if the listener handled the result.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Receives Activity#onRequestPermissionsResult.
     */
    interface RequestPermissionsResultListener {
        /**
         * Returns true if the listener handled the result.
         */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
