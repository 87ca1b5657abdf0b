// Stand-in for the Flutter engine: io.flutter.embedding.engine.plugins.activity.ActivityControlSurface
// (attachToActivity takes the Activity itself here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * How a FlutterActivity attaches its engine's plugins to itself and passes them its events.
 */
public interface ActivityControlSurface {

    /** Attaches the engine's ActivityAware plugins to activity. */
    void attachToActivity(Activity activity);

    /** Detaches before the activity is re-created for a configuration change. */
    void detachFromActivityForConfigChanges();

    /** Detaches from the activity. */
    void detachFromActivity();

    /** Passes an activity result to the plugins; true if one handled it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Passes a permission result to the plugins; true if one handled it. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
