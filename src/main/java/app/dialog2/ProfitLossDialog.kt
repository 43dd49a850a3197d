/*
 * Builds a bottom-sheet dialog for placing a take-profit or stop-loss order against an open
 * contract position. The companion show first computes the closable amount through a Single, then
 * constructs the dialog, which fills its views in onCreate, follows live instrument and position
 * data while shown, and drops those feeds on dismiss. Text watchers on the trigger, limit price
 * and amount fields drive a throttled server estimate, the confirm button's enabled state and a
 * warning hint. On confirm, the amount is normalized and the trigger is checked against the chosen
 * reference price and the liquidation price. Only then is an order carrying a ProfitConfigV2
 * created.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.OrderInput
import com.jaltano.basefex.Position
import com.jaltano.basefex.ProfitConfigV2
import com.jaltano.basefex.ProfitEstimation
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.DashTextView
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.view.DiyFontTextView
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import app.contract.ClosePositionDialog
import app.shell.SessionExpiryHandler
import utils.*
import app.util.*
import app.util.AppUtils
import app.util.DecimalInputWatcher
import app.util.DialogUtils
import app.util.ErrorHandler
import views.setHintRes
import app.util.setTextRes
import java.math.BigDecimal

/**
 * Shared state lives in the fields below: mInstrument and mPosition are replaced by the live
 * subscriptions, and submit validation reads whatever they hold at that moment. triggerType and
 * priceType are set by the tabs and pickers and read by the estimate and submit paths.
 * mAvailableAmount is a BigDecimal string and may be negative, so every use takes abs().
 */
