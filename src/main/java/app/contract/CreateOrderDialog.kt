/*
 * Shows a bottom-anchored confirmation sheet for a contract order whose inputs were gathered
 * elsewhere, and submits that order. onCreate wires the buttons first. When confirmation is off
 * for this price mode, it hides the window and clicks confirm itself. Otherwise it fills the
 * title, amount, trigger price, order value, position-change, tag and take-profit/stop-loss
 * sections from the constructor values. Every figure shown comes from the passed Cost, Position,
 * Symbol and optional Instrument, and nothing is fetched again. submitOrder maps the chosen modes
 * into an OrderInput, calls the API off the main thread, and on success calls onSuccessListener
 * before dismissing.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import bigone.api.R

import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.BaseFexApiException
import com.jaltano.basefex.Cost
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.OrderInput
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.PriceMode
import com.jaltano.ui.account.OrderConfirmActivity
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.index.contract.ContractCreateOrderView
import com.jaltano.view.DiyFontTextView

import io.reactivex.Single

import java.math.BigDecimal

import app.util.MarketType

import app.res.AppConfig2
import bigone.api.R.id as ViewIds

import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatFiatAmount
import app.util.contractValue
import app.util.estimateValue
import app.util.formatValue
import app.util.formatPrecision
import app.util.formatPrice
import app.util.getUnitLabel
import app.util.ioToMain
import app.util.visible
import app.util.gone
import app.util.suc
import app.util.multiplyStrings
import app.util.scaleValue
import app.util.toBigDecimalSafe
import app.util.formatLeverage
import util.toNormalizedString

import app.shell.SessionExpiryHandler

import app.util.setTextRes

/**
 * 合约下单弹窗
 */
