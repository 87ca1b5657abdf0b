// Stand-in for the Flutter engine: io.flutter.embedding.engine.FlutterEngineConnectionRegistry, the
// engine's plugin registry and activity control surface.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds an engine's plugins and attaches the ActivityAware ones to the engine's activity.
 */
class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterEngine flutterEngine;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityPluginBinding;
    private boolean isWaitingForActivityReattachment;

    FlutterEngineConnectionRegistry(Context applicationContext, FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(
                applicationContext, flutterEngine.getDartExecutor().getBinaryMessenger(),
                flutterEngine.getPlatformViewsController().getRegistry());
    }

    /**
     * Only ActivityAware plugins get a second attach here, while the real registry also attaches
     * ServiceAware, BroadcastReceiverAware and ContentProviderAware plugins to a bound service,
     * receiver or provider.
     */
    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered"
                    + " with this FlutterEngine (" + flutterEngine + ").");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        try {
            plugin.onAttachedToEngine(pluginBinding);
        } catch (RuntimeException | LinkageError e) {
            // Not kept: a plugin that could not attach (here, one whose native library the host
            // lacks) is not detached again when the engine is destroyed.
            plugins.remove(plugin.getClass());
            throw e;
        }
        if (plugin instanceof ActivityAware && activityPluginBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) {
            return;
        }
        if (plugin instanceof ActivityAware && activityPluginBinding != null) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
    }

    /**
     * This takes a bare Activity and detaches any earlier one itself, while the real registry
     * takes an ExclusiveAppComponent and a Lifecycle, asks the previous component to detach, and
     * hands that lifecycle to plugins through the binding.
     */
    @Override
    public void attachToActivity(Activity activity) {
        if (activityPluginBinding != null) {
            detachFromActivity();
        }
        activityPluginBinding = new Binding(activity);
        flutterEngine.getPlatformViewsController().attach(activity, flutterEngine.getDartExecutor());
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (!(plugin instanceof ActivityAware)) {
                continue;
            }
            if (isWaitingForActivityReattachment) {
                ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activityPluginBinding);
            } else {
                ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
            }
        }
        isWaitingForActivityReattachment = false;
    }

    @Override
    public void detachFromActivityForConfigChanges() {
        if (activityPluginBinding == null) {
            return;
        }
        isWaitingForActivityReattachment = true;
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
            }
        }
        detachActivity();
    }

    @Override
    public void detachFromActivity() {
        if (activityPluginBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        detachActivity();
    }

    private void detachActivity() {
        flutterEngine.getPlatformViewsController().detach();
        activityPluginBinding = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityPluginBinding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onActivityResult, but no Activity"
                    + " was attached.");
            return false;
        }
        boolean didConsume = false;
        for (ActivityResultListener listener : new HashSet<>(activityPluginBinding.activityResultListeners)) {
            didConsume = listener.onActivityResult(requestCode, resultCode, data) || didConsume;
        }
        return didConsume;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityPluginBinding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onRequestPermissionsResult, but no"
                    + " Activity was attached.");
            return false;
        }
        boolean didConsume = false;
        for (RequestPermissionsResultListener listener
                : new HashSet<>(activityPluginBinding.permissionsResultListeners)) {
            didConsume = listener.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    || didConsume;
        }
        return didConsume;
    }

    /** Detaches from the activity and removes every plugin; used when the engine is destroyed. */
    void destroy() {
        detachFromActivity();
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            remove(pluginClass);
        }
    }

    /** The binding handed to ActivityAware plugins. */
    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        /**
         * Only activity-result and permission listeners are kept here, while the real binding also
         * relays new intents, user-leave hints, window-focus changes and saved instance state to
         * plugins.
         */
        private final Set<ActivityResultListener> activityResultListeners = new HashSet<>();
        private final Set<RequestPermissionsResultListener> permissionsResultListeners = new HashSet<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionsResultListeners.add(listener);
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            activityResultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            activityResultListeners.remove(listener);
        }
    }
}
