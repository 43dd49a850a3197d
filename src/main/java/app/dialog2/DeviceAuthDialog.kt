package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.ui.account.AccountInputView
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.setTextRes
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.emitSuccessIfActive
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.setGone
import app.util.toObservableIo

/**
 * Dialog for enabling or disabling device-based authentication.
 *
 * When enabling without an email, the code input and confirm button are hidden; with an
 * email, the bind-email layout is hidden instead. When disabling, the buttons are relabelled
 * and the open tips and bind-email layout are hidden.
 *
 * After a successful submit [callback] receives `true`; every dismissal delivers `false`.
 */
class DeviceAuthDialog(
    val act: BaseActivity,
    private val enabled: Boolean,
    private val callback: (Boolean) -> Unit,
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Created on first use and shared by the send-code and submit requests; both dismiss this same
     * instance when they finish.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(act)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_device_ctrl)
        window?.let {
            it.attributes.width = LinearLayout.LayoutParams.MATCH_PARENT
            it.attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.BOTTOM)
        }

        if (enabled) {
            // Hide the "close device auth" tips when enabling
            findViewById<LinearLayout>(ViewIds.closeTips).setGone()
            if (!AppUtils.hasEmail) {
                // No email: hide the code input and the confirm button
                findViewById<TextView>(ViewIds.ctrlTip2).setGone()
                findViewById<AccountInputView>(ViewIds.emailInput).setGone()
                findViewById<TextView>(ViewIds.ctrlConfirm).setGone()
            } else {
                // Email available: hide the bind-email prompt
                findViewById<TextView>(ViewIds.ctrlTip3).setGone()
                findViewById<FrameLayout>(ViewIds.ctrlBindLayout).setGone()
            }
        } else {
            // Relabel the buttons and hide the open tips and bind-email layout when disabling
            findViewById<DiyFontTextView>(ViewIds.ctrlClose).setTextRes(R.string.str_device_auth_close)
            findViewById<TextView>(ViewIds.ctrlConfirm).setTextRes(R.string.str_device_deactive)
            findViewById<LinearLayout>(ViewIds.openTips).setGone()
            findViewById<FrameLayout>(ViewIds.ctrlBindLayout).setGone()
        }

        // The code input is configured in every mode, including when it was hidden above because
        // no email is bound.
        val emailCodeInput = findViewById<AccountInputView>(ViewIds.emailInput)
        emailCodeInput.setTitle(
            act.getString(
                R.string.email_code_send_to,
                AppUtils.customer2?.email
            )
        )
        val codeEditText = emailCodeInput.findViewById<EditText>(ViewIds.editText)
        codeEditText.addTextChangedCallback {
            // Enable confirm button only when a full 6-digit code is entered
            findViewById<TextView>(ViewIds.ctrlConfirm).isEnabled = it.length == 6
        }
        val rightActionButton = emailCodeInput.findViewById<TextView>(ViewIds.rightAction)
        rightActionButton.setOnClickListener {
            requestEmailCode(rightActionButton)
        }

        // Close button — dismissing triggers the dismiss listener
        findViewById<DiyFontTextView>(ViewIds.ctrlClose).setOnClickListener { dismiss() }
        // Bind button — hands off to the account helper and closes the dialog
        findViewById<DittoTextView>(ViewIds.ctrlBind).setOnClickListener {
            // The dismiss that follows reports false through the dismiss listener, so callers see
            // binding as an unsuccessful close.
            OtcAccountHelper.ensureBindEmail(act)
            dismiss()
        }
        // Confirm button — submits the code to the enable/disable API
        findViewById<TextView>(ViewIds.ctrlConfirm).setOnClickListener {
            submitVerification()
        }

        // Fires for every dismissal, including the close and bind buttons and the success path, so
        // false alone does not mean the user cancelled.
        setOnDismissListener(::onDismissCancelled)
    }

    /** Dismiss listener — invokes the callback with false whenever the dialog is dismissed. */
    private fun onDismissCancelled(dialog2: DialogInterface) {
        callback.invoke(false)
    }

    /**
     * Sends the user's verification code to the server to enable or disable
     * device-based authentication. On success, dismisses the dialog and delivers
     * `true` to [callback]. On error code 40306, marks the code input as in error.
     */
    private fun submitVerification() {
        val mono = Single.create<Any> { emitter ->
            // Call the enable or disable API depending on the mode
            val success = emitVerification(emitter)
            emitter.emitSuccessIfActive(success)
        }.toObservableIo()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { dismissLoadingOnSubmit() }
        val subscription = mono.subscribe(
            Consumer {
                // dismiss() also fires the dismiss listener, so on success the callback receives
                // true here and false from the listener; callers need to tolerate both values.
                dismiss()
                callback.invoke(true)
                act.toastSuccess(R.string.str_operation_suc)
            },
            Consumer {
                // Errors claimed by handleAuthError and non-HTTP errors both go to handleError; an
                // HttpException it did not claim marks the input when its code is 40306 and
                // otherwise also goes to handleError.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is HttpException) {
                        // Error code 40306: mark the code input as in error
                        if (it.errorCode == 40306) {
                            findViewById<AccountInputView>(ViewIds.emailInput)
                                .setErrorState(true)
                        } else {
                            ErrorHandler.handleError(it, act, "")
                        }
                    } else {
                        ErrorHandler.handleError(it, act, "")
                    }
                } else {
                    ErrorHandler.handleError(it, act, "")
                }
            }
        )
        act.addDisposable(subscription)
    }

    /** Calls the appropriate enable or disable API depending on [enabled]. */
    private fun emitVerification(emitter: SingleEmitter<Any>): Any {
        // The mode is fixed by the constructor flag, so the API called here always matches the
        // code type requested in requestEmailCode.
        return if (enabled)
            AppUtils.dataManager.enableDeviceAuth(findViewById<AccountInputView>(ViewIds.emailInput).getInputValue())
        else
            AppUtils.dataManager.disableDeviceAuth(findViewById<AccountInputView>(ViewIds.emailInput).getInputValue())
    }

    /** Dismisses the loading dialog after the verification request completes. */
    private fun dismissLoadingOnSubmit() {
        loadingDialog.dismiss()
    }

    /**
     * Requests a new email verification code for the enable/disable scenario.
     * On success, starts the resend countdown on [v]. Errors are shown to the user.
     */
    private fun requestEmailCode(v: TextView) {
        val subscription = OtcAccountHelper.sendVerificationCode(
            CreateSendVerificationCodeInput.Channel.EMAIL,
            if (enabled) CreateSendVerificationCodeInput.Type.enable_device_authenticate else CreateSendVerificationCodeInput.Type.disable_device_authenticate
        )
            .applyIoSchedulers()
            .doOnSubscribe {
                loadingDialog.showWithTask(it)
            }
            .doFinally {
                dismissLoadingOnSend()
            }.subscribe(
                Consumer {
                    // The countdown starts only after the send succeeds, so a failed request
                    // leaves the resend action usable straight away.
                    startCountdown(v, it)
                },
                Consumer {
                    ErrorHandler.showError(it, act)
                }
            )
        act.addDisposable(subscription)
    }

    /** Dismisses the loading dialog after the send-code request completes. */
    private fun dismissLoadingOnSend() {
        loadingDialog.dismiss()
    }

    /** Starts a resend-code countdown on [tv]. */
    private fun startCountdown(tv: TextView, any: Any) {
        val subscription = ResendCodeCountdown(tv).startCountdown()
        act.addDisposable(subscription)
    }
}
