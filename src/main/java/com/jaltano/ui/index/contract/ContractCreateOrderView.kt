/*
 * Builds the contract order form: side buttons, a price mode picker, trigger and time-in-force
 * pickers, an amount box with a size slider, optional take-profit/stop-loss, and the order button.
 * The host sets activity, mSymbol, mPosition, mInstrument and mAvailableBalance, and calls start
 * and stop; mSymbol must be set before submitting or reading a coin amount, because its getter
 * throws while unset. Each change of side, mode or amount calls refreshCostCeiling, which prices
 * the order through requestCostFrom and uses the answer's order size ceiling to bound the slider,
 * keeping only the newest request in costDisposable. The order button runs
 * ContractCreateOrderViewSubmitAction, which checks account status and then the form, prices the
 * order again under a loading dialog, and opens CreateOrderDialog to confirm.
 */
package com.jaltano.ui.index.contract

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.OtcAccountHelper
import bigone.api.R
import app.contract.ContractProfit
import app.contract.CreateOrderDialog
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.toBigDecimalOrZero
import app.util.DialogUtils
import app.util.ActivityLauncher
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.emitErrorIfActive
import app.util.formatFiatAmount
import app.util.formatPositionSize
import app.util.setGone
import app.util.setVisible
import app.dialog2.ComplianceDialog
import app.dialog2.OptionPicker
import app.res.AppConfig2
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.CostInput
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.ui.account.PreferenceActivity
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.basefex.Cost
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.PriceMode
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.ContractInputView
import java.math.BigDecimal

/**
 * Inflates view_contract_create_order into itself and finds every child by id on each use, so no
 * child views are cached. The nested objects are label functions for OptionPicker, and the nested
 * classes adapt callbacks for requestCostFrom and the order button.
 */
