// Stand-in for the Flutter engine: io.flutter.plugin.platform.PlatformViewRegistry.
package io.flutter.plugin.platform;

/**
 * Registry of platform-view factories by view type.
 */
public interface PlatformViewRegistry {

    /**
     * Registers factory for viewTypeId; returns false if that type is already registered.
     */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
