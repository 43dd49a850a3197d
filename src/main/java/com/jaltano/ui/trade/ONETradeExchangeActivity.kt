/*
 * Runs a one-step OTC buy or sell of an asset against fiat: the user types either a fiat sum or a
 * token quantity and sees a live estimate of the other. Intent extras fix the side, asset, scale,
 * currency and reference price. initViews builds the UI and an input watcher, and onResume fetches
 * the allowed range and, for a sell, the account on the io scheduler, passing results back through
 * updateAmountHint and updateSellBalance. Submitting runs a login and limit check, validates the
 * amount against the range, loads matching ads, then chains a selection dialog into a confirm
 * dialog. exchangeWay, priceRange, account and mLastPrice are shared state read by the watcher,
 * the max button and submit.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.otc.Constants
import com.jaltano.otc.IONETradeAssetReferPrice
import com.jaltano.otc.IONETradePriceRange
import com.jaltano.otc.IOTCExchange
import com.jaltano.otc.IOTCGather
import com.jaltano.otc.IOTCTradeLimit
import com.jaltano.util.ActivitySubAccountLoginEventHelper
import app.res.ApiClient
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import dialogs.ExchangeSelectDialog
import app.otc.dialog.OneTradeConfirmDialog
import app.otc.dialog.PaymentSelectDialog
import app.otc.dialog.TradeLimitDialogs
import io.reactivex.Single
import app.util.LoginNavigator
import app.api.OtcAccountHelper.ensureOtcLogin
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.dpToPxRawOf
import app.util.formatAmount
import app.util.formatBalance
import app.util.getStringExtraOrEmpty
import app.util.getThemeColor
import app.util.TextViewUtils
import java.math.BigDecimal
import app.util.AppUtils.isLoggedIn

/**
 * Suppresses the lint warning for concatenated strings set on TextViews, as done here for the
 * title, reference price and hints.
 */
@SuppressLint("SetTextI18n")
class ONETradeExchangeActivity : BaseActivity() {
    
    /**
     * FIAT means the input holds a fiat sum at 2 decimals and the estimate is in tokens; TOKEN
     * means the input holds a token quantity at assetScale decimals and the estimate is in fiat.
     */
    enum class ExchangeWay { FIAT, TOKEN }
    
    /**
     * Must be present in the intent: initIntentData casts it to a non-null type, so an absent
     * extra throws in onCreate.
     */
    private lateinit var exchangeType: Constants.ONETradeExchangeType
    private lateinit var assetName: String
    /**
     * Decimal places used for token amounts; initIntentData falls back to 8 when the extra is
     * missing.
     */
    private var assetScale: Int = 0
    /**
     * Replaced in initIntentData from the intent before any view reads it.
     */
    private var currency: String = "CNY"
    /**
     * Its value is fed to BigDecimal in the watcher and the max button, so it must parse as a
     * number; in FIAT mode it is a divisor, so a zero value makes the estimate throw
     * ArithmeticException.
     */
    private lateinit var mLastPrice: IONETradeAssetReferPrice
    /**
     * Stays null until loadPriceRange succeeds; while null, every min/max check in submit and
     * checkTradeLimit is skipped and the hint shows generic text.
     */
    private var priceRange: IONETradePriceRange? = null
    /**
     * Stays null until loadSellAccount succeeds; while null, the max button does nothing and the
     * sell-side transfer prompt is skipped.
     */
    private var account: Account? = null
    
    /**
     * First set through setExchangeWay in initViews; the isInitialized check there depends on this
     * field starting unset.
     */
    private lateinit var exchangeWay: ExchangeWay
    /**
     * Assigned in initViews per side, so updateSubmitButton must not run before that.
     */
    private lateinit var submitEnableBg: GradientDrawable
    private lateinit var submitUnableBg: GradientDrawable
    
    /**
     * Caches the account for the max button and limit check, then renders it. Logged in with a
     * null account shows "--" and the max button; logged out hides the max button and shows the
     * login link.
     */
    private fun updateSellBalance(account: Account?) {
        this.account = account
        if (LoginUser.getInstance().isLogin) {
            val balancePlain = account?.availableBalance?.formatBalance(assetScale) ?: "--"
            findViewById<TextView>(ViewIds.balanceTv).text = getString(R.string.str_one_trade_exchange_sell_max, "$balancePlain $assetName")
            findViewById<TextView>(ViewIds.loginTv).visibility = View.GONE
            findViewById<TextView>(ViewIds.maxAmountTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.balanceTv).text = getString(R.string.str_one_trade_exchange_sell_max, "")
            findViewById<TextView>(ViewIds.loginTv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.maxAmountTv).visibility = View.GONE
        }
    }
    
