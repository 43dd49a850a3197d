/*
 * A compound view that takes a two-factor code through one of at most two channels, chosen by
 * tabs, and asks the server to send SMS or email codes on request. setTwoFactorTypes labels the
 * tabs, stores the request type, wires tab clicks to selectChannel and clicks the first tab.
 * selectChannel then shows only that channel's input and notifies onChangeListener. curCode,
 * isCodeComplete and showError act on the selected channel's input, while clearErrors resets every
 * input. The view must live in an AbsActivity, because it casts its context to one, observes its
 * lifecycle and hands it the send and countdown disposables.
 */
package com.jaltano.ui.account

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import bigone.api.R.id as ViewIds
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.AppUtils.getStringRes
import app.util.select
import app.util.setGone
import app.util.setVisible
import app.util.unselect
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.TwoFactorChannel
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult

/**
 * 多因素认证视图
 */
class TwoFactorVerifyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    DefaultLifecycleObserver {
    /**
     * Set by setTwoFactorTypes; while it is null, sendVerificationCode returns without sending
     * anything.
     */
    private var verifyType : CreateSendVerificationCodeInput.Type?=null

    /**
     * When the host activity reaches its create event, the GA input runs its clipboard check.
     */
    override fun onCreate(owner: LifecycleOwner) {
        findViewById<AccountInputView>(ViewIds.gaInput).postClipboardCheck()
    }

    /**
     * 双因素验证渠道
     */
    var channel: TwoFactorChannel = TwoFactorChannel.GA
        /**
         * Only selectChannel changes this, and it also keeps the tab highlight and the visible
         * input in step.
         */
        private set
    /**
     * Fires on each channel switch and on each text change in any of the inputs.
     */
    var onChangeListener: (() -> Unit)? = null

    /**
     * 获取当前显示中的验证码
     */
    val curCode: String
        get() {
            // Gives "" when the channel has no input in the map or its input returns null.
            val input = channelLayouts[channel]
            return input?.getInputValue()?:""
        }
    /**
     * Casts the context without a check, and init reads this outside edit mode.
     */
    private val act by lazy { context as AbsActivity }
    private val loading by lazy { LoadingDialog(context) }
    private val channelTvs by lazy {
        listOf<DittoTextView>(
            findViewById(ViewIds.verifyChannel1),
            findViewById(ViewIds.verifyChannel2)
        )
    }

    private val twoFactorStringMap by lazy {
        mapOf(
            TwoFactorChannel.GA to getStringRes(bigone.api.R.string.account_ga_verification),
            TwoFactorChannel.SMS to getStringRes(bigone.api.R.string.account_phone_verification),
            TwoFactorChannel.EMAIL to getStringRes(bigone.api.R.string.account_email_verification)
        )
    }

    private val channelLayouts by lazy {
        mapOf(
            TwoFactorChannel.GA to findViewById<AccountInputView>(ViewIds.gaInput),
            TwoFactorChannel.SMS to findViewById<AccountInputView>(ViewIds.smsInput),
            TwoFactorChannel.EMAIL to findViewById<AccountInputView>(ViewIds.emailInput)
        )
    }

    /**
     * 清除已显示的错误状态
     */
    fun clearErrors() {
        channelLayouts.forEach { (_, v) ->
            v.setErrorState(false)
        }
    }

    /**
     * 验证码是否是完整的 6 位
     */
    fun isCodeComplete() = curCode.length == 6

    /**
     * 根据传入的渠道设置显示，
     * 只显示受支持渠道中的前 2 个
     */
    fun setTwoFactorTypes(typeList: List<LoginResult.TwoFactorType>,type: CreateSendVerificationCodeInput.Type) {
        verifyType = type
        // Keeps, in list order, only types whose symbol is a TwoFactorChannel, and at most two of
        // them because there are two tabs. For example, [SMS, unknown, GA, EMAIL] gives SMS on the
        // first tab and GA on the second.
        val availableTypes = typeList
            .filter { TwoFactorChannel.values().contains(it.symbol) }
            .take(2)
        //更新显示文字
        availableTypes.forEachIndexed { index, type ->
            channelTvs.getOrNull(index)?.apply {
                text = twoFactorStringMap[type.symbol]
                // The tag carries the channel, which the click listener casts back and
                // selectChannel compares by identity.
                tag = type.symbol
            }
            type.prompt?.let { prompt ->
                channelLayouts[type.symbol]?.setTitle(prompt)
            }
        }
        // With a single channel the tab row is hidden, but that channel is still selected below.
        if (availableTypes.size < 2) {
            setGone(findViewById<LinearLayout>(ViewIds.verifyChannels))
        }
        channelTvs.forEach { item ->
            item.setOnClickListener { v ->
                val newChannel = v.tag as TwoFactorChannel
                selectChannel(newChannel)
            }
        }
        //设置初始选中状态
        channelTvs[0].callOnClick()
    }


    /**
     * 显示错误状态
     * 当需要显示错误文字时直接传递错误文字
     */
    fun showError(errorMsg: String? = null) {
        channelLayouts[channel]?.apply {
            // A null or blank message only marks the error state, with no text shown.
            if (errorMsg != null && !errorMsg.isNullOrBlank()) {
                setErrorText(errorMsg)
            } else {
                setErrorState(true)
            }
        }
    }

    private fun selectChannel(a1: TwoFactorChannel) {
        channel = a1
        channelTvs.forEach { item ->
            if (item.tag !== a1) {
                unselect(item)
            } else {
                select(item)
            }
        }
        // Leaves exactly the selected channel's input visible.
        channelLayouts.forEach { (t, v) ->
            if (t == a1) {
                setVisible(v)
            } else {
                setGone(v)
            }
        }
        onChangeListener?.invoke()
    }

    private fun sendVerificationCode(channel: CreateSendVerificationCodeInput.Channel, view: TextView) {
        val type = verifyType?:return
        act.addDisposable(
            OtcAccountHelper.sendVerificationCode(channel,type).applyIoSchedulers()
                .doOnSubscribe {
                    // The loading dialog is tied to the subscription, and doFinally dismisses it
                    // after success, error or disposal.
                    loading.showWithTask(it)
                }
                .doFinally {
                    loading.dismiss()
                }
                .subscribe({
                    // The resend countdown starts only after a successful send, on the action view
                    // that was clicked.
                    act.addDisposable(ResendCodeCountdown(view).startCountdown())
                }) {
                    ErrorHandler.showError(it, act)
                }
        )
    }

    init {
        orientation = VERTICAL
        inflate(context, bigone.api.R.layout.view_two_factor_verify, this)
        // Every input reports edits through onChangeListener, but only the SMS and email inputs
        // get a send action.
        channelLayouts.forEach { (channel, v) ->
            v.getET().addTextChangedCallback {
                onChangeListener?.invoke()
            }
            when (channel) {
                TwoFactorChannel.SMS, TwoFactorChannel.EMAIL -> {
                    v.setRightActionClick {
                        val sendChannel = if (channel == TwoFactorChannel.SMS)
                            CreateSendVerificationCodeInput.Channel.SMS else CreateSendVerificationCodeInput.Channel.EMAIL
                        sendVerificationCode(sendChannel, v.getRightAction())
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }
        // In the layout editor there is no activity to observe, so the first tab is only drawn as
        // selected.
        if (!isInEditMode) {
            act.lifecycle.addObserver(this)
        } else {
            select(channelTvs[0])
        }
    }
}
