/*
 * Manages an EC signing key in the Android Keystore that can be used only after strong biometric
 * authentication, and shows the BiometricPrompt that unlocks it. The key alias is a random prefix
 * kept in Hawk; getPrivateKey loads the store and creates the key on first use. getCryptoObject
 * initializes the shared Signature with that key and recreates key and alias once if that fails.
 * authenticate binds it to the prompt, so a successful callback carries a signature ready to sign.
 * getPublicKey reads the public half of the same alias.
 */
package com.jaltano.app

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties.DIGEST_SHA256
import android.security.keystore.KeyProperties.KEY_ALGORITHM_EC
import android.security.keystore.KeyProperties.PURPOSE_SIGN
import android.security.keystore.KeyProperties.PURPOSE_VERIFY
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.PromptInfo
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.UUID
import com.orhanobut.hawk.Hawk
import app.util.AppUtils
import app.util.LogUtils

/**
 * KeyGenParameterSpec and the keystore calls here need API 23.
 */
@TargetApi(Build.VERSION_CODES.M)
object BiometricUtil {
    private const val androidKeyStore = "AndroidKeyStore"
    private const val keyAliasPre = "BigONE_Pass_Key_"
    private const val tag = "Biometric"

    /**
     * Must be loaded with load(null) before use; getPrivateKey does this on every call.
     */
    private val keyStore: KeyStore by lazy { KeyStore.getInstance(androidKeyStore) }

    /**
     * A single instance reused by every getCryptoObject call, each of which re-initializes it.
     */
    private val signature: Signature by lazy {
        Signature.getInstance("SHA256withECDSA")
    }

    /**
     * Set for signing calls and cleared for calls with sign=false.
     */
    private var cryptoObject: BiometricPrompt.CryptoObject? = null

    /**
     * BIOMETRIC_STRONG without device credential requires a negative button, which is given here;
     * the strings are read on first use.
     */
    private val promptInfo: PromptInfo by lazy {
        PromptInfo.Builder()
            .setTitle(AppUtils.getStringRes(R.string.touch_the_fingerprint_sensor))
            .setNegativeButtonText(AppUtils.getStringRes(R.string.str_cancel))
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()
    }

    /**
     * Creates a P-256 key pair for the current alias only if none exists.
     * setUserAuthenticationRequired makes the private key usable for signing only after the user
     * authenticates through a prompt bound to it.
     */
    private fun generateKey() {
        if (!keyStore.containsAlias(getKeyAlias())) {
            val keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM_EC, androidKeyStore)
            val param = KeyGenParameterSpec.Builder(
                getKeyAlias(),
                PURPOSE_SIGN or PURPOSE_VERIFY
            )
                .setDigests(DIGEST_SHA256)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setUserAuthenticationRequired(true)
                .build()

            keyPairGen.initialize(param)
            keyPairGen.genKeyPair()
        }

    }

    private fun getKeyAlias(): String = keyAliasPre + getAlias()

    /**
     * Loads the store, then makes sure the key exists, so the cast finds an entry for the current
     * alias.
     */
    private fun getPrivateKey(): PrivateKey {
        keyStore.load(null)
        generateKey()
        return keyStore.getKey(getKeyAlias(), null) as PrivateKey
    }

    /**
     * Does nothing, and never calls suc, when AppUtils.canUseBiometric is false. With sign=true
     * the prompt is bound to getCryptoObject, so result.cryptoObject in suc holds the unlocked
     * Signature; with sign=false a plain prompt is shown.
     */
    fun authenticate(
        act: AbsActivity,
        sign: Boolean = false,
        suc: (result: BiometricPrompt.AuthenticationResult) -> Unit
    ) {
        if (!AppUtils.canUseBiometric) return
        cryptoObject = if (sign) getCryptoObject() else null

        BiometricPrompt(act, object : AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                LogUtils.logErrorWithTag(tag, "$errorCode, $errString")
                // User cancel and the negative button are only logged; other errors are shown to
                // the user.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                    || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                ) {
                } else {
                    Toast.makeText(act, errString, Toast.LENGTH_LONG).show()
                }
            }

            // A rejected attempt is not final; the prompt stays open for another try.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(act, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            }

            override fun onAuthenticationSucceeded(result: AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                LogUtils.logInfoWithTag(tag, "success! sign: $sign")
                suc(result)
            }

        }).apply {
            // Uses the crypto-bound overload only when a crypto object was prepared.
            cryptoObject?.also { authenticate(promptInfo, it) } ?: authenticate(promptInfo)
        }
    }

    fun canUseBio() = BiometricManager.from(app)
        .canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Returns the stored alias, or creates one from the first group of a random UUID, which is 8
     * hex characters. A blank value, as written by getCryptoObject after a failure, also forces a
     * new alias and so a new key.
     */
    fun getAlias(): String {
        var alias = Hawk.get("pass_key_store_alias", "") as String?
        if (alias.isNullOrBlank()) {
            alias = UUID.randomUUID().toString().split("-")[0]
            Hawk.put("pass_key_store_alias", alias)

            LogUtils.logErrorWithTag(tag, "created new alias: $alias")
        }
        return alias
    }

    /**
     * If initSign fails, for example for a key invalidated by biometric changes, the entry is
     * deleted and the alias cleared, so getPrivateKey generates a fresh key. The second initSign
     * runs in finally and its failure propagates. When canUseBio is false, the Signature is
     * wrapped without being initialized.
     */
    fun getCryptoObject(): BiometricPrompt.CryptoObject {
        signature.run {
            if (canUseBio()) {
                try {
                    initSign(getPrivateKey())
                } catch (e: Exception) {
                    LogUtils.logErrorWithTag(tag, e.message)

                    try {
                        keyStore.deleteEntry(getKeyAlias())
                    } catch (e: Exception) {
                        LogUtils.logErrorWithTag(tag, e.message)
                    } finally {
                        Hawk.put("pass_key_store_alias", "")
                        initSign(getPrivateKey())
                    }
                }
            }
            return BiometricPrompt.CryptoObject(this)
        }
    }

    /**
     * Expects the store to be loaded and the key to exist for the current alias, as after
     * getCryptoObject; it neither loads nor generates.
     */
    fun getPublicKey(): PublicKey {
        val certificate = keyStore.getCertificate(getKeyAlias())
        return certificate.publicKey
    }
}
