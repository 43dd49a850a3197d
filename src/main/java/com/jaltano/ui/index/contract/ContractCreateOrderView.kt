package com.jaltano.ui.index.contract

import android.widget.CheckBox
import app.api.OtcAccountHelper
import bigone.api.R
import app.contract.ContractProfit
import app.contract.CreateOrderDialog
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.toBigDecimalOrZero
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.basefex.Cost
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.PriceMode
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.ContractInputView
import java.math.BigDecimal

open class ContractCreateOrderView {

    /** The price a trigger or take-profit/stop-loss order watches. */
    enum class PriceBasis { MARKET_PRICE, INDEX_PRICE, MARK_PRICE }

    /** How long a limit order stays: until cancelled, immediate-or-cancel, or fill-or-kill. */
    enum class TimeInForce { GOOD_TILL_CANCEL, DONE_OR_CANCEL, FILL_OR_KILL }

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
     * The when is exhaustive, so a new PriceMode value will not compile until it is given a label
     * here.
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
    object TimeModeLabelMapper : (TimeInForce) -> String {
        override fun invoke(mode: TimeInForce): String {
            return when (mode) {
                TimeInForce.GOOD_TILL_CANCEL -> AppUtils.getStringRes(R.string.contract_trade_period_until_to_cancel)
                TimeInForce.DONE_OR_CANCEL -> AppUtils.getStringRes(R.string.contract_trade_period_done_or_cancel)
                TimeInForce.FILL_OR_KILL -> AppUtils.getStringRes(R.string.contract_trade_period_all_done_or_cancel)
            }
        }
    }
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
     * A null action silently drops the error.
     */
    class ContractErrorAdapter(
        private val action: ((Throwable) -> Unit)?
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            action?.invoke(p1)
        }
    }

    /**
     * Unpacks the pair so two-argument handlers can take a single pair result.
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
        override fun invoke(p1: Cost, p2: Boolean) {
            // The ceiling is always applied. Progress is recomputed against the current amount
            // only when syncProgress is set.
            view.findViewById<ContractCountSeekBar>(ViewIds.countSeekBar).orderSizeCeiling = BigDecimal(p1.orderSizeCeiling)
            if (syncProgress) {
                view.findViewById<ContractCountSeekBar>(ViewIds.countSeekBar)
                        .updateProgress(p1.orderSizeCeiling, view.readContractAmount())
            }
        }
    }

    class ContractCreateOrderViewSubmitAction(
        private val view: ContractCreateOrderView
    ) : () -> Unit {

        override fun invoke() {
            // Gates are checked in this order and only the first failing one shows its dialog:
            // identity verification, then supported nation, then signed agreement and expert
            // status.
            if (OtcAccountHelper.isKycVerifyNeeded()) {
                view.showKycDialogOf()
            } else if (!OtcAccountHelper.isNationSupported2()) {
                view.showOpenNationDialogOf()
            } else if (!OtcAccountHelper.isAgreementSigned() || !OtcAccountHelper.isExpert2()) {
                view.showContractQuizDialogOf()
            } else {
                // A blank or unparsable price becomes zero, so the per-mode checks below report it
                // as missing rather than throwing.
                val price = view.findViewById<ContractInputView>(ViewIds.priceInput).inputValue.toBigDecimalOrZero()
                if (view.mSymbol.isInverse) {
                    if (!view.isContractUnitOf()) {
                        val cost = view.readContractAmount().toBigDecimalOrZero()
                        // For inverse symbols entered in quote value, an amount below one is
                        // rejected with the minimum allowed, 1 / price rounded down to 8 places.
                        // At price 40000 the tip reads 0.000025.
                        if (cost < BigDecimal.ONE) {
                            val finalPrice = when (view.priceMode) {
                                PriceMode.LIMIT -> view.findViewById<ContractInputView>(ViewIds.priceInput).inputValue
                                PriceMode.TRI_LIMIT,
                                PriceMode.TRI_MARKET -> view.findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue
                                // With no instrument the price is empty, parses to zero, and the
                                // minimum-value check is skipped.
                                PriceMode.MARKET -> view.mInstrument?.latestPrice ?: ""
                            }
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
                    if (!view.isContractUnitOf()) {
                        val amountStr = view.findViewById<ContractAmountInputView>(ViewIds.amountInput).getText()
                        if (!amountStr.isBlank()){
                            val amount = BigDecimal(amountStr)
                            // For non-inverse symbols the entered amount must be a whole multiple
                            // of the multiplier. With multiplier 0.01, 0.015 leaves 0.005 and is
                            // rejected, while 0.02 passes.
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

                val orderSize = view.readContractAmount().toBigDecimalOrZero()
                val triggerPrice = view.findViewById<ContractInputView>(ViewIds.triggerPriceInput).inputValue.toBigDecimalOrZero()
                // Each mode checks only the fields it sends. Market and trigger-market orders
                // never validate the limit price, and only trigger modes validate the trigger
                // price. Checks run in order and stop at the first error.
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
                        // Price and trigger price are capped at 10,000,000 and order size at
                        // 1,000,000. Values equal to the cap are accepted.
                        if (price > BigDecimal("10000000")) {
                            view.activity.toastError(R.string.contract_order_create_price_input_invalid)
                            return
                        }
                        if (orderSize > BigDecimal("1000000")) {
                            view.activity.toastError(R.string.contract_order_create_amount_large)
                            return
                        }
                    }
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
                // Take-profit and stop-loss are dropped when the mode is trigger-market, the box
                // is unchecked, or both values are non-positive. && binds tighter than ||, so the
                // last condition needs both sides to be empty.
                val profit = if (view.isTriggerMarketModeOf() || !view.findViewById<CheckBox>(ViewIds.profitLossCheck).isChecked
                        || triggerStopProfit <= BigDecimal.ZERO && triggerLoss <= BigDecimal.ZERO
                ) {
                    null
                } else {
                    // Limit orders compare against the entered price, market orders against the chosen reference price
                    val compareTo = if (view.priceMode.equals(PriceMode.LIMIT)) {
                        price
                    } else {
                        // Trigger-limit orders, and market orders with no instrument, get no
                        // reference price, so the direction checks below are skipped for them.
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

                    if (compareTo != null) {
                        // A buy needs take-profit strictly above the reference and stop-loss
                        // strictly below it. A sell needs the reverse. When buying at 100, a
                        // take-profit of 100 or a stop-loss of 100 is rejected. Only the first
                        // violation is reported.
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

                    // Each side is sent only when positive, so a profit object may carry just one
                    // of the two triggers.
                    ContractProfit(
                            view.mProfitPriceMode,
                            if (triggerStopProfit > BigDecimal.ZERO) triggerStopProfit.toPlainString() else null,
                            if (triggerLoss > BigDecimal.ZERO) triggerLoss.toPlainString() else null
                    )
                }

                // Both callbacks dismiss the loading dialog. showWithTask ties it to the cost
                // request's disposable.
                val dlg = LoadingDialog(view.activity)
                val disposable =
                        view.requestCostFrom(
                                { err ->
                                    dlg.dismiss()
                                    ErrorHandler.showError(err, view.activity)
                                },
                                { it, _ ->
                                    dlg.dismiss()
                                    // This runs after the cost request returns, so the form is
                                    // read at that moment, not when submit was pressed. mPosition
                                    // must be non-null by then or this throws.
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
                                        // Runs only after the order dialog reports success. It
                                        // clears the amount field and notifies other screens that
                                        // orders changed.
                                        view.findViewById<ContractAmountInputView>(ViewIds.amountInput).setText("")
                                        AppUtils.postEvent(ContractOrderChangedEvent())
                                    }.show()
                                }
                        )
                dlg.showWithTask(disposable)
            }
        }

    }

}
