// Stand-in for the Flutter engine: io.flutter.embedding.engine.FlutterEngineGroup.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Creates engines that run the app's Dart code.
 */
public class FlutterEngineGroup {

    /**
     * Creates a group. Flutter loads its native library here; the stand-in has none to load.
     */
    public FlutterEngineGroup(Context context) {
    }

    /**
     * Creates an engine and starts the default Dart entrypoint on it.
     */
    public FlutterEngine createAndRunDefaultEngine(Context context) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        return engine;
    }
}
