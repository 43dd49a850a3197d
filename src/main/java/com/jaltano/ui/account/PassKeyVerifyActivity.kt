/*
 * Runs passkey sign-in. Options arrive in the intent or are fetched again for the identity; their
 * snake_case keys are converted to camelCase and parsed into optionsJson and passKeyOptions.
 * verify() then picks a path: Credential Manager in a coroutine, or a biometric prompt whose
 * Signature signs an assertion built here. Both paths end in loginWithPassKey, which trades the
 * assertion for a token, loads the customer and posts a LoginEvent. parseOptions runs
 * synchronously in onCreate, ahead of the delayed verify, so options are parsed before
 * verification starts.
 */
package com.jaltano.ui.account

import app.api.LoginEvent
import app.api.OtcAccountHelper
import app.dialog2.VerifyChannelDialog
import app.res.AppConfig2
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.LogUtils
import app.util.PassKeyManager
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getStringExtraOrEmpty
import app.util.ErrorHandler
import app.util.startsWithIgnoreCase
import app.util.toObservableIo
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import bigone.api.R
import com.google.android.gms.common.util.Base64Utils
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
import com.jaltano.model.VerifyChannel
import io.reactivex.Single
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import java.nio.ByteBuffer
import java.security.Signature

class PassKeyVerifyActivity : BaseActivity() {
  private val credentialManager by lazy { CredentialManager.create(this) }

  private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

  /**
   * Sent when fetching options and in the login body; whether it contains '@' decides if the saved
   * last-login value is the email or the mobile.
   */
  private var identity: String = ""
  /**
   * Holds the request options JSON with camelCase keys, and Credential Manager receives this
   * string unchanged.
   */
  private var options: String = ""

  /**
   * Both stay at their empty defaults until parseOptions succeeds; a failed parse keeps the
   * previous values.
   */
  private var optionsJson: JsonObject = JsonObject()
  private var passKeyOptions: PassKeyManager.CredentialList = PassKeyManager.CredentialList()

  /**
   * Defaults to true when the extra is absent, and decides what Skip does.
   */
  private var isLogin = true

  /**
   * Cancelled before each new Credential Manager attempt and in onDestroy.
   */
  private var verifyJob: Job? = null

  override fun onDestroy() {
    verifyJob?.cancel()
    super.onDestroy()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pass_key_verify)

    isLogin = intent.getBooleanExtra("is_login", true)
    identity = intent.getStringExtraOrEmpty("identity")
    // Keys are converted before parseOptions so lookups such as rpId and allowCredentials find
    // them.
    options = snakeToCamelOptions(intent.getStringExtraOrEmpty("options"))

    findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
      this.finish()
    }
    findViewById<TextView>(ViewIds.tvSkip).setOnClickListener {
      if (isLogin) {
        this.finish()
      } else {
        VerifyChannelDialog(this, VerifyChannel.PASSKEY) { channel ->
          startActivity<VerifyChannelsActivity>(
            "channel" to channel,
          )
          finish()
        }.show()
      }
    }
    if (AppUtils.isLightTheme) {
      findViewById<ImageView>(ViewIds.passkeyVerify).imageResource = R.drawable.ic_pass_key_verify_l
    }
    // Tapping the icon fetches fresh options from the server instead of reusing the intent's
    // options.
    findViewById<ImageView>(ViewIds.passkeyVerify).setOnClickListener {
      fetchCreateOptions()
    }
    // Verification starts about 300 ms after creation, and parseOptions below has already run by
    // then.
    findViewById<ImageView>(ViewIds.passkeyVerify).postDelayed({
      verify()
    }, 300)

    parseOptions()
  }

  // WebAuthn assertion: signs authenticatorData followed by SHA-256 of clientDataJSON
  private fun buildAssertionJson(signature: Signature): JsonObject {
    val result = JsonObject()
    // first() throws on an empty list; verify only takes this path when localCredentials is
    // non-empty.
    val credId = passKeyOptions.localCredentials.first()
    result.addProperty("id", credId)
    result.addProperty("raw_id", credId)
    result.addProperty("type", "public-key")

    val response = JsonObject()
    val clientData = JsonObject()
    clientData.addProperty("type", "webauthn.get")
    clientData.addProperty("androidPackageName", this.packageName)
    clientData.addProperty("challenge", optionsJson["challenge"]?.asString)
    clientData.addProperty("origin", PassKeyManager.getApkKeyHash())
    response.addProperty(
      "client_data_json",
      Base64Utils.encodeUrlSafeNoPadding(clientData.toString().toByteArray(Charsets.UTF_8))
    )

    // Without an rpId the object returns with only id, raw_id and type, and nothing is signed.
    val rpId = optionsJson["rpId"]?.asString ?: return result
    val authenticatorData = PassKeyManager.buildAuthData(rpId)
    response.addProperty("authenticator_data", Base64Utils.encodeUrlSafeNoPadding(authenticatorData))

    val clientDataJsonHash =
      MD5Util.sha256(clientData.toString().toByteArray(Charsets.UTF_8))
    // The buffer is sized exactly to both parts, so array() holds no spare bytes; for example, 37
    // and 32 bytes give 69.
    val output =
      ByteBuffer.allocate(authenticatorData.size + clientDataJsonHash.size)
        .apply {
          put(authenticatorData)
          put(clientDataJsonHash)
        }
        .array()
    signature.update(output)
    val signatureBytes = signature.sign()
    response.addProperty(
      "signature",
      Base64Utils.encodeUrlSafeNoPadding(signatureBytes)
    )
    result.add("response", response)

    // Empty extension results and platform attachment give the same snake_case shape that
    // camelToSnakeResponse yields on the Credential Manager path.
    result.add("client_extension_results", JsonObject())
    result.addProperty("authenticator_attachment", "platform")
    return result
  }

  private fun fetchCreateOptions() {
    // Runs on IO with the loading dialog attached; a null response or missing publicKey fails the
    // Single and shows the retry toast.
    addDisposable(Single.create<JsonObject> {
      val pk = AppUtils.dataManager.passKeyLoginOptions(PassKeyLoginOptions(identity))
        ?.publicKey ?: throw Exception("options invalid!")
      it.emitSuccessIfActive(pk)
    }
      .toObservableIo()
      .attachLoading(loadingDialog)
      .subscribe({
        // A blank challenge counts as failure; otherwise the fresh options replace the old ones
        // and verification restarts.
        if (it["challenge"].asString.isNullOrBlank()) {
          showRetryToast()
        } else {
          options = snakeToCamelOptions(it.toString())
          parseOptions()
          LogUtils.logInfo(options)
          verify()
        }
      }, {
        showRetryToast()
      }))
  }

  /**
   * Exceptions are swallowed, so with nothing ever parsed, verify finds no credentials and shows
   * the retry toast.
   */
  private fun parseOptions() {
    try {
      optionsJson =
        Gson().fromJson(options, JsonObject::class.java)
      passKeyOptions =
        PassKeyManager.parseAllowCredentials(optionsJson)
    } catch (_: Exception) {
    }
  }

  /**
   * Works by plain substring replacement over the whole JSON text, keys and values alike;
   * "rp_id":"x" becomes "rpId":"x".
   */
  private fun snakeToCamelOptions(json: String) = json
    .replace("rp_id", "rpId")
    .replace("allow_credentials", "allowCredentials")
    .replace("user_verification", "userVerification")

  /**
   * Converts the Credential Manager response back to snake_case, so both login paths send the same
   * key style.
   */
  private fun camelToSnakeResponse(json: String) = json
    .replace("clientDataJSON", "client_data_json")
    .replace("authenticatorData", "authenticator_data")
    .replace("authenticatorAttachment", "authenticator_attachment")
    .replace("clientExtensionResults", "client_extension_results")
    .replace("userHandle", "user_handle")
    .replace("rawId", "raw_id")

  private fun loginWithPassKey(assertion: JsonObject) {
    // Runs off the main thread: setToken is called before getCustomer and push account binding,
    // and a blank token aborts before either.
    addDisposable(Single.create<Pair<String, Customer>> {
      // Mutates the caller's assertion object by adding identity to it.
      assertion.addProperty("identity", identity)
      LogUtils.logInfoWithTag("PassKey", "login: $assertion")
      val token = AppUtils.dataManager.passKeyLogin(assertion)?.token
      if (token.isNullOrBlank()) {
        throw Exception("token invalid!")
      }
      AppConfig2.setToken(token)
      val userInfo: Customer = AppUtils.dataManager.getCustomer()
      TPushHelper.setAccount(userInfo.id)
      it.emitSuccessIfActive(token to userInfo)
    }
      .toObservableIo()
      .attachLoading(loadingDialog)
      .subscribe(
        {
          // Login state, last-login identity, OTC session and LoginEvent are all updated before
          // the screen finishes.
          AppUtils.loginUser.login(User(it.second, it.first))
          LoginUser.saveLastLoginIdentity(
            identity,
            if (identity.contains("@")) {
              it.second.email
            } else {
              it.second.mobile
            }
          )
          OtcAccountHelper.refreshSession(it.first)
          Toast.makeText(
            this,
            R.string.fingerprint_login_succeed,
            Toast.LENGTH_SHORT
          ).show()
          AppUtils.postEvent(LoginEvent())
          this.finish()
        },
        {
          // Error code 150000 gets the passkey-specific message, and every other error goes to
          // ErrorHandler.
          if (it is HttpException && it.errorCode == 150000) {
            toastError(R.string.pass_key_login_err)
          } else {
            ErrorHandler.showError(it, this)
          }
        }
      ))
  }


  /**
   * Dismisses loading first, because fetch and verification paths may still be showing it.
   */
  private fun showRetryToast() {
    loadingDialog.dismiss()
    Toast.makeText(
      this,
      R.string.common_try_again,
      Toast.LENGTH_SHORT
    ).show()
  }

  private fun verify() {
    // Credential Manager is preferred when it has credentials and Google login is available; local
    // biometric signing is the fallback.
    if (passKeyOptions.cmCredentials.isNotEmpty() && AppUtils.isGoogleLoginAvailable(this)) {
      verifyJob?.cancel()
      verifyJob = CoroutineScope(Dispatchers.IO).launch {
        verifyGoogleCredential()
      }
    } else if (passKeyOptions.localCredentials.isNotEmpty()) {
      authenticateWithBiometric()
    } else {
      showRetryToast()
    }
  }


  private fun authenticateWithBiometric() {
    // A null result or a missing signature ends without a login attempt or message.
    BiometricUtil.authenticate(this, true) { result ->
      result?.cryptoObject?.signature?.let { signature ->
        loginWithPassKey(buildAssertionJson(signature))
      }
    }
  }

  /**
   * Runs on Dispatchers.IO, so every dialog or toast change goes through runOnUiThread.
   */
  private suspend fun verifyGoogleCredential() {
    try {
      this.runOnUiThread {
        loadingDialog.show()
      }
      val request =
        GetCredentialRequest(listOf(GetPublicKeyCredentialOption(options)))
      val credential = credentialManager.getCredential(
        this, request
      )
      // Any credential type other than PublicKeyCredential throws here and reaches the generic
      // catch below.
      val json =
        (credential.credential as PublicKeyCredential).authenticationResponseJson
      this.runOnUiThread {
        loadingDialog.dismiss()
      }
      val assertion = Gson().fromJson(
        camelToSnakeResponse(json),
        JsonObject::class.java
      )
      this@PassKeyVerifyActivity.runOnUiThread {
        loginWithPassKey(assertion)
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      LogUtils.logErrorWithTag("PassKey", e.message)
      this.runOnUiThread {
        loadingDialog.dismiss()
        PassKeyManager.showPassKeyError(this, e)
      }
    }
  }
}
