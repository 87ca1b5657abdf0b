/*
 * Reads any JSON value into plain Kotlin values: strings, booleans, null, numbers narrowed to Int,
 * Long or Double, objects as LinkedTreeMap in source order and arrays as ArrayList. read calls
 * itself once for each object member and array element, so nested input is fully materialised in
 * one call. write emits nothing, so the adapter only reads.
 */
package app.weldetor

import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap

class ObjectTypeAdapter : TypeAdapter<Any>() {

    override fun read(reader: com.google.gson.stream.JsonReader): Any? {
        val token = reader.peek()
        return when (token) {

            com.google.gson.stream.JsonToken.STRING -> reader.nextString()
            com.google.gson.stream.JsonToken.NUMBER -> {
                val number: Double = reader.nextDouble()
                // Values above Long.MAX_VALUE stay Double because toLong would clamp them; 1e20 is
                // returned as Double.
                if (number > Long.MAX_VALUE) number else {
                    val longValue: Long = number.toLong()
                    // Only whole numbers pass this round-trip check: 42.0 becomes Long 42 and then
                    // Int 42, 3000000000 stays Long because toInt wraps to a different value, and
                    // 2.5 stays Double; a value below Long.MIN_VALUE is clamped by toLong, fails
                    // the check and also stays Double.
                    if (number == longValue.toDouble())
                    {
                        var result: Number
                        try {
                            // Values outside the Int range stay Long
                            result = if (longValue.toInt().toLong() == longValue) longValue.toInt() else longValue
                        }catch (e: Exception){
                            result = longValue
                        }
                        result
                    }
                    else
                        number
                }
            }
            com.google.gson.stream.JsonToken.BOOLEAN -> reader.nextBoolean()
            com.google.gson.stream.JsonToken.NULL -> {
                // nextNull consumes the null token so the reader moves on to the next value.
                reader.nextNull()
                null
            }
            com.google.gson.stream.JsonToken.BEGIN_OBJECT -> {
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    // Keys are inserted in reading order; if a name repeats, the later value
                    // replaces the earlier one.
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }
            com.google.gson.stream.JsonToken.BEGIN_ARRAY -> {
                val list: MutableList<Any?> = ArrayList()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            else -> throw IllegalStateException()

        }
        }

    // Serialization is not supported; nothing is written.
    override fun write(writer: com.google.gson.stream.JsonWriter, value: Any?) {

    }

}
