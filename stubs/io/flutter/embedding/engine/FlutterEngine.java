// Stand-in for the Flutter engine: io.flutter.embedding.engine.FlutterEngine. Nothing is rendered
// and no Dart runs; the engine holds the in-process messenger (DartExecutor), the plugins, the
// platform-view registry and the localization channel.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * One Flutter engine.
 */
public class FlutterEngine {
    private static final String TAG = "FlutterEngine";

    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final LocalizationChannel localizationChannel = new LocalizationChannel(dartExecutor);
    private final FlutterEngineConnectionRegistry pluginRegistry;

    /**
     * Creates an engine and, as Flutter does, registers the plugins listed in
     * io.flutter.plugins.GeneratedPluginRegistrant when that class exists.
     */
    public FlutterEngine(Context context) {
        Context applicationContext = context.getApplicationContext();
        pluginRegistry = new FlutterEngineConnectionRegistry(
                applicationContext != null ? applicationContext : context, this);
        registerGeneratedPlugins();
    }

    private void registerGeneratedPlugins() {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, this);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Tried to automatically register plugins with FlutterEngine (" + this
                    + ") but could not find GeneratedPluginRegistrant.");
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Tried to automatically register plugins with FlutterEngine (" + this
                    + ") but could not invoke GeneratedPluginRegistrant.", e);
        }
    }

    /** Returns the Dart executor, which is also the messenger to Dart. */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Returns the plugin registry. */
    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    /** Returns the surface a FlutterActivity uses to attach the plugins to itself. */
    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    /** Returns the platform-views controller. */
    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Returns the system localization channel. */
    public LocalizationChannel getLocalizationChannel() {
        return localizationChannel;
    }

    /**
     * Detaches and removes every plugin; the engine must not be used afterwards.
     */
    public void destroy() {
        Log.v(TAG, "Destroying.");
        pluginRegistry.destroy();
    }
}
