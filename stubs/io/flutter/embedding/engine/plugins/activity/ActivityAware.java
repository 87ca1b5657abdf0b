// Stand-in for the Flutter engine: io.flutter.embedding.engine.plugins.activity.ActivityAware.
package io.flutter.embedding.engine.plugins.activity;

/**
 * A FlutterPlugin that wants to know the activity its engine is attached to.
 */
public interface ActivityAware {

    /** Called when the engine is attached to an activity. */
    void onAttachedToActivity(ActivityPluginBinding binding);

    /** Called before the activity is destroyed for a configuration change. */
    void onDetachedFromActivityForConfigChanges();

    /** Called when the activity is re-created after a configuration change. */
    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    /** Called when the engine is detached from the activity. */
    void onDetachedFromActivity();
}