@SuppressLint("SetTextI18n")
class CreateOrderDialog(
    val activity: BaseActivity,
    private val buy: Boolean,
    private val priceMode: PriceMode,
    private val triggerPriceMode: ContractCreateOrderView.PriceBasis,
    private val timeMode: ContractCreateOrderView.TimeInForce,
    private val postOnly: Boolean,
    private val reduceOnly: Boolean,
    private val price: String,
    private val amount: String,
    private val triggerPrice: String,
    private val cost: Cost,
    private val position: Position,
    private val symbol: Symbol,
    private val profitLossConfig: ContractProfit?,
    private val instrument: Instrument?,
    private val onSuccessListener: () -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    //是否带合约单位
    private val amountInContracts: Boolean = PreferenceActivity.isContractUnitCont()

    /**
     * setupViews must run before the programmatic click below, because the confirm button's
     * listener is only attached there; calling callOnClick earlier would do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contract_create_order)
        setupViews()

        // When order confirmation is turned off for this price mode, the decor view is hidden and
        // the order is sent at once, so the update methods are skipped because nothing will be
        // seen.
        if (!OrderConfirmActivity.orderConfirm(priceMode, MarketType.CONTRACT)) {
            window?.decorView?.gone()
            findViewById<DittoTextView>(ViewIds.confirmBtn).callOnClick()
            return
        }
        updateTitle()
        updateAmountViews()
        updateTriggerPrice()
        updateOrderValues()
        updateChangeDetails()
        updateProfitLoss()
    }

    /**
     * Shows the take-profit/stop-loss row only when a config was passed. Each side falls back to
     * "- -" when its price is null. The stop price uses the theme color for true, the same one the
     * title uses for a buy, and the loss price uses the color for false.
     */
    private fun updateProfitLoss() {
        val profitLoss = profitLossConfig
        if (profitLoss != null) {
            val priceView = findViewById<TextView>(ViewIds.profitLossTv)
            val secondPriceView = findViewById<FrameLayout>(ViewIds.profitLayout)
            secondPriceView.visible()
            priceView.text = Html.fromHtml("<font color=${AppUtils.getThemeColor(true)}>${profitLoss.stopPrice
                    ?: "- -"}</font> / <font color=${AppUtils.getThemeColor(
                false
            )}>${profitLoss.lossPrice ?: "- -"}</font>")
        } else {
            val secondPriceView = findViewById<FrameLayout>(ViewIds.profitLayout)
            secondPriceView.gone()
        }
    }

    /**
     * The side word is colored by getThemeColor(buy). TRI_LIMIT gets the limit label and
     * TRI_MARKET the market label, because isLimitMode treats trigger-limit as limit.
     */
    private fun updateTitle() {
        val color = AppUtils.getThemeColor(buy)
        val buyOrSell = AppUtils.getStringRes(if (buy) R.string.str_buy else R.string.str_sell)
        val marketLimit = AppUtils.getStringRes(if (isLimitMode()) R.string.order_limit_price else R.string.order_market_price)
        val titleView = findViewById<TextView>(ViewIds.titleTv)
        titleView.text = Html.fromHtml("<font color='$color'>$buyOrSell</font> $marketLimit")
    }

    /**
     * The headline row shows the entered price and quote currency in limit modes. In market modes
     * it shows the market-price label and hides the unit view.
     */
    private fun updateAmountViews() {
        val symbol = symbol
        if (isLimitMode()) {
            findViewById<DiyFontTextView>(ViewIds.totalCostTv).text = price
            findViewById<DiyFontTextView>(ViewIds.totalCostUnitTv).text = symbol.quoteCurrency
        } else {
            findViewById<DiyFontTextView>(ViewIds.totalCostTv).setTextRes(R.string.order_market_price)
            findViewById<DiyFontTextView>(ViewIds.totalCostUnitTv).gone()
        }

        val amountView = findViewById<DittoTextView>(ViewIds.amountTv)
        amountView.isSelected = buy
        // For inverse symbols, the raw amount is shown when the unit preference is contracts.
        // Otherwise it is converted with contractValue at the instrument's latest price for MARKET
        // (falling back to cost.orderValue when no instrument was passed) or at the trigger price
        // for TRI_MARKET. Limit modes show cost.orderValue at valuePrecision. For other symbols,
        // contracts are shown as entered, and otherwise amount times multiplier is computed by
        // multiplyStrings.
        val amountValue =  when {
            // Inverse
            symbol.isInverse -> when {
                amountInContracts -> amount
                priceMode == PriceMode.MARKET -> {
                    // instrument 为空时用 cost 估算填充
                    if (instrument != null) {
                        amount.contractValue(symbol, price = instrument.latestPrice)
                    } else {
                        cost.orderValue.formatPrecision(symbol.valuePrecision)
                    }
                }
                priceMode == PriceMode.TRI_MARKET -> {
                    amount.contractValue(symbol, price = triggerPrice)
                }
                else -> cost.orderValue.formatPrecision(symbol.valuePrecision)
            }
            else -> when {
                amountInContracts -> amount
                else -> multiplyStrings(amount, symbol.multiplier)
            }
        }
        // The unit label comes from the symbol, so it follows the same preference that chose
        // amountValue above.
        amountView.text = "$amountValue ${symbol.getUnitLabel(activity)}"

        // The hint line under the amount gives the other unit. The "≈" prefix marks inverse
        // estimates that depend on a price, and "=" marks fixed multiplier conversions for
        // non-inverse symbols. With inverse symbols in contract units, the settle-currency value
        // is estimated from amount × multiplier at the latest price (MARKET) or trigger price
        // (TRI_MARKET), and limit modes use cost.orderValue.
        findViewById<TextView>(ViewIds.amountHintTv).text = when {
            symbol.isInverse -> {
                when {
                    amountInContracts -> when (priceMode) {
                        PriceMode.MARKET -> {
                            // instrument 为空时用 cost 估算
                            if (instrument != null) {
                                val contractInBaseCurrency = multiplyStrings(amount, symbol.multiplier)
                                val estimateValue = estimateValue(contractInBaseCurrency, instrument.latestPrice)
                                "\u2248 " + estimateValue.formatPrecision(symbol.valuePrecision) + " " + symbol.settleCurrency
                            } else {
                                "\u2248 " + cost.orderValue.formatPrecision(symbol.valuePrecision) + " " + symbol.settleCurrency
                            }
                        }
                        PriceMode.TRI_MARKET -> {

                            val contractInBaseCurrency = multiplyStrings(amount, symbol.multiplier)
                            val estimateValue = estimateValue(contractInBaseCurrency, triggerPrice)
                            "\u2248 " + estimateValue.formatPrecision(symbol.valuePrecision) + " " + symbol.settleCurrency
                        }
                        else -> "\u2248 " + cost.orderValue.formatPrecision(symbol.valuePrecision) + " " + symbol.settleCurrency
                    }
                    else -> "\u2248 " + amount + " " + AppUtils.getStringRes(R.string.contract_per_unit)
                }
            }
            !symbol.isInverse -> when {
                amountInContracts -> "= " + multiplyStrings(amount, symbol.multiplier) + " " + symbol.baseCurrency
                else -> "= " + amount + " " + AppUtils.getStringRes(R.string.contract_per_unit)
            }
            else -> ""
        }
    }

    /**
     * The trigger row is made visible only for TRI_LIMIT and TRI_MARKET. Its title depends on
     * which price basis the trigger watches. In other modes the layout keeps whatever visibility
     * the XML gives it.
     */
    private fun updateTriggerPrice() {
        if (isTriggerMode()) {
            findViewById<LinearLayout>(ViewIds.triggerPriceLayout).visible()
            findViewById<TextView>(ViewIds.triggerTitleTv).setTextRes(
                when (triggerPriceMode) {
                    ContractCreateOrderView.PriceBasis.MARKET_PRICE -> R.string.contract_market_price_trigger_str
                    ContractCreateOrderView.PriceBasis.INDEX_PRICE -> R.string.contract_index_price_trigger_str
                    ContractCreateOrderView.PriceBasis.MARK_PRICE -> R.string.contract_mark_price_trigger_str
                }
            )
            AppUtils.buildPriceSpan(triggerPrice, symbol.quoteCurrency)
            findViewById<TextView>(ViewIds.triggerPriceTv).text = AppUtils.buildPriceSpan(triggerPrice, symbol.quoteCurrency)
        }
    }

    /**
     * Builds the request from the constructor values. In limit modes, post-only is tested before
     * plain GOOD_TILL_CANCEL because both share that time-in-force; DONE_OR_CANCEL maps to "IOC"
     * and FILL_OR_KILL to "FOK". Market and trigger-market orders always send "MARKET", so
     * timeMode and postOnly have no effect on them.
     */
    private fun submitOrder() {
        val type = if (isLimitMode()) {
            when {
                timeMode == ContractCreateOrderView.TimeInForce.GOOD_TILL_CANCEL && postOnly -> "POST_ONLY"

                timeMode == ContractCreateOrderView.TimeInForce.GOOD_TILL_CANCEL -> "LIMIT"

                timeMode == ContractCreateOrderView.TimeInForce.DONE_OR_CANCEL -> "IOC"

                timeMode == ContractCreateOrderView.TimeInForce.FILL_OR_KILL -> "FOK"

                else -> throw RuntimeException()
            }
        } else {
            "MARKET"
        }
        val side = if (buy) "BUY" else "SELL"
        // Shadows the property so that only limit and trigger-limit orders carry a price. Market
        // orders send null.
        val price = if (isLimitMode()) price else null

        // The trigger basis is sent as its enum name, so PriceBasis.MARK_PRICE goes out as
        // "MARK_PRICE"; renaming an enum constant changes the request.
        val conditional = if (isTriggerMode()) {
            OrderInput.Conditional(
                price = triggerPrice,
                priceType = triggerPriceMode.name
            )
        } else {
            null
        }

        // Each side's price type and its "MARKET" execution type are set only when that side's
        // price is non-null. A config with only a stop price therefore sends null for every loss
        // field.
        val profitConfig = profitLossConfig?.let {
            OrderInput.ProfitConfig(
                symbol = symbol.symbol,
                stop = it.stopPrice,
                stopPriceType = if (it.stopPrice != null) it.type.name else null,
                stopType = if (it.stopPrice != null) "MARKET" else null,
                loss = it.lossPrice,
                lossPriceType = if (it.lossPrice != null) it.type.name else null,
                lossType = if (it.lossPrice != null) "MARKET" else null
            )
        }
        // size is the amount string exactly as entered. The unit conversions above affect only
        // what is displayed, never what is submitted.
        val orderInput = OrderInput(
            size = amount,
            symbol = symbol.symbol,
            type = type,
            side = side,
            price = price,
            reduceOnly = reduceOnly,
            conditional = conditional,
            profitConfig = profitConfig
        )

        // The API call runs inside Single.create, so an exception it throws reaches the error
        // callback, and a normal return emits success. The loading dialog is shown on subscribe
        // and dismissed in doFinally on either outcome. The subscription is handed to the activity
        // to dispose.
        val loading = LoadingDialog(activity)
        Single.create<Any> { emitter ->
            AppConfig2.api().createOrder(orderInput)
            emitter.suc("success")
        }
            .ioToMain()
            .doOnSubscribe(loading::showWithTask)
            .doFinally(loading::dismiss)
            .subscribe({
                // The listener runs before dismiss, so the caller can react while this dialog is
                // still attached.
                onSuccessListener.invoke()
                dismiss()
            }, { error ->
                if (!OrderConfirmActivity.orderConfirm(priceMode, MarketType.CONTRACT)) {
                    // With confirmation off the dialog is invisible, so it is dismissed on
                    // failure. With confirmation on it stays open and the user can press confirm
                    // again.
                    dismiss()
                }
                // Session errors are handled first. Otherwise AnomalyToaster gets the first chance
                // to show the error with the "create failed for <symbol>: " prefix, and showError
                // runs only when it declines.
                if (!SessionExpiryHandler.handleAuthError(error)) {
                    val prefix =
                        "${activity.getString(R.string.contract_order_create_failed, symbol.symbol)}: "
                    if (!AnomalyToaster.showAnomaly(error, activity, prefix)) {
                        showError(error, prefix)
                    }
                }
            }).let { activity.addDisposable(it) }
    }

    /**
     * Formats margin amounts with the fiat-style formatting for the settle currency; it is used
     * for both the position margins and the order cost.
     */
    private fun formatMargin(value: String): String {
        return value.formatFiatAmount(symbol.settleCurrency)
    }

    /**
     * Maps two server anomaly codes to side-specific text. An invalid profit price reads as "stop
     * must be above" for a buy and "below" for a sell, and an invalid loss price reads the other
     * way round. Any other error goes to ErrorHandler with an empty prefix, so the prefix only
     * appears on the two mapped messages.
     */
    private fun showError(t: Throwable, preFix: String) {
        val message = when (t) {
            is BaseFexApiException -> when (t.anomaly) {
                "anomaly.open-order/price-invalid-profit" -> AppUtils.getStringRes(
                    if (buy) R.string.contract_stop_more_price else R.string.contract_stop_less_price
                )
                "anomaly.open-order/price-invalid-loss" -> AppUtils.getStringRes(
                    if (buy) R.string.contract_loss_less_price else R.string.contract_loss_more_price
                )
                else -> ""
            }
            else -> ""
        }
        if (!message.isBlank()) {
            activity.toastError(preFix + message)
        } else {
            ErrorHandler.handleError(
                t,
                activity,
                ""
            )
        }
    }


    /**
     * Pins the window to the bottom at full width and content height, and attaches the close and
     * confirm listeners that onCreate may trigger straight away.
     */
    private fun setupViews() {
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val attributes = it.attributes
            // A full-width sheet as tall as its content, pinned to the bottom.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
        }
        findViewById<ImageView>(ViewIds.closeIv).setOnClickListener {
            dismiss()
        }

        findViewById<DittoTextView>(ViewIds.confirmBtn).setOnClickListener {
            submitOrder()
        }
    }

    /**
     * LIMIT and TRI_LIMIT count as limit modes, so TRI_LIMIT is both a limit and a trigger order.
     */
    private fun isLimitMode(): Boolean {
        return priceMode == PriceMode.LIMIT || priceMode == PriceMode.TRI_LIMIT
    }

    /**
     * TRI_LIMIT and TRI_MARKET are the modes that carry a trigger price and a Conditional in the
     * request.
     */
    private fun isTriggerMode(): Boolean {
        return priceMode == PriceMode.TRI_LIMIT || priceMode == PriceMode.TRI_MARKET
    }

    /**
     * Fills the before/after comparison of the position. The whole section stays in its layout
     * default unless the existing position size is nonzero. Sizes are converted with contractValue
     * at their matching entry price, and each notional, price and margin field shows "- -" when
     * Cost has no value for it. Old leverage comes from the current Position, and new leverage
     * comes from Cost.
     */
    private fun updateChangeDetails() {
        val cost = cost
        val isCross = cost.isCross
        val newLeverage = cost.newLeverage

        // 仓位数量不为 0 时才显示仓位变更
        if (cost.oldSize.toBigDecimalSafe().signum() != 0) {
            findViewById<LinearLayout>(ViewIds.olderLayout).visible()
            findViewById<TextView>(ViewIds.oldSizeTv).text = cost.oldSize!!.toNormalizedString().contractValue(
                symbol, price = cost.oldEntryPrice ?: ""
            )
            findViewById<TextView>(ViewIds.newSizeTv).text = cost.newSize?.let {
                it.toNormalizedString().contractValue(symbol, price = cost.newEntryPrice ?: "") ?: "- -"
            } ?: "- -"

            findViewById<TextView>(ViewIds.oldNotionalTv).text =
                cost.oldNotional?.let {
                    AppUtils.buildPriceSpan(it.formatValue(symbol.valuePrecision), symbol.settleCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.newNotionalTv).text =
                cost.newNotional?.let {
                    AppUtils.buildPriceSpan(it.formatValue(symbol.valuePrecision), symbol.settleCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.oldEntryPriceTv).text =
                cost.oldEntryPrice?.let {
                    AppUtils.buildPriceSpan(formatPrice(it, symbol.pricePrecision, false), symbol.quoteCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.newEntryPriceTv).text =
                cost.newEntryPrice?.let {
                    AppUtils.buildPriceSpan(formatPrice(it, symbol.pricePrecision, false), symbol.quoteCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.oldLiqPriceTv).text =
                cost.oldLiqPrice?.let {
                    AppUtils.buildPriceSpan(formatPrice(it, symbol.pricePrecision, false), symbol.quoteCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.newLiqPriceTv).text =
                cost.newLiqPrice?.let {
                    AppUtils.buildPriceSpan(formatPrice(it, symbol.pricePrecision, false), symbol.quoteCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.oldMarginTv).text =
                cost.oldMargin?.let {
                    AppUtils.buildPriceSpan(formatMargin(it), symbol.settleCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.newMarginTv).text =
                cost.newMargin?.let {
                    AppUtils.buildPriceSpan(formatMargin(it), symbol.settleCurrency)
                } ?: "- -"
            findViewById<TextView>(ViewIds.oldLeverageTv).text =
                if (position.isCross) {
                    AppUtils.getStringRes(R.string.contract_trade_margin_all)
                } else {
                    formatLeverage(position.leverage) + "X"
                }
            // Null isCross with no newLeverage means no change and shows "- -". Null isCross with
            // a leverage, or isCross false with a leverage, shows that isolated leverage with "X".
            // isCross true shows the cross-margin label regardless of leverage. isCross false
            // without a leverage shows "- -".
            findViewById<TextView>(ViewIds.newLeverageTv).text = when {
                // 无变化
                isCross == null && newLeverage == null -> "- -"
                // 逐仓变化
                isCross == null && newLeverage != null -> formatLeverage(newLeverage) + "X"
                // 全仓
                isCross == true -> AppUtils.getStringRes(R.string.contract_trade_margin_all)
                // 逐仓
                newLeverage != null -> formatLeverage(newLeverage) + "X"
                else -> "- -"
            }
        }
    }

    // 刷新下单价值与保证金
    private fun updateOrderValues() {
        // Order value is scaled to the symbol's valuePrecision in the settle currency. The cost
        // title appends "@ " plus the current position's margin type, for example the cross label
        // or a leverage followed by "X". It uses the existing Position, not Cost.newLeverage.
        findViewById<TextView>(ViewIds.orderValueTv).text = AppUtils.buildPriceSpan(
            scaleValue(cost.orderValue, symbol.valuePrecision),
            symbol.settleCurrency
        )
        val marginType = if (position.isCross) {
            AppUtils.getStringRes(R.string.contract_trade_margin_all)
        } else {
            formatLeverage(position.leverage) + "X"
        }
        findViewById<TextView>(ViewIds.orderCostTitleTv).text = AppUtils.getStringRes(R.string.contract_trade_cost_str) + " @ " + marginType
        findViewById<TextView>(ViewIds.orderCostTv).text = AppUtils.buildPriceSpan(
            formatMargin(cost.orderCost),
            symbol.settleCurrency
        )

        // The mark price comes from Cost, not Instrument, so it is shown even when no instrument
        // was passed, or "- -" when Cost lacks it.
        findViewById<TextView>(ViewIds.markPriceTv).text = cost.markPrice?.let {
            AppUtils.buildPriceSpan(formatPrice(it, symbol.pricePrecision, false), symbol.quoteCurrency)
        } ?: "- -"

        // The tags are built last and appended to tagLayout. Each call adds new views, and
        // onCreate makes the only call.
        updateTagViews()
    }

    /**
     * Draws a 1dp by 10dp divider between tags, inset 10dp horizontally and 3dp vertically. The
     * time-in-force tag appears only in limit modes, matching submitOrder, which ignores timeMode
     * for market orders. The post-only tag requires a limit mode for the same reason. The
     * reduce-only tag appears in every mode because reduceOnly is always sent.
     */
    private fun updateTagViews() {
        val contentLayout = findViewById<LinearLayout>(ViewIds.tagLayout)
        contentLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val dividerDrawable = ShapeDrawable(RectShape()).apply {
            paint.color = CommonUtils.getThemeAttrValue(contentLayout.context, R.attr.b1_edittext_border)
            intrinsicWidth = AppUtils.dpToPxInt(1)
            intrinsicHeight = AppUtils.dpToPxInt(10)
        }
        contentLayout.dividerDrawable = InsetDrawable(
            dividerDrawable,
            AppUtils.dpToPxInt(10),
            AppUtils.dpToPxInt(3),
            AppUtils.dpToPxInt(10),
            AppUtils.dpToPxInt(3)
        )

        if (isLimitMode()) {
            val periodView = AppCompatTextView(contentLayout.context)
            periodView.setTextColor(CommonUtils.getThemeAttrValue(periodView.context, R.attr.b1_text_white_or_black))
            periodView.textSize = 13f
            periodView.setTextRes(
                when (timeMode) {
                    ContractCreateOrderView.TimeInForce.GOOD_TILL_CANCEL ->
                        R.string.contract_trade_period_until_to_cancel
                    ContractCreateOrderView.TimeInForce.DONE_OR_CANCEL ->
                        R.string.contract_trade_period_done_or_cancel
                    ContractCreateOrderView.TimeInForce.FILL_OR_KILL ->
                        R.string.contract_trade_period_all_done_or_cancel
                }
            )
            contentLayout.addView(periodView)
        }
        if (isLimitMode() && postOnly) {
            val postOnlyView = AppCompatTextView(contentLayout.context)
            postOnlyView.setTextColor(CommonUtils.getThemeAttrValue(postOnlyView.context, R.attr.b1_text_white_or_black))
            postOnlyView.textSize = 13f
            postOnlyView.setTextRes(R.string.contract_post_only_str)
            contentLayout.addView(postOnlyView)
        }
        if (reduceOnly) {
            val reduceOnlyView = AppCompatTextView(contentLayout.context)
            reduceOnlyView.setTextColor(CommonUtils.getThemeAttrValue(reduceOnlyView.context, R.attr.b1_text_white_or_black))
            reduceOnlyView.textSize = 13f
            reduceOnlyView.setTextRes(R.string.contract_reduce_only_str)
            contentLayout.addView(reduceOnlyView)
        }
    }

}
