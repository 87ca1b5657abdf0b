package app.codec

import a9.p_2
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// Codec that reserves type byte 129 for [CustomValue] values.
internal class StandardCodec : p_2() {

    override fun g(type: Byte, buffer: ByteBuffer): Any? {
        // write(129) emits one unsigned byte, which reads back signed as -127, hence toByte.
        if (type == 129.toByte()) {
            val list = f(buffer) as? List<*>
            return list?.let { CustomValue.fromList(it) }
        }
        return super.g(type, buffer)
    }

    override fun p(stream: ByteArrayOutputStream, value: Any?) {
        if (value is CustomValue) {
            // Tag byte first, then the payload encoded through the normal path.
            stream.write(129)
            p(stream, value.payload)
        } else {
            super.p(stream, value)
        }
    }
}
