// Stand-in for the Flutter engine: io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/**
 * The activity an engine is attached to, with its result callbacks.
 */
public interface ActivityPluginBinding {

    /** Returns the activity. */
    Activity getActivity();

    /** Adds a listener for the activity's onRequestPermissionsResult. */
    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    /** Adds a listener for the activity's onActivityResult. */
    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    /** Removes a listener added by addActivityResultListener. */
    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