open class ContractCreateOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /** The price a trigger or take-profit/stop-loss order watches. */
    enum class PriceBasis { MARKET_PRICE, INDEX_PRICE, MARK_PRICE }

    /** How long a limit order stays: until cancelled, immediate-or-cancel, or fill-or-kill. */
    enum class TimeInForce { GOOD_TILL_CANCEL, DONE_OR_CANCEL, FILL_OR_KILL }

    /**
     * Gives triggerTypeTv and its picker their labels for the basis a trigger order watches.
     */
    object ProfitPriceModeLabelMapper2 : (PriceBasis) -> String {
        override fun invoke(priceMode: PriceBasis): String {
            return when (priceMode) {
                PriceBasis.MARKET_PRICE -> AppUtils.getStringRes(R.string.contract_market_price_str)
                PriceBasis.INDEX_PRICE -> AppUtils.getStringRes(R.string.contract_index_price)
                PriceBasis.MARK_PRICE -> AppUtils.getStringRes(R.string.contract_mark_price)
            }
        }
    }

    /**
     * Labels the four price modes in priceModeTv and its picker; the when covers every PriceMode,
     * so a new mode will not compile until it gets a label here.
     */
    object PriceModeLabelMapper : (PriceMode) -> String {
        override fun invoke(priceMode: PriceMode): String {
            return when (priceMode) {
                PriceMode.LIMIT -> AppUtils.getStringRes(R.string.order_limit_price)
                PriceMode.TRI_LIMIT ->  AppUtils.getStringRes(R.string.contract_trade_trigger_limit)
                PriceMode.MARKET ->  AppUtils.getStringRes(R.string.order_market_price)
                PriceMode.TRI_MARKET ->  AppUtils.getStringRes(R.string.contract_trade_trigger_market)
            }
        }
    }
    /**
     * Labels the time-in-force choices that orderFuncTv shows for the limit modes.
     */
    object TimeModeLabelMapper : (TimeInForce) -> String {
        override fun invoke(mode: TimeInForce): String {
            return when (mode) {
                TimeInForce.GOOD_TILL_CANCEL -> AppUtils.getStringRes(R.string.contract_trade_period_until_to_cancel)
                TimeInForce.DONE_OR_CANCEL -> AppUtils.getStringRes(R.string.contract_trade_period_done_or_cancel)
                TimeInForce.FILL_OR_KILL -> AppUtils.getStringRes(R.string.contract_trade_period_all_done_or_cancel)
            }
        }
    }
    /**
     * Gives profitPriceTypeTv and its picker their labels for the basis take-profit and stop-loss
     * watch.
     */
    object ProfitPriceModeLabelMapper : (PriceBasis) -> String {
        override fun invoke(priceMode: PriceBasis): String {
            return when (priceMode) {
                PriceBasis.MARKET_PRICE -> AppUtils.getStringRes(R.string.contract_market_price_str)
                PriceBasis.INDEX_PRICE -> AppUtils.getStringRes(R.string.contract_index_price)
                PriceBasis.MARK_PRICE -> AppUtils.getStringRes(R.string.contract_mark_price)
            }
        }
    }
    /**
     * Lets requestCostFrom take a nullable error callback: with a null action the error is
     * dropped, which is how refreshCostCeiling ignores failed pricing.
     */
    class ContractErrorAdapter(
        private val action: ((Throwable) -> Unit)?
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            action?.invoke(p1)
        }
    }

    /**
     * Unpacks the Single's (cost, side) pair into the two-argument callback that requestCostFrom's
     * callers pass.
     */
    class ContractCostPairAdapter(
        private val action: (Cost, Boolean) -> Unit
    ) : (Pair<Cost, Boolean>) -> Unit {
        override fun invoke(p1: Pair<Cost, Boolean>) {
            action(p1.first, p1.second)
        }
    }

    // Applies the fetched order size ceiling to the seek bar, optionally resyncing its progress
    class ContractCostCeilingUpdater(
        private val view: ContractCreateOrderView,
        private val syncProgress: Boolean
    ) : (Cost, Boolean) -> Unit {
        /**
         * With syncProgress false, which is passed while the slider itself is writing the amount,
         * only the ceiling changes and the thumb stays where the user dragged it.
         */
        override fun invoke(p1: Cost, p2: Boolean) {
            view.findViewById<ContractCountSeekBar>(ViewIds.countSeekBar).orderSizeCeiling = BigDecimal(p1.orderSizeCeiling)
            if (syncProgress) {
                view.findViewById<ContractCountSeekBar>(ViewIds.countSeekBar)
                        .updateProgress(p1.orderSizeCeiling, view.readContractAmount())
            }
        }
    }

    /**
     * Runs when the order button is pressed. The checks go in this order: account status, then the
     * amount's unit, then the per-mode limits, then the take-profit/stop-loss prices. The first
     * failure shows a toast or dialog and returns, so nothing is priced or sent.
     */
    class ContractCreateOrderViewSubmitAction(
        private val view: ContractCreateOrderView
    ) : () -> Unit {

        override fun invoke() {
            // The account gates come before any form check, so a user without KYC, in an
            // unsupported nation, or without the agreement or expert status never reaches the form
            // checks. Each gate shows only its own dialog.
            if (OtcAccountHelper.isKycVerifyNeeded()) {
                view.showKycDialogOf()
            } else if (!OtcAccountHelper.isNationSupported()) {
                view.showOpenNationDialogOf()
            } else if (!OtcAccountHelper.isAgreementSigned() || !OtcAccountHelper.isExpert()) {
                view.showContractQuizDialogOf()
            } else {
                // A blank or unparsable price becomes zero, which the LIMIT and TRI_LIMIT branches
                // below reject.
                val price = view.findViewById<ContractInputView>(ViewIds.priceInput).inputValue.toBigDecimalOrZero()
                if (view.mSymbol.isInverse) {
                    if (!view.isContractUnitOf()) {
                        val cost = view.readContractAmount().toBigDecimalOrZero()
                        // An inverse coin amount worth less than one whole contract is rejected.
                        // For example, at price 20000 the tip is 1/20000 cut to 8 places, shown as
                        // 0.00005 in the settle currency.
                        if (cost < BigDecimal.ONE) {
                            val finalPrice = when (view.priceMode) {
                                PriceMode.LIMIT -> view.findViewById<ContractInputView>(ViewIds.priceInput).inputValue
                                PriceMode.TRI_LIMIT,
                                PriceMode.TRI_MARKET -> view.findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue
                                PriceMode.MARKET -> view.mInstrument?.latestPrice ?: ""
                            }
                            // A zero or empty price skips this tip and falls through, so the
                            // per-mode checks below report the missing price or amount instead.
                            if (finalPrice.toBigDecimalOrZero() > BigDecimal.ZERO) {
                                val tip = BigDecimal.ONE
                                        .divide(BigDecimal(finalPrice), 8, AppUtils.roundingDown)
                                        .stripTrailingZeros()
                                        .toPlainString()
                                view.activity.toastError(
                                        view.activity.getString(
                                                R.string.str_order_form_min_quote_value_tip,
                                                tip, view.mSymbol.settleCurrency))
                                return
                            }
                        }
                    }
                } else {
                    // Direct symbols entered in coins must be an exact multiple of the multiplier.
                    // With multiplier 0.01, 0.05 passes (remainder 0) and 0.055 fails (remainder
                    // 0.005). A blank amount is left to the amount check below.
                    if (!view.isContractUnitOf()) {
                        val amountStr = view.findViewById<ContractAmountInputView>(ViewIds.amountInput).text
                        if (!amountStr.isBlank()){
                            val amount = amountStr.toBigDecimalOrZero()
                            val remainder = amount.divideAndRemainder(view.mSymbol.multiplier.toBigDecimal())
                            if (remainder[1] > BigDecimal.ZERO) {
                                view.activity.toastError(
                                        view.activity
                                                .getString(
                                                        R.string.contract_unit_multiple_tip,
                                                        view.mSymbol.multiplier))
                                return
                            }
                        }

                    }
                }

                // The size is a count of contracts from readContractAmount, so the 1,000,000 cap
                // below counts contracts, not coins.
                val orderSize = view.readContractAmount().toBigDecimalOrZero()
                val triggerPrice = view.findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue.toBigDecimalOrZero()
                // Each mode checks only the fields it shows. LIMIT checks price and size,
                // TRI_LIMIT also checks the trigger price, TRI_MARKET checks size and trigger, and
                // MARKET checks size only. Zero checks come before upper bounds.
                when (view.priceMode) {
                    PriceMode.LIMIT -> {
                        if (price <= BigDecimal.ZERO) {
                            view.activity.toastError(
                                    if (view.isBuy) R.string.str_order_form_bid_price_not_null
                                    else R.string.str_order_form_ask_price_not_null
                            )
                            return
                        }
                        if (orderSize <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.str_order_form_amount_not_null)
                            return
                        }
                        // Prices above 10,000,000 are rejected; an equal value passes because the
                        // comparison is strict.
                        if (price > BigDecimal("10000000")) {
                            view.activity.toastError(R.string.contract_order_create_price_input_invalid)
                            return
                        }
                        if (orderSize > BigDecimal("1000000")) {
                            view.activity.toastError(R.string.contract_order_create_amount_large)
                            return
                        }
                    }
                    // Same order as LIMIT, with the trigger price checked for zero after the size
                    // and capped last.
                    PriceMode.TRI_LIMIT -> {
                        if (price <= BigDecimal.ZERO) {
                            view.activity.toastError(
                                    if (view.isBuy) R.string.str_order_form_bid_price_not_null
                                    else R.string.str_order_form_ask_price_not_null
                            )
                            return
                        }
                        if (orderSize <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.str_order_form_amount_not_null)
                            return
                        }
                        if (triggerPrice <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.contract_enter_trigger_price)
                            return
                        }
                        if (price > BigDecimal("10000000")) {
                            view.activity.toastError(R.string.contract_order_create_price_input_invalid)
                            return
                        }
                        if (orderSize > BigDecimal("1000000")) {
                            view.activity.toastError(R.string.contract_order_create_amount_large)
                            return
                        }
                        if (triggerPrice > BigDecimal("10000000")) {
                            view.activity.toastError(R.string.contract_order_create_price_trigger_large)
                            return
                        }
                    }
                    // A trigger-market order has no limit price, so price is not checked here even
                    // if the hidden box holds text.
                    PriceMode.TRI_MARKET -> {
                        if (orderSize <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.str_order_form_amount_not_null)
                            return
                        }
                        if (triggerPrice <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.contract_enter_trigger_price)
                            return
                        }
                        if (orderSize > BigDecimal("1000000")) {
                            view.activity.toastError(R.string.contract_order_create_amount_large)
                            return
                        }
                        if (triggerPrice > BigDecimal("10000000")) {
                            view.activity.toastError(R.string.contract_order_create_price_trigger_large)
                            return
                        }
                    }
                    // The market price comes from mInstrument at pricing time, so only the size is
                    // checked.
                    PriceMode.MARKET -> {
                        if (orderSize <= BigDecimal.ZERO) {
                            view.activity.toastError(R.string.str_order_form_amount_not_null)
                            return
                        }
                        if (orderSize > BigDecimal("1000000")) {
                            view.activity.toastError(R.string.contract_order_create_amount_large)
                            return
                        }
                    }
                }
                val triggerStopProfit = view.findViewById<ContractInputView>(ViewIds.takeProfitInput).inputValue.toBigDecimalOrZero()
                val triggerLoss = view.findViewById<ContractInputView>(ViewIds.stopLossInput).inputValue.toBigDecimalOrZero()
                // No take-profit/stop-loss is attached for trigger-market orders, when the box is
                // unchecked, or when both prices are zero or blank; && binds tighter than ||, so
                // the last case needs both to be non-positive.
                val profit = if (view.isTriggerMarketModeOf() || !view.findViewById<CheckBox>(ViewIds.profitLossCheck).isChecked
                        || triggerStopProfit <= BigDecimal.ZERO && triggerLoss <= BigDecimal.ZERO
                ) {
                    null
                } else {
                    // Limit orders compare against the entered price, market orders against the chosen reference price
                    val compareTo = if (view.priceMode.equals(PriceMode.LIMIT)) {
                        price
                    } else {
                        // TRI_LIMIT, and MARKET without an instrument, get null here, so their
                        // take-profit/stop-loss prices go unchecked.
                        if (view.priceMode.equals(PriceMode.MARKET) && view.mInstrument != null) {
                            when (view.mProfitPriceMode) {
                                PriceBasis.MARKET_PRICE -> BigDecimal(view.mInstrument!!.latestPrice)
                                PriceBasis.INDEX_PRICE -> BigDecimal(view.mInstrument!!.indexPrice)
                                PriceBasis.MARK_PRICE -> BigDecimal(view.mInstrument!!.markPrice)
                            }
                        } else {
                            null
                        }
                    }

                    // A buy needs take-profit above and stop-loss below the reference, and a sell
                    // needs the reverse. For example, a limit buy at 100 with take-profit 95 fails
                    // with contract_stop_more_price. Equal prices fail too, and a zero leg is
                    // skipped.
                    if (compareTo != null) {
                        if (view.isBuy && triggerStopProfit > BigDecimal.ZERO
                                && triggerStopProfit <= compareTo
                        ) {
                            view.activity.toastError(R.string.contract_stop_more_price)
                            return
                        } else if (view.isBuy && triggerLoss > BigDecimal.ZERO
                                && triggerLoss >= compareTo
                        ) {
                            view.activity.toastError(R.string.contract_loss_less_price)
                            return
                        } else if (!view.isBuy && triggerStopProfit > BigDecimal.ZERO
                                && triggerStopProfit >= compareTo
                        ) {
                            view.activity.toastError(R.string.contract_stop_less_price)
                            return
                        } else if (!view.isBuy && triggerLoss > BigDecimal.ZERO
                                && triggerLoss <= compareTo
                        ) {
                            view.activity.toastError(R.string.contract_loss_more_price)
                            return
                        }
                    }

                    // Only legs with a positive price are sent; the other is null, so a lone
                    // stop-loss gives a ContractProfit with a null take-profit.
                    ContractProfit(
                            view.mProfitPriceMode,
                            if (triggerStopProfit > BigDecimal.ZERO) triggerStopProfit.toPlainString() else null,
                            if (triggerLoss > BigDecimal.ZERO) triggerLoss.toPlainString() else null
                    )
                }

                // The order is priced again before confirming, so the dialog shows the cost for
                // the form as it stands now rather than the last slider refresh.
                val dlg = LoadingDialog(view.activity)
                val disposable =
                        view.requestCostFrom(
                                { err ->
                                    dlg.dismiss()
                                    ErrorHandler.showError(err, view.activity)
                                },
                                { it, _ ->
                                    dlg.dismiss()
                                    // The dialog's fields are read when the answer arrives, not
                                    // when the button was pressed. mPosition is non-null here
                                    // because requestCostFrom fails without a position.
                                    CreateOrderDialog(
                                            view.activity,
                                            view.isBuy,
                                            view.priceMode,
                                            view.mTriggerPrice,
                                            view.mTimeMode,
                                            view.findViewById<CheckBox>(ViewIds.primaryOptionCheck).isChecked,
                                            view.findViewById<CheckBox>(ViewIds.secondaryOptionCheck).isChecked,
                                            view.findViewById<ContractInputView>(ViewIds.priceInput).inputValue,
                                            view.readContractAmount(),
                                            view.findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue,
                                            it,
                                            view.mPosition!!,
                                            view.mSymbol,
                                            profit,
                                            view.mInstrument
                                    ) {
                                        // Runs after the user confirms: clearing the amount resets
                                        // the form, and the event tells other listeners that the
                                        // orders changed.
                                        view.findViewById<ContractAmountInputView>(ViewIds.amountInput).setText("")
                                        AppUtils.postEvent(ContractOrderChangedEvent())
                                    }.show()
                                }
                        )
                // The dialog is given the request's disposable alongside showing, which ties the
                // running request to the dialog.
                dlg.showWithTask(disposable)
            }
        }

    }

    /**
     * Must be assigned before the order button is pressed; every toast and dialog goes through it.
     */
    lateinit var activity: BaseActivity

    /**
     * Null until the host assigns mSymbol; the guards in refreshCostCeiling, the seek listener and
     * updateAvailableBalance read this field, not the throwing getter.
     */
    private var symbol: Symbol? = null

    /** The contract ordered. A new symbol clears the form, since its prices and amount belonged to the old one. */
    var mSymbol: Symbol
        get() = symbol!!
        set(value) {
            symbol = value
            // The amount box gets the new symbol before it is cleared, so its text listener runs
            // against the new contract.
            findViewById<ContractAmountInputView>(ViewIds.amountInput).mSymbol = value
            findViewById<ContractInputView>(ViewIds.priceInput).setText("")
            findViewById<ContractInputView>(ViewIds.triggerPriceInput).setText("")
            findViewById<ContractAmountInputView>(ViewIds.amountInput).setText("")
            // Redraws the balance line, whose currency comes from the new symbol.
            updateAvailableBalance()
        }

    /**
     * Supplies the latest, index and mark prices. While it is null, MARKET orders have an empty
     * reference price, so coin amounts for inverse symbols convert to 0 contracts.
     */
    var mInstrument: Instrument? = null

    /** The user's position in [mSymbol]; its leverage and margin mode price the order. */
    var mPosition: Position? = null

    /** The settle currency free for new orders, as the cash stream reports it. */
    var mAvailableBalance: String = ""
        set(value) {
            // Redraws right away; with no symbol yet the redraw does nothing, and the mSymbol
            // setter draws it later.
            field = value
            updateAvailableBalance()
        }

    /**
     * Set only through selectSide, which also recolours the buttons and reprices.
     */
    var isBuy = true
        private set

    /**
     * Set only through setPriceMode, so the visible fields and the cost ceiling always follow the
     * mode.
     */
    var priceMode = PriceMode.LIMIT
        private set

    /** The price a trigger order watches. */
    var mTriggerPrice = PriceBasis.MARKET_PRICE
        private set

    /** The price take-profit and stop-loss watch. */
    var mProfitPriceMode = PriceBasis.MARKET_PRICE
        private set

    var mTimeMode = TimeInForce.GOOD_TILL_CANCEL
        private set

    /**
     * The ceiling request in flight; replaced and disposed on each refresh and on stop.
     */
    private var costDisposable: Disposable? = null

    // Set while the slider writes the amount, so the cost answer does not move the slider back
    private var seekUpdating = false

    /**
     * Every listener is wired before the defaults are applied, so selectSide and renderPriceMode
     * draw the form once at the end. These calls are skipped in the layout editor.
     */
    init {
        View.inflate(context, R.layout.view_contract_create_order, this)
        findViewById<TextView>(ViewIds.bidButton).setOnClickListener { selectSide(true) }
        findViewById<TextView>(ViewIds.askButton).setOnClickListener { selectSide(false) }
        findViewById<DittoTextView>(ViewIds.priceModeTv).setOnClickListener {
            // The picker opens on the current mode, using its ordinal as the selected index, and
            // applies the choice through setPriceMode.
            OptionPicker(context, PriceMode.values(), PriceModeLabelMapper, { setPriceMode(it) }, priceMode.ordinal).show()
        }
        findViewById<DittoTextView>(ViewIds.triggerTypeTv).setOnClickListener {
            OptionPicker(context, PriceBasis.values(), ProfitPriceModeLabelMapper2, {
                mTriggerPrice = it
                renderLabels()
            }, mTriggerPrice.ordinal).show()
        }
        findViewById<DittoTextView>(ViewIds.orderFuncTv).setOnClickListener {
            OptionPicker(context, TimeInForce.values(), TimeModeLabelMapper, {
                mTimeMode = it
                renderLabels()
            }, mTimeMode.ordinal).show()
        }
        findViewById<DittoTextView>(ViewIds.profitPriceTypeTv).setOnClickListener {
            OptionPicker(context, PriceBasis.values(), ProfitPriceModeLabelMapper, {
                mProfitPriceMode = it
                renderLabels()
            }, mProfitPriceMode.ordinal).show()
        }
        // Unchecking only hides the take-profit/stop-loss fields; their text stays and is ignored
        // at submit because the box is unchecked.
        findViewById<CheckBox>(ViewIds.profitLossCheck).setOnCheckedChangeListener { _, checked ->
            findViewById<View>(ViewIds.profitLossLayout).visibility = if (checked) View.VISIBLE else View.GONE
        }
        // A typed amount reprices and moves the slider to match it. An amount written by the
        // slider reprices without moving it, because seekUpdating is set during that write.
        findViewById<ContractAmountInputView>(ViewIds.amountInput).textChangeListener = {
            refreshCostCeiling(!seekUpdating)
        }
        // The slider reports a count of contracts; the amount box takes it in the user's unit.
        findViewById<ContractCountSeekBar>(ViewIds.countSeekBar).setProgressListener { contracts ->
            if (symbol != null) {
                // The flag is cleared again right after setText, so only text changes during the
                // slider's write are treated as its own.
                seekUpdating = true
                val amount = contracts.formatPositionSize(mSymbol, true, referencePrice())
                findViewById<ContractAmountInputView>(ViewIds.amountInput)
                        .setText(if (amount.toBigDecimalOrZero().signum() == 0) "" else amount)
                seekUpdating = false
            }
        }
        // A new action is made per press; it reads the form through this view when it runs.
        findViewById<TextView>(ViewIds.orderButton).setOnClickListener { ContractCreateOrderViewSubmitAction(this).invoke() }
        // Skipped in the IDE layout preview, where the defaults would call into app helpers.
        if (!isInEditMode) {
            selectSide(true)
            renderPriceMode()
            renderLabels()
        }
    }

    /**
     * Draws the ceiling for the current form; it does nothing until symbol and position are set
     * and the user is signed in.
     */
    fun start() {
        refreshCostCeiling(true)
    }

    /**
     * Disposing the pending request stops its answer from reaching the slider.
     */
    fun stop() {
        costDisposable?.dispose()
        costDisposable = null
    }

    /**
     * The side is part of the cost request, so changing it reprices the order.
     */
    fun selectSide(buy: Boolean) {
        isBuy = buy
        findViewById<TextView>(ViewIds.bidButton).isSelected = buy
        findViewById<TextView>(ViewIds.askButton).isSelected = !buy
        // The chosen side takes its colour (rise for Long, fall for Short), as the spot form's Buy and Sell do.
        findViewById<TextView>(ViewIds.bidButton).setBackgroundColor(if (buy) AppUtils.getThemeColor(true) else 0)
        // 0 is a transparent colour, so the side that is not chosen shows no background.
        findViewById<TextView>(ViewIds.askButton).setBackgroundColor(if (buy) 0 else AppUtils.getThemeColor(false))
        findViewById<TextView>(ViewIds.orderButton).setText(
                if (buy) R.string.contract_trade_position_long_str else R.string.contract_trade_position_short_str)
        refreshCostCeiling(true)
    }

    /**
     * The same value as isBuy, for callers that use a method.
     */
    fun isBuySide(): Boolean = isBuy

    /** A price picked from the order book or the ticker. */
    fun setPriceValue(price: String) {
        findViewById<ContractInputView>(ViewIds.priceInput).setText(price)
    }

    /** The latest price of the active side, taken only while the price box is still empty. */
    fun setInitialPrice(price: String) {
        // A price the user has typed is never overwritten by ticker updates.
        if (findViewById<ContractInputView>(ViewIds.priceInput).inputValue.isEmpty()) {
            setPriceValue(price)
        }
    }

    /**
     * Reads the user's preference: true means amounts are typed as contract counts, false means in
     * coins.
     */
    fun isContractUnitOf(): Boolean = PreferenceActivity.isContractUnitCont()

    /**
     * Trigger-market is the only mode without a price box and without take-profit/stop-loss.
     */
    fun isTriggerMarketModeOf(): Boolean = priceMode == PriceMode.TRI_MARKET

    /**
     * The amount as a count of contracts, the unit orders are sent in. A coin amount is divided by
     * the multiplier, after converting an inverse symbol's value at the order's price; whole
     * contracts only, cut down. With multiplier 0.01, 0.05 gives 5.
     */
    fun readContractAmount(): String {
        // A blank box returns the blank text as is, and in contract units the text is returned
        // unconverted and unrounded.
        val amount = findViewById<ContractAmountInputView>(ViewIds.amountInput).text
        if (amount.isBlank() || isContractUnitOf()) {
            return amount
        }
        val multiplier = mSymbol.multiplier.toBigDecimalOrZero()
        // A zero or unreadable multiplier gives "0" and avoids dividing by zero.
        if (multiplier.signum() == 0) {
            return "0"
        }
        // Inverse symbols turn the coin amount into value at the reference price first. For
        // example, 0.5 at price 20000 with multiplier 1 gives 10000 contracts.
        val quantity = if (mSymbol.isInverse) {
            amount.toBigDecimalOrZero().multiply(referencePrice().toBigDecimalOrZero())
        } else {
            amount.toBigDecimalOrZero()
        }
        // Rounding down with scale 0 drops part contracts, so 0.055 with multiplier 0.01 gives 5.
        return quantity.divide(multiplier, 0, RoundingMode.DOWN).toPlainString()
    }

    // The price the order is valued at, as the submit check takes it for each mode
    private fun referencePrice(): String = when (priceMode) {
        // LIMIT uses the typed price, both trigger modes use the trigger price, and MARKET uses
        // the instrument's latest price or "" when there is none.
        PriceMode.LIMIT -> findViewById<ContractInputView>(ViewIds.priceInput).inputValue
        PriceMode.TRI_LIMIT,
        PriceMode.TRI_MARKET -> findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue
        PriceMode.MARKET -> mInstrument?.latestPrice ?: ""
    }

    /**
     * The confirm button opens identity verification; cancel just closes the dialog.
     */
    fun showKycDialogOf() {
        DialogUtils.showConfirmDialog(activity, null, activity.getString(R.string.contract_err_no_kyc),
                null, View.OnClickListener { ActivityLauncher.verifyIdentity(activity) },
                activity.getString(R.string.str_cancel), null)
    }

    /**
     * An info dialog with no action, since the user cannot change their nation here.
     */
    fun showOpenNationDialogOf() {
        DialogUtils.showInfoDialog(activity, null, activity.getString(R.string.contract_open_nation_not), null)
    }

    /**
     * ComplianceDialog decides what to show for contract trading.
     */
    fun showContractQuizDialogOf() {
        ComplianceDialog.checkAndShow(activity, ComplianceDialog.TradeType.CONTRACT)
    }

    /**
     * Prices the order as the form stands: its cost and the largest size allowed at the position's
     * leverage. [onSuccess] gets the cost and the side it was priced for (true for buy). A missing
     * position fails the request.
     */
    fun requestCostFrom(onError: ((Throwable) -> Unit)?, onSuccess: (Cost, Boolean) -> Unit): Disposable {
        // The form is read now, on the calling thread, so the work inside Single.create uses these
        // values and never touches views.
        val buy = isBuy
        // Both limit modes send the typed price as LIMIT; market and trigger-market send MARKET
        // with a null price.
        val limit = priceMode == PriceMode.LIMIT || priceMode == PriceMode.TRI_LIMIT
        val price = if (limit) findViewById<ContractInputView>(ViewIds.priceInput).inputValue else null
        // A blank amount is priced as size 0, which still returns a ceiling for the slider.
        val size = readContractAmount().ifBlank { "0" }
        val symbolName = mSymbol.symbol
        val position = mPosition
        return Single.create<Pair<Cost, Boolean>> {
            // A null position throws here inside create, which RxJava passes to onError. The side
            // travels with the cost so callers know which side was priced.
            val input = CostInput(symbolName, if (limit) "LIMIT" else "MARKET", price, size,
                    position!!.leverage, position.isCross, if (buy) "BUY" else "SELL")
            // A request disposed in flight (refreshCostCeiling) is interrupted: its error is dropped
            val cost = try { AppConfig2.getBaseFexApi().getCost(input) } catch (e: Exception) { it.emitErrorIfActive(e); return@create }
            // Emits only while the subscriber is still active, so a disposed request delivers
            // nothing.
            it.emitSuccessIfActive(cost to buy)
        }
                .applyIoSchedulers()
                .subscribe({ ContractCostPairAdapter(onSuccess).invoke(it) }, { ContractErrorAdapter(onError).invoke(it) })
    }

    // Refreshes the slider's ceiling; only a signed-in user with a position can be priced
    private fun refreshCostCeiling(syncProgress: Boolean) {
        if (symbol == null || mPosition == null || !AppUtils.isLoggedIn) {
            return
        }
        // The old request is disposed first, so an older answer cannot overwrite the ceiling from
        // a newer form state.
        costDisposable?.dispose()
        costDisposable = requestCostFrom(null, ContractCostCeilingUpdater(this, syncProgress))
    }

    private fun setPriceMode(mode: PriceMode) {
        priceMode = mode
        renderPriceMode()
        // A mode change can switch between the typed price and market pricing, so the ceiling is
        // fetched again and the slider is resynced.
        refreshCostCeiling(true)
    }

    // Limit modes take a price and a time in force, trigger modes a trigger price and its basis.
    // Trigger-market orders carry no take-profit or stop-loss.
    private fun renderPriceMode() {
        // LIMIT shows price and time in force, TRI_LIMIT shows price and trigger, TRI_MARKET shows
        // trigger only, and MARKET shows neither. primaryOptionCheck follows the limit modes.
        val limit = priceMode == PriceMode.LIMIT || priceMode == PriceMode.TRI_LIMIT
        val trigger = priceMode == PriceMode.TRI_LIMIT || priceMode == PriceMode.TRI_MARKET
        findViewById<DittoTextView>(ViewIds.priceModeTv).text = PriceModeLabelMapper(priceMode)
        findViewById<View>(ViewIds.priceInput).visibility = if (limit) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.orderFuncTv).visibility = if (limit) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.primaryOptionCheck).visibility = if (limit) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.triggerPriceInput).visibility = if (trigger) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.triggerTypeTv).visibility = if (trigger) View.VISIBLE else View.GONE
        // When leaving trigger-market, the fields come back only if the checkbox is still checked,
        // matching its change listener.
        if (isTriggerMarketModeOf()) {
            findViewById<View>(ViewIds.profitLossCheck).setGone()
            findViewById<View>(ViewIds.profitLossLayout).setGone()
        } else {
            findViewById<View>(ViewIds.profitLossCheck).setVisible()
            findViewById<View>(ViewIds.profitLossLayout).visibility =
                    if (findViewById<CheckBox>(ViewIds.profitLossCheck).isChecked) View.VISIBLE else View.GONE
        }
    }

    /**
     * Redraws all three picker labels together, so each picker callback can call it after changing
     * one value.
     */
    private fun renderLabels() {
        findViewById<DittoTextView>(ViewIds.triggerTypeTv).text = ProfitPriceModeLabelMapper2(mTriggerPrice)
        findViewById<DittoTextView>(ViewIds.orderFuncTv).text = TimeModeLabelMapper(mTimeMode)
        findViewById<DittoTextView>(ViewIds.profitPriceTypeTv).text = ProfitPriceModeLabelMapper(mProfitPriceMode)
    }

    private fun updateAvailableBalance() {
        // Returns before drawing while there is no symbol, because the line needs the settle
        // currency; the amount is formatted for that currency.
        val settle = symbol?.settleCurrency ?: return
        findViewById<TextView>(ViewIds.availableBalanceTv).text =
                context.getString(R.string.contract_available_balance) + ": " + mAvailableBalance.formatFiatAmount(settle) + " " + settle
    }

}
