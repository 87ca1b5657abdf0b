// Stand-in for the Flutter engine: io.flutter.embedding.engine.dart.DartExecutor. There is no
// Dart VM here. Messages stay in the process: what the app sends on a channel goes to the handler
// set for that channel name on the Dart end (getDartMessenger()), and what the Dart end sends goes
// to the handler the app set. A test plays Dart's part through getDartMessenger().
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the Dart entrypoint and is the app's messenger to Dart.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final BinaryMessenger binaryMessenger = new Endpoint(appHandlers, dartHandlers);
    private final BinaryMessenger dartMessenger = new Endpoint(dartHandlers, appHandlers);
    private DartEntrypoint entrypoint;

    /**
     * Starts the Dart entrypoint; a second call is ignored with a warning, as in Flutter.
     */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (isExecutingDart()) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint);
        entrypoint = dartEntrypoint;
    }

    /**
     * Returns true once an entrypoint has been started.
     */
    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /**
     * Returns the app's messenger to Dart.
     */
    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    /**
     * Stand-in only (not in Flutter's API): the Dart end of the channels. Handlers set here
     * receive what the app sends; messages sent here reach the app's handlers.
     */
    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        binaryMessenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        binaryMessenger.setMessageHandler(channel, handler);
    }

    /** One end: sets handlers in its own map and delivers to the peer's. */
    private static final class Endpoint implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> own;
        private final Map<String, BinaryMessageHandler> peer;

        Endpoint(Map<String, BinaryMessageHandler> own, Map<String, BinaryMessageHandler> peer) {
            this.own = own;
            this.peer = peer;
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            final AtomicBoolean replied = new AtomicBoolean();
            BinaryReply reply = answer -> {
                if (replied.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                if (callback != null) {
                    callback.reply(answer);
                }
            };
            BinaryMessageHandler handler = peer.get(channel);
            if (handler == null) {
                reply.reply(null);
                return;
            }
            try {
                handler.onMessage(message, reply);
            } catch (Exception e) {
                Log.e(TAG, "Uncaught exception in binary message listener", e);
                if (!replied.get()) {
                    reply.reply(null);
                }
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }

    /**
     * A Dart bundle path and function to run.
     */
    public static class DartEntrypoint {
        /** The path of the Dart bundle. */
        public final String pathToBundle;

        /** The name of the Dart function to run. */
        public final String dartEntrypointFunctionName;

        /**
         * Creates an entrypoint for function in the bundle at pathToBundle.
         */
        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /**
         * Returns the app's default entrypoint: main() in flutter_assets.
         */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: "
                    + dartEntrypointFunctionName + " )";
        }
    }
}
