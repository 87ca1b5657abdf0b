// Stand-in for the Flutter engine: io.flutter.plugin.common.MethodChannel. Calls and replies are
// encoded with StandardMethodCodec and carried by the BinaryMessenger.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named channel for method calls between the app and Dart.
 */
public class MethodChannel {
    private static final String TAG = "MethodChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    /**
     * Creates the channel name on messenger.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Invokes a method on the other side without waiting for the result.
     */
    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /**
     * Invokes a method on the other side; callback gets success, error, or notImplemented when
     * no handler answers.
     */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : reply -> {
                    if (reply == null) {
                        callback.notImplemented();
                        return;
                    }
                    Object result;
                    try {
                        result = codec.decodeEnvelope(reply);
                    } catch (FlutterException e) {
                        callback.error(e.code, e.getMessage(), e.details);
                        return;
                    }
                    callback.success(result);
                });
    }

    /**
     * Sets the handler for calls the other side makes on this channel; null removes it.
     */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to handle method call", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), e));
            }
        });
    }

    /**
     * Handles calls that arrive on a channel.
     */
    public interface MethodCallHandler {
        /**
         * Handles a call and answers it exactly once through result.
         */
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * The answer to a method call.
     */
    public interface Result {
        /** Answers with a value the standard codec can carry. */
        void success(Object result);

        /** Answers with an error. */
        void error(String errorCode, String errorMessage, Object errorDetails);

        /** Answers that the method is not implemented. */
        void notImplemented();
    }
}
