/*
 * Runs a buy or sell form for card payments. It loads channels, currencies and the sell-side
 * balance, and checks the typed amount against the currency scale and, when selling, the available
 * balance. It debounces quote requests and, on confirm, either posts a payment form to an external
 * checkout page (buy) or runs two-factor verification before opening the returned transaction page
 * (sell). onViewCreated wires the listeners and calls loadChannelsAndAccount, which fills
 * channelList, currencies, selectedFiat/selectedDigital and remainingLimit. The text watcher and
 * validateAmount feed scheduleQuote, then fetchQuote, then QuoteUpdater. amountError, the amount
 * field and the agree box together decide through updateConfirmEnabled whether confirm is
 * clickable. Quote and confirm paths dereference the selections with !!, so they need a completed
 * load first.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Account
import com.jaltano.model.ChannelVerifyBody
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.VisaChannels
import com.jaltano.model.VisaCurrencies
import com.jaltano.model.VisaQuote
import com.jaltano.model.VisaQuoteConfirm
import com.jaltano.model.VisaQuoteConfirmBody
import com.jaltano.ui.DashTextView
import com.jaltano.ui.OTCUserStatusDialog
import com.jaltano.view.EditTextPlushView
import bigone.api.R.id as ViewIds
import app.otc.dialog.ApiErrorHandler
import app.otc.dialog.TwoFactorDialog
import app.shell.SessionExpiryHandler
import app.api.OtcAccountHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.isDomainChecked
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.GlideUtils
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.formatRoundedDot
import app.util.loadImageDefault
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import app.dialog2.OptionPicker
import app.dialog2.VisaCurrencySelectDialog
import app.util.LoginNavigator
import org.greenrobot.eventbus.Subscribe
import com.jaltano.app.UserLoginEvent
import io.reactivex.Single
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.Locale

@SuppressLint("SetTextI18n")
class OTCVisaCardTradeFragment : AbsFragment() {
    /**
     * Null until a selection is made; loadChannelsAndAccount sets both selections on success from
     * the index fields of the active side.
     */
    var selectedFiat: VisaCurrencies.Fiats? = null
    var selectedDigital: VisaCurrencies.Digitals? = null
    /**
     * Channels from the last successful load; the channel picker dereferences it with !!, so it
     * must be loaded before the channel layout is tapped.
     */
    private var channelList: List<VisaChannels>? = null
    /**
     * True when a logged-in amount is empty, rounds to zero, or (selling) exceeds remainingLimit;
     * a true value disables confirm through updateConfirmEnabled.
     */
    private var amountError = false
    /**
     * Maximum decimal places the amount field keeps: fiatScale applies when buying, digitalScale
     * when selling; both come from the currency's cScale, and loadFundingAccount replaces
     * digitalScale with the account asset scale.
     */
    var fiatScale = 0
    var digitalScale = 0
    /**
     * Positions in currencies.fiats and currencies.digitals for each side, starting at 0; they are
     * used both to pick the selections after a load and to preselect the currency dialog.
     */
    var buyFiatIndex = 0
    var buyDigitalIndex = 0
    var sellFiatIndex = 0
    var sellDigitalIndex = 0
    /**
     * Position of the current channel within channelNames, passed to OptionPicker as the
     * preselected item.
     */
    private var channelIndex = 0
    private var currencies: VisaCurrencies? = null
    /**
     * Channel ids in list order, rebuilt each time the channel picker opens; selectChannel maps a
     * picked id back to its index through this array.
     */
    private var channelNames: Array<String>? = null
    /**
     * Labels for the SMS and GA two-factor channels, handed to TwoFactorDialog.
     */
    private lateinit var twoFactorStringMap: Map<CreateLoginInput.TwoFactorChannel, String>
    private lateinit var loadingDialog: LoadingDialog
    private var twoFactorDialog: TwoFactorDialog? = null
    /**
     * Views found by id, kept until onDestroyView so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()
    var visaSide: VisaQuote.VisaSide = VisaQuote.VisaSide.BUY
    /**
     * Channel id sent with every quote and confirmation; empty until channels load, then reset to
     * the first channel on each load.
     */
    private var channel: String = ""
    /**
     * Main-thread handler that holds at most the one pending debounced quote.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Last trimmed amount passed to a quote; both confirm paths send this value instead of
     * rereading the field.
     */
    private var inputAmount = ""
    /**
     * Selling balance as balance minus lockedBalance, rounded to the asset scale and compared as
     * BigDecimal; for example, balance 10.5 and lockedBalance 0.25 give 10.25. It stays empty
     * until an account loads.
     */
    private var remainingLimit = ""
    /**
     * Payment type sent with every quote and confirmation request.
     */
    private val paymentType = "VISA"
    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_visa_card_trade
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending debounced quote so it cannot start a request after the view is gone.
        handler.removeCallbacksAndMessages(null)
        // Cached views belong to the destroyed hierarchy; clearing makes the next view look them
        // up afresh.
        clearViewCache()
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is required and set by newInstance; any value other than "buy" selects
        // SELL.
        val visaSideString = requireArguments().getString("visaSide")!!
        visaSide = if (visaSideString == "buy") {
            VisaQuote.VisaSide.BUY
        } else {
            VisaQuote.VisaSide.SELL
        }
        twoFactorStringMap = mapOf(
            CreateLoginInput.TwoFactorChannel.SMS to getString(R.string.account_phone_verification),
            CreateLoginInput.TwoFactorChannel.GA to getString(R.string.account_ga_verification)
        )
        // Loading dialog shared by every request through attachLoading; outside taps do not
        // dismiss it.
        loadingDialog = LoadingDialog(activity).apply { setCanceledOnTouchOutside(false) }
        // Only the sell side shows the available balance line under the limit title.
        if (visaSide == VisaQuote.VisaSide.BUY) {
            (findCachedView(ViewIds.limitTitle) as TextView).text =
                getString(R.string.str_visa_card_buy_limit)
            (findCachedView(ViewIds.remainingAmount) as TextView).setGone()
        } else {
            (findCachedView(ViewIds.limitTitle) as TextView).text =
                getString(R.string.str_visa_card_sell_limit)
            (findCachedView(ViewIds.remainingAmount) as TextView).setVisible()
        }
        (findCachedView(ViewIds.confirmBtn) as DittoTextView).text =
            if (AppUtils.isLoggedIn) getString(R.string.str_confirm) else getString(R.string.str_login)
        // Sets the initial enabled state; when logged out the button stays enabled because it acts
        // as a login button.
        updateConfirmEnabled()
        (findCachedView(ViewIds.spendAmount) as EditTextPlushView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Normalizes the text first; each normalizing setAmountText re-enters this watcher
            // with the corrected text and returns, so only a settled value reaches the quote logic
            // below.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val scale = if (visaSide == VisaQuote.VisaSide.BUY) {
                    fiatScale
                } else {
                    digitalScale
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    var input = s.toString()
                    if (input.contains(".")) {
                        // Cuts surplus fraction digits: with scale 2, "12.345" has 6 chars and the
                        // dot at index 2, so 6-1-2=3>2 and the text becomes substring(0,5) =
                        // "12.34".
                        if (input.length - 1 - input.indexOf(".") > scale) {
                            input = input.subSequence(
                                0,
                                input.indexOf(".") + scale + 1
                            ).toString()
                            setAmountText(input)
                            return
                        }
                        // With scale 0 no dot is allowed: "12.5" is first cut by the check above
                        // to "12.", then on re-entry this branch leaves "12".
                        if (scale == 0) {
                            setAmountText(input.split(".")[0])
                            return
                        }
                    }
                    // substring(0) returns the whole trimmed string.
                    val result = input.trim().substring(0)
                    // A lone "." is turned into "0." so the re-entered watcher parses a number.
                    if (result == ".") {
                        setAmountText("0" + input.trim())
                        return
                    }
                }

                if (AppUtils.isLoggedIn) {
                    // Only a nonempty amount whose rounded value is not zero
                    // starts a quote. Otherwise amountError is set without highlighting the field.
                    if (!TextUtils.isEmpty(s.toString())
                        && BigDecimal(BigDecimal(s.toString()).formatRoundedDot(scale)).compareTo(BigDecimal.ZERO) != 0
                    ) {
                        inputAmount = s.toString().trim()
                        // Buying has no balance cap, so any nonzero amount is quoted and clears
                        // the error highlight.
                        if (visaSide == VisaQuote.VisaSide.BUY) {
                            scheduleQuote(
                                channel,
                                selectedDigital!!.symbol,
                                selectedFiat!!.symbol,
                                if (visaSide == VisaQuote.VisaSide.BUY) {
                                    selectedFiat!!.symbol
                                } else {
                                    selectedDigital!!.symbol
                                },
                                s.toString().trim(),
                                visaSide,
                                false
                            )
                            amountError = false
                            (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                                false
                        } else {
                            // Selling needs a positive balance and an amount not above it: with
                            // remainingLimit "5", input "6" sets amountError and highlights the
                            // field, while "5" is quoted.
                            if (BigDecimal(remainingLimit) > BigDecimal.ZERO && BigDecimal(
                                    s.toString().trim()
                                ) <= BigDecimal(remainingLimit)
                            ) {
                                scheduleQuote(
                                    channel,
                                    selectedDigital!!.symbol,
                                    selectedFiat!!.symbol,
                                    if (visaSide == VisaQuote.VisaSide.BUY) {
                                        selectedFiat!!.symbol
                                    } else {
                                        selectedDigital!!.symbol
                                    },
                                    s.toString().trim(),
                                    visaSide,
                                    false
                                )
                                amountError = false
                                (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                                    false
                            } else {
                                amountError = true
                                (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                                    true
                            }
                        }
                    } else {
                        amountError = true
                        (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                            false
                    }
                } else {
                    // When logged out no quote is requested and no error is recorded, so confirm
                    // stays usable as a login button.
                    amountError = false
                    (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                        false
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated after every change, including the normalizing re-entries.
                updateConfirmEnabled()
            }

        })

        (findCachedView(ViewIds.agreeCheckBox) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (findCachedView(ViewIds.agreeCheckBox) as CheckBox).isChecked = isChecked
            updateConfirmEnabled()
        }

        (findCachedView(ViewIds.getCurrencyLayout) as DittoRelativeLayout).setOnClickListener {
            // The receive side is the digital currency when buying and the fiat when selling; the
            // picker gets that kind and its current index.
            if (visaSide == VisaQuote.VisaSide.BUY) {
                showCurrencyPicker(
                    VisaQuote.VisaSide.BUY,
                    VisaCurrencies.VisaCurrenciesKind.DIGITALS,
                    buyDigitalIndex
                )
            } else {
                showCurrencyPicker(
                    VisaQuote.VisaSide.SELL,
                    VisaCurrencies.VisaCurrenciesKind.FIATS,
                    sellFiatIndex
                )
            }
        }
        (findCachedView(ViewIds.spendCurrencyLayout) as LinearLayout).setOnClickListener {
            // The spend side is the reverse pairing: fiat when buying, digital when selling.
            if (visaSide == VisaQuote.VisaSide.BUY) {
                showCurrencyPicker(
                    VisaQuote.VisaSide.BUY,
                    VisaCurrencies.VisaCurrenciesKind.FIATS,
                    buyFiatIndex
                )
            } else {
                showCurrencyPicker(
                    VisaQuote.VisaSide.SELL,
                    VisaCurrencies.VisaCurrenciesKind.DIGITALS,
                    sellDigitalIndex
                )
            }
        }
        (findCachedView(ViewIds.channelLayout) as DittoRelativeLayout).setOnClickListener {
            // channelList is null before the first successful load; the layout is disabled on the
            // sell side and when only one channel exists.
            showChannelPicker(
                channelList!!
            )
        }
        (findCachedView(ViewIds.visaNotice) as DashTextView).setOnClickListener {
            DialogUtils.showInfoDialog(
                activity as AbsActivity,
                getString(R.string.hint_str),
                getString(R.string.str_visa_card_dialog_message),
                null
            )
        }
        (findCachedView(ViewIds.confirmBtn) as DittoTextView).setOnClickListener {
            // A logged-in user must also pass the OTC account check; buying goes straight to the
            // payment form, while selling revalidates with pinChanged=true so a successful quote
            // leads to two-factor verification.
            if (AppUtils.isLoggedIn) {
                val absActivity = activity as AbsActivity
                if (ensureLoggedIn(absActivity)) {
                    if (visaSide == VisaQuote.VisaSide.BUY) {
                        requestPaymentUrl()
                    } else {
                        validateAmount(true)
                    }
                }
            } else {
                // Logged-out users are sent to login; onUserLoginEvent refreshes the form when
                // login completes.
                LoginNavigator.toLogin(requireActivity())
            }
        }
        (findCachedView(ViewIds.reloadLayout) as LinearLayout).setOnClickListener { loadChannelsAndAccount() }
        // First load; the reload layout repeats it after a failed load.
        loadChannelsAndAccount()
    }

    /**
     * setText triggers the amount TextWatcher again; the cursor is moved to the end only while the
     * field has focus.
     */
    fun setAmountText(text: String) {
        (findCachedView(ViewIds.spendAmount) as EditTextPlushView).setText(text)
        if ((findCachedView(ViewIds.spendAmount) as EditTextPlushView).hasFocus()) {
            (findCachedView(ViewIds.spendAmount) as EditTextPlushView).setSelection(
                (findCachedView(ViewIds.spendAmount) as EditTextPlushView).text!!.length
            )
        }
    }

    // Debounces quote requests so only the last input within 500 ms is sent.
    private fun scheduleQuote(
        channel: String,
        digitalSymbol: String,
        fiatSymbol: String,
        spendSymbol: String,
        amount: String,
        visaSide: VisaQuote.VisaSide,
        pinChanged: Boolean
    ) {
        // Every call cancels all pending messages on this handler, so typing "1", "12", "123"
        // within 500 ms sends one quote, for "123". The arguments are captured now, so later
        // selection changes do not alter the queued request.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                fetchQuote(
                    channel,
                    digitalSymbol,
                    fiatSymbol,
                    spendSymbol,
                    amount,
                    visaSide,
                    pinChanged
                )
            },
            500
        )
    }

    /**
     * Repeats the watcher's amount checks on the current field text without trimming to scale; it
     * runs after login, after each account load and on sell confirm.
     */
    fun validateAmount(pinChanged: Boolean) {
        val s = (findCachedView(ViewIds.spendAmount) as EditTextPlushView).text.toString()
        if (!TextUtils.isEmpty(s)) {
            inputAmount = s.trim()
            if (visaSide == VisaQuote.VisaSide.BUY) {
                scheduleQuote(
                    channel,
                    selectedDigital!!.symbol,
                    selectedFiat!!.symbol,
                    if (visaSide == VisaQuote.VisaSide.BUY) {
                        selectedFiat!!.symbol
                    } else {
                        selectedDigital!!.symbol
                    },
                    s.trim(),
                    visaSide,
                    pinChanged
                )
                amountError = false
                (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                    false
            } else {
                // An empty remainingLimit, meaning no account has loaded, counts as over the limit
                // and marks the amount as an error.
                if (remainingLimit.isNotEmpty() && BigDecimal(remainingLimit) > BigDecimal.ZERO && BigDecimal(
                        s.trim()
                    ) <= BigDecimal(remainingLimit)
                ) {
                    scheduleQuote(
                        channel,
                        selectedDigital!!.symbol,
                        selectedFiat!!.symbol,
                        if (visaSide == VisaQuote.VisaSide.BUY) {
                            selectedFiat!!.symbol
                        } else {
                            selectedDigital!!.symbol
                        },
                        s.trim(),
                        visaSide,
                        pinChanged
                    )
                    amountError = false
                    (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                        false
                } else {
                    amountError = true
                    (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                        true
                }
            }
        } else {
            (findCachedView(ViewIds.spendAmountLayout) as DittoRelativeLayout).isSelected =
                false
        }
        // An empty field only clears the highlight and leaves amountError unchanged before the
        // button state is recomputed.
        updateConfirmEnabled()
    }

    /**
     * The quote's amount to be received is shown; when pinChanged is set, success leads to
     * loadTwoFactorOptions. Arguments are channel, digital symbol, fiat symbol, spend symbol, then
     * amount.
     */
    private fun fetchQuote(
        channel: String,
        digitalSymbol: String,
        fiatSymbol: String,
        spendSymbol: String,
        amount: String,
        visaSide: VisaQuote.VisaSide,
        pinChanged: Boolean
    ) {
        // The data manager call blocks, so it runs inside the Single, which toObservableIo moves
        // off the main thread.
        val visaSingle = Single.create<VisaQuote> { emitter ->
            val data = AppUtils.dataManager.getVisaQuote(
                channel,
                digitalSymbol,
                fiatSymbol,
                spendSymbol,
                amount,
                visaSide,
                paymentType
            )
            emitter.suc(data)
        }
        val observable = visaSingle.toObservableIo().attachLoading(loadingDialog)

        // QuoteUpdater gets this fragment and pinChanged; errors go to the shared API error
        // dialog.
        addSubscription(observable.subscribe(QuoteUpdater(this, pinChanged), { error ->
            ApiErrorHandler.showError(error, activity as AbsActivity)
        }))
    }

    /**
     * EventBus handler: after login it reloads channels and the account, rechecks the amount
     * without opening two-factor, and switches the button label to confirm.
     */
    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        loadChannelsAndAccount()
        // Runs against the current remainingLimit; the reload above calls validateAmount again
        // once the account arrives.
        validateAmount(pinChanged = false)
        updateConfirmEnabled()
        (findCachedView(ViewIds.confirmBtn) as DittoTextView).text =
            getString(R.string.str_confirm)
    }

    /**
     * Enabled when logged out, or when logged in with a nonblank amount, no amountError and the
     * agree box checked; for example, amount "3" with the box unchecked disables it.
     */
    fun updateConfirmEnabled() {
        (findCachedView(ViewIds.confirmBtn) as DittoTextView).isEnabled = !AppUtils.isLoggedIn || !(
                (findCachedView(ViewIds.spendAmount) as EditTextPlushView).
                    text.toString().trim().isBlank() || amountError
                        || !(findCachedView(ViewIds.agreeCheckBox) as CheckBox).isChecked)
    }

    /**
     * Gate before confirming: if the OTC account is not ready, a status dialog is shown and false
     * stops the confirm action.
     */
    private fun ensureLoggedIn(activity: AbsActivity): Boolean {
        return if (OtcAccountHelper.isOtcAccountReady()) {
            true
        } else {
            OTCUserStatusDialog(activity).show()
            false
        }
    }

    /**
     * Fetches the two-factor types allowed for visa_sell_coin and builds the dialog from them; the
     * dialog's callback passes the chosen channel, PIN and code to submitVisaOrder.
     */
    fun loadTwoFactorOptions() {
        val single = OtcAccountHelper.fetchTwoFactorTypes(CreateSendVerificationCodeInput.Type.visa_sell_coin)
        val observable = single.applyIoSchedulers().attachLoading(loadingDialog)

        addSubscription(
            observable.subscribe({ result ->
                twoFactorDialog = TwoFactorDialog(
                    parentAct,
                    result,
                    twoFactorStringMap
                ) { channel, pin, code -> submitVisaOrder(channel, pin, code) }
                twoFactorDialog?.show()
            }, { error ->
                ApiErrorHandler.showError(error, activity as AbsActivity)
            })
        )
    }

    /**
     * Sell confirmation. The dialog's channel is only the two-factor channel; the payment channel
     * comes from the field.
     */
    fun submitVisaOrder(
        channel: CreateLoginInput.TwoFactorChannel,
        pinCode: String,
        twoFactorCode: String
    ) {
        // Both blocking calls run in order: the code is verified first and its token is required
        // by the quote confirmation that follows.
        val single = Single.create<Array<Any>> { emitter ->
            val verifyResultToken =
                AppUtils.dataManager.verifyChannel(
                    ChannelVerifyBody(
                        channel,
                        CreateSendVerificationCodeInput.Type.visa_sell_coin,
                        twoFactorCode
                    )
                )
            // this.channel names the field because the parameter channel here is the two-factor
            // channel; the PIN is encrypted by OtcAccountHelper before sending.
            val data = AppUtils.dataManager.confirmVisaQuote(
                VisaQuoteConfirmBody(
                    this.channel,
                    selectedDigital!!.symbol, selectedFiat!!.symbol,
                    inputAmount, if (visaSide == VisaQuote.VisaSide.BUY) {
                        selectedFiat!!.symbol
                    } else {
                        selectedDigital!!.symbol
                    },
                    visaSide,
                    "https://app.example/cn/credit?state=" + "success",
                    OtcAccountHelper.encryptData(
                        pinCode
                    ), verifyResultToken.token, paymentType
                )
            )
            // Index 0 holds the verification result and index 1 the confirmation; the success
            // handler reads only index 1.
            emitter.suc(arrayOf(verifyResultToken, data))
        }
        val observable = single.toObservableIo().attachLoading(loadingDialog)

        addSubscription(
            observable.subscribe({ body ->
                twoFactorDialog?.dismiss()
                // On success the two-factor dialog is dismissed and the confirmation's transaction
                // URL is opened.
                ActivityLauncher.openUrl(
                    parentAct,
                    (body[1] as VisaQuoteConfirm).confirm.txnUrl
                )
            }, { error ->
                ApiErrorHandler.showError(error, activity as AbsActivity)

            })
        )
    }

    /**
     * Buy confirmation: confirms the quote, then builds a URL and a URL-encoded form body that
     * openPostWebPage submits as a POST with UTF-8 bytes.
     */
    private fun requestPaymentUrl() {
        addSubscription(
            Single.create<Pair<String, String>> { emitter ->
                val data =
                    AppUtils.dataManager.confirmVisaQuote(
                        VisaQuoteConfirmBody(
                            channel,
                            selectedDigital!!.symbol, selectedFiat!!.symbol,
                            inputAmount, if (visaSide == VisaQuote.VisaSide.BUY) {
                                selectedFiat!!.symbol
                            } else {
                                selectedDigital!!.symbol
                            },
                            visaSide,
                            paymentType
                        )
                    )
                var url = ""
                var params = ""
                // Channel ids are compared case-insensitively; every channel except "advcash" uses
                // the first form layout.
                if (!channel.equals("advcash", ignoreCase = true)) {
                    // CommonUtils.isDomainChecked selects which of the two checkout endpoints
                    // receives the form.
                    url = if (CommonUtils.isDomainChecked()) {
                        "https://sandbox.test-simplexcc.com/payments/new"
                    } else {
                        "https://checkout.simplexcc.com/payments/new"
                    }
                    // Each value taken from the confirmation and each return URL is URL-encoded as
                    // UTF-8 before joining with "&".
                    params =
                        "version=" + 1 + "&" +
                                "partner=" + "PARTNER_ID" + "&" +
                                "payment_flow_type=" + URLEncoder.encode(data.confirm.walletId, "UTF-8") + "&" +
                                "return_url_success=" + URLEncoder.encode("https://app.example/cn/credit?state=" + "success", "UTF-8") + "&" +
                                "return_url_fail=" + URLEncoder.encode("https://app.example/cn/credit?state=" + "fail", "UTF-8") + "&" +
                                "payment_id=" + URLEncoder.encode(data.confirm.paymentId, "UTF-8")
                } else {
                    // The "advcash" channel posts its own ac_* fields from the confirmation, plus
                    // success and failure return URLs.
                    url = "https://wallet.advcash.com/sci/crypto-exchange"
                    params = "ac_account_email=" + URLEncoder.encode(
                        data.confirm.acAccountEmail,
                        "UTF-8"
                    ) + "&" +
                            "ac_sci_name=" + URLEncoder.encode(
                        data.confirm.acSciName,
                        "UTF-8"
                    ) + "&" +
                            "ac_crypto_currency_withdrawal_invoice_id=" + URLEncoder.encode(
                        data.confirm.acCryptoCurrencyWithdrawalInvoiceId,
                        "UTF-8"
                    ) + "&" +
                            "ac_sign=" + URLEncoder.encode(
                        data.confirm.acSign,
                        "UTF-8"
                    ) + "&" +
                            "ac_success_url=" + URLEncoder.encode(
                        "https://app.example/cn/credit?state=" + "success",
                        "UTF-8"
                    ) + "&" +
                            "ac_fail_url=" + URLEncoder.encode(
                        "https://app.example/cn/credit?state=" + "fail",
                        "UTF-8"
                    )
                }
                // The pair carries the target URL first and the form body second, matching the
                // subscriber's use.
                emitter.suc(url to params)
            }.toObservableIo().attachLoading(loadingDialog)
                .subscribe(
                    { body ->
                        ActivityLauncher.openPostWebPage(
                            activity,
                            body.first,
                            body.second.toByteArray(Charsets.UTF_8)
                        )
                    },
                    { error ->
                        ApiErrorHandler.showError(error, activity as AbsActivity)
                    })
        )
    }

    /**
     * Handles a pick from the channel picker: the id maps back through channelNames to its
     * position, which updates channel, the displayed name, the logo and the hint.
     */
    private fun selectChannel(selected: String) {
        channelIndex = channelNames!!.indexOf(selected)
        channel = channelList!![channelIndex].channel
        (findCachedView(ViewIds.channelName) as TextView).text =
            channelList!![channelIndex].conf.channelName
        // The lowercased display name, held in linkError, is the file-name stem of the logo URL.
        val linkError = channelList!![channelIndex].conf.channelName.lowercase(Locale.getDefault())
        GlideUtils.loadImage(
            requireActivity(),
            findCachedView(ViewIds.channelLogo) as ImageView,
            "https://cdn.example/otc/$linkError-logo.png"
        )
        (findCachedView(ViewIds.channelHint) as TextView).visibility =
            if (channel.equals(
                    "advcash",
                    ignoreCase = true
                )
            ) View.GONE else View.VISIBLE
    }

    /**
     * Currencies are fetched only for the first channel. The account is fetched, when logged in,
     * only for the selected sell digital currency. array[2] stays null when logged out.
     */
    private fun loadChannelsAndAccount() {
        // One background Single returns [channels, currencies, account]; if channels is empty,
        // channels[0] throws inside the Single and the error dialog is shown.
        addSubscription(
            Single.create<Array<Any?>> { emitter ->
                val channels = AppUtils.dataManager.getVisaChannels("zh-CN", "ALL")
                val currencies =
                    AppUtils.dataManager.getVisaCurrencies(channels[0].channel)
                val array = arrayOfNulls<Any>(3)
                array[0] = channels
                array[1] = currencies
                if (AppUtils.isLoggedIn) {
                    // The account is always looked up by the selling digital currency's symbol,
                    // even on the buy side.
                    val account = AppUtils.dataManager.getAccountByUuid(currencies.digitals[sellDigitalIndex].symbol)
                    array[2] = account
                }
                emitter.suc(array)
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({ pairs ->
                    channelList = AppUtils.uncheckedCast(pairs[0])
                    val currencies = pairs[1] as VisaCurrencies
                    channel = channelList!![0].channel
                    this.currencies = currencies
                    (findCachedView(ViewIds.channelName) as TextView).text =
                        channelList!![0].conf.channelName
                    GlideUtils.loadImage(
                        requireActivity(),
                        findCachedView(ViewIds.channelLogo) as ImageView,
                        "https://cdn.example/otc/${channelList!![0].conf.channelName.lowercase(Locale.getDefault())}-logo.png"
                    )
                    // Buying receives the digital currency and spends fiat; the channel picker and
                    // its arrow are active only when more than one channel exists. Selling
                    // reverses the pairing and always disables the picker.
                    if (visaSide == VisaQuote.VisaSide.BUY) {
                        fiatScale = currencies.fiats[buyFiatIndex].cScale
                        selectedDigital = currencies.digitals[buyDigitalIndex]
                        selectedFiat = currencies.fiats[buyFiatIndex]
                        (findCachedView(ViewIds.getIma) as ImageView).loadImageDefault(
                            currencies.digitals[buyDigitalIndex].path
                        )
                        (findCachedView(ViewIds.getCurrencyText) as TextView).text =
                            currencies.digitals[buyDigitalIndex].symbol
                        (findCachedView(ViewIds.spendIma) as ImageView).loadImageDefault(
                            currencies.fiats[buyFiatIndex].path
                        )
                        (findCachedView(ViewIds.spendCurrencyText) as TextView).text =
                            currencies.fiats[buyFiatIndex].symbol
                        (findCachedView(ViewIds.payArrowIma) as ImageView).visibility =
                            if (channelList?.size == 1) View.GONE else View.VISIBLE
                        (findCachedView(ViewIds.channelLayout) as DittoRelativeLayout).isEnabled =
                            !(channelList?.size == 1)
                    } else {
                        digitalScale =
                            currencies.digitals[sellDigitalIndex].cScale
                        selectedDigital =
                            currencies.digitals[sellDigitalIndex]
                        selectedFiat = currencies.fiats[sellFiatIndex]
                        (findCachedView(ViewIds.getIma) as ImageView).loadImageDefault(
                            currencies.fiats[sellFiatIndex].path
                        )
                        (findCachedView(ViewIds.getCurrencyText) as TextView).text =
                            currencies.fiats[sellFiatIndex].symbol
                        (findCachedView(ViewIds.spendIma) as ImageView).loadImageDefault(
                            currencies.digitals[sellDigitalIndex].path
                        )
                        (findCachedView(ViewIds.spendCurrencyText) as TextView).text =
                            currencies.digitals[sellDigitalIndex].symbol
                        (findCachedView(ViewIds.payArrowIma) as ImageView).setGone()
                        (findCachedView(ViewIds.channelLayout) as DittoRelativeLayout).isEnabled =
                            false
                    }
                    (findCachedView(ViewIds.emptyView) as RelativeLayout).setGone()
                    (findCachedView(ViewIds.scrollView) as ScrollView).setVisible()
                    // When logged in, the available balance becomes remainingLimit and the balance
                    // text, and the amount is rechecked against it.
                    if (AppUtils.isLoggedIn) {
                        val account = pairs[2] as Account
                        remainingLimit = BigDecimal(account.balance).subtract(
                            BigDecimal(
                                account.lockedBalance
                            )
                        ).formatRoundedDot(account.asset.scale.toInt())
                        (findCachedView(ViewIds.remainingAmount) as TextView).text =
                            getString(R.string.str_visa_card_funding_account, BigDecimal(account.balance).subtract(
                                BigDecimal(account.lockedBalance)
                            ).formatRoundedDot(account.asset.scale.toInt()), currencies.digitals[sellDigitalIndex].symbol)
                        validateAmount(false)
                    }
                }, { error ->
                    ApiErrorHandler.showError(error, activity as AbsActivity)
                })
        )
    }

    /**
     * Loads the account for a given symbol, hides the empty view, then takes digitalScale from the
     * asset scale, recomputes remainingLimit and the balance text, and rechecks the amount.
     */
    fun loadFundingAccount(symbol: String) {
        addSubscription(
            Single.create<Account> { emitter ->
                emitter.suc(
                    AppUtils.dataManager.getAccountByUuid(symbol)
                )
            }
                .toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({ account ->
                    (findCachedView(ViewIds.emptyView) as RelativeLayout).setGone()
                    (findCachedView(ViewIds.scrollView) as ScrollView).setVisible()
                    digitalScale = account.asset.scale.toInt()
                    remainingLimit = BigDecimal(account.balance).subtract(BigDecimal(account.lockedBalance))
                        .formatRoundedDot(account.asset.scale.toInt())
                    (findCachedView(ViewIds.remainingAmount) as TextView).text =
                        getString(
                            R.string.str_visa_card_funding_account,
                            BigDecimal(account.balance).subtract(
                                BigDecimal(
                                    account.lockedBalance
                                )
                            ).formatRoundedDot(account.asset.scale.toInt()),
                            symbol
                        )
                    validateAmount(false)
                }, { error ->
                    if (!SessionExpiryHandler.handleAuthError(error)) {
                        ErrorHandler.handleError(error, activity, "")
                    }
                })
        )
    }

    /**
     * The pick shows at once with its scale, then the balance or the quote is loaded again.
     */
    private fun showCurrencyPicker(
        quoteType: VisaQuote.VisaSide,
        currencyKind: VisaCurrencies.VisaCurrenciesKind,
        index: Int
    ) {
        // currencies is null until the first successful load, so taps before then do nothing.
        currencies?.let { localCurrencies ->
            VisaCurrencySelectDialog(
                parentAct,
                quoteType,
                localCurrencies,
                currencyKind,
                index,
                CurrencySelectedCallback(quoteType, this)
            ).show()
        }
    }

    /**
     * Lists channel ids rather than display names; each id is shown as is and the current
     * channelIndex is preselected.
     */
    private fun showChannelPicker(channels: List<VisaChannels>) {
        channelNames = Array(channels.size) { i -> channels[i].channel }
        OptionPicker(
            parentAct,
            channelNames!!,
            { it },
            { item -> selectChannel(item!!) },
            channelIndex
        ).show()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Lookups that find nothing, such as when no view exists, are not cached; callers cast the
     * result with as, so a null result throws at the call site.
     */
    fun findCachedView(viewId: Int): View? {
        val cached = viewCache[viewId]
        return if (cached != null) {
            cached
        } else {
            view?.findViewById<View>(viewId)?.also { found ->
                viewCache[viewId] = found
            }
        }
    }

    companion object {
        /**
         * Stores the side string under "visaSide", which onViewCreated requires; "buy" selects BUY
         * and any other value selects SELL.
         */
        fun newInstance(visaSide: String): OTCVisaCardTradeFragment {
            val fragment = OTCVisaCardTradeFragment()
            val args = Bundle().apply {
                putString("visaSide", visaSide)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
