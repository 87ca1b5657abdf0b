// Stand-in for the Flutter engine: io.flutter.embedding.engine.FlutterEngineCache.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map of engines by id, from which a FlutterActivity picks its cached engine.
 */
public class FlutterEngineCache {
    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    /** Returns the process-wide cache. */
    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    /** Returns true if an engine is cached under engineId. */
    public synchronized boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    /** Returns the engine cached under engineId, or null. */
    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    /** Caches engine under engineId; a null engine removes the entry. */
    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }

    /** Removes the entry for engineId without destroying the engine. */
    public synchronized void remove(String engineId) {
        cachedEngines.remove(engineId);
    }

    /** Removes every entry without destroying the engines. */
    public synchronized void clear() {
        cachedEngines.clear();
    }
}
