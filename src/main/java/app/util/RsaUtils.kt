package app.util

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA encryption of passwords and PINs before they are sent. The public key is the server's, bundled
 * with the app as "rsa_public_key" in app_config.json (Base64 of its X.509 form); AppConfig.init sets
 * it, so encrypting before that fails.
 */
object RsaUtils {

    /** The server's public key, Base64 of its X.509 encoding; null until AppConfig.init has run. */
    @JvmStatic
    var defaultKey: String? = null

    /** RSA/ECB/PKCS1 with [defaultKey]; the cipher text is returned as Base64 without line breaks. */
    @JvmStatic
    fun encryptWithDefaultKey(data: String): String {
        val key = defaultKey ?: throw IllegalStateException("no RSA public key: AppConfig.init has not run")
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
