// Stand-in for the Flutter engine: io.flutter.embedding.engine.plugins.PluginRegistry.
package io.flutter.embedding.engine.plugins;

/**
 * The plugins of one FlutterEngine.
 */
public interface PluginRegistry {

    /**
     * Adds a plugin and attaches it to the engine (and to the activity, if it is ActivityAware
     * and an activity is attached). A second plugin of the same class is ignored.
     */
    void add(FlutterPlugin plugin);

    /**
     * Returns true if a plugin of this class is added.
     */
    boolean has(Class<? extends FlutterPlugin> pluginClass);

    /**
     * Returns the added plugin of this class, or null.
     */
    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    /**
     * Detaches and removes the plugin of this class, if any.
     */
    void remove(Class<? extends FlutterPlugin> pluginClass);
}