    /**
     * Caches the price so later estimates and the max button use it.
     */
    private fun updateReferPrice(price: IONETradeAssetReferPrice) {
        mLastPrice = price
        findViewById<TextView>(ViewIds.referPriceTv).text = "1 $assetName ≈ ${price.value} $currency"
    }
    
    /**
     * Caches the range and shows "min ~ max" in the units of the current way: fiat bounds at 2
     * decimals, token bounds at assetScale. With no range, the hint falls back to a generic text.
     */
    private fun updateAmountHint(range: IONETradePriceRange?) {
        this.priceRange = range
        when (exchangeWay) {
            ExchangeWay.FIAT -> {
                findViewById<EditText>(ViewIds.inputEt).hint = range?.let {
                    val minStr = it.min.fiat.formatAmount(2)
                    val maxStr = it.max.fiat.formatAmount(2)
                    "$minStr ~ $maxStr"
                } ?: getString(R.string.str_one_trade_exchange_by_fiat_hint, currency)
            }
            ExchangeWay.TOKEN -> {
                findViewById<EditText>(ViewIds.inputEt).hint = range?.let {
                    val minStr = it.min.token.formatAmount(assetScale)
                    val maxStr = it.max.token.formatAmount(assetScale)
                    "$minStr ~ $maxStr"
                } ?: getString(
                    if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_by_amount_hint
                    else R.string.str_one_trade_exchange_sell_by_amount_hint
                )
            }
        }
    }
    
    /**
     * Checks only that the text is non-blank; numeric range checks happen in onSubmitClick.
     */
    private fun updateSubmitButton() {
        val btnSubmit = findViewById<TextView>(ViewIds.submitTv)
        val inputText = findViewById<EditText>(ViewIds.inputEt).text
        btnSubmit.isEnabled = !inputText.isBlank()
        btnSubmit.background = if (btnSubmit.isEnabled) submitEnableBg else submitUnableBg
    }
    
    /**
     * Runs inside a loading request, then a login check, then the trade-limit check. For a sell,
     * if the known balance is below the range's minimum token amount, a transfer prompt replaces
     * the callback. For example, a balance of 0.5 with min.token "1" opens the transfer prompt and
     * the callback never runs.
     */
    private fun checkTradeLimit(callback: (IOTCTradeLimit) -> Unit) {
        OTCTradeFragment.requestWithLoading(this) {
            if (OTCTradeFragment.ensureLoggedIn(this)) {
                TradeLimitDialogs.checkTradeLimit(this, exchangeType == Constants.ONETradeExchangeType.BUY) { otcLimit ->
                    if (exchangeType == Constants.ONETradeExchangeType.SELL && priceRange != null
                        && account != null && account!!.availableBalance < BigDecimal(priceRange!!.min.token)) {
                        DialogUtils.showConfirmDialog(this, getString(R.string.hint_str),
                            getString(R.string.str_one_trade_exchange_need_transfer),
                            getString(R.string.otc_transfer),
                            { ActivityLauncher.openOtcTransfer(this, assetName) },
                            getString(R.string.str_cancel), null)
                    } else {
                        callback(otcLimit)
                    }
                }
            }
        }
    }
    
    /**
     * Must run before initViews, which reads exchangeType, assetName and mLastPrice.
     */
    private fun initIntentData() {
        exchangeType = intent.getSerializableExtra("exchange_type") as Constants.ONETradeExchangeType
        assetName = intent.getStringExtraOrEmpty("asset_name")
        assetScale = intent.getIntExtra("assetScale", 8)
        mLastPrice = intent.getSerializableExtra("last_price") as IONETradeAssetReferPrice
        currency = intent.getStringExtraOrEmpty("currency")
    }
    
