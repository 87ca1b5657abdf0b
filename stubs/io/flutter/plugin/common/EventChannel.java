// Stand-in for the Flutter engine: io.flutter.plugin.common.EventChannel. The other side starts
// and stops the stream with the method calls "listen" and "cancel"; each event is sent on the same
// channel name as a StandardMethodCodec envelope, and the end of the stream as a null message.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A named channel for a stream of events from the app to Dart.
 */
public final class EventChannel {
    private static final String TAG = "EventChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    /**
     * Creates the channel name on messenger.
     */
    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Sets the handler that opens and closes the stream; null removes it.
     */
    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        final AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            if (call.method.equals("listen")) {
                EventSink sink = new SinkImpl(activeSink);
                if (activeSink.getAndSet(sink) != null) {
                    try {
                        handler.onCancel(null);
                    } catch (RuntimeException e) {
                        Log.e(TAG + name, "Failed to close existing event stream", e);
                    }
                }
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    Log.e(TAG + name, "Failed to open event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else if (call.method.equals("cancel")) {
                if (activeSink.getAndSet(null) == null) {
                    reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    return;
                }
                try {
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to close event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                reply.reply(null);
            }
        });
    }

    /** Sends events while it is the active sink and the stream has not ended. */
    private final class SinkImpl implements EventSink {
        private final AtomicReference<EventSink> activeSink;
        private boolean ended;

        SinkImpl(AtomicReference<EventSink> activeSink) {
            this.activeSink = activeSink;
        }

        @Override
        public void success(Object event) {
            if (!ended && activeSink.get() == this) {
                messenger.send(name, codec.encodeSuccessEnvelope(event));
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!ended && activeSink.get() == this) {
                messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (!ended && activeSink.get() == this) {
                ended = true;
                messenger.send(name, null);
            }
        }
    }

    /**
     * Opens and closes the stream when the other side listens or cancels.
     */
    public interface StreamHandler {
        /** Called when the other side starts listening. */
        void onListen(Object arguments, EventSink events);

        /** Called when the other side stops listening. */
        void onCancel(Object arguments);
    }

    /**
     * Sends events of one stream.
     */
    public interface EventSink {
        /** Sends an event. */
        void success(Object event);

        /** Sends an error event. */
        void error(String errorCode, String errorMessage, Object errorDetails);

        /** Ends the stream. */
        void endOfStream();
    }
}
