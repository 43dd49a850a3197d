/*
 * Sets up an authenticator-app (TOTP) second factor for the account. The secret arrives in the
 * intent and is shown as text and as a QR code of an otpauth URI for the user to copy or scan. The
 * user then enters a six-digit code from the app plus the codes the listed two-factor types
 * demand. Submit is enabled only while both inputs are complete. On success a BindGAEvent is
 * posted and the screen closes; on failure errors are routed by their code.
 */
package com.jaltano.ui.account

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BindGAEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import app.res.HttpException
import app.util.ShareKit
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.getStringExtraOrEmpty

class BindGAActivity : BaseActivity() {

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Assigned in onCreate before any listener that reads it is attached; it becomes an empty
     * string if the extra is missing.
     */
    private lateinit var secret: String

    /**
     * Renders the text as a 200dp square QR bitmap with no margin.
     */
    private fun createQrCode(text: String): Bitmap {
        return ShareKit.ShareKitBuilder(this)
            .setContent(text)
            .setSize(AppUtils.dpToPxInt(200))
            .setMargin(0)
            .build()
            .toBitmap()
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onCopySecretClick(view: View) {
        CommonUtils.copyToClipboard(this, secret)
        Toast.makeText(this, R.string.str_deposit_address_copy_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    private fun onSubmitClick(view: View) {

        val twoFactorVerifyView = findViewById<TwoFactorVerifyView>(R.id.tfv_two_factor)
        val channel = twoFactorVerifyView.channel
        val curCode = twoFactorVerifyView.curCode
        val otp = findViewById<AccountInputView>(R.id.aiv).getInputValue()

        // The channel and code come from the two-factor view and the otp from the six-digit field;
        // attachLoading shows and hides the dialog around the request.
        OtcAccountHelper.setupOtp(channel, curCode, secret, otp)
            .applyIoSchedulers()
            .attachLoading(loadingDialog)
            .subscribe({
                AppUtils.postEvent(BindGAEvent())
                finish()
            }) {
                // Auth and session errors are handled first, and only the errors it does not take
                // reach the branches below.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is HttpException) {
                        when (it.errorCode) {
                            // This code marks the authenticator code field as wrong.
                            40103 -> {
                                findViewById<AccountInputView>(R.id.aiv).setErrorState(true)
                            }
                            // This code clears the error display of the two-factor view.
                            40306 -> {
                                findViewById<TwoFactorVerifyView>(R.id.tfv_two_factor).clearErrors()
                            }
                            else -> {
                                // Any other HTTP error, like any non-HTTP error below, goes to the
                                // generic handler with an empty string.
                                ErrorHandler.handleError(it, this, "")
                            }
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                }
            }
            .let(::addDisposable)
    }

    /**
     * Both input listeners call this, so the button follows whichever input changed last. For
     * example, with the two-factor code complete, "12345" keeps it disabled and a sixth digit
     * enables it.
     */
    private fun updateSubmitEnabled() {
        val twoFaCompleted = findViewById<TwoFactorVerifyView>(R.id.tfv_two_factor).isCodeComplete()
            && findViewById<AccountInputView>(R.id.aiv).getInputValue().length == 6
        findViewById<TextView>(R.id.tv_submit).isEnabled = twoFaCompleted
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_ga)
        // The required two-factor types come from the intent and configure the verification view
        // together with the set_otp code type.
        val list = AppUtils.castTo<List<LoginResult.TwoFactorType>>(intent.getSerializableExtra("two_factor"))
        secret = intent.getStringExtraOrEmpty("secret")
        findViewById<TwoFactorVerifyView>(R.id.tfv_two_factor).setTwoFactorTypes(list, CreateSendVerificationCodeInput.Type.set_otp)
        findViewById<TwoFactorVerifyView>(R.id.tfv_two_factor).onChangeListener = this::updateSubmitEnabled
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        findViewById<ImageView>(R.id.iv_qr_code).background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = AppUtils.dpToPxRawOf(6)
        }

        // The URI label uses the email, falls back to the mobile, and uses "User" when no customer
        // is loaded.
        val email = AppUtils.customer2?.let {
            it.email ?: it.mobile
        } ?: "User"
        // Uses the otpauth key URI format that authenticator apps read from a QR code, carrying
        // the secret and the issuer.
        val uri = "otpauth://totp/ExampleExchange:$email?secret=$secret&issuer=ExampleExchange"
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(createQrCode(uri))
        findViewById<TextView>(R.id.tv_secret).text = secret
        findViewById<ImageView>(R.id.iv_copy_secret).setOnClickListener(::onCopySecretClick)
        findViewById<AccountInputView>(R.id.aiv).getET().addTextChangedCallback {
            updateSubmitEnabled()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(::onSubmitClick)

    }

    override fun onResume() {
        super.onResume()
        findViewById<AccountInputView>(R.id.aiv).postClipboardCheck()
    }


}
