/*
 * Registers a passkey for the account after a two-factor check. On submit, the entered channel and
 * code fetch registration options from the server, and their publicKey object takes one of two
 * paths. One path uses a biometric prompt and then builds a registration response by hand. The
 * other has the system Credential Manager create the credential on an IO coroutine. Both paths end
 * in createPassKey, which names the payload, saves it through the data manager and closes the
 * screen.
 */
package com.jaltano.ui.account

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import bigone.api.R
import cbor.Cbor
import com.google.android.gms.common.util.Base64Utils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.app.MyDeviceID
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import com.jaltano.model.TwoFactorVerify
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.LogUtils
import app.util.PassKeyManager
import app.util.attachLoading
import app.util.AppUtils.castTo
import app.util.AppUtils.hideKeyboard
import app.util.AppUtils.isGoogleLoginAvailable
import app.util.suc
import app.util.toObservableIo

class PassKeyAddActivity : BaseActivity() {

    /**
     * Both key flags come from intent extras and decide which path submit takes; usePassKeyName
     * starts true and is flipped only by buildWebAuthnCreateOptions.
     */
    private var hasLocalKey = false
    private var hasCMKey = false
    private var usePassKeyName = true

    private val loadingDialog by lazy { LoadingDialog(this) }
    private val credentialManager by lazy { CredentialManager.create(this) }
    /**
     * Kept so onDestroy can cancel the Credential Manager coroutine, whose scope is created ad hoc
     * and is not bound to the activity.
     */
    private var createJob: Job? = null

    override fun onDestroy() {
        createJob?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_key_add)

        // Missing extras default to false, so a caller that passes neither goes to the Credential
        // Manager whenever Google login is available.
        hasCMKey = intent.getBooleanExtra("hasCMKey", false)
        hasLocalKey = intent.getBooleanExtra("hasLocalKey", false)

        val twoFactorVerify = castTo<List<LoginResult.TwoFactorType>>(intent.getSerializableExtra("twoFactorVerify"))
        // 初始化 TwoFactorVerifyView
        val twoFactorVerifyView = findViewById<TwoFactorVerifyView>(R.id.two_factor_verify_view)
        twoFactorVerifyView.setTwoFactorTypes(twoFactorVerify, CreateSendVerificationCodeInput.Type.create_passkeys)
        // Each change to the verification view re-evaluates the submit button, which stays
        // disabled until the code is complete.
        twoFactorVerifyView.onChangeListener = { updateSubmitEnabled() }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    private fun updateSubmitEnabled() {
        val twoFactorVerifyView = findViewById<TwoFactorVerifyView>(R.id.two_factor_verify_view)
        findViewById<TextView>(R.id.tvSubmit).isEnabled= twoFactorVerifyView.isCodeComplete()
    }

