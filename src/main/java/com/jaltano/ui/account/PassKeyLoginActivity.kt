/*
 * Runs a passkey login for the identity passed in the intent. onCreate reads and normalizes the
 * request options, then after a short delay chooseVerificationMethod picks one of two paths. One
 * path signs a locally built assertion with a key unlocked by a biometric prompt. The other asks
 * CredentialManager for a Google-stored passkey. Both paths end in submitPassKeyLogin, which
 * exchanges the assertion for a token, stores the session and finishes. The fields requestOptions,
 * requestOptionsJson and credentialState are shared state and must be set by parseRequestOptions
 * before either path reads them.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.linkface.utils.MD5Util
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.app.push.TPushHelper
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Customer
import com.jaltano.model.PassKeyLoginOptions

import app.api.LoginEvent
import app.api.OtcAccountHelper
import app.res.AppConfig2
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.LogUtils
import app.util.PassKeyManager
import app.util.attachLoading
import app.util.getStringExtraOrEmpty
import app.util.setBottomDrawableRes
import app.util.startsWithIgnoreCase
import app.util.suc
import app.util.toObservableIo

import com.google.android.gms.common.util.Base64Utils

import io.reactivex.Single
import io.reactivex.SingleEmitter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import bigone.api.R

import java.nio.ByteBuffer
import java.security.Signature

import androidx.credentials.PublicKeyCredential
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption

class PassKeyLoginActivity : BaseActivity() {
    private val credentialManager by lazy { CredentialManager.create(this) }
    private val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Read from the intent's "identity" extra and sent with every login; whether it contains "@"
     * decides whether email or mobile is saved as the last identity.
     */
    private var loginIdentity = ""
    /**
     * Options JSON text with camelCase keys, passed unchanged to GetPublicKeyCredentialOption.
     */
    private var requestOptions = ""
    private var requestOptionsJson = JsonObject()
    private var credentialState = PassKeyManager.CredentialList()
    private var verifyJob: Job? = null

    override fun onDestroy() {
        // Stops a pending CredentialManager call so its coroutine does not show dialogs on a
        // destroyed activity.
        verifyJob?.cancel()
        super.onDestroy()
    }

    /**
     * Renames snake_case keys to the camelCase names used in the credential request; it is a plain
     * text replace over the whole JSON string.
     */
    private fun normalizeOptionKeys(json: String) =
        json.replace("rp_id", "rpId")
            .replace("allow_credentials", "allowCredentials")
            .replace("user_verification", "userVerification")

    /**
     * Reverses the direction, turning the CredentialManager response's camelCase keys into the
     * snake_case names sent to the server.
     */
    private fun normalizeResponseKeys(json: String) =
        json.replace("clientDataJSON", "client_data_json")
            .replace("authenticatorData", "authenticator_data")
            .replace("authenticatorAttachment", "authenticator_attachment")
            .replace("clientExtensionResults", "client_extension_results")
            .replace("userHandle", "user_handle")
            .replace("rawId", "raw_id")

    private fun parseRequestOptions() {
        // Replaces both derived fields together, so credentialState always matches the options
        // currently held in requestOptions.
        requestOptionsJson = Gson().fromJson(requestOptions, JsonObject::class.java)
        credentialState = PassKeyManager.parseAllowCredentials(requestOptionsJson)
    }

    private fun requestPassKeyLogin() {
        addDisposable(
            Single.create<JsonObject> { emitter ->
                val options = AppUtils.dataManager.fetchPassKeyLoginOptions(PassKeyLoginOptions(loginIdentity))
                // If the options or publicKey are null, an error is emitted.
                val publicKey = options?.publicKey
                // suc hands the publicKey object downstream, so the rest of the chain sees the
                // inner options, not the wrapper.
                if (publicKey != null) emitter.suc(publicKey) else emitter.onError(Exception("options invalid!"))
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({ options ->
                    val challenge =
                        options.get("challenge")?.asString; if (challenge.isNullOrBlank()) {
                        // An options object without a usable challenge cannot be signed, so the
                        // screen gives up instead of retrying.
                        showTryAgainAndFinish(); return@subscribe
                    }
                    // Stores the new options before parsing and choosing, so the chosen path signs
                    // the freshly fetched challenge.
                    requestOptions = normalizeOptionKeys(options.toString())
                    parseRequestOptions()
                    LogUtils.logInfo(requestOptions)
                    chooseVerificationMethod()
                }, { showTryAgainAndFinish() })
        )
    }

    private fun submitPassKeyLogin(loginJson: JsonObject) {
        addDisposable(
            Single.create<Pair<String, Customer>> { loginWithResponse(loginJson, it) }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    // The pair is (token, customer), as built by loginWithResponse.
                    AppUtils.loginUser.login(User(it.second, it.first))
                    LoginUser.saveLastLoginIdentity(
                        loginIdentity,
                        if (loginIdentity.contains("@")) it.second.email else it.second.mobile
                    )
                    OtcAccountHelper.refreshSession(it.first)
                    Toast.makeText(this, R.string.fingerprint_login_succeed, Toast.LENGTH_SHORT)
                        .show()
                    AppUtils.postEvent(LoginEvent())
                    finish()
                }, {
                    // Error code 150000 gets its own passkey message; every other failure goes to
                    // the shared error handler.
                    if (it is HttpException && it.errorCode == 150000) {
                        toastError(R.string.pass_key_login_err)
                    } else {
                        ErrorHandler.showError(it, this)
                    }
                })
        )
    }

    private fun loginWithResponse(
        loginJson: JsonObject,
        emitter: SingleEmitter<Pair<String, Customer>>
    ) {
        // Adds identity to the assertion JSON itself, so the server receives it in the same body.
        loginJson.addProperty("identity", loginIdentity)
        LogUtils.logInfoWithTag("PassKey", "login: ${loginJson}")
        val token = AppUtils.dataManager.loginWithPassKey(loginJson)?.token
        // An exception thrown inside Single.create reaches the subscriber's error callback, as
        // RxJava does.
        if (token.isNullOrBlank()) throw Exception("token invalid!")
        // The token is stored before fetchCustomer runs.
        AppConfig2.setToken(token)
        val customer = AppUtils.dataManager.fetchCustomer()
        TPushHelper.setAccount(customer.id)
        emitter.suc(token to customer)
    }

    // === Biometric ===
    private fun chooseVerificationMethod() {
        when {
            // The CredentialManager path needs both allowed credentials of that kind and Google
            // login support; otherwise the code falls back to local keys.
            credentialState.cmCredentials.isNotEmpty() && AppUtils.isGoogleLoginAvailable(this) -> {
                //优先走google 账号服务中心
                verifyJob = CoroutineScope(Dispatchers.IO).launch {
                    verifyGoogleCredential()
                }
            }

            credentialState.localCredentials.isNotEmpty() -> verifyWithBiometric()
            else -> showTryAgainAndFinish()
        }
    }

    private fun buildAssertionJson(privateSignature: Signature): JsonObject {
        val assertion = JsonObject()
        // Only the first local credential is used, and its id fills both id and raw_id.
        val credentialId = credentialState.localCredentials.first()
        assertion.addProperty("id", credentialId)
        assertion.addProperty("raw_id", credentialId)
        assertion.addProperty("type", "public-key")

        val response = JsonObject()
        val clientData = JsonObject().apply {
            addProperty("type", "webauthn.get")
            addProperty("androidPackageName", packageName)
            addProperty("challenge", requestOptionsJson.get("challenge")?.asString)
            addProperty("origin", PassKeyManager.getApkKeyHash())
        }
        response.addProperty(
            "client_data_json",
            Base64Utils.encodeUrlSafeNoPadding(clientData.toString().toByteArray())
        )
        // Without an rpId, the assertion keeps only id, raw_id and type and has no response or
        // signature.
        requestOptionsJson.get("rpId")?.asString?.let { rpId ->
            val authData = PassKeyManager.buildAuthData(rpId)
            response.addProperty("authenticator_data", Base64Utils.encodeUrlSafeNoPadding(authData))
            val clientDataHash = MD5Util.sha256(clientData.toString().toByteArray())
            // The signed bytes are authData followed by the client data hash. The buffer is sized
            // exactly, so array() holds no padding; for example, 37 bytes of authData and a
            // 32-byte hash give a 69-byte input.
            privateSignature.update(ByteBuffer.allocate(authData.size + clientDataHash.size).run {
                put(authData); put(clientDataHash); array()
            })
            response.addProperty(
                "signature",
                Base64Utils.encodeUrlSafeNoPadding(privateSignature.sign())
            )
            assertion.add("response", response)
            assertion.add("client_extension_results", JsonObject())
            assertion.addProperty("authenticator_attachment", "platform")
        }
        return assertion
    }

    private fun verifyWithBiometric() {
        BiometricUtil.authenticate(this, true) {
            val signature = it?.cryptoObject?.signature
            // A cancelled or failed prompt gives no signature, and nothing further happens.
            if (signature != null) submitPassKeyLogin(buildAssertionJson(signature))
        }
    }

    // === Google ===
    private suspend fun verifyGoogleCredential() {
        try {
            // This runs on Dispatchers.IO, so every dialog and activity call is posted with
            // runOnUiThread.
            runOnUiThread { loadingDialog.show() }
            val request = GetCredentialRequest(
                listOf(GetPublicKeyCredentialOption(requestOptions))
            )
            val publicKeyCredential =
                credentialManager.getCredential(this, request).credential as PublicKeyCredential
            runOnUiThread { loadingDialog.dismiss() }
            val normalizedResponse = normalizeResponseKeys(publicKeyCredential.authenticationResponseJson)
            val loginJson = Gson().fromJson(normalizedResponse, JsonObject::class.java)
            // 发送给 server 验证
            runOnUiThread { submitPassKeyLogin(loginJson) }
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation from onDestroy silent instead of showing it as a
            // passkey error.
            throw e
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("PassKey", e.message)
            runOnUiThread {
                loadingDialog.dismiss()
                PassKeyManager.showPassKeyError(this, e)
            }
        }
    }

    private fun showTryAgainAndFinish() {
        // Can be reached while the loading dialog is still showing, so it is dismissed first.
        loadingDialog.dismiss()
        Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_key_login)
        loginIdentity = getStringExtraOrEmpty(intent, "identity")
        // Normalized the same way as fetched options, so both sources share one key format.
        requestOptions = normalizeOptionKeys(getStringExtraOrEmpty(intent, "options"))
        findViewById<ImageView>(ViewIds.ImageClose).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.TextNotNow).setOnClickListener { finish() }
        if (AppUtils.isLightTheme) findViewById<TextView>(ViewIds.TextAddNewPassKey).setBottomDrawableRes(
            R.drawable.ic_pass_key_add_l
        )
        // Fetches fresh options from the server instead of using the intent's copy.
        findViewById<TextView>(ViewIds.TextAddNewPassKey).setOnClickListener { requestPassKeyLogin() }
        // The delayed call runs after onCreate returns, so it sees the state set by
        // parseRequestOptions on the next line.
        findViewById<TextView>(ViewIds.TextAddNewPassKey).postDelayed(
            { chooseVerificationMethod() },
            300
        )
        parseRequestOptions()
    }
}