    private fun initViews() {
        // Has to come before every findViewById below.
        setContentView(R.layout.activity_one_trade_exchange)
        
        // The disabled background is shared by both sides; the enabled one is built per side in
        // the when below.
        submitUnableBg = GradientDrawable().apply {
            setColor(CommonUtils.getThemeAttrValue(this@ONETradeExchangeActivity, R.attr.b1_secondary_gray))
            cornerRadius = dpToPxRawOf(3)
        }
        
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { onCloseClick(it) }
        
        // BUY hides the balance row, uses a 16dp top margin and shows the buy tip; SELL shows the
        // balance row with a 6dp margin. Each side gets its own theme color for the enabled
        // button.
        when (exchangeType) {
            Constants.ONETradeExchangeType.BUY -> {
                findViewById<TextView>(ViewIds.titleTv).text = "${getString(R.string.otc_trade_i_want_buy)} : $assetName"
                findViewById<LinearLayout>(ViewIds.sellBalanceLayout).visibility = View.GONE
                (findViewById<DittoLinearLayout>(ViewIds.amountLayout).layoutParams as LinearLayout.LayoutParams).topMargin = dpToPxInt(16)
                findViewById<TextView>(ViewIds.buyTipTv).visibility = View.VISIBLE
                submitEnableBg = GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(getThemeColor(true)))
                    cornerRadius = dpToPxRawOf(3)
                }
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.submitTv), R.string.str_one_trade_exchange_buy_confirm)
            }
            Constants.ONETradeExchangeType.SELL -> {
                findViewById<TextView>(ViewIds.titleTv).text = "${getString(R.string.otc_trade_i_want_sell)} : $assetName"
                findViewById<LinearLayout>(ViewIds.sellBalanceLayout).visibility = View.VISIBLE
                (findViewById<DittoLinearLayout>(ViewIds.amountLayout).layoutParams as LinearLayout.LayoutParams).topMargin = dpToPxInt(6)
                submitEnableBg = GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(getThemeColor(false)))
                    cornerRadius = dpToPxRawOf(3)
                }
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.submitTv), R.string.str_one_trade_exchange_sell_confirm)
            }
        }
        
        findViewById<TextView>(ViewIds.assetOrFiatSwitchTv).setOnClickListener { onSwitchWayClick(it) }
        
        findViewById<EditText>(ViewIds.inputEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Decimal limit follows the current way: 2 for fiat, assetScale for tokens.
                val amountScale = when (exchangeWay) {
                    ExchangeWay.FIAT -> 2
                    ExchangeWay.TOKEN -> assetScale
                }
                s?.apply {
                    var inputText = toString()
                    // Cut off decimals beyond the allowed scale
                    val interval = inputText.length - 1 - inputText.indexOf(".")
                    if (inputText.contains(".") && interval > amountScale) {
                        inputText = inputText.subSequence(0, inputText.indexOf(".") + amountScale + 1).toString()
                        // setText re-enters this watcher; the shortened text is within scale, so
                        // the second pass leaves it alone. The cursor is then moved to the end.
                        findViewById<EditText>(ViewIds.inputEt).setText(Editable.Factory.getInstance().newEditable(inputText))
                        findViewById<EditText>(ViewIds.inputEt).setSelection(inputText.length)
                    }
                    
                    // A leading "." becomes "0."
                    if (inputText.trim().substring(0) == ".") {
                        inputText = "0" + inputText.trim()
                        findViewById<EditText>(ViewIds.inputEt).setText(Editable.Factory.getInstance().newEditable(inputText))
                        findViewById<EditText>(ViewIds.inputEt).setSelection(inputText.length)
                    }
                }
            }
            
            override fun afterTextChanged(s: Editable?) {
                // Reads the field instead of s so it sees any rewrite made in onTextChanged.
                val amountPlain = findViewById<EditText>(ViewIds.inputEt).text.toString()
                if (amountPlain.isBlank()) {
                    findViewById<TextView>(ViewIds.estimateValueTv).text = "0"
                } else {
                    findViewById<TextView>(ViewIds.estimateValueTv).text = when (exchangeWay) {
                        // FIAT divides the fiat sum by the price, rounded down to assetScale: 100
                        // / 6.5 at scale 8 gives 15.38461538. TOKEN multiplies tokens by the price
                        // and shows 2 decimals.
                        ExchangeWay.FIAT -> BigDecimal(amountPlain).divide(BigDecimal(mLastPrice.value), assetScale, BigDecimal.ROUND_DOWN).formatBalance(assetScale)
                        ExchangeWay.TOKEN -> BigDecimal(amountPlain).multiply(BigDecimal(mLastPrice.value)).formatBalance(2)
                    }
                }
                // Runs on every edit, including the clear done by setExchangeWay.
                updateSubmitButton()
            }
        })
        
        // Tapping the login link opens the login screen.
        findViewById<TextView>(ViewIds.loginTv).setOnClickListener { onRulesClick(it) }
        findViewById<TextView>(ViewIds.maxAmountTv).setOnClickListener { onMaxAmountClick(it) }
        
        // BUY starts in FIAT and SELL in TOKEN; this also sets labels and the hint and clears the
        // input.
        setExchangeWay(if (exchangeType == Constants.ONETradeExchangeType.BUY) ExchangeWay.FIAT else ExchangeWay.TOKEN)
        if (exchangeType == Constants.ONETradeExchangeType.SELL) {
            // account is still null here, so this shows "--" or the login link until
            // loadSellAccount returns.
            updateSellBalance(account)
        }
        updateReferPrice(mLastPrice)
        
        findViewById<TextView>(ViewIds.submitTv).setOnClickListener { onSubmitClick(it) }
        // The input was just cleared, so the button starts disabled.
        updateSubmitButton()
    }
    
    private fun onCloseClick(view: View) {
        finish()
    }
    
    /**
     * Runs only after checkTradeLimit calls back. The button is enabled only for non-blank text,
     * and that text is parsed as a BigDecimal.
     */
    private fun onSubmitClick(view: View) {
        checkTradeLimit { otcLimit ->
            val amountPlain = findViewById<EditText>(ViewIds.inputEt).text.toString()
            val amount = BigDecimal(amountPlain)
            when (exchangeWay) {
                ExchangeWay.FIAT -> {
                    // Both bounds are inclusive: an amount equal to min or max passes. For
                    // example, in TOKEN mode with min 0.01 and max 10, an input of 12 shows the
                    // max toast.
                    if (priceRange != null && amount < BigDecimal(priceRange!!.min.fiat)) {
                        toastShort(getString(
                            if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_fiat_min_tip
                            else R.string.str_one_trade_exchange_sell_fiat_min_tip,
                            "${priceRange!!.min.fiat.formatAmount(2)} $currency"), Toast.LENGTH_LONG)
                    } else if (priceRange != null && amount > BigDecimal(priceRange!!.max.fiat)) {
                        toastShort(getString(
                            if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_fiat_max_tip
                            else R.string.str_one_trade_exchange_sell_fiat_max_tip,
                            "${priceRange!!.max.fiat.formatAmount(2)} $currency"), Toast.LENGTH_LONG)
                    } else {
                        // FIAT sends the amount as the fiat argument with token null. An empty
                        // list means the ads no longer match, so only a toast is shown.
                        loadAds(exchangeType, assetName, null, amountPlain) { ads ->
                            if (ads.isEmpty()) {
                                toastShort(R.string.str_one_trade_exchange_ads_data_expired, Toast.LENGTH_LONG)
                            } else {
                                // BUY picks an ad and then confirms. SELL first loads the user's
                                // payment methods, and its dialog returns both the ad and the
                                // chosen payment account id passed on as prePayMent.
                                if (exchangeType == Constants.ONETradeExchangeType.BUY) {
                                    ExchangeSelectDialog(this, ads) {
                                        OneTradeConfirmDialog(
                                            this,
                                            it,
                                            Constants.ONETradeExchangeType.BUY,
                                            ExchangeWay.FIAT,
                                            otcLimit,
                                            amount = amountPlain
                                        ).show()
                                    }.show()
                                } else {
                                    loadPaymentMethods { payments ->
                                        PaymentSelectDialog(this, ads, payments) { ad, prePayAccountId ->
                                            OneTradeConfirmDialog(
                                                this,
                                                ad,
                                                Constants.ONETradeExchangeType.SELL,
                                                ExchangeWay.FIAT,
                                                otcLimit,
                                                amount = amountPlain,
                                                prePayMent = prePayAccountId
                                            ).show()
                                        }.show()
                                    }
                                }
                            }
                        }
                    }
                }
                // Mirrors the FIAT branch, but with token bounds at assetScale and the amount sent
                // as the token argument.
                ExchangeWay.TOKEN -> {
                    if (priceRange != null && amount < BigDecimal(priceRange!!.min.token)) {
                        toastShort(getString(
                            if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_amount_min_tip
                            else R.string.str_one_trade_exchange_sell_amount_min_tip,
                            "${priceRange!!.min.token.formatAmount(assetScale)} $assetName"), Toast.LENGTH_LONG)
                    } else if (priceRange != null && amount > BigDecimal(priceRange!!.max.token)) {
                        toastShort(getString(
                            if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_amount_max_tip
                            else R.string.str_one_trade_exchange_sell_amount_max_tip,
                            "${priceRange!!.max.token.formatAmount(assetScale)} $assetName"), Toast.LENGTH_LONG)
                    } else {
                        loadAds(exchangeType, assetName, amountPlain, null) { ads ->
                            if (ads.isEmpty()) {
                                toastShort(R.string.str_one_trade_exchange_ads_data_expired, Toast.LENGTH_LONG)
                            } else {
                                if (exchangeType == Constants.ONETradeExchangeType.BUY) {
                                    ExchangeSelectDialog(this, ads) {
                                        OneTradeConfirmDialog(
                                            this,
                                            it,
                                            Constants.ONETradeExchangeType.BUY,
                                            ExchangeWay.TOKEN,
                                            otcLimit,
                                            token = amountPlain
                                        ).show()
                                    }.show()
                                } else {
                                    loadPaymentMethods { payments ->
                                        PaymentSelectDialog(this, ads, payments) { ad, prePayAccountId ->
                                            OneTradeConfirmDialog(
                                                this,
                                                ad,
                                                Constants.ONETradeExchangeType.SELL,
                                                ExchangeWay.TOKEN,
                                                otcLimit,
                                                token = amountPlain,
                                                prePayMent = prePayAccountId
                                            ).show()
                                        }.show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Switching also clears the input through setExchangeWay.
     */
    private fun onSwitchWayClick(view: View) {
        setExchangeWay(if (exchangeWay == ExchangeWay.FIAT) ExchangeWay.TOKEN else ExchangeWay.FIAT)
    }
    
    private fun onRulesClick(view: View) {
        LoginNavigator.toLogin(this)
    }
    
    /**
     * Fills the input with the full balance. FIAT converts it at the reference price to 2 decimals
     * (balance 2 at price 6.5 gives 13), and TOKEN uses the balance at assetScale. setText
     * triggers the watcher, so the estimate updates too.
     */
    private fun onMaxAmountClick(view: View) {
        val account = this.account ?: return
        findViewById<EditText>(ViewIds.inputEt).apply {
            setText(when (exchangeWay) {
                ExchangeWay.FIAT -> account.availableBalance.multiply(BigDecimal(mLastPrice.value)).formatBalance(2)
                ExchangeWay.TOKEN -> account.availableBalance.formatBalance(assetScale)
            })
            // The cursor is moved only when the field is focused.
            if (hasFocus()) {
                setSelection(text.length)
            }
        }
    }
    
    /**
     * Only for a logged-in sell. The request runs inside ensureOtcLogin, and its own subscription
     * is registered separately. Errors are only printed, so the balance display keeps its previous
     * state.
     */
    private fun loadSellAccount() {
        if (!LoginUser.getInstance().isLogin) return
        if (exchangeType != Constants.ONETradeExchangeType.SELL) return
        
        addDisposable(ensureOtcLogin({
            val account = Single.create<Account> { emitter ->
                val result = ApiClient.getInstance().getAccount(assetName)
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(result)
                }
            }.toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            addDisposable(account.subscribe({ account ->
                updateSellBalance(account)
            }, { e ->
                e.printStackTrace()
            }))
        }))
    }
    
    /**
     * Called on every resume, so the range is refreshed after returning from login. Logged-out
     * users keep the generic hint.
     */
    private fun loadPriceRange() {
        if (!LoginUser.getInstance().isLogin) return
        
        addDisposable(ensureOtcLogin({
            val priceRange = Single.create<IONETradePriceRange> { emitter ->
                val result = AppConfig2.getOtcApi().getONETradePriceRange(exchangeType, assetName)
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(result)
                }
            }.toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            addDisposable(priceRange.subscribe({ priceRange ->
                updateAmountHint(priceRange)
            }, { e ->
                e.printStackTrace()
            }))
        }))
    }
    
    /**
     * Callers pass exactly one of token or fiat. The loading dialog appears on subscribe;
     * cancelling it disposes the request so the callback never runs. doFinally dismisses the
     * dialog on success, error or dispose.
     */
    private fun loadAds(
        exchangeType: Constants.ONETradeExchangeType,
        assetName: String,
        token: String?,
        fiat: String?,
        callback: ((List<IOTCExchange>) -> Unit)?
    ) {
        val dialog = LoadingDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        addDisposable(Single.create<List<IOTCExchange>> { emitter ->
            val result = AppConfig2.getOtcApi().getONETradeAdList(exchangeType, assetName, token, fiat, currency)
            if (!emitter.isDisposed()) {
                emitter.onSuccess(result)
            }
        }.toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable ->
                dialog.show()
                dialog.setOnCancelListener {
                    if (!disposable.isDisposed()) {
                        disposable.dispose()
                    }
                }
            }.doFinally { dialog.dismiss() }
            .subscribe({ ads ->
                callback?.invoke(ads)
            }, { e ->
                if (!SessionExpiryHandler.handleAuthError(e)) {
                    // Reached only when SessionExpiryHandler does not take the error as an auth
                    // failure.
                    ErrorHandler.handleError(e, this, "")
                }
            }))
    }
    
    /**
     * Same loading-dialog, cancel and error pattern as loadAds, except the error's stack trace is
     * also printed.
     */
    private fun loadPaymentMethods(callback: ((List<IOTCGather>) -> Unit)?) {
        val dialog = LoadingDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        addDisposable(Single.create<List<IOTCGather>> { emitter ->
            val list = ApiClient.getInstance().listOtcGatherings()
            if (!emitter.isDisposed()) {
                emitter.onSuccess(list)
            }
        }.toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable ->
                dialog.show()
                dialog.setOnCancelListener {
                    if (!disposable.isDisposed()) {
                        disposable.dispose()
                    }
                }
            }.doFinally { dialog.dismiss() }
            .subscribe({ ads ->
                callback?.invoke(ads)
            }, { e ->
                e.printStackTrace()
                if (!SessionExpiryHandler.handleAuthError(e)) {
                    ErrorHandler.handleError(e, this, "")
                }
            }))
    }
    
    /**
     * Returns early when the way is unchanged, so the input is not cleared. isInitialized is
     * needed because the first call from initViews comes before any assignment.
     */
    private fun setExchangeWay(exchangeWay: ExchangeWay) {
        if (this::exchangeWay.isInitialized && this.exchangeWay == exchangeWay) return
        this.exchangeWay = exchangeWay
        when (exchangeWay) {
            ExchangeWay.FIAT -> {
                // FIAT: the switch offers token entry, the input unit is the currency and the
                // estimate unit is the asset; the TOKEN branch swaps these.
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.assetOrFiatSwitchTv), if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_by_amount else R.string.str_one_trade_exchange_sell_by_amount)
                findViewById<TextView>(ViewIds.inputUnitTv).text = currency
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.estimateTv), R.string.str_one_trade_exchange_estimate_amount)
                findViewById<TextView>(ViewIds.estimateUnitTv).text = assetName
            }
            
            ExchangeWay.TOKEN -> {
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.assetOrFiatSwitchTv), if (exchangeType == Constants.ONETradeExchangeType.BUY) R.string.str_one_trade_exchange_buy_by_fiat else R.string.str_one_trade_exchange_sell_by_fiat)
                findViewById<TextView>(ViewIds.inputUnitTv).text = assetName
                TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.estimateTv), R.string.str_one_trade_exchange_estimate_fiat)
                findViewById<TextView>(ViewIds.estimateUnitTv).text = currency
            }
        }
        // Re-renders the cached range in the new units.
        updateAmountHint(priceRange)
        // Clearing runs the watcher, which resets the estimate to "0" and disables submit.
        findViewById<EditText>(ViewIds.inputEt).setText(null)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntentData()
        initViews()
        // Registers a helper given a callback that finishes this screen.
        ActivitySubAccountLoginEventHelper(this) { finish() }
    }
    
    override fun onResume() {
        super.onResume()
        // Re-renders with the cached account, since login state may have changed while away, then
        // refreshes the range and account.
        updateSellBalance(account)
        loadPriceRange()
        loadSellAccount()
    }
    
}
