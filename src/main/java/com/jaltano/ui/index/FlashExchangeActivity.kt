/*
 * Drives a screen that exchanges one flash asset for another at a quoted rate. loadAssets fetches
 * the asset list, then refreshAssetViews reloads the pay balance through refreshAccount and the
 * allowed amounts through loadRange, and a loaded range schedules a quote. Typing in either amount
 * field goes through the debounced scheduleQuote, and fetchQuote fills the opposite field and,
 * while submit stays enabled, requests a fresh quote every 10 seconds. The range, last quote,
 * balance and the acceptsTextChanges flag are shared, and code clears that flag around its own
 * setText calls so the watchers do not start new quotes.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.FlashAcct
import com.jaltano.model.FlashAsset
import com.jaltano.model.FlashRange
import com.jaltano.model.FlashTrade
import com.jaltano.model.Pagination
import com.jaltano.model.QuoteResult
import app.dialog.FlashConfirmDialog
import java.math.BigDecimal
import java.util.Date
import kotlinx.android.synthetic.main.activity_flash_exchange.*
import com.jaltano.model.ApiError
import app.res.ApiException
import app.res.HttpException
import app.res.Callback
import io.reactivex.Single
import app.util.PreferenceStore
import transfer.AccountType
import transfer.TransferHelper
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.AppUtils.bigDecimalOne
import app.util.AppUtils.bigDecimalZero
import utils.dismissLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatDate
import app.util.formatScaleDown
import app.util.formatScaleDownString
import app.util.getTextString
import app.util.AppUtils.getUtcFormat
import app.util.ErrorHandler
import utils.inv
import utils.isFlag
import app.util.AppUtils.isLoggedIn
import app.util.loadCoinIcon
import app.util.localizeZendeskUrlLang
import app.util.openUrl
import utils.scaleDownString
import app.util.setGone
import app.util.setInvisible
import utils.setInvisibleGone
import utils.setScale
import app.util.setTextKeepCursor
import app.util.setVisible
import utils.setVisibleDiv
import app.util.AppUtils.showSoftKeyboard
import utils.toBigDecimal
import app.util.toObservableIo
import app.dialog2.OptionPicker

@SuppressLint("SetTextI18n")
class FlashExchangeActivity : BaseActivity() {

    companion object {
        /**
         * Turns an exchange failure into a toast; only HttpException codes listed here get a
         * specific message, and any other code or throwable goes to ErrorHandler.
         */
        fun handleExchangeError(activity: BaseActivity, e: Throwable, symbol: String) {
            if (e is HttpException) {
                with(activity) {
                    when (e.errorCode) {
                        10014 -> toastError(R.string.str_liquidity_less_balance)
                        54053 -> toastError(R.string.exchange_busy_err)
                        54046 -> toastError(R.string.exchange_support_err)
                        54047 -> toastError(R.string.exchange_over_due_err)
                        54048 -> toastError(R.string.exchange_params_err)
                        // These two codes put the server's errorMessage and the given symbol into
                        // the format string; callers in this class pass the current get symbol.
                        54049 -> toastError(getString(R.string.exchange_exceed_amount_err, "${e.errorMessage} $symbol"))
                        54050 -> toastError(getString(R.string.exchange_exceed_quality_err, "${e.errorMessage} $symbol"))
                        54051 -> toastError(R.string.exchange_quote_err)
                        else -> ErrorHandler.handleError(e, activity, null)
                    }
                }
            } else {
                ErrorHandler.handleError(e, activity, null)
            }
        }
    }

    /**
     * Null until loadRange succeeds; requestQuote, validatePay and validateGet all treat null as
     * "no quote possible yet".
     */
    private var range: FlashRange? = null
    /**
     * Set only by a successful fetchQuote and cleared when a new quote request starts, so submit
     * and the rate text never use a quote for other inputs.
     */
    private var quoteResult: QuoteResult? = null
    /**
     * Available pay-asset balance from refreshAccount, or null while loading, when logged out or
     * when no matching account was found.
     */
    private var availableBalance: BigDecimal? = null
    // Shows the rate as "1 get ≈ x pay" instead of "1 pay ≈ x get"
    private var reverseRate = false

    /**
     * The three preference keys must be declared above payAsset and getAsset, because those
     * initializers read them; declared below, they would still be unset when the load methods run.
     */
    private val accountPrefKey = "flash_exchange_last_account_v2"
    private val fromSymbolPrefKey = "flash_exchange_from_symbol"
    private val toSymbolPrefKey = "flash_exchange_to_symbol"
    /**
     * Main-thread handler used only for pending quote requests, so clearing all its callbacks
     * cancels exactly the queued quote.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val loadingDialog by lazy { LoadingDialog(this) }

    private val assets = mutableListOf<FlashAsset>()
    /**
     * Built from the remembered symbol before the asset list arrives; loadAssets swaps in the
     * matching listed asset, and swapAssets treats a blank icon as "not loaded yet".
     */
    private var payAsset = FlashAsset(loadFromSymbol(), "", 12)
    private var getAsset = FlashAsset(loadToSymbol(), "", 8)

    /**
     * ALL is labelled by joining the two single-account labels with " + ".
     */
    private val accountLabels by lazy {
        mapOf(
            FlashAcct.SPOT to getString(R.string.exchange_account_str),
            FlashAcct.FUNDING to getString(R.string.str_fund_account),
            FlashAcct.ALL to getString(R.string.exchange_account_str) + " + " + getString(R.string.str_fund_account)
        )
    }

    /**
     * Choosing an account stores it, reloads the balance for the new account set and persists the
     * choice, which bindListeners restores on the next launch.
     */
    private val accountPopup by lazy {
        OptionPicker(
            this,
            FlashAcct.values(),
            { item: FlashAcct -> accountLabels[item] ?: "" },
            { item: FlashAcct ->
                accountType = item
                refreshAccount()
                excAccount.text = accountLabels[item]
                PreferenceStore.put(accountPrefKey, accountType)
            }
        )
    }

    private var accountType = FlashAcct.SPOT

    // False while amounts are set from code, so the text watchers do not request a new quote
    private var acceptsTextChanges = true

    private val currentFromSymbol: String
        get() = payAsset.symbol

    private val currentToSymbol: String
        get() = getAsset.symbol

    private fun loadFromSymbol(): String {
        return PreferenceStore.get(fromSymbolPrefKey, "USDT")
    }

    private fun saveFromSymbol(symbol: String) {
        PreferenceStore.put(fromSymbolPrefKey, symbol)
    }

    private fun loadToSymbol(): String {
        return PreferenceStore.get(toSymbolPrefKey, "BTC")
    }

    private fun saveToSymbol(symbol: String) {
        PreferenceStore.put(toSymbolPrefKey, symbol)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_exchange)
        bindListeners()
        loadAssets()
    }

    private fun bindListeners() {
        // Click handlers are attached first; the stored account type is then applied only if it is
        // still one of the FlashAcct values.
        excRoot.setOnClickListener { isFlag = true }
        back.setOnClickListener { finish() }
        excDoc.setOnClickListener { openUrl(this, "https://support.example/hc/zh-cn/articles/26993893092249".localizeZendeskUrlLang()) }
        val persistedType = PreferenceStore.get(accountPrefKey, FlashAcct.SPOT)
        persistedType?.takeIf { it in FlashAcct.values() }?.let {
            accountType = it
            excAccount.text = accountLabels[accountType]
        }
        // Opens a transfer into the selected account from the other one: with SPOT the target is
        // XN from FUND, otherwise FUND from XN.
        excAvailable.setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(this) {
                TransferHelper.openTransfer(
                    this,
                    if (accountType == FlashAcct.SPOT) AccountType.XN else AccountType.FUND,
                    currentFromSymbol,
                    fromType = if (accountType == FlashAcct.SPOT) AccountType.FUND else AccountType.XN
                )
            }
        }
        // Fills the smaller of balance and range maximum, cut to 8 decimals; with balance 0.5 and
        // maximum 100 it enters 0.5. With no range yet the maximum is zero, so 0 is entered.
        payAmountMax.setOnClickListener {
            if (!isLoggedIn) return@setOnClickListener
            val balance = availableBalance ?: bigDecimalZero
            val max = range?.fromAssetMax?.toBigDecimal() ?: bigDecimalZero
            payAmountET.requestFocus()
            payAmountET.setTextKeepCursor(balance.min(max).formatScaleDownString(8))
        }
        excAccount.setOnClickListener { accountPopup.show(accountType) }
        payAssetIcon.setOnClickListener { payAssetName.callOnClick() }
        getAssetIcon.setOnClickListener { getAssetName.callOnClick() }
        payAssetName.setOnClickListener { showAssetPicker(isFrom = true) }
        getAssetName.setOnClickListener { showAssetPicker(isFrom = false) }
        excAll.setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(this) { startActivity(Intent(this, FlashExchangeAllActivity::class.java)) }
        }
        excTitleAll.setOnClickListener { excAll.callOnClick() }
        excSwitch.setOnClickListener { swapAssets() }
        excRate.setOnClickListener {
            reverseRate = !reverseRate
            updateRateText()
        }
        // setScale runs before the flag check, so the decimal limit also applies to text set from
        // code.
        payAmountET.addTextChangedCallback { input ->
            payAmountET.setScale(payAsset.scale)
            if (!acceptsTextChanges) return@addTextChangedCallback
            // Clearing one field clears the other with the flag off, so the second watcher does
            // not schedule its own quote.
            if (input.isBlank()) {
                acceptsTextChanges = false
                getAmountET.setText(null)
                acceptsTextChanges = true
            }
            // 500 ms debounce: every keystroke restarts the wait, so typing three digits quickly
            // sends one quote request.
            scheduleQuote(500L)
        }
        getAmountET.addTextChangedCallback { input ->
            getAmountET.setScale(getAsset.scale)
            if (!acceptsTextChanges) return@addTextChangedCallback
            if (input.isBlank()) {
                acceptsTextChanges = false
                payAmountET.setText(null)
                acceptsTextChanges = true
            }
            scheduleQuote(500L)
        }
        excSubmit.setOnClickListener { OtcAccountHelper.checkBiometricLockWithCallback(this) { showConfirmDialog() } }
        // Focus and keyboard are delayed so they are requested after the layout is shown.
        payAmountET.postDelayed({
            payAmountET.requestFocus()
            showSoftKeyboard(payAmountET)
        }, 500L)
        // Shows the remembered symbols right away; loadRange returns early here because the asset
        // list is still empty.
        if (loadFromSymbol().isNotBlank() && loadToSymbol().isNotBlank()) {
            refreshAssetViews()
        }
    }

    private fun scheduleQuote(delayMs: Long) {
        // Cancels any queued quote first, so at most one request is pending and the latest
        // caller's delay wins.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ requestQuote() }, delayMs)
    }

    private fun requestQuote() {
        // With no range, a range load is started only when excSwitch is enabled, since loadRange
        // disables it while its own request runs.
        if (range == null) {
            if (excSwitch.isEnabled) {
                loadRange()
            }
            return
        }
        // The focused field decides the direction: the get field quotes by get amount, anything
        // else quotes by pay amount.
        if (!getAmountET.hasFocus() && validatePay()) {
            fetchQuote(currentFromSymbol, payAmountET.getTextString())
            return
        }
        if (getAmountET.hasFocus() && validateGet()) {
            fetchQuote(currentToSymbol, getAmountET.getTextString())
            return
        }
        // Reached when neither input is valid; refreshes the button and validation messages
        // without a request.
        updateSubmitButton()
    }

    // Checks the pay amount against balance and range; true also while the get field is being edited
    private fun validatePay(): Boolean {
        // Errors are reset first, so a valid or blank input leaves no stale message behind.
        excPayLayout.setInvisibleGone()
        payErrorTv.setInvisible()
        val currentRange = range ?: return false
        if (getAmountET.hasFocus()) return true
        val input = payAmountET.getTextString()
        if (input.isBlank()) return false

        val entered = input.toBigDecimal()
        val balance = availableBalance
        when {
            // Balance is checked before the minimum: with balance 5 and minimum 10, entering 20
            // shows the balance error and entering 3 shows the minimum error. A logged-in user
            // with an unknown balance always gets the balance error.
            isLoggedIn && (balance == null || entered > balance) -> {
                excPayLayout.setVisibleDiv()
                showFieldError(payErrorTv, getString(R.string.str_liquidity_less_balance))
            }
            entered < currentRange.fromAssetMin.toBigDecimal() -> {
                excPayLayout.setVisibleDiv()
                showFieldError(payErrorTv, getString(R.string.exchange_min_amount) + " " + currentRange.fromAssetMin + " " + currentFromSymbol)
            }
            else -> {
                // Only amounts within both balance and range return true; above the maximum falls
                // through to the max error.
                if (entered <= currentRange.fromAssetMax.toBigDecimal()) return true
                excPayLayout.setVisibleDiv()
                showFieldError(payErrorTv, getString(R.string.exchange_max_amount) + " " + currentRange.fromAssetMax + " " + currentFromSymbol)
            }
        }
        return false
    }

    // Checks the get amount against the range; true also while the pay field is being edited
    private fun validateGet(): Boolean {
        excGetLayout.setInvisibleGone()
        getErrorTv.setInvisible()
        val currentRange = range ?: return false
        // Unlike validatePay, this has no balance check, since the get amount is not paid from an
        // account.
        if (getAmountET.hasFocus().not()) return true
        val input = getAmountET.getTextString()
        if (input.isBlank()) return false

        val entered = input.toBigDecimal()
        when {
            entered < currentRange.toAssetMin.toBigDecimal() -> {
                excGetLayout.setVisibleDiv()
                showFieldError(getErrorTv, getString(R.string.exchange_min_amount) + " " + currentRange.toAssetMin + " " + currentToSymbol)
            }
            else -> {
                if (entered <= currentRange.toAssetMax.toBigDecimal()) return true
                excGetLayout.setVisibleDiv()
                showFieldError(getErrorTv, getString(R.string.exchange_max_amount) + " " + currentRange.toAssetMax + " " + currentToSymbol)
            }
        }
        return false
    }

    private fun showFieldError(label: TextView, message: String) {
        // A blank message hides the label but keeps its space, so the layout does not jump.
        message.takeIf { it.isNotBlank() }?.let {
            label.setVisible()
            label.text = it
        } ?: label.setInvisible()
    }

    private fun loadRange() {
        // Without the asset list there is no valid pair yet; loadAssets calls back here through
        // refreshAssetViews.
        if (assets.isEmpty()) return
        addDisposable(
            Single.create<FlashRange> { emitter ->
                AppUtils.dataManager.queryRange(currentFromSymbol, currentToSymbol)?.let { emitter.emitSuccessIfActive(it) }
            }.toObservableIo()
                .doOnSubscribe {
                    // Clearing range and disabling excSwitch on subscribe blocks swaps and stops
                    // requestQuote from starting a second range load until doFinally re-enables
                    // it.
                    range = null
                    payAmountET.hint = ""
                    getAmountET.hint = ""
                    excSwitch.isEnabled = false
                    updateSubmitButton()
                }
                .doFinally { excSwitch.isEnabled = true }
                .subscribe({ rangeResult ->
                    rangeResult.fromAssetMin = rangeResult.fromAssetMin.formatScaleDown(4)
                    // Maximums of 1 or more are scaled down to whole units, smaller ones to 4
                    // decimals: 1234.5678 shows as 1234 and 0.123456 as 0.1234.
                    rangeResult.fromAssetMax =
                        if (rangeResult.fromAssetMax.toBigDecimal() >= bigDecimalOne) {
                            rangeResult.fromAssetMax.scaleDownString(0)
                        } else {
                            rangeResult.fromAssetMax.scaleDownString(4)
                        }
                    rangeResult.toAssetMin = rangeResult.toAssetMin.formatScaleDown(4)
                    rangeResult.toAssetMax =
                        if (rangeResult.toAssetMax.toBigDecimal() >= bigDecimalOne) {
                            rangeResult.toAssetMax.scaleDownString(0)
                        } else {
                            rangeResult.toAssetMax.scaleDownString(4)
                        }
                    // The hints show the allowed span, such as "0.0010 - 1234", in the same scaled
                    // form used by the error messages.
                    payAmountET.hint = "${rangeResult.fromAssetMin} - ${rangeResult.fromAssetMax}"
                    getAmountET.hint = "${rangeResult.toAssetMin} - ${rangeResult.toAssetMax}"
                    range = rangeResult
                    // Quotes at once with whatever amount is already typed, now that the limits
                    // are known.
                    scheduleQuote(0L)
                }, { error ->
                    handleExchangeError(this, error, currentToSymbol)
                })
        )
    }

    private fun fetchQuote(
        inputSymbol: String,
        amount: String
    ) {
        // Logged-out users get the public quote endpoint; both take the pair plus the side and
        // amount the user typed.
        addDisposable(
            Single.create<QuoteResult> { emitter ->
                (if (isLoggedIn) {
                    AppUtils.dataManager.queryQuote(currentFromSymbol, currentToSymbol, inputSymbol, amount)
                } else {
                    AppUtils.dataManager.queryPublicQuote(currentFromSymbol, currentToSymbol, inputSymbol, amount)
                })?.let { emitter.emitSuccessIfActive(it) }
            }.toObservableIo()
                .doOnSubscribe { quoteResult = null }
                .doFinally {
                    // Runs after the success or error handler, so quoteResult is already set or
                    // still null; only a quote with an enabled submit button starts the 10-second
                    // refresh and its countdown animation.
                    updateSubmitButton()
                    if (quoteResult != null && excSubmit.isEnabled) {
                        excCtdAnim.setVisible()
                        excCtdAnim.playAnimation()
                        scheduleQuote(10000L)
                    }
                }
                .subscribe({ quote ->
                    acceptsTextChanges = false
                    // A quote by get amount fills the pay field with fromSize; a quote by pay
                    // amount fills the get field with toSize. The flag is off so this does not
                    // start another quote.
                    if (inputSymbol == currentToSymbol) {
                        payAmountET.setTextKeepCursor(quote.fromSize)
                    } else {
                        getAmountET.setTextKeepCursor(quote.toSize)
                    }
                    quoteResult = quote
                    updateRateText()
                    acceptsTextChanges = true
                }, { error ->
                    handleExchangeError(this, error, currentToSymbol)
                })
        )
    }

    private fun updateSubmitButton() {
        // Logged out, the button is left as onResume set it, so the quote refresh loop can also
        // run then.
        if (!isLoggedIn) return
        // Both validators run here, which also updates the error labels for the current input.
        excSubmit.isEnabled = validatePay() && validateGet() && quoteResult != null
        if (!excSubmit.isEnabled) showNoRate()
    }

    private fun updateRateText() {
        val quote = quoteResult ?: return
        // The reversed form applies inv to the rate and cuts it to 8 decimals with the assets
        // swapped.
        excRate.text =
            if (reverseRate) {
                "1 ${quote.getAsset} ≈ ${quote.rate.toBigDecimal().inv().formatScaleDownString(8)} ${quote.payAsset}"
            } else {
                "1 ${quote.payAsset} ≈ ${quote.rate.scaleDownString(8)} ${quote.getAsset}"
            }
    }

    private fun updateHoldText() {
        // A null balance, during loading or when logged out, shows the hold string instead of a
        // number.
        val balanceText = availableBalance?.formatScaleDownString(8) ?: getString(R.string.hold)
        excAvailable.text = "${getString(R.string.str_active)}: $balanceText"
    }

    private fun showNoRate() {
        excRate.text = "- -"
        excCtdAnim.setInvisible()
    }

    private fun loadRecentTrades() {
        addDisposable(
            Single.create<List<FlashTrade>> { emitter ->
                if (isLoggedIn) {
                    // Only the first page is requested, and only its first trade is displayed.
                    AppUtils.dataManager.queryTrades(1, null, object : Callback<Pagination<List<FlashTrade>>> {
                        override fun onFailure(e: ApiException) {
                            emitter.emitErrorIfActive(e)
                        }

                        override fun onSuccess(data: Pagination<List<FlashTrade>>) {
                            emitter.emitSuccessIfActive(data.data)
                        }
                    })
                } else {
                    // Logged-out users get an empty list, which shows the empty state.
                    emitter.emitSuccessIfActive(emptyList())
                }
            }.toObservableIo()
                .subscribe({ trades ->
                    val latest = trades.firstOrNull()
                    if (latest != null) {
                        excLastTime.text = getUtcFormat().formatDate(Date(latest.ts))
                        payAssetLogo.loadCoinIcon(latest.fromAssetIcon)
                        getAssetLogo.loadCoinIcon(latest.toAssetIcon)
                        payAssetSymbol.text = latest.payAsset
                        getAssetSymbol.text = latest.getAsset
                        excLastPayAmount.text = latest.payAmount
                        excLastReceiveAmount.text = latest.getAmount
                        excLastTradeLayout.setVisible()
                        excEmpty.setGone()
                    } else {
                        excLastTradeLayout.setGone()
                        excEmpty.setVisible()
                    }
                }, { error ->
                    ErrorHandler.handleError(error, this, null)
                })
        )
    }

    private fun showAssetPicker(isFrom: Boolean) {
        // Tapping an asset with no list loaded starts the load instead of opening the picker.
        if (assets.isEmpty()) {
            loadAssets()
            return
        }
        // Per-asset balances are refreshed before the dialog opens, so the list shows current
        // amounts for the selected accounts.
        refreshAccountFields {
            FlashAssetsDialog(
                this,
                isFrom,
                currentFromSymbol,
                currentToSymbol,
                assets,
                { selected ->
                    if (isFrom) {
                        // The new asset's scale is applied at once so the entered amount is cut to
                        // its decimals.
                        payAsset = selected
                        payAmountET.setScale(payAsset.scale)
                    } else {
                        getAsset = selected
                        getAmountET.setScale(getAsset.scale)
                    }
                    refreshAssetViews()
                }
            ).show()
        }
    }

    private fun swapAssets() {
        // A blank icon means the asset still comes from preferences, so the list is loaded instead
        // of swapping.
        if (payAsset.icon.isBlank() || getAsset.icon.isBlank()) {
            loadAssets()
            return
        }
        val temp = payAsset
        payAsset = getAsset
        getAsset = temp
        // The amounts swap with their assets, with the flag off, so the watchers do not fire two
        // quotes; refreshAssetViews loads a range that quotes once.
        acceptsTextChanges = false
        val getText = getAmountET.getTextString()
        getAmountET.setTextKeepCursor(payAmountET.getTextString())
        payAmountET.setTextKeepCursor(getText)
        acceptsTextChanges = true
        refreshAssetViews()
    }

    private fun refreshAssetViews() {
        val pay = payAsset
        payAssetIcon.loadCoinIcon(pay.icon)
        payAssetName.text = pay.symbol
        // Both symbols are persisted on every refresh, so the next launch restores the current
        // pair.
        saveFromSymbol(pay.symbol)
        refreshAccount()
        val get = getAsset
        getAssetIcon.loadCoinIcon(get.icon)
        getAssetName.text = get.symbol
        saveToSymbol(get.symbol)
        // The old rate belongs to the previous pair, so it is cleared before the new range and
        // quote load.
        showNoRate()
        loadRange()
    }

    // Loads the available balance of the pay asset in the selected account(s)
    private fun refreshAccount() {
        addDisposable(
            Single.create<String> { emitter ->
                var sum: BigDecimal? = null
                if (isLoggedIn) {
                    // SPOT reads only spot, FUNDING only funding, ALL both; an account is counted
                    // only if its symbol matches the pay asset.
                    val spot = if (accountType != FlashAcct.FUNDING) {
                        AppUtils.dataManager.getAccountDetail("spot", currentFromSymbol)?.account
                    } else {
                        null
                    }
                    val funding = if (accountType != FlashAcct.SPOT) {
                        AppUtils.dataManager.getAccountDetail("funding", currentFromSymbol)?.account
                    } else {
                        null
                    }
                    spot?.takeIf { it.asset.symbol == currentFromSymbol }?.let {
                        // Available means balance minus locked; with ALL, spot 10 - 2 and funding
                        // 5 - 0 give 13.
                        sum = it.balance.toBigDecimal() - it.locked.toBigDecimal()
                    }
                    funding?.takeIf { it.asset.symbol == currentFromSymbol }?.let {
                        sum = it.balance.toBigDecimal() - it.locked.toBigDecimal() +
                            (sum ?: bigDecimalZero)
                    }
                }
                // An empty string signals "no balance", which the subscriber turns back into null.
                emitter.emitSuccessIfActive(sum?.toPlainString() ?: "")
            }.toObservableIo()
                .doOnSubscribe {
                    // Clearing the balance first keeps validatePay from checking against the
                    // previous asset's amount.
                    availableBalance = null
                    updateHoldText()
                }
                .doFinally {
                    updateSubmitButton()
                    updateHoldText()
                    // A finished balance load always re-quotes at once, even after an error.
                    scheduleQuote(0L)
                }
                .subscribe({ result ->
                    availableBalance = result.takeIf { it.isNotEmpty() }?.toBigDecimal()
                }, { error -> ErrorHandler.handleError(error, this, null) })
        )
    }

    // Fills balance and BTC estimate of every flash asset, then runs onLoaded
    private fun refreshAccountFields(onLoaded: () -> Unit) {
        // Every asset's balance and estimate are reset, then set from the chosen accounts, summing
        // spot and funding for ALL; assets with no account stay null.
        val operation = Single.create<String> { emitter ->
            if (isLoggedIn) {
                val spotAccounts = if (accountType != FlashAcct.FUNDING) {
                    AppUtils.dataManager.getSpotAccounts().accounts
                } else {
                    null
                }
                val fundAccounts = if (accountType != FlashAcct.SPOT) {
                    AppUtils.dataManager.getFundingAccounts().accounts
                } else {
                    null
                }
                assets.forEach { asset ->
                    asset.balance = null
                    asset.estBtc = null
                    spotAccounts?.firstOrNull { spotItem -> spotItem.asset.symbol == asset.symbol }?.let { spot ->
                        asset.balance = spot.availableBalance
                        asset.estBtc = spot.estimatedBtc
                    }
                    fundAccounts?.firstOrNull { fundItem -> fundItem.asset.symbol == asset.symbol }?.let { funding ->
                        asset.balance = funding.availableBalance + (asset.balance ?: bigDecimalZero)
                        asset.estBtc = funding.estimatedBtc + (asset.estBtc ?: bigDecimalZero)
                    }
                }
            }
            // Emits a value only to signal completion; onLoaded runs only on success, so a failure
            // opens no picker.
            emitter.emitSuccessIfActive("")
        }
        addDisposable(
            operation.toObservableIo()
                .dismissLoading(loadingDialog)
                .subscribe({ onLoaded() }, { error ->
                    ErrorHandler.handleError(error, this, null)
                })
        )
    }

    private fun loadAssets() {
        // A load already in progress shows the loading dialog, so repeated taps do not start a
        // second request.
        if (loadingDialog.isShowing) return
        addDisposable(
            Single.create<List<FlashAsset>> { emitter ->
                emitter.emitSuccessIfActive(AppUtils.dataManager.getFlashAssets())
            }.toObservableIo()
                .dismissLoading(loadingDialog)
                .subscribe({ result ->
                    if (result.isNullOrEmpty()) {
                        // The screen cannot work without assets, so a null or empty list closes
                        // it.
                        Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                        finish()
                        return@subscribe
                    }
                    assets.clear()
                    assets.addAll(result)

                    // Keeps the remembered pay symbol if listed, else the first asset; the get
                    // side keeps its symbol or takes the first different one, and with one asset
                    // only getAsset is left unchanged.
                    payAsset = assets.firstOrNull { asset -> asset.symbol == currentFromSymbol } ?: assets.first()
                    val fallbackGet = assets.firstOrNull { asset -> asset.symbol == currentToSymbol }
                        ?: assets.firstOrNull { asset -> asset.symbol != currentFromSymbol }
                    fallbackGet?.let { getAsset = it }
                    refreshAssetViews()
                }, { error -> ErrorHandler.handleError(error, this, null) })
        )
    }

    private fun showConfirmDialog() {
        // Does nothing without a current quote; after a confirmed trade the recent trade panel is
        // reloaded.
        val quote = quoteResult ?: return
        isFlag = true
        FlashConfirmDialog(this, payAsset, getAsset, accountType, excAccount.getTextString(), quote) {
            loadRecentTrades()
        }.show()
    }

    override fun onResume() {
        super.onResume()
        // Logged out, the button shows the login label and is enabled; logged in,
        // updateSubmitButton sets its state.
        excSubmit.apply {
            if (isLoggedIn) {
                setText(R.string.exchange_btn)
            } else {
                setText(R.string.str_login)
                isEnabled = true
            }
        }
        // Balance and recent trades reload on every resume, so changes made on other screens show
        // here.
        refreshAccount()
        loadRecentTrades()
    }
}
