package cbor

import org.junit.Assert.assertEquals
import org.junit.Test

class CborTest {
    /** The passkey attestation object: a map in key order, text, empty map and byte string. */
    @Test
    fun attestationObjectBytes() {
        val bytes = Cbor().encode(
            linkedMapOf<String, Any>("fmt" to "none", "attStmt" to emptyMap<String, Any>(), "authData" to byteArrayOf(1, 2))
        )
        assertEquals(
            "a3" + "63666d74" + "646e6f6e65" + "6761747453746d74" + "a0" + "686175746844617461" + "420102",
            bytes.joinToString("") { "%02x".format(it) }
        )
    }
}
