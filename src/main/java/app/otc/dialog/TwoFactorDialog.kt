/*
 * Shows a bottom-anchored dialog that collects a verification code plus a second-factor code,
 * either SMS or GA, and hands them to the caller's onVerify callback. onCreate builds the channel
 * tabs from the SMS and GA entries of twoFactorList, then clicks the left tab so that
 * switchChannel sets the current channel before anything reads it. switchChannel and the shared
 * ButtonStateWatcher both call updateConfirmButton, which enables Confirm from the current channel
 * and the input contents. The SMS input can request a code and start a resend countdown, and the
 * GA input can paste from the clipboard.
 */
package app.otc.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import app.api.ResendCodeCountdown
import app.api.OtcAccountHelper.sendVerificationCode
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import kotlinx.android.synthetic.main.view_verification_dialog.*
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.attachLoading
import util.hideView
import app.util.isGone
import app.util.select
import app.util.setTextKeepCursor
import util.showView
import app.util.unselect
import com.jaltano.ui.account.AccountInputView

// The layout's three inputs are AccountInputViews; the synthetic stand-in types them as their layout parent.
private val Dialog.accountInputView_otp: AccountInputView get() = findViewById(R.id.accountInputView_otp)
/**
 * Each access runs findViewById again, so these properties only resolve after setContentView in
 * onCreate.
 */
private val Dialog.gaInput: AccountInputView get() = findViewById(R.id.gaInput)
private val Dialog.phoneInput: AccountInputView get() = findViewById(R.id.phoneInput)

/**
 * 双因素验证弹窗
 *
 * [onVerify] lambda: (channel, verificationCode, twoFactorCode) -> Unit
 */
