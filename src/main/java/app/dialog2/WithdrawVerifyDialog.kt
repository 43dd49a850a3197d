/*
 * Runs a withdrawal confirmation in up to three steps inside a full-screen dialog: an encrypted
 * PIN first, then a two-factor code, then, when extra types are given, a second two-factor code.
 * Each step's submit stores a token in a field, and the last step sends the PIN token and both
 * verify tokens to confirm the withdrawal, then opens the result screen. The step and channel
 * fields decide which input view is read, which code type is requested and which button is
 * enabled. Requests run through applyLoading, whose visible spinner also blocks a second submit
 * while one is in flight.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.gone
import app.util.invisible
import app.util.isVisible
import app.util.setFullScreenDialog
import app.util.showDialogMessage
import app.util.toObservableIo
import app.util.visible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.WithdrawActivity
import com.jaltano.model.ChannelVerifyBody
import com.jaltano.model.TwoFactorChannel
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult.TwoFactorType
import com.jaltano.model.VerifyPinBody
import com.jaltano.model.WithdrawVerifyType
import com.jaltano.model.WithdrawalConfirmBody
import com.jaltano.model.WithdrawalMD
import com.jaltano.ui.account.AccountVerifyView
import com.jaltano.ui.wallet.WithDrawResultActivity
import com.jaltano.view.DiyFontTextView
import java.io.Serializable
import app.util.ActivityNavigator
import io.reactivex.Observable
import io.reactivex.Single
import views.textStrRes

@SuppressLint("SetTextI18n")
class WithdrawVerifyDialog(
    private val activity: BaseActivity,
    private val withdrawal: WithdrawalMD,
    private val gateway: String,
    private val twoFactorTypes: List<TwoFactorType>,
    private val extraTwoFactorTypes: List<TwoFactorType>?
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Shown as the denominator of the step label; a non-null extra list makes it 3, so the label
     * reads "1/3" before step three is known to be needed.
     */
    private val stepCount = if (extraTwoFactorTypes != null) 3 else 2
    private var step = 1
    /**
     * Selects which code view is read, validated and marked on error in steps two and three;
     * setupChannels and toggleChannel rewrite it.
     */
    private var channel: TwoFactorChannel = TwoFactorChannel.GA
    private var pinToken: String? = null
    private var verifyToken: String? = null
    private var extraVerifyToken: String? = null
    /**
     * Lazy because findViewById only works after setContentView; the first access is in onCreate
     * after the layout is set, so resetGaInput must not be called before onCreate.
     */
    private val verifyViews by lazy {
        mapOf(
            TwoFactorChannel.GA to findViewById<AccountVerifyView>(ViewIds.gaVerifyView),
            TwoFactorChannel.SMS to findViewById<AccountVerifyView>(ViewIds.smsVerifyView),
            TwoFactorChannel.EMAIL to findViewById<AccountVerifyView>(ViewIds.emailVerifyView)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdraw_verify)
        setCanceledOnTouchOutside(false)
        window?.setFullScreenDialog()

        // Every input change re-runs updateButtons, so the next button is enabled only while the
        // current step's code is complete.
        findViewById<AccountVerifyView>(ViewIds.pinCodeView).textChangeListener = { updateButtons() }
        verifyViews.values.forEach { it.textChangeListener = { updateButtons() } }
        findViewById<TextView>(ViewIds.verifyToOther).setOnClickListener { toggleChannel() }
        // The delay lets the dialog finish laying out before the PIN field takes focus.
        findViewById<AccountVerifyView>(ViewIds.pinCodeView).postDelayed(
            { findViewById<AccountVerifyView>(ViewIds.pinCodeView).focusInput() },
            500L
        )
        findViewById<TextView>(ViewIds.verifyClose).setOnClickListener { dismiss() }
        findViewById<FrameLayout>(ViewIds.verifyNextLayout).setOnClickListener { submit() }
        findViewById<DiyFontTextView>(ViewIds.verifyStep).text = "1/$stepCount"
        resetGaInput()
        updateButtons()
    }

    /**
     * Asks the GA view to check for a pasted code; does nothing if the GA view is absent.
     */
    fun resetGaInput() {
        verifyViews[TwoFactorChannel.GA]?.let { view ->
            view.schedulePasteCheck()
        }
    }

    /**
     * Hides all code views, then picks a channel by checking EMAIL, then SMS, then GA, each later
     * match overwriting channel. GA therefore wins over SMS, and SMS over EMAIL; for types [SMS,
     * GA] the channel ends as GA. Only the chosen view is reset. The GA view gets no prompt or
     * send action. If no type matches, channel keeps its previous value.
     */
    private fun setupChannels(types: List<TwoFactorType>) {
        verifyViews.values.forEach { it.gone() }
        types.firstOrNull { it.symbol == TwoFactorChannel.EMAIL }?.let { type ->
            verifyViews[type.symbol]?.let { view ->
                view.setPrompt(type.prompt)
                view.setRightActionClick {
                    sendVerificationCode(CreateSendVerificationCodeInput.Channel.EMAIL, getSendType(), view)
                }
            }
            channel = type.symbol
        }
        types.firstOrNull { it.symbol == TwoFactorChannel.SMS }?.let { type ->
            verifyViews[type.symbol]?.let { view ->
                view.setPrompt(type.prompt)
                view.setRightActionClick {
                    sendVerificationCode(CreateSendVerificationCodeInput.Channel.SMS, getSendType(), view)
                }
            }
            channel = type.symbol
        }
        types.firstOrNull { it.symbol == TwoFactorChannel.GA }?.let { channel = it.symbol }
        verifyViews[channel]?.reset()
        // The switch link only appears when more than one type is offered, and its label names the
        // channel not currently shown.
        if (types.size > 1) {
            findViewById<TextView>(ViewIds.verifyToOther).visible()
            findViewById<TextView>(ViewIds.verifyToOther).textStrRes =
                if (channel == TwoFactorChannel.GA) R.string.str_other_verify_sms else R.string.str_other_verify_ga
        } else {
            findViewById<TextView>(ViewIds.verifyToOther).invisible()
        }
    }

    private fun submit() {
        // A visible spinner means a request is running, so repeated taps are ignored instead of
        // sending the same step twice.
        if (findViewById<ProgressBar>(ViewIds.verifyLoading).isVisible()) return
        when (step) {
            1 -> submitPin()
            2, 3 -> submitWithdraw()
        }
    }

    /**
     * Sends the encrypted PIN and keeps the returned token for the final confirmation. The emitted
     * empty string only signals success and moves the dialog to step two.
     */
    private fun submitPin() {
        activity.addDisposable(
            applyLoading(
                Single.create<String> { emitter ->
                    pinToken = AppUtils.dataManager.verifyPin(
                        VerifyPinBody(
                            WithdrawVerifyType.create_withdraw.name,
                            OtcAccountHelper.encryptData(findViewById<AccountVerifyView>(ViewIds.pinCodeView).getInputText())
                        )
                    ).token
                    emitter.emitSuccessIfActive("")
                }.toObservableIo()
            ).subscribe({ showStepTwo() }, { handleError(it, null) })
        )
    }

    /**
     * Verifies the current channel's code. It then either asks for step three or confirms the
     * withdrawal with all collected tokens. Example with one extra type: at step two the token
     * goes to verifyToken and extraVerifyToken is still blank, so step three is shown. At step
     * three the token fills extraVerifyToken, and confirmWithdrawal receives pinToken, verifyToken
     * and extraVerifyToken.
     */
    private fun submitWithdraw() {
        activity.addDisposable(
            applyLoading(
                Single.create<Serializable> { emitter ->
                    val verifyResult = AppUtils.dataManager.verifyChannel(
                        ChannelVerifyBody(channel, getSendType(), currentCode())
                    )
                    // A null token leaves the field unchanged. At step three that keeps
                    // extraVerifyToken blank, so the subscriber runs showStepThree again rather
                    // than confirming.
                    verifyResult?.token?.let {
                        if (step == 2) {
                            verifyToken = it
                        } else {
                            extraVerifyToken = it
                        }
                    }
                    // An empty string means the extra verification step still has to be passed
                    if (!extraTwoFactorTypes.isNullOrEmpty() && extraVerifyToken.isNullOrBlank()) {
                        // Emitting a String is the signal for step three; the subscriber treats
                        // a String as "extra step pending" only while that step is still owed, and
                        // anything else as the withdrawal result.
                        emitter.emitSuccessIfActive("")
                    } else {
                        val withdrawResult = AppUtils.dataManager
                            .confirmWithdrawal(withdrawal.item.id, WithdrawalConfirmBody(pinToken, verifyToken, extraVerifyToken))
                        // A null confirmation result is replaced by an empty string. The
                        // subscriber still takes the result path, because by now the extra token
                        // is set or no extra step exists.
                        emitter.emitSuccessIfActive(withdrawResult ?: "")
                    }
                }.toObservableIo()
            ).subscribe({
                if (it is String && !extraTwoFactorTypes.isNullOrEmpty() && extraVerifyToken.isNullOrBlank()) {
                    showStepThree()
                } else {
                    // Passes the result and gateway name to the result screen, then closes both
                    // this dialog and the hosting activity.
                    ActivityNavigator.startActivity(
                        activity,
                        WithDrawResultActivity::class.java,
                        arrayOf<Pair<String, Any?>>("withdraw_result" to it, "gateway_name" to gateway)
                    )
                    dismiss()
                    activity.finish()
                }
            }, { handleError(it, channel) })
        )
    }

    /**
     * Requests a code for the given channel and type, showing loading on that view for the
     * request's life. On success it starts a resend countdown on the view's action text, and the
     * activity tracks the countdown's disposable.
     */
    private fun sendVerificationCode(
        channel: CreateSendVerificationCodeInput.Channel,
        type: CreateSendVerificationCodeInput.Type,
        view: AccountVerifyView
    ) {
        activity.addDisposable(
            OtcAccountHelper.sendVerificationCode(channel, type)
                .applyIoSchedulers()
                .doOnSubscribe { view.setLoading(true) }
                .doFinally { view.setLoading(false) }
                .subscribe(
                    { activity.addDisposable(ResendCodeCountdown(view.getActionTv()).startCountdown()) },
                    { ErrorHandler.showError(it, activity) }
                )
        )
    }

    /**
     * Maps server error codes to input feedback. The PIN-error codes mark the PIN view, and the
     * code-error codes mark the given channel's view. channel is null for the PIN step, so nothing
     * is marked there. Other HTTP codes go first to the withdraw screen's known-error handler and
     * fall back to the generic error display.
     */
    private fun handleError(throwable: Throwable, channel: TwoFactorChannel?) {
        if (throwable is HttpException) {
            when (throwable.getErrorCode()) {
                40104, 204031 -> {
                    findViewById<AccountVerifyView>(ViewIds.pinCodeView).setErrorVisible()
                    showDialogMessage(AppUtils.getStringRes(R.string.account_asset_pin_incorrect), false)
                }

                40306, 150008, 150009 -> {
                    channel?.let { verifyViews[it]?.setErrorVisible() }
                    showDialogMessage(AppUtils.getStringRes(R.string.account_verify_code_error), false)
                }

                40355 -> showDialogMessage(AppUtils.getStringRes(R.string.asset_pin_has_freezing_with_2_hours), false)
                else -> if (!WithdrawActivity.handleKnownWithdrawError(activity, throwable)) {
                    ErrorHandler.showError(throwable, activity)
                }
            }
        } else {
            ErrorHandler.showError(throwable, activity)
        }
        // Re-evaluates the button after any failure so it reflects the current inputs.
        updateButtons()
    }

    /**
     * The withdrawal's basicVerify flag selects between the two base code types used in steps one
     * and two.
     */
    private fun getBaseSendType(): CreateSendVerificationCodeInput.Type {
        return if (withdrawal.basicVerify) {
            CreateSendVerificationCodeInput.Type.withdrawal_basic
        } else {
            CreateSendVerificationCodeInput.Type.withdrawal_risk_basic
        }
    }

    private fun getSendType(): CreateSendVerificationCodeInput.Type {
        // Step three always requests the extra-risk code type, whatever basicVerify is.
        return if (step == 3) {
            CreateSendVerificationCodeInput.Type.withdrawal_risk_extra
        } else {
            getBaseSendType()
        }
    }

    private fun showStepTwo() {
        step = 2
        findViewById<AccountVerifyView>(ViewIds.pinCodeView).gone()
        findViewById<DiyFontTextView>(ViewIds.verifyStep).text = "2/$stepCount"
        setupChannels(twoFactorTypes)
        // The button says submit only when step two is the last step; otherwise it keeps its next
        // label until step three.
        if (extraTwoFactorTypes.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.verifyNext).textStrRes = R.string.account_submit
        }
        updateButtons()
    }

    private fun showStepThree() {
        step = 3
        // Fixed at "3/3" because step three is only reached when extra types exist, which also
        // made stepCount 3.
        findViewById<DiyFontTextView>(ViewIds.verifyStep).text = "3/3"
        extraTwoFactorTypes?.let { setupChannels(it) }
        findViewById<TextView>(ViewIds.verifyNext).textStrRes = R.string.account_submit
        updateButtons()
    }

    private fun currentCode(): String {
        // Yields an empty string when the channel has no view, which the verify request then sends
        // as the code.
        return verifyViews[channel]?.getInputText().orEmpty()
    }

    /**
     * Switches only between GA and SMS: any channel other than GA goes to GA. It resets the target
     * view, hides the other one and relabels the link.
     */
    private fun toggleChannel() {
        if (channel == TwoFactorChannel.GA) {
            channel = TwoFactorChannel.SMS
            verifyViews[TwoFactorChannel.GA]?.gone()
            verifyViews[TwoFactorChannel.SMS]?.reset()
            findViewById<TextView>(ViewIds.verifyToOther).textStrRes = R.string.str_other_verify_ga
        } else {
            channel = TwoFactorChannel.GA
            verifyViews[TwoFactorChannel.GA]?.reset()
            verifyViews[TwoFactorChannel.SMS]?.gone()
            findViewById<TextView>(ViewIds.verifyToOther).textStrRes = R.string.str_other_verify_sms
        }
        updateButtons()
    }

    private fun updateButtons() {
        val isVerifyValid = when (step) {
            1 -> findViewById<AccountVerifyView>(ViewIds.pinCodeView).isCodeComplete()
            // A missing view counts as incomplete, which keeps the button disabled.
            2, 3 -> verifyViews[channel]?.isCodeComplete() == true
            else -> false
        }
        findViewById<FrameLayout>(ViewIds.verifyNextLayout).isEnabled = isVerifyValid
        findViewById<TextView>(ViewIds.verifyNext).isEnabled = isVerifyValid
    }

    /**
     * Swaps the next label for the spinner while subscribed. doFinally restores them on success,
     * error or disposal, so the submit guard never stays locked.
     */
    private fun <T> applyLoading(single: Observable<T>): Observable<T> {
        return single
            .doOnSubscribe {
                findViewById<TextView>(ViewIds.verifyNext).gone()
                findViewById<ProgressBar>(ViewIds.verifyLoading).visible()
            }
            .doFinally {
                findViewById<TextView>(ViewIds.verifyNext).visible()
                findViewById<ProgressBar>(ViewIds.verifyLoading).gone()
            }
    }
}