    private fun submit() {
        hideKeyboard(true)

        addDisposable(
            Single.create<JsonObject> { emitter ->
                val twoFactorVerifyView = findViewById<TwoFactorVerifyView>(R.id.two_factor_verify_view)
                // The options call runs synchronously inside Single.create, so an exception it
                // throws is routed to the error callback below.
                val publicKey = AppUtils.dataManager
                    .getPassKeyOptions(TwoFactorVerify(twoFactorVerifyView.channel, twoFactorVerifyView.curCode))
                    .publicKey
                if (publicKey != null) {
                    emitter.suc(publicKey)
                } else {
                    // A missing publicKey is turned into an error so the error branch closes the
                    // loading dialog and shows a message.
                    emitter.onError(IllegalStateException("No public key in passkey options"))
                }
            }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .subscribe(
                    {
                        // Path choice: with hasCMKey=true or Google login unavailable, the local
                        // biometric path runs unless hasLocalKey is already true, which only shows
                        // a toast and closes; with hasCMKey=false and Google login available,
                        // Credential Manager is used.
                        if (hasCMKey || !isGoogleLoginAvailable(this)) {
                            if (!hasLocalKey) {
                                startBiometricFlow(it)
                            } else {
                                android.widget.Toast.makeText(this, R.string.pass_key_already_added, android.widget.Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        } else {
                            // The loading dialog stays up while this runs; createCredentialSuspend
                            // returns to the main thread through runOnUiThread for all UI work.
                            createJob = CoroutineScope(Dispatchers.IO).launch {
                                createCredentialSuspend(it)
                            }
                        }
                    }, {
                        loadingDialog.dismiss()
                        ErrorHandler.showError(it, this)
                    })
        )
    }

    private fun startBiometricFlow(requestData: JsonObject) {
        // The dialog is closed before the biometric prompt appears.
        loadingDialog.dismiss()
        BiometricUtil.authenticate(this, true) { result ->
            if (result?.cryptoObject?.signature == null) {
                // A cancelled or signature-less authentication ends silently. The loading dialog was
                // already dismissed above.
                return@authenticate
            }
            // Only a result carrying a signature reaches here; the server options are then turned
            // into a registration response and saved.
            createPassKey(buildWebAuthnCreateOptions(requestData))
        }
    }

    private suspend fun createCredentialSuspend(requestData: JsonObject) {
        try {
            // CreatePublicKeyCredentialRequest takes a JSON string, so the server's snake_case
            // keys are renamed first.
            val request = CreatePublicKeyCredentialRequest(toCamelCaseKeys(requestData))
            // A response of any other type throws a ClassCastException here, which the generic
            // catch handles.
            val result = credentialManager.createCredential(this, request) as CreatePublicKeyCredentialResponse
            runOnUiThread {
                loadingDialog.dismiss()
            }
            // If "response" or its "transports" array is missing, the chained call fails with a
            // null dereference and ends in the generic catch; otherwise transports is copied to
            // the top level as well.
            val resultJson = Gson().fromJson(toSnakeCaseKeys(result.registrationResponseJson), JsonObject::class.java)
            val transports = resultJson.getAsJsonObject("response").getAsJsonArray("transports")
            resultJson.add("transports", transports)
            runOnUiThread {
                createPassKey(resultJson)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("PassKey", e.message)
            runOnUiThread {
                loadingDialog.dismiss()
                PassKeyManager.showPassKeyError(this, e)
            }
        }
    }

    private fun createPassKey(passkeyRequest: JsonObject) {
        addDisposable(
            Single.create<String> { emitter ->
                emitCreateRequest(passkeyRequest, emitter)
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    Toast.makeText(this, R.string.pass_key_add_suc, Toast.LENGTH_SHORT).show()
                    finish()
                }, {
                    ErrorHandler.showError(it, this)
                })
        )
    }

    // Converts the snake_case keys of the server options to the camelCase keys the Credential Manager expects
    private fun toCamelCaseKeys(jsonObject: JsonObject): String {
        // Replacement runs over the whole JSON text, values included, and order matters:
        // "require_resident_key" is replaced before "resident_key", otherwise it would become
        // "require_residentKey".
        return jsonObject.toString()
            .replace("display_name", "displayName")
            .replace("pub_key_cred_params", "pubKeyCredParams")
            .replace("authenticator_selection", "authenticatorSelection")
            .replace("require_resident_key", "requireResidentKey")
            .replace("authenticator_attachment", "authenticatorAttachment")
            .replace("user_verification", "userVerification")
            .replace("resident_key", "residentKey")
    }

    /**
     * Reverses the naming for the Credential Manager's response text, for example "rawId" becomes
     * "raw_id" and "clientDataJSON" becomes "client_data_json".
     */
    private fun toSnakeCaseKeys(jsonString: String): String {
        return jsonString
            .replace("clientDataJSON", "client_data_json")
            .replace("attestationObject", "attestation_object")
            .replace("authenticatorAttachment", "authenticator_attachment")
            .replace("clientExtensionResults", "client_extension_results")
            .replace("rawId", "raw_id")
    }

    private fun emitCreateRequest(jsonObject: JsonObject, emitter: SingleEmitter<String>) {
        // When the flag check returns true, " (Play)" is appended, so a model "Pixel 7" yields
        // "Pixel 7 (Play) " followed by the bio_verify string.
        val isDebugDevice = CommonUtils.isFlagDisabled()
        val playVersion = if (isDebugDevice) " (Play)" else ""
        val name = if (usePassKeyName) {
            getString(R.string.pass_key)
        } else {
            "${Build.MODEL}$playVersion ${getString(R.string.bio_verify)}"
        }
        // addProperty replaces any "name" already present in the payload.
        jsonObject.addProperty("name", name)
        LogUtils.logInfoWithTag("PassKey", "create: $jsonObject")
        // The save runs synchronously inside the Single, so a failure goes to the error callback;
        // the empty string only signals success.
        AppUtils.dataManager.savePassKey(jsonObject)
        emitter.suc("")
    }

    // Builds a registration response for the locally stored biometric key
    private fun buildWebAuthnCreateOptions(jsonObject: JsonObject): JsonObject {
        // Once set to false, every later save in this activity uses the device-based name.
        usePassKeyName = false
        val deviceID = MyDeviceID.get(this)
        val alias = BiometricUtil.getAlias()
        // The device ID and alias are joined with a hyphen and the package suffix is appended; the
        // UTF-8 bytes of the result serve as both user ID and credential ID.
        val credentialId = (deviceID + "-" + alias + PassKeyManager.getPackageSuffix())
        val userId = credentialId.toByteArray()

        // A missing challenge becomes an empty string rather than an error.
        val challenge = jsonObject.get("challenge")?.asString ?: ""

        val clientDataJson = JsonObject()
        // Client data is serialized to JSON and then base64url-encoded without padding, the same
        // encoding used for the ID fields below.
        clientDataJson.addProperty("type", "webauthn.create")
        clientDataJson.addProperty("androidPackageName", packageName)
        clientDataJson.addProperty("challenge", challenge)
        clientDataJson.addProperty("origin", PassKeyManager.getApkKeyHash())
        val clientDataJSONB64 = Base64Utils.encodeUrlSafeNoPadding(
            clientDataJson.toString().toByteArray()
        )

        val rpId = jsonObject.getAsJsonObject("rp")?.get("id")?.asString ?: ""
        // linkedMapOf keeps the entries in the order fmt, attStmt, authData when CBOR-encoded;
        // "none" attestation carries an empty statement.
        val attestationObjectMap = linkedMapOf<String, Any>(
            "fmt" to "none",
            "attStmt" to emptyMap<String, Any>(),
            "authData" to PassKeyManager.buildAttestationData(rpId, userId)
        )
        val attestationObjectB64URL = Base64Utils.encodeUrlSafeNoPadding(
            Cbor().encode(attestationObjectMap)
        )
        val response = JsonObject()
        val transports = JsonArray()
        // The same JsonArray instance is added both inside "response" and at the top level of the
        // registration object.
        transports.add("internal")
        transports.add("hybrid")
        response.addProperty("client_data_json", clientDataJSONB64)
        response.addProperty("attestation_object", attestationObjectB64URL)
        response.add("transports", transports)

        val registrationResponseJSON = JsonObject()
        registrationResponseJSON.addProperty("id", Base64Utils.encodeUrlSafeNoPadding(userId))
        registrationResponseJSON.addProperty("raw_id", Base64Utils.encodeUrlSafeNoPadding(userId))
        registrationResponseJSON.addProperty("type", "public-key")
        registrationResponseJSON.addProperty("authenticator_attachment", "platform")
        registrationResponseJSON.add("transports", transports)
        registrationResponseJSON.add("response", response)

        val clientExtensionResults = JsonObject()
        val credProps = JsonObject()
        // credProps with rk=true reports the credential as resident (discoverable).
        credProps.addProperty("rk", true)
        clientExtensionResults.add("credProps", credProps)
        registrationResponseJSON.add("client_extension_results", clientExtensionResults)

        return registrationResponseJSON
    }
}