@SuppressLint("SetTextI18n")
class ProfitLossDialog(
    private val mActivity: BaseActivity,
    private val mSymbol: Symbol,
    private var mInstrument: Instrument,
    private var mPosition: Position,
    private val mType: ProfitType,
    private val mAvailableAmount: String, // BigDecimal string
) : Dialog(mActivity, R.style.PXNFormDialogTheme) {
    /**
     * Opened in onShowSubscribe and closed in onDismissUnsubscribe, so live updates only reach the
     * views while the dialog is shown.
     */
    private var instrumentSubscription: BFWSSubscription? = null
    private var positionSubscription: BFWSSubscription? = null
    /**
     * Holds only the latest estimate request; requestEstimation disposes the previous one first,
     * so a slow older reply cannot overwrite a newer estimate.
     */
    private var estimationSubscription: Disposable? = null
    /**
     * Starting values only; onPriceTabClick, run at the end of initViews, sets both again.
     */
    private var triggerType = TriggerType.PRICE
    private var priceType = PriceType2.MARKET_PRICE

    /**
     * Lazy because findViewById only works after setContentView in initWindow, and the watcher is
     * first touched in initViews and resetTriggerInput, which both run later.
     */
    private val triggerWatcher: TriggerPriceWatcher by lazy { TriggerPriceWatcher(findViewById(ViewIds.triggerInputView), mSymbol.pricePrecision) }

    /**
     * Used both to debounce estimate requests and, through removeCallbacksAndMessages(null), to
     * cancel any pending one on dismiss.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Read once at construction, so a unit-preference change while the dialog is open is not
     * picked up; it selects between the whole-number and decimal amount paths below.
     */
    private val isCont = PreferenceActivity.isContractUnitCont()

    /**
     * The constant name is sent as the type string in ProfitConfigV2, so renaming a constant
     * changes what the server receives.
     */
    enum class ProfitType {
        TAKE_PROFIT,
        STOP_LOSS,
    }

    /**
     * The tabs only ever set PRICE or PNL_RATE; PNL is reachable only through the picker on the
     * profit tab. The name is sent in ProfitEstimation, so renaming a constant changes the
     * request.
     */
    enum class TriggerType {
        PRICE,
        PNL,
        PNL_RATE,
    }

    /**
     * Chooses which instrument price the trigger is compared against; the name is sent in
     * ProfitConfigV2 when triggering by price.
     */
    enum class PriceType2 {
        MARKET_PRICE,
        INDEX_PRICE,
        MARK_PRICE,
    }

    /**
     * initWindow must run before initViews, because it sets the content view that every
     * findViewById in initViews depends on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWindow()
        initViews()
    }

    /**
     * Sets a full-width window anchored to the bottom. Its height is the screen height minus 90 dp
     * minus the status bar, so on a 2000 px screen with density 3 and an 80 px status bar it is
     * 2000 − 270 − 80 = 1650 px.
     */
    private fun initWindow() {
        setContentView(R.layout.dialog_profit_loss)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = AppUtils.screenHeight - AppUtils.dp2px(90) - AppUtils.statusBarHeight
        window.attributes = attributes
        findViewById<ImageView>(ViewIds.closeIv).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Each listener handles snapshot and update the same way, so the first snapshot and every
     * later update all refresh the stored model and its views.
     */
    private fun onShowSubscribe(dialog: DialogInterface) {
        instrumentSubscription = BFWS.getInstance(mActivity.application).instrument(mSymbol.symbol, object : BFWSDataListener<Instrument, Instrument> {
            override fun snapshot(snapshot: Instrument) {
                updateInstrumentPrices(snapshot)
            }

            override fun update(update: Instrument) {
                updateInstrumentPrices(update)
            }
        })
        positionSubscription = BFWS.getInstance(mActivity.application).position(mSymbol.symbol, object : BFWSDataListener<Position, Position> {
            override fun update(update: Position) {
                updatePositionInfo(update)
            }

            override fun snapshot(snapshot: Position) {
                updatePositionInfo(snapshot)
            }
        })
    }

    /**
     * Cancelling the handler's pending callbacks keeps a debounced estimate from firing after the
     * dialog is gone.
     */
    private fun onDismissUnsubscribe(dialog: DialogInterface) {
        instrumentSubscription?.unsubscribe()
        positionSubscription?.unsubscribe()
        estimationSubscription?.dispose()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Order matters at the end of this method. The listeners are attached before the two
     * callOnClick calls, so the programmatic clicks run the same handlers a user tap would.
     */
    private fun initViews() {
        findViewById<TextView>(ViewIds.titleTv).text = mActivity.getString(R.string.contract_market_title, mSymbol.symbol)
        val positionText = findViewById<DittoTextView>(ViewIds.positionSideTv)
        val positionSize = mPosition.size.toDecimal()
        // XOR with the reversed-colour setting: a long position is selected normally, and a short
        // one becomes selected when colours are reversed.
        positionText.isSelected = positionSize.isPositiveValue() != AppUtils.isColorReversed
        if (positionSize.isPositiveValue()) {
            positionText.setTextRes(R.string.contract_trade_position_long_str)
        } else {
            positionText.setTextRes(R.string.contract_trade_position_short_str)
        }

        // Fills the price views from the constructor values so they are not empty before the first
        // live snapshot arrives.
        updatePositionInfo(mPosition)
        updateInstrumentPrices(mInstrument)

        findViewById<DittoTextView>(ViewIds.tabPriceTv).setTextRes(when (mType) {
            ProfitType.TAKE_PROFIT -> R.string.take_profit_by_price
            ProfitType.STOP_LOSS -> R.string.stop_loss_by_price
        })
        findViewById<DittoTextView>(ViewIds.tabProfitTv).setTextRes(when (mType) {
            ProfitType.TAKE_PROFIT -> R.string.take_profit_by_profit
            ProfitType.STOP_LOSS -> R.string.stop_loss_by_profit
        })
        findViewById<RelativeLayout>(ViewIds.tabPriceLayout).setOnClickListener {
            onPriceTabClick()
        }
        findViewById<RelativeLayout>(ViewIds.tabProfitLayout).setOnClickListener {
            onProfitTabClick()
        }

        findViewById<EditText>(ViewIds.triggerInputView).addTextChangedListener(triggerWatcher)
        // Half-unit price steps are enabled only for two hard-coded symbol names; every other
        // symbol accepts any value within pricePrecision.
        findViewById<EditText>(ViewIds.limitPriceInputView).addTextChangedListener(LimitPriceWatcher(findViewById(ViewIds.limitPriceInputView), mSymbol.pricePrecision).apply {
            setStepEnabled(mSymbol.symbol == "BTCUSDT" || mSymbol.symbol == "BTCUSD")
        })
        findViewById<TextView>(ViewIds.limitPriceUnitTv).text = mSymbol.quoteCurrency
        findViewById<DittoTextView>(ViewIds.marketPriceTv).setOnClickListener {
            onMarketPriceClick()
        }

        findViewById<EditText>(ViewIds.amountInputView).addTextChangedListener(AmountInputWatcher(findViewById(ViewIds.amountInputView)).apply {
            // Decimal places allowed in the amount field. Contract units are whole numbers (0).
            // Otherwise inverse symbols use valuePrecision, and linear ones use the scale of the
            // multiplier, so a multiplier of 0.001 allows 3 places.
            setDecimalPlaces(if (mSymbol.isInverse) {
                if (isCont) {
                    0
                } else {
                    mSymbol.valuePrecision
                }
            } else {
                if (isCont) {
                    0
                } else {
                    mSymbol.multiplier.toBigDecimal().scale()
                }
            })
        })
        findViewById<TextView>(ViewIds.amountUnitTv).text = mSymbol.getUnitLabel(mActivity)
        // Each percentage button fills the amount with that share of the closable amount; see
        // PercentClickListener.
        findViewById<DittoTextView>(ViewIds.tenTv).setOnClickListener(PercentClickListener(0.1f))
        findViewById<DittoTextView>(ViewIds.twentyTv).setOnClickListener(PercentClickListener(0.2f))
        findViewById<DittoTextView>(ViewIds.fiftyTv).setOnClickListener(PercentClickListener(0.5f))
        findViewById<DittoTextView>(ViewIds.allTv).setOnClickListener(PercentClickListener(1f))

        // Shows the closable amount, formatted against the entry price and made non-negative,
        // followed by the unit label.
        findViewById<TextView>(ViewIds.closeAmountTv).text = "${mActivity.getString(R.string.contract_close_position_amount)} = ${
            mAvailableAmount.formatPositionSize(mSymbol, price = mPosition.entryPrice).toBigDecimal().abs().toPlainString()
        } ${mSymbol.getUnitLabel(mActivity)}"

        findViewById<CheckBox>(ViewIds.protectCheckBox).isChecked = PreferenceActivity.isContractPriceProtect()
        findViewById<DashTextView>(ViewIds.protectTipTv).setOnClickListener {
            onProtectHintClick()
        }

        // The warning text variant depends on a stored app setting.
        findViewById<TextView>(ViewIds.profitLossWarningTv).setTextRes(if (AppSettingsManager.getIsShowProfitLossWarning()) {
            R.string.contract_stop_loss_price_warning_two
        } else {
            R.string.contract_stop_loss_price_warning
        })

        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener {
            onSubmitClick()
        }

        // Ties the live subscriptions to the dialog's visibility rather than to onCreate, so they
        // are re-established if the dialog is shown again after a dismiss.
        setOnShowListener { onShowSubscribe(it) }
        setOnDismissListener { onDismissUnsubscribe(it) }

        // If the price tab is not already selected, this selects it and resets the inputs, which
        // leaves the market-price toggle unselected. The next click then toggles it to selected,
        // so the dialog opens on trigger-by-price with a market order and the protect option
        // visible.
        findViewById<RelativeLayout>(ViewIds.tabPriceLayout).callOnClick()
        findViewById<DittoTextView>(ViewIds.marketPriceTv).callOnClick()
    }

    /**
     * Returns early when already selected, so tapping the active tab keeps what the user typed.
     * Otherwise it switches to trigger-by-price with the market price as reference and clears all
     * inputs.
     */
    private fun onPriceTabClick() {
        if (findViewById<DittoTextView>(ViewIds.tabPriceTv).isSelected) {
            return
        }

        findViewById<DittoTextView>(ViewIds.tabPriceTv).select()
        findViewById<View>(ViewIds.tabPriceLine).setVisible()
        findViewById<DittoTextView>(ViewIds.tabProfitTv).unselect()
        findViewById<View>(ViewIds.tabProfitLine).setInvisible()
        triggerType = TriggerType.PRICE
        priceType = PriceType2.MARKET_PRICE

        resetAllInputs()

        findViewById<DittoTextView>(ViewIds.marketPriceTv).setVisible()
        // Hidden here, but onMarketPriceClick makes it visible again whenever market price is
        // selected.
        findViewById<LinearLayout>(ViewIds.protectLayout).setGone()
    }

    /**
     * Switches to trigger-by-profit rate and clears all inputs; a PNL trigger can then be chosen
     * from the picker that resetTriggerInput attaches.
     */
    private fun onProfitTabClick() {
        if (findViewById<DittoTextView>(ViewIds.tabProfitTv).isSelected) {
            return
        }

        findViewById<DittoTextView>(ViewIds.tabProfitTv).select()
        findViewById<View>(ViewIds.tabProfitLine).setVisible()
        findViewById<DittoTextView>(ViewIds.tabPriceTv).unselect()
        findViewById<View>(ViewIds.tabPriceLine).setInvisible()
        triggerType = TriggerType.PNL_RATE
        priceType = PriceType2.MARKET_PRICE

        resetAllInputs()

        // Set default section to market price
        findViewById<DittoTextView>(ViewIds.marketPriceTv).callOnClick()

        findViewById<DittoTextView>(ViewIds.marketPriceTv).setGone()
    }

    /**
     * Toggles between market and limit order. Selecting market clears and disables the limit
     * field, shows the cover over it and shows the protect option; deselecting does the reverse.
     */
    private fun onMarketPriceClick() {
        val marketPriceButton = findViewById<DittoTextView>(ViewIds.marketPriceTv)
        marketPriceButton.isSelected = !marketPriceButton.isSelected
        // Clearing the text fires LimitPriceWatcher, so the estimate and submit state are also
        // recomputed from this change.
        findViewById<EditText>(ViewIds.limitPriceInputView).setText(null)
        findViewById<EditText>(ViewIds.limitPriceInputView).isEnabled = !marketPriceButton.isSelected
        findViewById<DittoTextView>(ViewIds.marketPriceCoverTv).visibility = if (marketPriceButton.isSelected) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(ViewIds.protectLayout).visibility = if (!marketPriceButton.isSelected) View.GONE else View.VISIBLE

        refreshEstimation()
    }

    private fun onProtectHintClick() {
        DialogUtils.showInfoDialog(mActivity,
            mActivity.getString(R.string.contract_stop_loss_price_gap_protect),
            mActivity.getString(R.string.contract_stop_loss_price_gap_protect_descr), null)
    }

    /**
     * Hides the keyboard before the loading dialog and any error toast appear.
     */
    private fun onSubmitClick() {
        AppUtils.hideKeyboard()
        submitOrder()
    }

    /**
     * Updates the trigger hint right away and resets the estimate to the "- -" placeholder. A
     * server request is only made when a trigger is entered, a market order or a positive limit
     * price is set, and an amount is present. In profit mode the hint gets an empty price, because
     * the actual price comes back from the estimate.
     */
    private fun refreshEstimation() {
        val triggerPrice = findViewById<EditText>(ViewIds.triggerInputView).getTextString()

        if (triggerType == TriggerType.PRICE) {
            showTriggerHint(triggerPrice, priceType)
        } else {
            showTriggerHint("", priceType)
        }
        findViewById<TextView>(ViewIds.estProfitTv).text = "${AppUtils.getStringRes(R.string.contract_est_profit)}: - -"
        if (!triggerPrice.isBlank() &&
            (findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected || findViewById<EditText>(ViewIds.limitPriceInputView).isPositiveInput()) &&
            !findViewById<EditText>(ViewIds.amountInputView).text.isBlank()
        ) {
            // The request is built now from the current inputs, not when the delayed call runs.
            // Every keystroke cancels the pending call and schedules a new one, so only the last
            // input within 650 ms reaches the server.
            val request = buildProfitEstimation()
            // throttle requests
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({
                requestEstimation(request)
            }, 650)
        }
    }

    /**
     * The blocking API call runs inside Single.create. The result refreshes the hint only for
     * profit-based triggers, since price triggers already show the typed price, and always
     * refreshes the profit text.
     */
    private fun requestEstimation(body: ProfitEstimation) {
        estimationSubscription?.dispose()
        estimationSubscription = Single.create<ProfitEstimation> { emitter ->
            emitter.emitSuccessIfActive(AppConfig2.getBaseFexApi().getProfitEstimation(body))
        }.toObservableIo().subscribe({ result ->
            if (triggerType != TriggerType.PRICE) {
                showTriggerHint(result.price, priceType)
            }
            showProfitText(result.pnl)
        }, {
            // On failure the estimate keeps its "- -" placeholder.
        })
    }

    /**
     * Confirm is enabled only when the trigger and amount pass isPositiveInput and, for a limit
     * order, the limit price does too; for a market order the limit field is ignored.
     */
    private fun updateSubmitState() {
        val priceInputValid = findViewById<EditText>(ViewIds.triggerInputView).isPositiveInput()
        val limitPriceValid = if (!findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected) {
            findViewById<EditText>(ViewIds.limitPriceInputView).isPositiveInput()
        } else {
            true
        }
        val amountValid = findViewById<EditText>(ViewIds.amountInputView).isPositiveInput()
        findViewById<DittoTextView>(ViewIds.confirmTv).isEnabled = priceInputValid && limitPriceValid && amountValid
    }

    /**
     * The check compares raw text rather than numeric values, so "100" and "100" show the hint but
     * "100" and "100.0" do not. It applies only to price triggers with a limit order.
     */
    private fun updateNotExecuteHint() {
        val triggerText = findViewById<EditText>(ViewIds.triggerInputView).getTextString()
        val limitText = findViewById<EditText>(ViewIds.limitPriceInputView).getTextString()
        // a limit price equal to the trigger price may never be filled
        if (triggerType == TriggerType.PRICE &&
            !findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected &&
            !triggerText.isBlank() &&
            triggerText == limitText
        ) {
            findViewById<TextView>(ViewIds.profitLossNotExecuteTv).setVisible()
        } else {
            findViewById<TextView>(ViewIds.profitLossNotExecuteTv).setGone()
        }
    }

    /**
     * Only the amount part of "label: amount currency" is coloured, with the theme colour chosen
     * by the sign of the value. The span starts at the first occurrence of the amount text in the
     * whole string.
     */
    private fun showProfitText(value: String?) {
        val d = value.toDecimal()
        val label = AppUtils.getStringRes(R.string.contract_est_profit)
        val profitText = "${d.toPlainString().formatFiatAmount(mSymbol.settleCurrency)} ${mSymbol.settleCurrency}"
        val spannable = SpannableString("$label: $profitText")
        val start = spannable.indexOf(profitText)
        spannable.setSpan(ForegroundColorSpan(
            AppUtils.getThemeColor(
                d.isPositiveValue(true)
            )), start, start + profitText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.estProfitTv).text = spannable
    }

    /**
     * Fills the hint template with the reference price name, a direction word and the trigger
     * price, then highlights the price. When the price is null or blank, the direction defaults to
     * the up string and the price shows as "- -". For example, trigger "105" against a latest
     * price of 100 gives the up word and highlights "105".
     */
    private fun showTriggerHint(price: String?, priceType: PriceType2) {
        val triggerValue = price?.normalizeNumberString() ?: ""
        val d = triggerValue.normalizeNumberString()
        val priceTypeText = getPriceTypeText(priceType)
        val emptyPrice = "- -"
        val priceDirectionText = if (triggerValue.isBlank()) {
            mActivity.getString(R.string.contract_stop_loss_price_up)
        } else {
            getTriggerDirectionHint(d, priceType)
        }
        val priceText = if (triggerValue.isBlank()) emptyPrice else d
        // Market and limit orders use different hint templates with the same three arguments.
        val hintResId = if (findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected) {
            R.string.contract_stop_loss_price_tip
        } else {
            R.string.contract_stop_loss_limit_price_tip
        }

        val hintText = mActivity.getString(hintResId, priceTypeText, priceDirectionText, priceText)
        val spannableString = SpannableString(hintText)
        val start = spannableString.indexOf(priceText)
        spannableString.setSpan(ForegroundColorSpan(AppUtils.resolveThemeAttr(mActivity, R.attr.b1_text_white_or_black)),
            start, start + priceText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.triggerTipTv).text = spannableString
    }

    /**
     * Rejects an amount larger than the absolute position size before any network work. Order
     * creation then runs inside a Single with a loading dialog attached. On error, session-expiry
     * handling gets the first chance. A RuntimeException is shown as a toast of its message,
     * because createOrderAsync throws its localized validation messages that way; any other error
     * goes to ErrorHandler.
     */
    private fun submitOrder() {
        val amount = getNormalizedAmount()
        if (amount.toBigDecimal() > mPosition.size.toBigDecimal().abs()) {
            mActivity.toastError(R.string.input_amount_greater_position_size)
            return
        }
        val loadingDialog = LoadingDialog(mActivity)
        val observable = Single.create<Any> { emitter ->
            createOrderAsync(amount, emitter)
        }.toObservableIo().attachLoading(loadingDialog)

        mActivity.addDisposable(observable.subscribe({
            onOrderCreated()
        }, { ex ->
            if (!SessionExpiryHandler.handleAuthError(ex)) {
                if (ex is RuntimeException) {
                    mActivity.toastError(ex.message)
                } else {
                    ErrorHandler.handleError(ex, mActivity, null)
                }
            }
        }))
    }

    /**
     * Runs inside Single.create, so each thrown RuntimeException becomes the Single's error and
     * reaches the toast in submitOrder. Views and the live models are read here as they are at
     * call time.
     */
    private fun createOrderAsync(size: String, emitter: SingleEmitter<Any>) {
        val symbol = mSymbol.symbol
        val side = getSideText()
        // A market order sends no price; a limit order sends the trimmed limit text, which must be
        // above zero.
        val (orderType, price) = if (findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected) {
            "MARKET" to null
        } else {
            "LIMIT" to findViewById<EditText>(ViewIds.limitPriceInputView).trimmedText
        }
        if (price != null && price.toBigDecimal() <= BigDecimal.ZERO) {
            throw RuntimeException(mActivity.getString(R.string.contract_order_create_price_input_invalid))
        }

        // For profit-based triggers the trigger price is fetched from the estimate endpoint. A
        // non-positive estimate means the requested profit or loss cannot be reached, and it is
        // reported with a message chosen by order type and trigger type.
        var thePrice = if (triggerType != TriggerType.PRICE) {
            val estimated = AppConfig2.getBaseFexApi().getProfitEstimation(buildProfitEstimation()).price!!
            if (estimated.toBigDecimal() <= BigDecimal.ZERO) {
                throw RuntimeException(mActivity.getString(when (mType) {
                    ProfitType.TAKE_PROFIT -> when (triggerType) {
                        TriggerType.PNL_RATE -> R.string.contract_profit_rate_too_large
                        TriggerType.PNL -> R.string.contract_profit_amount_too_large
                        else -> 0
                    }
                    ProfitType.STOP_LOSS -> when (triggerType) {
                        TriggerType.PNL_RATE -> R.string.contract_loss_rate_too_large
                        TriggerType.PNL -> R.string.contract_loss_amount_too_large
                        else -> 0
                    }
                }))
            }
            estimated
        } else {
            findViewById<EditText>(ViewIds.triggerInputView).trimmedText
        }
        // The sign of the position size decides the direction; a size of zero counts as long here.
        val isBuy = mPosition.size.toBigDecimal().signum() >= 0

        val triggerPrice = thePrice.toBigDecimal()
        val referPrice = when (priceType) {
            PriceType2.MARKET_PRICE -> mInstrument.latestPrice.toBigDecimal()
            PriceType2.INDEX_PRICE -> mInstrument.indexPrice.toBigDecimal()
            PriceType2.MARK_PRICE -> mInstrument.markPrice.toBigDecimal()
        }
        val liquidatePrice = mPosition.liquidatePrice.toBigDecimal()
        val priceTypeText = getPriceTypeText(priceType)
        if (triggerPrice <= BigDecimal.ZERO) {
            throw RuntimeException(mActivity.getString(R.string.trigger_price_not_available))
        }
        // Take profit: a long needs the trigger above the reference price, a short needs it below.
        // Stop loss must lie strictly between the reference and the liquidation price. For a long
        // with reference 100 and liquidation 80, a trigger of 90 passes, while 100 or 80 is
        // rejected. For a short with reference 100 and liquidation 120, the trigger must be above
        // 100 and below 120.
        when (mType) {
            ProfitType.TAKE_PROFIT -> {
                if (isBuy) {
                    if (triggerPrice <= referPrice) {
                        throw RuntimeException(mActivity.getString(
                            R.string.contract_stop_loss_error_stop_price_limit_should_high,
                            priceTypeText))
                    }
                } else {
                    if (triggerPrice >= referPrice) {
                        throw RuntimeException(mActivity.getString(
                            R.string.contract_stop_loss_error_stop_price_limit_should_low,
                            priceTypeText))
                    }
                }
            }
            ProfitType.STOP_LOSS -> {
                if (isBuy) {
                    if (triggerPrice >= referPrice ||
                        triggerPrice <= liquidatePrice
                    ) {
                        throw RuntimeException(mActivity.getString(
                            R.string.contract_stop_loss_error_loss_price_limit_should_low,
                            priceTypeText))
                    }
                } else {
                    if (triggerPrice <= referPrice ||
                        triggerPrice >= liquidatePrice
                    ) {
                        throw RuntimeException(mActivity.getString(
                            R.string.contract_stop_loss_error_loss_price_limit_should_high,
                            priceTypeText))
                    }
                }
            }
        }

        // Profit-based triggers always send the market price as the trigger price type, since
        // their price came from the estimate. The protect checkbox is sent as 1 or 0.
        val v = ProfitConfigV2(mType.name,
            thePrice,
            if (triggerType != TriggerType.PRICE) "MARKET_PRICE" else priceType.name,
            if (findViewById<CheckBox>(ViewIds.protectCheckBox).isChecked) 1 else 0
        )
        val order = OrderInput(size, symbol,
            orderType, side,
            price, false, null, null, v
        )
        AppConfig2.getBaseFexApi().createOrder(order)
        // Emitted only after createOrder returns, so a failing call surfaces as the Single's error
        // instead.
        emitter.emitSuccessIfActive("success")
    }

    /**
     * Posts the change event so other screens can refresh their order lists, then dismisses, which
     * also ends the live subscriptions.
     */
    private fun onOrderCreated() {
        AppUtils.postEvent(ContractOrderChangedEvent())
        dismiss()
    }

    /**
     * Converts the typed amount into the size the API expects. With contract units the text is
     * sent unchanged.
     */
    private fun getNormalizedAmount(): String {
        val amountText = findViewById<EditText>(ViewIds.amountInputView).trimmedText
        return if (mSymbol.isInverse) {
            if (!isCont) {
                // Inverse symbols with coin units use amount × entry price ÷ multiplier at scale 0
                // with AppUtils.roundingDown, then clamp the result to at least 1 and at most the
                // absolute position size. For example, 0.5 × 20000 ÷ 1 = 10000, which becomes
                // "8000" if the position size is −8000. A non-positive amount gives "0".
                val btcQty = if (amountText.toDecimal() <= BigDecimal.ZERO) "0" else {
                    val currentQty = amountText.toDecimal().multiply(mPosition.entryPrice.toDecimal())
                        .divide(mSymbol.multiplier.toDecimal(), 0, AppUtils.roundingDown)
                    currentQty.stripTrailingZeros().let {
                        when {
                            it < BigDecimal.ONE -> "1"
                            it > mPosition.size.toDecimal().abs() -> mPosition.size.toDecimal().abs().stripTrailingZeros().toPlainString()
                            else -> it.toPlainString()
                        }
                    }
                }
                btcQty
            } else {
                amountText
            }
        } else {
            if (!isCont) {
                // Linear symbols with coin units pass the text and the multiplier to divideStrings
                // and format the result at scale 0.
                val btcAmount = amountText.divideStrings(mSymbol.multiplier)
                btcAmount.formatScaled(0)
            } else {
                amountText
            }
        }
    }

    /**
     * Stores the new instrument so later validation and direction hints use fresh prices, then
     * shows the latest, index and mark prices rounded half-up to pricePrecision.
     */
    private fun updateInstrumentPrices(value: Instrument) {
        mInstrument = value
        // Update current prices
        findViewById<TextView>(ViewIds.latestPriceTv).text = mInstrument.latestPrice.formatRoundedHalfUpString(mSymbol.pricePrecision, false)
        findViewById<TextView>(ViewIds.indexPriceTv).text = mInstrument.indexPrice.formatRoundedHalfUpString(mSymbol.pricePrecision, false)
        findViewById<TextView>(ViewIds.markPriceTv).text = mInstrument.markPrice.formatRoundedHalfUpString(mSymbol.pricePrecision, false)
    }

    /**
     * Stores the new position so the size, side, entry price and liquidation price used at submit
     * stay current.
     */
    private fun updatePositionInfo(value: Position) {
        mPosition = value
        findViewById<TextView>(ViewIds.entryPriceTv).text = mPosition.entryPrice.formatPriceString(mSymbol.pricePrecision, false)
        findViewById<DiyFontTextView>(ViewIds.entryPriceTitleTv).text = "${mActivity.getString(R.string.contract_trade_open_price_avg_str)} (${mSymbol.quoteCurrency})"
    }

    /**
     * Each clear fires the field's watcher, so the estimate, submit state and warning hint are
     * recomputed as part of the reset.
     */
    private fun resetAllInputs() {
        resetTriggerInput()
        resetLimitInput()
        resetAmountInput()
    }

    /**
     * Configures the trigger field for the current triggerType. A price trigger uses
     * pricePrecision, the quote currency and a picker over all reference prices. PNL_RATE uses 2
     * decimals with "%", and PNL uses valuePrecision with the settle currency. In every case the
     * click listener is replaced rather than added to.
     */
    private fun resetTriggerInput() {
        findViewById<EditText>(ViewIds.triggerInputView).setText(null)
        if (triggerType == TriggerType.PRICE) {
            findViewById<EditText>(ViewIds.triggerInputView).setHintRes(R.string.stop_loss_trigger_price_str)
            triggerWatcher.setStepEnabled(mSymbol.symbol == "BTCUSDT" || mSymbol.symbol == "BTCUSD")
            triggerWatcher.setDecimalPlaces(mSymbol.pricePrecision)
            findViewById<TextView>(ViewIds.triggerUnitTv).text = mSymbol.quoteCurrency
            findViewById<DittoTextView>(ViewIds.triggerTypeTv).text = getPriceTypeText(priceType)
            findViewById<DittoTextView>(ViewIds.triggerTypeTv).setOnClickListener {
                val dialog = OptionPicker(mActivity,
                    PriceType2.values(),
                    { getPriceTypeText(it) },
                    {
                        priceType = it
                        findViewById<DittoTextView>(ViewIds.triggerTypeTv).text = getPriceTypeText(priceType)
                        refreshEstimation()
                    },
                    priceType.ordinal)
                dialog.show()
            }
        } else {
            findViewById<EditText>(ViewIds.triggerInputView).hint = getTriggerTypeLabel(triggerType)
            triggerWatcher.setStepEnabled(false)
            triggerWatcher.setDecimalPlaces(if (triggerType == TriggerType.PNL_RATE) 2 else mSymbol.valuePrecision)
            findViewById<TextView>(ViewIds.triggerUnitTv).text = if (triggerType == TriggerType.PNL_RATE) "%" else mSymbol.settleCurrency
            findViewById<DittoTextView>(ViewIds.triggerTypeTv).text = getTriggerTypeLabel(triggerType)
            findViewById<DittoTextView>(ViewIds.triggerTypeTv).setOnClickListener {
                val options = arrayOf(TriggerType.PNL_RATE, TriggerType.PNL)
                val dialog = OptionPicker(mActivity, options, { getTriggerTypeLabel(it) }, {
                    // Choosing a different trigger type reruns this method to reconfigure the
                    // field and clear its text. Choosing the same type keeps the current input.
                    if (triggerType != it) {
                        triggerType = it
                        resetTriggerInput()
                        refreshEstimation()
                    }
                }, if (triggerType == TriggerType.PNL_RATE) 0 else 1)
                dialog.show()
            }
        }
    }

    /**
     * Leaves the limit field editable and unselects the market toggle, so a following toggle click
     * always selects market.
     */
    private fun resetLimitInput() {
        findViewById<EditText>(ViewIds.limitPriceInputView).setText(null)
        findViewById<EditText>(ViewIds.limitPriceInputView).isEnabled = true
        findViewById<DittoTextView>(ViewIds.marketPriceCoverTv).setGone()
        findViewById<DittoTextView>(ViewIds.marketPriceTv).unselect()
    }

    /**
     * The text change alone would also clear the percentage buttons through AmountInputWatcher;
     * the explicit call keeps them cleared either way.
     */
    private fun resetAmountInput() {
        findViewById<EditText>(ViewIds.amountInputView).setText(null)
        resetTenTwentyFifty()
    }

    private fun resetTenTwentyFifty() {
        findViewById<DittoTextView>(ViewIds.tenTv).unselect()
        findViewById<DittoTextView>(ViewIds.twentyTv).unselect()
        findViewById<DittoTextView>(ViewIds.fiftyTv).unselect()
        findViewById<DittoTextView>(ViewIds.allTv).unselect()
    }

    /**
     * Adds optional snapping to multiples of 0.5 on top of DecimalInputWatcher's decimal limit.
     * Snapping is off until setStepEnabled(true) is called.
     */
    open class StepInputWatcher(inputView: EditText, decimalPlaces: Int = 0) : DecimalInputWatcher(inputView, decimalPlaces) {
        private var stepEnabled = false
        private val stepMinValue = BigDecimal("0.5")
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            val text = s.toString().normalizeNumberString()
            // When the value is not a multiple of 0.5, it is rounded down to one. For example,
            // 123.7 ÷ 0.5 gives quotient 247 and remainder 0.2, so the text becomes 247 × 0.5 =
            // 123.5. Rewriting the text fires this watcher again, but the new remainder is 0, so
            // the snapping stops there.
            if (!text.isBlank() && stepEnabled) {
                val qty = BigDecimal(text)
                val result = qty.divideAndRemainder(stepMinValue)
                val remainder = result[1]
                if (remainder > BigDecimal.ZERO) {
                    val quotient = result[0].multiply(stepMinValue)
                    applyStepValue(quotient)
                }
            }
        }

        fun setStepEnabled(value: Boolean) {
            stepEnabled = value
        }

        private fun applyStepValue(b: BigDecimal) {
            setTextKeepCursor(b.stripTrailingZeros().toPlainString())
        }
    }

    private fun getPriceTypeText(value: PriceType2): String {
        return mActivity.getString(when (value) {
            PriceType2.MARKET_PRICE -> R.string.contract_market_price_str
            PriceType2.INDEX_PRICE -> R.string.contract_index_price
            PriceType2.MARK_PRICE -> R.string.contract_mark_price
        })
    }

    /**
     * Returns the up string when the trigger is at or above the chosen reference price, and the
     * down string otherwise, so equality counts as up.
     */
    private fun getTriggerDirectionHint(triggerPriceText: String, priceType: PriceType2): String {
        val refer = when (priceType) {
            PriceType2.MARKET_PRICE -> mInstrument.latestPrice.toDecimal()
            PriceType2.INDEX_PRICE -> mInstrument.indexPrice.toDecimal()
            PriceType2.MARK_PRICE -> mInstrument.markPrice.toDecimal()
        }
        return mActivity.getString(if (triggerPriceText.toDecimal() >= refer)
            R.string.contract_stop_loss_price_up
        else
            R.string.contract_stop_loss_price_down)
    }

    /**
     * Fills the amount with a share of the absolute closable amount. The Float ratio goes through
     * its string form, so 0.2f becomes exactly 0.2 and 12.5 × 0.2 = 2.50 before formatting. A
     * button that is already selected does nothing.
     */
    private inner class PercentClickListener(private val ratio: Float) : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.isSelected) {
                return
            }

            val bPercent = mAvailableAmount.toBigDecimal().abs() * ratio.toString().toBigDecimal()
            // Setting the text fires AmountInputWatcher, which clears every percentage button; the
            // select() call below must come after this line, or the clicked button would be
            // unselected again.
            findViewById<EditText>(ViewIds.amountInputView).setText(bPercent.toPlainString().formatPositionSize(mSymbol, true, mPosition.entryPrice))
            if (findViewById<EditText>(ViewIds.amountInputView).hasFocus()) {
                findViewById<EditText>(ViewIds.amountInputView).setSelection(findViewById<EditText>(ViewIds.amountInputView).text.length)
            }
            v.select()
        }
    }

    /**
     * Picks a profit or loss wording for each trigger type based on the order type.
     */
    private fun getTriggerTypeLabel(value: TriggerType): String {
        return mActivity.getString(when (value) {
            TriggerType.PNL_RATE -> if (mType == ProfitType.TAKE_PROFIT) R.string.str_profits_rate else R.string.loss_amount_rate
            TriggerType.PNL -> if (mType == ProfitType.TAKE_PROFIT) R.string.profit_amount else R.string.loss_amount
            else -> 0
        })
    }

    /**
     * Returns the closing side: a positive (long) size closes with SELL, anything else with BUY.
     */
    private fun getSideText(): String {
        return if (mPosition.size.toDecimal().isPositiveValue()) {
            "SELL"
        } else {
            "BUY"
        }
    }

    /**
     * Builds the estimate request from the current inputs. For a price trigger, the price is the
     * trigger for a market order and the limit price otherwise. A rate trigger sends the entered
     * percent multiplied by 0.01, and an amount trigger sends the amount as entered. For stop loss
     * both values are prefixed with "-".
     */
    private fun buildProfitEstimation(): ProfitEstimation {
        val side = getSideText()
        val size = getNormalizedAmount()
        val triggerPrice = findViewById<EditText>(ViewIds.triggerInputView).trimmedText
        val price = if (triggerType == TriggerType.PRICE) {
            if (findViewById<DittoTextView>(ViewIds.marketPriceTv).isSelected) {
                triggerPrice
            } else {
                findViewById<EditText>(ViewIds.limitPriceInputView).trimmedText
            }
        } else null

        var pnlRate = if (triggerType == TriggerType.PNL_RATE) triggerPrice.multiplyStrings("0.01") else null

        var pnl = if (triggerType == TriggerType.PNL) triggerPrice else null
        if (mType == ProfitType.STOP_LOSS) {
            pnlRate = pnlRate?.let { "-$it" }
            pnl = pnl?.let { "-$it" }
        }

        return ProfitEstimation(mSymbol.symbol, side, size, triggerType.name, price, pnl, pnlRate)
    }

    companion object {
        /**
         * Computes the closable size through a Single while a loading dialog tied to the task is
         * shown, and dismisses it however the Single ends. The dialog is only built once the size
         * is known and is passed that size as mAvailableAmount; a failure shows an error instead
         * and no dialog opens.
         */
        fun show(
            activity: BaseActivity,
            symbol: Symbol,
            instrument: Instrument,
            position: Position,
            type: ProfitType,
        ) {
            val loadingDialog = LoadingDialog(activity)
            val observable = Single.create<String> { emitter ->
                emitter.emitSuccessIfActive(ClosePositionDialog.computeCloseSize(symbol, position))
            }.toObservableIo()

            activity.addDisposable(observable.doOnSubscribe {
                loadingDialog.showWithTask(it)
            }.doFinally {
                loadingDialog.dismiss()
            }.subscribe({ data ->
                ProfitLossDialog(activity,
                    symbol,
                    instrument,
                    position,
                    type,
                    data).show()
            }, { ex ->
                ErrorHandler.showError(ex, activity)
            }))
        }
    }

    /**
     * Amount changes clear the percentage buttons, then refresh the estimate and the submit state.
     * Step snapping stays off, since setStepEnabled is never called on this watcher.
     */
    private inner class AmountInputWatcher(view: View) : StepInputWatcher(view as EditText) {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            resetTenTwentyFifty()
            refreshEstimation()
            updateSubmitState()
        }
    }

    /**
     * Limit price changes refresh the estimate, the submit state and the warning hint that a limit
     * equal to the trigger may not fill.
     */
    private inner class LimitPriceWatcher(view: View, decimalPlaces: Int) : StepInputWatcher(view as EditText, decimalPlaces) {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            refreshEstimation()
            updateSubmitState()
            updateNotExecuteHint()
        }
    }

    /**
     * Trigger changes drive the same three updates as the limit field, since the estimate, the
     * submit state and the not-filled check all read the trigger.
     */
    private inner class TriggerPriceWatcher(view: View, decimalPlaces: Int) : StepInputWatcher(view as EditText, decimalPlaces) {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            refreshEstimation()
            updateSubmitState()
            updateNotExecuteHint()
        }
    }
}
