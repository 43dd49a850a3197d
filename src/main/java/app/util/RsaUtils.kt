package app.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA encryption of passwords and PINs before they are sent. The public key is the one the server
 * hands out (Base64 of its X.509 form); the app carries no key of its own, so encrypting before one
 * is known fails.
 */
object RsaUtils {

    /** The server's public key, Base64 of its X.509 encoding; null until the server has sent one. */
    @JvmStatic
    var defaultKey: String? = null

    /** RSA/ECB/PKCS1 with [defaultKey]; the cipher text is returned as Base64 without line breaks. */
    @JvmStatic
    fun encryptWithDefaultKey(data: String): String {
        val key = defaultKey ?: throw IllegalStateException("no RSA public key from the server")
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
