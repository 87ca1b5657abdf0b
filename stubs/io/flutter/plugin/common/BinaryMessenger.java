// Stand-in for the Flutter engine: io.flutter.plugin.common.BinaryMessenger. In this build messages
// never leave the process; see io.flutter.embedding.engine.dart.DartExecutor.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Sends binary messages on named channels and receives those sent by the other side.
 */
public interface BinaryMessenger {

    /**
     * Sends a message on a channel without waiting for a reply.
     */
    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /**
     * Sends a message on a channel; the callback, if any, gets the reply (null when no handler
     * is set on the other side).
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * Sets the handler for messages the other side sends on a channel; null removes it.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /**
     * Handles one incoming message.
     */
    interface BinaryMessageHandler {
        /**
         * Handles a message and answers it exactly once through reply.
         */
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /**
     * Receives the reply to a message.
     */
    interface BinaryReply {
        /**
         * Delivers the reply; null means no handler or no answer.
         */
        void reply(ByteBuffer reply);
    }
}