class TwoFactorDialog(
    private val mContext: Context,
    private val twoFactorList: List<LoginResult.TwoFactorType>,
    private val twoFactorStringMap: Map<CreateLoginInput.TwoFactorChannel, String>,
    private val onVerify: ((channel: CreateLoginInput.TwoFactorChannel, verificationCode: String, twoFactorCode: String) -> Unit)?
) : Dialog(mContext, R.style.PXNFormDialogTheme) {

    // Set only by switchChannel and read by updateConfirmButton and the Confirm click, so it must
    // be set before any text watcher fires.
    private lateinit var currentTwoFactorChannel: CreateLoginInput.TwoFactorChannel
    private lateinit var twoFactorCode: String
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_verification_dialog)
        // Tapping outside the dialog does not dismiss it; only Cancel does.
        setCanceledOnTouchOutside(false)

        // Pins the dialog to the bottom of the screen at full width, with height wrapping its
        // content.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = lp
        }

        loadingDialog = LoadingDialog(mContext)

        val textColor = AppUtils.getThemeAttr(R.attr.b1_text_white_or_black)
        accountInputView_otp.setTitleStyle(textColor, 16f)

        // 初始化双因素通道 tab
        val availableTypes = twoFactorList.filter {
            // Drops any channel other than SMS and GA, and only the first two survivors are given
            // a tab.
            it.symbol == CreateLoginInput.TwoFactorChannel.SMS ||
            it.symbol == CreateLoginInput.TwoFactorChannel.GA
        }

        availableTypes.forEachIndexed { index, type ->
            when (index) {
                0 -> {
                    verifyTextLeft.text = twoFactorStringMap[type.symbol]
                    verifyTextLeft.tag = type.symbol
                }
                1 -> {
                    verifyTextRight.text = twoFactorStringMap[type.symbol]
                    verifyTextRight.tag = type.symbol
                }
            }
        }

        // With fewer than two channels the tab row is hidden and both inputs get the styled title
        // instead.
        if (availableTypes.size < 2) {
            verifyContainer.hideView()
            gaInput.setTitleStyle(textColor, 16f)
            phoneInput.setTitleStyle(textColor, 16f)
        } else {
            // With two channels the tabs name the channel, so the GA input gets a single-space
            // title.
            gaInput.setTitle(" ")
        }

        verifyTextLeft.setOnClickListener {
            verifyTextLeft.select()
            verifyTextRight.unselect()
            switchChannel(it.tag as CreateLoginInput.TwoFactorChannel)
        }

        verifyTextRight.setOnClickListener {
            verifyTextLeft.unselect()
            verifyTextRight.select()
            switchChannel(it.tag as CreateLoginInput.TwoFactorChannel)
        }

        // Runs the left tab's click handler, which selects it and makes its channel current before
        // the watchers below are attached.
        verifyTextLeft.callOnClick()

        // Shows an error while fewer than six characters are typed, for example "1234", and clears
        // it at "123456"; this does not affect whether Confirm is enabled.
        accountInputView_otp.textChangeListener = {
            accountInputView_otp.setErrorState(it.length < 6)
        }

        gaInput.textChangeListener = {
            gaInput.setErrorText(mContext.getString(R.string.account_bind_ga_please_input_ga_code))
            gaInput.setErrorState(it.length < 6)
        }

        // With a single channel the SMS prompt is shown as the phone number; with tabs it becomes
        // the SMS input's title.
        twoFactorList.firstOrNull { it.symbol == CreateLoginInput.TwoFactorChannel.SMS }?.let {
            it.prompt?.let { prompt ->
                if (verifyContainer.isGone) {
                    phoneInput.setPhoneNum(prompt)
                } else {
                    phoneInput.setTitle(prompt)
                }
            }
        }

        // One watcher instance is shared by all three inputs, so any edit recomputes the Confirm
        // button state.
        val buttonWatcher = ButtonStateWatcher()
        accountInputView_otp.addTextWatcher(buttonWatcher)
        phoneInput.addTextWatcher(buttonWatcher)
        gaInput.addTextWatcher(buttonWatcher)

        // Requests an SMS code with the loading dialog shown, then starts a resend countdown on
        // the right-hand action; both subscriptions are registered with the host activity, and
        // failures go to ErrorHandler.
        phoneInput.setRightActionClick {
            (mContext as AbsActivity).addDisposable(
                sendVerificationCode(CreateSendVerificationCodeInput.Channel.SMS, CreateSendVerificationCodeInput.Type.visa_sell_coin)
                    .applyIoSchedulers()
                    .attachLoading(loadingDialog)
                    .subscribe({
                        (mContext as AbsActivity).addDisposable(ResendCodeCountdown(phoneInput.getRightAction()).startCountdown())
                    }, {
                        ErrorHandler.showError(it, mContext as Activity)
                    })
            )
        }

        gaInput.setRightActionText(R.string.pw_poste)

        gaInput.setRightActionClick {
            // Replaces the GA input text with the clipboard contents while keeping the cursor
            // position.
            gaInput.getET().setTextKeepCursor(CommonUtils.pasteTextFromClipboard(context))
        }

        buttonCancel.setOnClickListener { dismiss() }

        buttonConfirm.setOnClickListener {
            // Takes the second-factor code from whichever input belongs to the current channel.
            twoFactorCode = when (currentTwoFactorChannel) {
                CreateLoginInput.TwoFactorChannel.EMAIL -> throw RuntimeException()
                CreateLoginInput.TwoFactorChannel.GA -> gaInput.getInputValue()
                CreateLoginInput.TwoFactorChannel.SMS -> phoneInput.getInputValue()
            }
            // Passes the verification-code input as the second argument; the dialog stays open
            // after the callback.
            onVerify?.invoke(currentTwoFactorChannel, accountInputView_otp.getInputValue(), twoFactorCode)
        }
    }

    // Shows only the input for the chosen channel, then re-evaluates Confirm, because the required
    // input changes with the channel.
    private fun switchChannel(channel: CreateLoginInput.TwoFactorChannel) {
        currentTwoFactorChannel = channel
        when (currentTwoFactorChannel) {
            CreateLoginInput.TwoFactorChannel.SMS -> {
                phoneInput.showView()
                gaInput.hideView()
            }
            CreateLoginInput.TwoFactorChannel.GA -> {
                phoneInput.hideView()
                gaInput.showView()
            }
            else -> {}
        }
        updateConfirmButton()
    }

    // 当前通道的输入和验证码都不为空时才可确认
    private fun updateConfirmButton() {
        // A channel's input counts as valid whenever that channel is not current. For example,
        // with GA current and the GA input blank, gaValid is false and Confirm is disabled, even
        // if the phone input is filled.
        val smsValid = !(currentTwoFactorChannel == CreateLoginInput.TwoFactorChannel.SMS
                && phoneInput.getInputValue().isBlank())
        val gaValid = !(currentTwoFactorChannel == CreateLoginInput.TwoFactorChannel.GA
                && gaInput.getInputValue().isBlank())
        // The verification code is required on every channel, and non-blank is enough here.
        val otpValid = !accountInputView_otp.getInputValue().isBlank()

        buttonConfirm.isEnabled = smsValid && gaValid && otpValid
    }

    private inner class ButtonStateWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateConfirmButton()
        }
    }
}
