package app.codec

/**
 * A value StandardCodec sends under its own type byte (129): the payload list is written through
 * the standard path and read back with fromList.
 */
class CustomValue(val payload: List<Any?>) {
    companion object {
        fun fromList(list: List<*>): CustomValue = CustomValue(list.toList())
    }
}
