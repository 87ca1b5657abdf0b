// Stand-in for the Flutter engine: io.flutter.plugin.common.MessageCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Turns messages into bytes and back.
 *
 * @param <T> the message type
 */
public interface MessageCodec<T> {

    /**
     * Encodes a message; null gives null. The returned buffer is positioned at 0.
     */
    ByteBuffer encodeMessage(T message);

    /**
     * Decodes a message from the buffer's position to its limit; null gives null.
     */
    T decodeMessage(ByteBuffer message);
}
