// Stand-in for the Flutter engine: io.flutter.embedding.android.FlutterActivity. It shows no
// Flutter UI; it picks its engine (the cached one its getCachedEngineId() names, else a new one),
// attaches the engine's plugins to itself, passes them activity and permission results, and
// detaches (and, if asked, destroys) the engine when it is destroyed.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

/**
 * An activity that hosts a Flutter engine.
 */
public class FlutterActivity extends Activity implements LifecycleOwner {
    private static final String TAG = "FlutterActivity";

    private FlutterEngine flutterEngine;
    private boolean isAttachedToActivity;
    private boolean isFlutterUiDisplayed;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in"
                        + " the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor()
                    .executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
        if (shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().attachToActivity(this);
            isAttachedToActivity = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // No frames are drawn here; the UI counts as shown once the activity first starts.
        if (!isFlutterUiDisplayed) {
            isFlutterUiDisplayed = true;
            onFlutterUiDisplayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (flutterEngine != null && data != null && shouldHandleDeeplinking()) {
            new MethodChannel(flutterEngine.getDartExecutor(), "flutter/navigation").invokeMethod(
                    "pushRouteInformation", Collections.singletonMap("location", data.toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isAttachedToActivity) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isAttachedToActivity) {
            flutterEngine.getActivityControlSurface()
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (flutterEngine == null) {
            return;
        }
        if (isAttachedToActivity) {
            if (isChangingConfigurations()) {
                flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                flutterEngine.getActivityControlSurface().detachFromActivity();
            }
            isAttachedToActivity = false;
        }
        if (shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
            if (getCachedEngineId() != null) {
                FlutterEngineCache.getInstance().remove(getCachedEngineId());
            }
        }
        flutterEngine = null;
    }

    /**
     * Returns the id of the cached engine to use (intent extra "cached_engine_id"), or null to
     * create a new engine.
     */
    public String getCachedEngineId() {
        return getIntent().getStringExtra("cached_engine_id");
    }

    /**
     * Returns true to attach the engine's plugins to this activity.
     */
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    /**
     * Returns true to destroy the engine with this activity: intent extra
     * "destroy_engine_with_activity", by default true only for an engine this activity created.
     */
    public boolean shouldDestroyEngineWithHost() {
        return getIntent().getBooleanExtra("destroy_engine_with_activity", getCachedEngineId() == null);
    }

    /**
     * Returns true to pass the URI of a new intent to Dart as a route (meta-data
     * "flutter_deeplinking_enabled", default true).
     */
    public boolean shouldHandleDeeplinking() {
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null || metaData.getBoolean("flutter_deeplinking_enabled", true);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not read deep-linking meta-data", e);
            return false;
        }
    }

    /**
     * Called when the Flutter UI is first shown; reports the activity as fully drawn.
     */
    public void onFlutterUiDisplayed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            reportFullyDrawn();
        }
    }

    /** Returns the lifecycle of this activity, as a LifecycleOwner. */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Returns this activity as the context. */
    public Context getContext() {
        return this;
    }

    /** Returns the engine, or null before onCreate and after onDestroy. */
    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
