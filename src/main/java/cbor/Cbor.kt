package cbor

import co.nstant.`in`.cbor.CborEncoder
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import java.io.ByteArrayOutputStream
import co.nstant.`in`.cbor.model.Array as CborArray
import co.nstant.`in`.cbor.model.Map as CborMap

/**
 * Writes a map as CBOR (RFC 8949), keys in the map's own order: strings as text, byte arrays as
 * byte strings, whole numbers as integers, booleans as simple values, and nested maps and lists
 * the same way. Any other value type throws IllegalArgumentException.
 */
class Cbor {

    fun encode(map: Map<String, Any>): ByteArray {
        val out = ByteArrayOutputStream()
        CborEncoder(out).encode(item(map))
        return out.toByteArray()
    }

    private fun item(value: Any?): DataItem = when (value) {
        null -> SimpleValue.NULL
        is String -> UnicodeString(value)
        is ByteArray -> ByteString(value)
        is Boolean -> if (value) SimpleValue.TRUE else SimpleValue.FALSE
        is Int, is Long, is Short, is Byte -> (value as Number).toLong().let {
            if (it >= 0) UnsignedInteger(it) else NegativeInteger(it)
        }
        is Map<*, *> -> CborMap().apply {
            value.forEach { (k, v) -> put(item(k), item(v)) }
        }
        is List<*> -> CborArray().apply { value.forEach { add(item(it)) } }
        else -> throw IllegalArgumentException("No CBOR form for ${value.javaClass.name}")
    }
}
