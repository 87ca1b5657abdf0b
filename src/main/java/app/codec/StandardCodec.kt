/*
 * Extends the Flutter standard message codec with type byte 129 for CustomValue.
 */
package app.codec

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// Codec that reserves type byte 129 for [CustomValue] values.
internal class StandardCodec : StandardMessageCodec() {

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        if (type == 129.toByte()) {
            val list = readValue(buffer) as? List<*>
            // A payload that is not a list decodes to null instead of throwing.
            return list?.let { CustomValue.fromList(it) }
        }
        return super.readValueOfType(type, buffer)
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is CustomValue) {
            stream.write(129)
            // The payload goes back through writeValue, so nested CustomValues also get their own
            // tag.
            writeValue(stream, value.payload)
        } else {
            super.writeValue(stream, value)
        }
    }
}
