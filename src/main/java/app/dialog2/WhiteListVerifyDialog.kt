/*
 * Runs a step-by-step security check before a whitelist address is created: a PIN first, then a GA
 * or SMS code, then an email code when extraType is given. Each step runs its verify call as an IO
 * observable and stores the returned token in a field. On success it raises step and swaps the
 * visible input. The last step to succeed copies all three tokens into body and calls
 * createWhiteList. onNextClicked picks the verify method from step, and updateNextButton enables
 * the button only when the current step's input reports a complete code.
 */
package app.dialog2

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.isVisible
import app.util.setFullScreenDialog
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import app.util.showDialogMessage
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.WithdrawActivity
import com.jaltano.model.ChannelVerifyBody
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.CreateWhiteListBody
import com.jaltano.model.LoginResult
import com.jaltano.model.VerifyPinBody
import com.jaltano.model.WithdrawVerifyType
import com.jaltano.ui.account.AccountVerifyView
import com.jaltano.view.DiyFontTextView
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Dialog holding the whitelist verification flow; twoFactorTypes decides which second-step
 * channels can be offered, and extraType being non-null adds the email step.
 */
@SuppressLint("SetTextI18n")
class WhiteListVerifyDialog(
    private val activity: BaseActivity,
    private val twoFactorTypes: List<LoginResult.TwoFactorType>,
    private val extraType: LoginResult.TwoFactorType?,
    private val body: CreateWhiteListBody
): Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Filled from verifyPin's response; remains null until step 1 succeeds and is written to
     * body.pin on submit.
     */
    private var pinToken: String? = null
    /**
     * Token from verifyChannel for whichever of GA or SMS was selected at step 2.
     */
    private var faToken: String? = null
    /**
     * Set only after step 3 succeeds; when extraType is null it stays null and body.extra is
     * submitted as null.
     */
    private var extraToken: String? = null
    /**
     * Used only for the "n/total" step label; e.g. extraType null gives "1/2" then "2/2".
     */
    private val totalSteps by lazy { if (extraType != null) 3 else 2 }
    /**
     * GA until showSecondStep picks from twoFactorTypes; read by verifyGa, updateNextButton and
     * switchChannel.
     */
    private var selectedChannel: CreateLoginInput.TwoFactorChannel = CreateLoginInput.TwoFactorChannel.GA

    /**
     * Runs 1 to 3 and is only ever raised, by showSecondStep and showThirdStepView, so the flow
     * cannot go back a step.
     */
    private var step = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_white_list)
        setCanceledOnTouchOutside(false)
        window?.setFullScreenDialog()

        // Every input re-checks button state on each text change, so the button tracks the visible
        // step's input.
        findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).textChangeListener = {
            updateNextButton()
        }
        findViewById<AccountVerifyView>(ViewIds.GA_INPUT).textChangeListener = {
            updateNextButton()
        }
        val smsTv = findViewById<AccountVerifyView>(ViewIds.SMS_INPUT)
        smsTv.textChangeListener = {
            updateNextButton()
        }
        // Prompt comes from the SMS entry in twoFactorTypes; with no such entry the view keeps its
        // own prompt.
        twoFactorTypes.find { it.symbol == CreateLoginInput.TwoFactorChannel.SMS }?.let {
            smsTv.setPrompt(it.prompt)
        }
        smsTv.setRightActionClick {
            // Requests the SMS code with type create_whitelist_address, the same type verifyGa
            // sends, so the code matches that check.
            sendVerificationCode(
                CreateSendVerificationCodeInput.Channel.SMS,
                CreateSendVerificationCodeInput.Type.create_whitelist_address,
                smsTv
            )
        }

        val emailTv = findViewById<AccountVerifyView>(ViewIds.EMAIL_INPUT)
        emailTv.textChangeListener = {
            updateNextButton()
        }
        extraType?.let {
            // The email prompt is set only when extraType exists and carries a prompt.
            it.prompt?.let { prompt ->
                emailTv.setPrompt(prompt)
            }
        }
        emailTv.setRightActionClick {
            // Uses the _extra type, matching the type verifyExtra sends for the email step.
            sendVerificationCode(
                CreateSendVerificationCodeInput.Channel.EMAIL,
                CreateSendVerificationCodeInput.Type.create_whitelist_address_extra,
                emailTv
            )
        }

        findViewById<TextView>(ViewIds.SWITCH_CHANNEL).setOnClickListener {
            switchChannel()
        }
        // Focus is requested after a 500 ms delay, not at once during onCreate.
        findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).postDelayed({
            findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).focusInput()
        }, 500)
        findViewById<TextView>(ViewIds.CANCEL).setOnClickListener {
            dismiss()
        }
        // The whole bottom frame takes the tap; SUBMIT_BTN only mirrors the enabled state.
        findViewById<FrameLayout>(ViewIds.BOTTOM_VIEW).setOnClickListener {
            onNextClicked()
        }
        findViewById<DiyFontTextView>(ViewIds.STEP_TEXT).text = "1/$totalSteps"

        resetGaCodeView()

        // Step is 1 here, so the initial state follows PIN completeness.
        updateNextButton()
    }

    private fun onNextClicked() {
        // Progress bar visibility, toggled by withLoading, acts as the in-flight flag and blocks
        // repeat taps during a request.
        if (findViewById<ProgressBar>(ViewIds.LOADING).isVisible()) {
            return
        }
        // A step outside 1 to 3 does nothing.
        when (step) {
            1 -> verifyPin()
            2 -> verifyGa()
            3 -> verifyExtra()
        }
    }

    private fun updateNextButton() {
        // At step 2 only the input of the currently selected channel counts; any unknown step
        // disables the button.
        val enable = when (step) {
            1 -> findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).isCodeComplete()
            2 -> if (selectedChannel == CreateLoginInput.TwoFactorChannel.GA) {
                findViewById<AccountVerifyView>(ViewIds.GA_INPUT).isCodeComplete()
            } else {
                findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).isCodeComplete()
            }
            3 -> findViewById<AccountVerifyView>(ViewIds.EMAIL_INPUT).isCodeComplete()
            else -> false
        }
        findViewById<FrameLayout>(ViewIds.BOTTOM_VIEW).isEnabled = enable
        findViewById<TextView>(ViewIds.SUBMIT_BTN).isEnabled = enable
    }

    private fun verifyPin() {
        // The PIN text is encrypted by OtcAccountHelper.encryptData before sending; the empty
        // string emitted is only a completion signal.
        activity.addDisposable(Single.create<String> {
            val verifyPinBody = VerifyPinBody(WithdrawVerifyType.create_whitelist_address.name, OtcAccountHelper.encryptData(findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).getInputText()))
            pinToken = AppUtils.dataManager.verifyPin(verifyPinBody)
                .token
            it.emitSuccessIfActive("")
        }.toObservableIo().withLoading().subscribe({
            showSecondStep()
        }) {
            // A null channel means only PIN-specific error codes mark an input; code errors here
            // mark none.
            handleVerifyError(it, null)
        })
    }

    private fun verifyGa() {
        activity.addDisposable(Single.create<String> {
            // The channel in selectedChannel picks both the input read and the channel sent; after
            // switching to SMS, SMS_INPUT text goes out with channel SMS.
            val input = if (selectedChannel == CreateLoginInput.TwoFactorChannel.GA) findViewById<AccountVerifyView>(ViewIds.GA_INPUT).getInputText()
                        else findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).getInputText()
            val verifyGa = ChannelVerifyBody(
                selectedChannel, CreateSendVerificationCodeInput.Type.create_whitelist_address, input)
            val channelPayload = AppUtils.dataManager.verifyChannel(verifyGa)
            faToken = channelPayload.token
            it.emitSuccessIfActive("")
        }.toObservableIo().withLoading().subscribe({
            // Without an extra step, a successful step 2 submits the request directly.
            if (extraType != null) {
                showThirdStepView()
            } else {
                submitWhiteListRequest()
            }
        }) {
            handleVerifyError(it, selectedChannel)
        })
    }

    private fun verifyExtra() {
        activity.addDisposable(Single.create<String> {
            // The email step always verifies channel EMAIL with the _extra type.
            val extraBody = ChannelVerifyBody(CreateLoginInput.TwoFactorChannel.EMAIL, CreateSendVerificationCodeInput.Type.create_whitelist_address_extra, findViewById<AccountVerifyView>(ViewIds.EMAIL_INPUT).getInputText())
            val extra = AppUtils.dataManager.verifyChannel(extraBody)
            extraToken = extra.token
            it.emitSuccessIfActive("")
        }.toObservableIo().withLoading().subscribe({
            submitWhiteListRequest()
        }) {
            handleVerifyError(it, CreateLoginInput.TwoFactorChannel.EMAIL)
        })
    }

    private fun showSecondStep() {
        step = 2
        findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).setGone()
        findViewById<DiyFontTextView>(ViewIds.STEP_TEXT).text = "2/$totalSteps"

        // GA is preferred whenever twoFactorTypes lists it; otherwise SMS is chosen and its input
        // reset.
        selectedChannel = twoFactorTypes.find { it.symbol == CreateLoginInput.TwoFactorChannel.GA }?.let {
            findViewById<AccountVerifyView>(ViewIds.GA_INPUT).reset()
            CreateLoginInput.TwoFactorChannel.GA
        } ?: run {
            findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).reset()
            CreateLoginInput.TwoFactorChannel.SMS
        }

        // The switch link appears only with more than one type, and its label names the other
        // channel.
        if (twoFactorTypes.size > 1) {
            findViewById<TextView>(ViewIds.SWITCH_CHANNEL).setVisible()
            findViewById<TextView>(ViewIds.SWITCH_CHANNEL).textResource = if (selectedChannel == CreateLoginInput.TwoFactorChannel.GA)
                    R.string.str_other_verify_sms
                else R.string.str_other_verify_ga
        }

        // Step 2 is the last step when extraType is null, so the button label becomes the submit
        // text here.
        if (this.extraType == null) {
            findViewById<TextView>(ViewIds.SUBMIT_BTN).textResource = R.string.account_submit
        }

        updateNextButton()
    }

    private fun showThirdStepView() {
        step = 3
        findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).setGone()
        findViewById<AccountVerifyView>(ViewIds.GA_INPUT).setGone()
        findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).setGone()
        findViewById<AccountVerifyView>(ViewIds.EMAIL_INPUT).reset()
        // Invisible rather than gone, so the link's layout space is kept.
        findViewById<TextView>(ViewIds.SWITCH_CHANNEL).setInvisible()
        // Only reached when extraType is non-null, where totalSteps is 3.
        findViewById<DiyFontTextView>(ViewIds.STEP_TEXT).text = "3/3"
        findViewById<TextView>(ViewIds.SUBMIT_BTN).textResource = R.string.account_submit
        updateNextButton()
    }

    private fun switchChannel() {
        // Toggles between GA and SMS only; the newly shown input is reset, so any earlier entry is
        // cleared.
        if (selectedChannel == CreateLoginInput.TwoFactorChannel.GA) {
            selectedChannel = CreateLoginInput.TwoFactorChannel.SMS
            findViewById<AccountVerifyView>(ViewIds.GA_INPUT).setGone()
            findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).reset()
            findViewById<TextView>(ViewIds.SWITCH_CHANNEL).textResource = R.string.str_other_verify_ga
        } else {
            selectedChannel = CreateLoginInput.TwoFactorChannel.GA
            findViewById<AccountVerifyView>(ViewIds.GA_INPUT).reset()
            findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).setGone()
            findViewById<TextView>(ViewIds.SWITCH_CHANNEL).textResource = R.string.str_other_verify_sms
        }
        updateNextButton()
    }

    private fun submitWhiteListRequest() {
        activity.addDisposable(Single.create<String> {
            // Writes the tokens into the body passed in by the caller, changing that object before
            // createWhiteList sends it.
            body.run {
                pin = pinToken
                fa = faToken
                extra = extraToken

                AppUtils.dataManager.createWhiteList(this)
                it.emitSuccessIfActive("")
            }
        }.toObservableIo().withLoading().subscribe({
            Toast.makeText(
                activity,
                R.string.str_operation_suc,
                Toast.LENGTH_SHORT
            ).show()
            // On success the host activity returns RESULT_OK and finishes, and the dialog is
            // dismissed as well.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            dismiss()
        }) {
            // Submission errors are routed with the current selectedChannel, so a code error marks
            // that channel's input.
            handleVerifyError(it, selectedChannel)
        })
    }

    private fun sendVerificationCode(channelType: CreateSendVerificationCodeInput.Channel, type: CreateSendVerificationCodeInput.Type, inputTv: AccountVerifyView) {
        // The input shows its loading state for the length of the request; errors go to
        // ErrorHandler without marking the field.
        activity.addDisposable(
            OtcAccountHelper.sendVerificationCode(channelType, type)
                .applyIoSchedulers()
                .doOnSubscribe { inputTv.setLoading(true) }
                .doFinally { inputTv.setLoading(false) }
                .subscribe({
                    // The countdown's disposable is handed to the activity so it is disposed with
                    // the activity's others.
                    activity.addDisposable(ResendCodeCountdown(inputTv.getActionTv()).startCountdown())
                }) {
                    ErrorHandler.showError(it, activity)
                }
        )
    }

    // Hides the submit button and shows the progress bar while the request runs
    private fun <T> Observable<T>.withLoading(): Observable<T> {
        return this.doOnSubscribe {
            findViewById<TextView>(ViewIds.SUBMIT_BTN).setGone()
            findViewById<ProgressBar>(ViewIds.LOADING).setVisible()
        }.doFinally {
            findViewById<TextView>(ViewIds.SUBMIT_BTN).setVisible()
            findViewById<ProgressBar>(ViewIds.LOADING).setGone()
        }
    }

    private fun handleVerifyError(error: Throwable, type: CreateLoginInput.TwoFactorChannel?) {
        // Non-HTTP failures go straight to the generic handler; only HttpException codes are
        // matched.
        if (error is HttpException) {
            when (error.errorCode) {
                // wrong PIN
                40104, 204031 -> {
                    findViewById<AccountVerifyView>(ViewIds.PIN_INPUT).setErrorVisible()
                    showDialogMessage(this, AppUtils.getStringRes(R.string.account_asset_pin_incorrect), false)
                }
                // wrong verification code
                40306, 150008, 150009 -> {
                    // The channel argument selects which input is flagged; null flags none but
                    // still shows the message.
                    when (type) {
                        CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountVerifyView>(ViewIds.GA_INPUT).setErrorVisible()
                        CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountVerifyView>(ViewIds.SMS_INPUT).setErrorVisible()
                        CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountVerifyView>(ViewIds.EMAIL_INPUT).setErrorVisible()
                        else -> {}
                    }
                    showDialogMessage(this, AppUtils.getStringRes(R.string.account_verify_code_error), false)
                }
                // PIN frozen
                40355 -> {
                    showDialogMessage(
                        this,
                        AppUtils.getStringRes(R.string.asset_pin_has_freezing_with_2_hours),
                        false
                    )
                }
                else -> {
                    // Codes not matched here are first offered to
                    // WithdrawActivity.handleKnownWithdrawError and fall back to ErrorHandler when
                    // it returns false.
                    if (!WithdrawActivity.handleKnownWithdrawError(activity, error)) {
                        ErrorHandler.showError(error, activity)
                    }
                }
            }
        } else {
            ErrorHandler.showError(error, activity)
        }
        // Re-evaluates the button after any error so it reflects the current input state.
        updateNextButton()
    }

    /**
     * Called from onCreate; schedules a paste check on the GA input.
     */
    fun resetGaCodeView() {
        findViewById<AccountVerifyView>(ViewIds.GA_INPUT)?.schedulePasteCheck()
    }
}
