/*
 * Lets the user add liquidity to one pool by entering a base amount and a quote amount, then
 * submits the pair and shows the outcome. Typing in either field is debounced for 800 ms before
 * calculateCounterpart fills the other field from the pool's current lock ratio, and
 * updateTotalValue then prices both amounts in USDT to show the total value and share ratio. The
 * confirm button goes to submitAddLiquidity directly when the account has already agreed, or
 * through confirmAddLiquidity first when it has not. The last* fields stop text the code writes
 * itself from starting another calculation, and pin carries an encrypted trade pin across retries.
 */
package com.jaltano.ui.index

import app.util.AppUtils
import app.util.DialogUtils
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.LiquidityAddRemoveEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccounts
import com.jaltano.model.AddLiquidity
import com.jaltano.model.AddLiquidityBody
import com.jaltano.model.CreatePriceInput
import com.jaltano.model.Liquidity
import com.jaltano.model.LiquidityDetails
import com.jaltano.model.LiquiditiyCalculationAmount
import com.jaltano.model.PriceItem
import com.jaltano.ui.account.AssetPinInfoActivity
import app.api.ExpiredPinDialog
import app.api.NoPinTipDialog
import app.api.OtcAccountHelper
import io.reactivex.Single
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import kotlinx.android.synthetic.main.activity_liquidity_add.*
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.dialog2.TradePinDialog
import transfer.AccountType
import transfer.TransferHelper
import utils.*
import app.util.*
import util.err

@SuppressLint("SetTextI18n")
class LiquidityAddActivity: BaseActivity() {
    /**
     * Set in onCreate from the "liquidity" extra, and the screen finishes if that extra is
     * missing. Its scales and asset symbols drive all formatting and account matching below.
     */
    private lateinit var liquidity: Liquidity
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Assigned only by refreshAccounts. The Max buttons check isInitialized, so a tap before the
     * first load does nothing.
     */
    private lateinit var acctValuatedAccounts: AcctValuatedAccounts
    /**
     * Pool id from the "uuId" extra. It is sent both to the calculation request and in the add
     * body.
     */
    private var uuid = ""
    private var baseInputValue = "0"
    private var quoteInputValue = "0"
    /**
     * Holds the base symbol then the quote symbol, added in onCreate. This order defines index 0
     * and index 1 in updateTotalValue.
     */
    private var baseSymbols: MutableList<String> = mutableListOf()
    /**
     * Price list reordered to follow baseSymbols, so item 0 prices the base asset and item 1
     * prices the quote asset.
     */
    private var priceItems: List<PriceItem> = listOf()
    /**
     * Last base text the code set or accepted. The base watcher skips any text equal to it. For
     * example, a computed base of "4" is stored here before setText, so that write does not
     * schedule another calculation.
     */
    private var lastBaseInput = ""
    private var lastQuoteInput = ""
    /**
     * Both watchers share this handler. removeCallbacksAndMessages(null) therefore cancels a
     * pending calculation from either field, so only the most recent edit within 800 ms is
     * calculated.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Encrypted trade pin, empty until a pin error prompts for one. Later submissions reuse it.
     */
    private var pin = ""

