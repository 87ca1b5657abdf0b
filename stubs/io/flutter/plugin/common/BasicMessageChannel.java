// Stand-in for the Flutter engine: io.flutter.plugin.common.BasicMessageChannel.
package io.flutter.plugin.common;

import android.util.Log;

/**
 * A named channel for plain messages encoded with a {@link MessageCodec}.
 *
 * @param <T> the message type
 */
public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    /**
     * Creates the channel name on messenger with codec.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Sends a message without waiting for a reply.
     */
    public void send(T message) {
        send(message, null);
    }

    /**
     * Sends a message; callback gets the decoded reply (null when nobody answers).
     */
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }

    /**
     * Sets the handler for messages from the other side; null removes it.
     */
    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMessage(codec.decodeMessage(message),
                        answer -> reply.reply(codec.encodeMessage(answer)));
            } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to handle message", e);
                reply.reply(null);
            }
        });
    }

    /**
     * Handles messages that arrive on a channel.
     *
     * @param <T> the message type
     */
    public interface MessageHandler<T> {
        /** Handles a message and answers it once through reply. */
        void onMessage(T message, Reply<T> reply);
    }

    /**
     * Receives a reply.
     *
     * @param <T> the message type
     */
    public interface Reply<T> {
        /** Delivers the reply. */
        void reply(T reply);
    }
}