    /**
     * Colours the agreement phrase inside the longer consent sentence and makes it tappable. Both
     * spans cover the same range, found by indexOf.
     */
    private fun showAgreementText() {
        val agreementText = getString(R.string.str_liquidity_mining_service_agreement)
        val text = getString(R.string.str_liquidity_read_understood_and_agree)
        val textSpanny = SpannableString(text);
        // Initialize a new ClickableSpan
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            // Opens the service agreement page
            override fun onClick(widget: View) {
                ActivityLauncher.openUrl(this@LiquidityAddActivity, "https://support.example/hc/zh-cn/articles/4409837496729".localizeZendeskUrlLang())
            }
        }
        // Apply the span with start and end index
        text.indexOf(agreementText).let {
            textSpanny.setSpan(
                ForegroundColorSpan(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue)),
                it,
                it + agreementText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textSpanny.setSpan(
                clickableSpan,
                it,
                it + agreementText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        agreementTextView.apply {
            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, so this
            // is set with the text.
            movementMethod = LinkMovementMethod.getInstance()
            setText(textSpanny)
        }
    }
    /**
     * Sends the current field texts with the pool id and pin. A pending result keeps the loading
     * dialog up and checks once more after 3 s; errors go through auth, pin and code-specific
     * handling. dialog, when given, is dismissed on any result and passed to handlePinError.
     */
    private fun submitAddLiquidity(dialog: TradePinDialog? = null) {
        // A new random key is made on every call, so each retry, including one after pin entry,
        // sends a different key.
        val key = UUID.randomUUID().toString()
        // The amounts come straight from the field texts, not from baseInputValue or
        // quoteInputValue.
        val addLiquidityBody = AddLiquidityBody(uuid, baseInput.text.toString(), quoteInput.text.toString(), key, pin)
        addDisposable(Single.create<AddLiquidity> { emitter ->
            AppUtils.dataManager.addLiquidity(addLiquidityBody)?.let { emitter.suc(it) }
        }.applySchedulers()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .subscribe({
                dialog?.dismiss()
                when (it.state) {
                    AddLiquidity.AddLiquidityState.SUCCESS -> {
                        loadingDialog.dismiss()
                        AppUtils.postEvent(LiquidityAddRemoveEvent())
                        @SuppressLint("InflateParams")
                        val successView = inflateLayout(this@LiquidityAddActivity, R.layout.view_liquidity_success_dialog)
                        successView.findViewById<TextView>(R.id.successTitle).text = getString(R.string.str_liquidity_add_success)
                        var tip = getString(R.string.str_liquidity_add_success_dialog_input)
                        // The message shows the amounts actually added (the deltas), each rounded
                        // to its pool scale, plus the added share ratio as a percent.
                        successView.findViewById<TextView>(R.id.successContent).text = "${tip}${it.deltaBaseAmount.formatDotHalf(liquidity.baseScale)} ${liquidity.baseAsset.symbol} + ${it.deltaQuoteAmount.formatDotHalf(liquidity.quoteScale)} ${liquidity.quoteAsset.symbol}\n${getString(R.string.str_liquidity_add_success_dialog_share_ratio)}${it.deltaShareRatio.formatPercent()}"
                        val dialogW = CommonDialog.Builder(this@LiquidityAddActivity)
                            .setContentView(successView)
                            .setOkText(R.string.str_i_know) {
                                // The OK result reaches the caller only after the user
                                // acknowledges the success dialog.
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                            .build()
                        dialogW.show()
                    }

                    AddLiquidity.AddLiquidityState.FAILED, AddLiquidity.AddLiquidityState.REFUNDED -> {
                        loadingDialog.dismiss()
                        toastError(R.string.str_uc_error_code_operation_failed_please_try_again_later)
                    }

                    // One-shot timer that runs 3000 ms in total. onTick does nothing, and onFinish
                    // makes a single call to pollLiquidityDetails with the order guid.
                    AddLiquidity.AddLiquidityState.PENDING, AddLiquidity.AddLiquidityState.TRANSFERRED -> {
                        // Check the final state again after three seconds
                        object: CountDownTimer(3000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {

                            }

                            override fun onFinish() {
                                pollLiquidityDetails(it.guid)
                            }
                        }.start()
                    }
                    else -> {}
                }
            }, {
                loadingDialog.dismiss()
                // Auth errors are handled first. For an HttpException, pin errors come next, then
                // two codes map to their own toasts, and every other code goes to ErrorHandler.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is HttpException) {
                        if (handlePinError(it, dialog)) {
                            return@subscribe
                        }
                        when (it.errorCode) {
                            10014 -> toastError(R.string.str_liquidity_less_balance)
                            50104 -> toastError(R.string.str_liquidity_add_more_than_error_code)
                            else -> ErrorHandler.handleError(it, this, "")
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                }
            }))
    }

    // Returns true when the error code is a trade pin error that has been handled here
    private fun handlePinError(e: HttpException, dialog: TradePinDialog?): Boolean {
        when (e.errorCode) {
            // Opens pin entry. The entered pin is encrypted into pin, and submission restarts
            // without the old dialog.
            40015, 40016 -> {
                TradePinDialog(this, TradePinDialog.PinMode.TRADE) { pinCode, _ ->
                    AppUtils.hideKeyboard()
                    pin = OtcAccountHelper.encryptData(pinCode)
                    submitAddLiquidity()
                }.show()
            }
            40019 -> {
                NoPinTipDialog(this).show()
            }
            40104 -> {
                AppUtils.hideKeyboard()
                // Loads the pin freezing state before reacting. With remainTimes 4 or more, the
                // code shows a toast and clears the input. With 3 or fewer, it shows a dialog that
                // offers the forgot-pin screen or another attempt.
                OtcAccountHelper.fetchPingFreezingState(this) {
                    if (it.remainTimes > 3) {
                        toastError(R.string.account_asset_pin_incorrect)
                        dialog?.clearInput()
                    } else {
                        DialogUtils.showConfirmDialog(
                            this,
                            getString(R.string.hint_str),
                            getString(R.string.asset_pin_error_you_have_x_chance, it.remainTimes.toString()),
                            getString(R.string.str_forgot_pin_code),
                            {
                                startActivity(Intent(this, AssetPinInfoActivity::class.java))
                                dialog?.dismiss()
                            },
                            getString(R.string.str_retry_input)
                        ) {
                            dialog?.clearInput()
                        }
                    }
                }
            }
            // Closes the pin dialog and shows ExpiredPinDialog with the expiry time from the
            // freezing state.
            40355 -> {
                dialog?.dismiss()
                OtcAccountHelper.fetchPingFreezingState(this) {
                    ExpiredPinDialog(this, it.expiredAt).show()
                }
            }
            else -> return false
        }
        // Every handled code reaches this line, so the caller returns without showing a generic
        // error.
        return true
    }

    /**
     * Path for accounts that have not agreed yet. On the background scheduler it sets the
     * liquidity tab to 2 and starts a profile fetch, then submits. That fetch is subscribed on its
     * own and not awaited, so submitAddLiquidity may run before it completes.
     */
    fun confirmAddLiquidity() {
        addDisposable(Single.create<Any> { emitter ->
            AppUtils.dataManager.setLiquidityTab(2)
            OtcAccountHelper.fetchCustomerProfile().subscribe()
            emitter.suc("success")
        }.applySchedulers()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe({
                submitAddLiquidity()
            }, {
                ErrorHandler.showError(it, this)
            }))
    }

    /**
     * Fetches the pool's current base and quote locks, then sets the other field to the amount
     * that keeps the pool ratio. The ratio math is done on strings, and the result is scaled down
     * to that asset's scale.
     */
    fun calculateCounterpart(editText: EditText) {
        addDisposable(Single.create<LiquiditiyCalculationAmount> { emitter ->
            emitter.suc(AppUtils.dataManager.getCalculationAmount(uuid))
        }.applySchedulers()
            .subscribe({ value ->
                if (editText.hasText()) {
                    if (editText == baseInput) {
                        // An empty base side forces the base field to "0" and disables it. The
                        // method returns before totals or the last* fields are updated.
                        if (value.baseLock.toBigDecimalOrDefault().isZero()) {
                            baseInput.setText("0")
                            baseInput.isEnabled = false
                            return@subscribe
                        }
                        if (value.quoteLock.toBigDecimalOrDefault().isZero()) {
                            lastQuoteInput = "0"
                            quoteInput.setText(lastQuoteInput)
                            quoteInput.isEnabled = false
                        } else {
                            // Example: baseLock 100, quoteLock 500 and base input "2" give 500 /
                            // 100 × 2 = 10, written as "10" at quoteScale. lastQuoteInput is set
                            // before setText, so the quote watcher sees a match and does not
                            // schedule a calculation.
                            quoteInput.isEnabled = true
                            // Quote amount follows the pool's quote/base ratio
                            lastQuoteInput = formatScaleDownString(
                                value.quoteLock.divideStrings(value.baseLock)
                                    .multiplyStrings(baseInput.getTextString()), liquidity.quoteScale)
                            quoteInput.setText(lastQuoteInput)
                        }
                        // Runs after both fields hold their final values, because updateTotalValue
                        // reads both texts.
                        updateTotalValue(editText)
                        lastBaseInput = baseInput.getTextString()
                        baseInputValue = baseInput.getTextString()
                    } else {
                        if (value.quoteLock.toBigDecimalOrDefault().isZero()) {
                            quoteInput.setText("0")
                            quoteInput.isEnabled = false
                            return@subscribe
                        }
                        if (value.baseLock.toBigDecimalOrDefault().isZero()) {
                            lastBaseInput = "0"
                            baseInput.setText(lastBaseInput)
                            baseInput.isEnabled = false
                        } else {
                            // Mirror of the base case. Example: quoteLock 500, baseLock 100 and
                            // quote input "10" give 100 / 500 × 10 = 2 at baseScale.
                            baseInput.isEnabled = true
                            // Base amount follows the pool's base/quote ratio
                            lastBaseInput = formatScaleDownString(
                                value.baseLock.divideStrings(value.quoteLock)
                                    .multiplyStrings(quoteInput.getTextString()), liquidity.baseScale)
                            baseInput.setText(lastBaseInput)
                        }
                        updateTotalValue(editText)
                        lastQuoteInput = quoteInput.getTextString()
                        quoteInputValue = quoteInput.getTextString()
                    }
                }
            }, {
                ErrorHandler.showError(it, this)
            }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquidity_add)
        uuid = intent.getStringExtra("uuId")!!
        // When the Liquidity extra is missing, the code shows a toast, finishes, and returns. That
        // return stops setup so no listener can read the uninitialised liquidity.
        getSerializableExtraCompat(intent, "liquidity", Liquidity::class.java)?.let {
            liquidity = it
        } ?: run {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        loadingDialog = LoadingDialog(this)
        backButton.setOnClickListener {
            finish()
        }
        // Fills the field with the available base balance rounded down to baseScale. The setText
        // fires the base watcher, which schedules the matching quote calculation because the text
        // differs from lastBaseInput.
        baseMaxButton.setOnClickListener {
            if (!::acctValuatedAccounts.isInitialized) {
                return@setOnClickListener
            }
            acctValuatedAccounts.accounts.find {
                it.asset.symbol == liquidity.baseAsset.symbol
            }?.availableBalance?.let {
                val maxValue = it.formatScaleDownPlain(liquidity.baseScale)
                baseInput.setText(maxValue)
                baseInputValue = maxValue
            }
            AppUtils.trackEvent("Liquidity/add/baseMax")
        }
        baseInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                AppUtils.trackEvent("Liquidity/add/baseInput")
            }
        }
        baseInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Non-blank text that differs from lastBaseInput restarts the 800 ms debounce. Blank
            // text resets the quote field and the totals. That clear fires the quote watcher,
            // which then resets its own last value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.toString().isBlank()) {
                    if (lastBaseInput != s.toString()) {
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed({
                            calculateCounterpart(baseInput)
                        }, 800)
                    }
                } else {
                    // Pending calculations are not cancelled here. Instead, the hasText check in
                    // calculateCounterpart drops them.
                    if (lastBaseInput != s.toString()) {
                        lastBaseInput = ""
                        baseInputValue = "0"
                        quoteInput.setText("")
                        totalLpvText.text = "0"
                        shareRatioText.text = "0%"
                    }
                }
                // Runs on every change, including the code's own setText calls, so the button
                // state always matches both fields.
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        baseTransferButton.setOnClickListener {
            AppUtils.trackEvent("Liquidity/add/baseTransfer")
            TransferHelper.openTransfer(this, AccountType.XN, liquidity.baseAsset.symbol)
        }
        quoteMaxButton.setOnClickListener {
            if (!::acctValuatedAccounts.isInitialized) {
                return@setOnClickListener
            }
            acctValuatedAccounts.accounts.find {
                it.asset.symbol == liquidity.quoteAsset.symbol
            }?.availableBalance?.let {
                val maxValue = it.formatScaleDownPlain(liquidity.quoteScale)
                quoteInput.setText(maxValue)
                quoteInputValue = maxValue
            }
            AppUtils.trackEvent("Liquidity/add/quoteMax")
        }
        quoteInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                AppUtils.trackEvent("Liquidity/add/quoteInput")
            }
        }
        quoteInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Same debounce and reset rules as the base watcher, with the roles of the two fields
            // swapped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.toString().isBlank()) {
                    if (lastQuoteInput != s.toString()) {
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed({
                            calculateCounterpart(quoteInput)
                        }, 800)
                    }
                } else {
                    if (lastQuoteInput != s.toString()) {
                        lastQuoteInput = ""
                        quoteInputValue = "0"
                        baseInput.setText("")
                        totalLpvText.text = "0"
                        shareRatioText.text = "0%"
                    }
                }
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        quoteTransferButton.setOnClickListener {
            AppUtils.trackEvent("Liquidity/add/quoteTransfer")
            TransferHelper.openTransfer(this, AccountType.XN, liquidity.quoteAsset.symbol)
        }
        // The agreement block is hidden once the account has agreed. In that case
        // updateSubmitButton does not require the checkbox.
        val isAgreed = AppUtils.customer2?.isAgreeAmm == true
        agreementLayout.visibility = if (isAgreed) View.GONE else View.VISIBLE
        agreementCheckBox.setOnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
        // The agreement flag is read again on each tap. An agreed account submits directly, and
        // any other account goes through confirmAddLiquidity first.
        confirmButton.setOnClickListener {
            if (AppUtils.customer2?.isAgreeAmm == true) {
                submitAddLiquidity()
            } else {
                confirmAddLiquidity()
            }
        }

        // Base is added first and quote second. updateTotalValue depends on this order when it
        // aligns the price list.
        baseSymbols.add(liquidity.baseAsset.symbol)
        baseSymbols.add(liquidity.quoteAsset.symbol)

        // Loads balances for the labels and Max buttons. onResume calls it again, and onResume
        // also runs right after onCreate.
        refreshAccounts()
        showAgreementText()
        updateSubmitButton()
    }

    override fun onResume() {
        super.onResume()
        refreshAccounts()
        AppUtils.hideKeyboard(true)
    }

    fun updateSubmitButton() {
        // The button needs both fields non-blank, agreement from the account or the checkbox, and
        // not both fields equal to the exact string "0". So "0" with "0" disables it, while "0"
        // with "5" or "0.0" with "0" enables it.
        val isAgreed = AppUtils.customer2?.isAgreeAmm == true || agreementCheckBox.isChecked
        val enable = !baseInput.text.isNullOrBlank() && !quoteInput.text.isNullOrBlank() && isAgreed && (baseInput.text.toString() != "0" || quoteInput.text.toString() != "0")
        confirmButton.isEnabled = enable
    }

    /**
     * Loads spot account balances with the loading dialog attached, then matches accounts by pool
     * symbol to fill the icons, symbols and available balances at pool scales.
     */
    private fun refreshAccounts() {
        addDisposable(Single.create<AcctValuatedAccounts> { emitter ->
            emitter.suc(AppUtils.dataManager.spotAccounts())
        }.applySchedulers()
            .attachLoading(loadingDialog)
            .subscribe({
                acctValuatedAccounts = it
                val currentBase = acctValuatedAccounts.accounts.find {
                    it.asset.symbol == liquidity.baseAsset.symbol
                }
                val currentQuote = acctValuatedAccounts.accounts.find {
                    it.asset.symbol == liquidity.quoteAsset.symbol
                }
                baseIcon.loadImageDefault(currentBase?.asset?.logo?.getDefaultLogoUrl())
                baseSymbolText.text = currentBase?.asset?.symbol
                baseBalanceText.text = "${getString(R.string.str_loan_amount)}: ${currentBase?.availableBalance?.let { it.formatScaleDownPlain(liquidity.baseScale) }}"

                quoteIcon.loadImageDefault(currentQuote?.asset?.logo?.getDefaultLogoUrl())
                quoteSymbolText.text = currentQuote?.asset?.symbol
                quoteBalanceText.text = "${getString(R.string.str_loan_amount)}: ${currentQuote?.availableBalance?.let { it.formatScaleDownPlain(liquidity.quoteScale) }}"
            }, {
                ErrorHandler.showError(it, this@LiquidityAddActivity)
            }))
    }

    /**
     * Checks the order state once. A null response becomes an error, and that error is shown. A
     * state that is still pending or transferred also ends the screen with an OK result, but
     * without the success dialog.
     */
    fun pollLiquidityDetails(guid: String) {
        addDisposable(Single.create<LiquidityDetails> { emitter ->
            AppUtils.dataManager.getLiquidityDetails(guid)?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("Liquidity details unavailable"))
        }.applySchedulers()
            .subscribe({
                when (it.state) {
                    LiquidityDetails.State.SUCCESS -> {
                        loadingDialog.dismiss()
                        AppUtils.postEvent(LiquidityAddRemoveEvent())
                        @SuppressLint("InflateParams")
                        val successView = inflateLayout(this@LiquidityAddActivity, R.layout.view_liquidity_success_dialog)
                        successView.findViewById<TextView>(R.id.successTitle).text = getString(R.string.str_liquidity_add_success)
                        var tip = getString(R.string.str_liquidity_add_success_dialog_input)
                        // Unlike submitAddLiquidity, this message uses the detail's base and quote
                        // amounts and its own asset symbols.
                        successView.findViewById<TextView>(R.id.successContent).text = "${tip}${it.baseAmount.formatDotHalf(liquidity.baseScale)} ${it.baseAsset?.symbol} + ${it.quoteAmount.formatDotHalf(liquidity.quoteScale)} ${it.quoteAsset?.symbol}\n${getString(R.string.str_liquidity_add_success_dialog_share_ratio)}${it.deltaShareRatio.formatPercent()}"
                        val dialogW = CommonDialog.Builder(this@LiquidityAddActivity)
                            .setContentView(successView)
                            .setOkText(R.string.str_i_know) {
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                            .build()
                        dialogW.show()
                    }

                    LiquidityDetails.State.FAILED, LiquidityDetails.State.REFUNDED -> {
                        loadingDialog.dismiss()
                        toastError(R.string.str_uc_error_code_operation_failed_please_try_again_later)
                    }

                    LiquidityDetails.State.PENDING, LiquidityDetails.State.TRANSFERRED -> {
                        loadingDialog.dismiss()
                        AppUtils.postEvent(LiquidityAddRemoveEvent())
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    else -> {}
                }
            }, {
                loadingDialog.dismiss()
                ErrorHandler.showError(it, this)
            }))
    }

    /**
     * Prices both pool assets in USDT, then shows their combined value and the share of the pool
     * that value would hold. editText only decides which term is added first, so the sum does not
     * change.
     */
    fun updateTotalValue(editText: EditText) {
        addDisposable(Single.create<List<PriceItem>> { emitter ->
            val result = AppUtils.dataManager.createPriceInput(CreatePriceInput.Builder().bases(baseSymbols).quote("USDT").build())
            emitter.suc(result)
        }.applySchedulers()
            .subscribe({
                // The returned list is reversed when its first item does not match the base
                // symbol, so index 0 always lines up with the base field.
                if (it[0].baseSymbol != baseSymbols[0]) {
                    priceItems = it.reversed()
                } else {
                    priceItems = it
                }
                val index0 = if (editText == baseInput) 0 else 1
                val index1 = if (index0 == 0) 1 else 0
                // Each value is price × amount, and both prices and field texts are parsed as
                // BigDecimal. Example: base 2 at 5 plus quote 10 at 1 gives 20, shown with 2
                // decimals.
                val selectedValue = BigDecimal(priceItems[index0].price!!).multiply(BigDecimal(if (index0 == 0) baseInput.text.toString() else quoteInput.text.toString()))
                val otherValue = BigDecimal(priceItems[index1].price!!).multiply(BigDecimal(if (index1 == 0) baseInput.text.toString() else quoteInput.text.toString()))
                val lpv = selectedValue.add(otherValue)
                totalLpvText.text = lpv.formatDotPlain(2)
                val capitalScale = 8
                val toTalLock = liquidity.totalLock
                // shareRatio = lpv / (totalLock + lpv), rounded down to 8 decimals, then × 100.
                // Example: lpv 100 and totalLock 900 give 0.1, shown as 10%.
                val shareRatio = lpv.divide(BigDecimal(toTalLock).add(lpv), capitalScale, RoundingMode.DOWN).multiply(
                    BigDecimal("100"))
                shareRatioText.text = "${shareRatio.formatDotPlain(6)}%"
            }, {
                ErrorHandler.showError(it, this)
            }))
    }
}
