/*
 * Shows a bottom-anchored dialog for closing a contract position with a limit or market order,
 * where the user sets a price and an amount and sees a profit-or-loss preview. Whether the amount
 * field holds contracts or value units is decided by a preference read once at construction.
 * getInputAmount turns the field back into contracts for the API, and the seek bar works in
 * contracts against a ceiling equal to the closable size. Edits to either input schedule fetchPnl
 * through a throttle and re-evaluate the close button. While the dialog is shown, a 10-second
 * timer recomputes the closable size with computeCloseSize, and a successful submit posts
 * ContractOrderChangedEvent and dismisses.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.basefex.ClosePositionPNL
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.XNTradeOrderInputView
import com.jaltano.ui.account.PreferenceActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.textColor
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.DelayedAction
import app.util.ErrorHandler
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.dpToPxRaw
import app.util.emitSuccessIfActive
import app.util.formatPositionSize
import app.util.formatDotHalf
import app.util.formatFiatAmount
import util.getColorAttr
import util.getRoundingHalfUp
import app.util.AppUtils.getStringRes
import app.util.getThemeColor
import app.util.getUnitLabel
import app.util.inflateLayout
import app.util.AppUtils.postEvent
import app.util.setGone
import app.util.setVisible
import app.util.toBigDecimalSafe
import app.util.toObservableIo
import app.util.toPlainStringOrZero
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

/**
 * mCloseAmount is the closable size in contracts: it is the seek bar ceiling, the upper bound
 * checked on submit, and the source of the amount hint. defaultLimit picks which order type is
 * selected when the views are built.
 */
@SuppressLint("SetTextI18n")
class ClosePositionDialog(
    val activity: BaseActivity,
    private val mSymbol: Symbol,
    private val mInstrument: Instrument,
    private var mPosition: Position,
    private var mCloseAmount: String,
    private val defaultLimit: Boolean
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Created in the show listener and disposed in the dismiss listener; a null or disposed value
     * lets the next show start a fresh timer.
     */
    private var refreshTimer: Disposable? = null
    /**
     * Holds the in-flight closable-size load; loadCloseAmount starts a new load only when this is
     * null or disposed, so timer ticks do not stack requests.
     */
    private var closeAmountDisposable: Disposable? = null
    /**
     * Read once, so a preference change while the dialog is open does not change the units used by
     * scale, minValue, the hint or any conversion below.
     */
    private val contractUnit: Boolean = PreferenceActivity.isContractUnitCont()
    /**
     * Set by the seek bar listener just before it writes the amount text; the amount text listener
     * reads it to skip syncing back and then clears it.
     */
    private var amountEdited = false

    /**
     * Text listeners call schedule on this instead of calling fetchPnl directly; the order-type
     * buttons call fetchPnl immediately.
     */
    private val throttle = DelayedAction(800) { fetchPnl() }

    companion object {
        // position size minus the size already covered by open limit close-position orders
        fun computeCloseSize(symbol: Symbol, position: Position): String {
            // The API calls here return their results directly and block, which is why
            // loadCloseAmount runs this inside a Single.
            val openingOrdersCount = AppConfig2.getBaseFexApi().getOrdersOpeningCount(symbol.symbol).count
            return if (openingOrdersCount <= 0) {
                // With no open orders the whole position is closable, e.g. a size of "-100.0"
                // becomes "100".
                position.size.toBigDecimalSafe().abs().stripTrailingZeros().toPlainString()
            } else {
                // Requests exactly as many orders as the count reported above.
                val openingOrders = AppConfig2.getBaseFexApi().getOrdersOpening(symbol.symbol, null, null, null, null, openingOrdersCount)
                val sum = openingOrders.fold(BigDecimal.ZERO) { acc, order ->
                    acc + if (order.type == "LIMIT" && order.meta?.closePosition == true) {
                        order.size.toBigDecimalSafe()
                    } else {
                        BigDecimal.ZERO
                    }
                }
                val orderSize = position.size.toBigDecimalSafe().abs()
                val subtract = orderSize - sum
                // E.g. position -100 with close-position limit orders of 30 and 20 gives 100 - 50
                // = "50"; reserved 120 gives "0" instead of a negative amount. This branch does
                // not strip trailing zeros.
                if (subtract > BigDecimal.ZERO) {
                    subtract.toPlainString()
                } else "0"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(activity.inflateLayout(R.layout.view_contract_close_position_dialog))
        setupViews()
    }

    fun updatePosition(position: Position) {
        mPosition = position
    }

    private fun setupViews() {
        // The window exists once setContentView has run in onCreate.
        val window = window!!
        window.setGravity(Gravity.BOTTOM)

        // Full width and content height, combined with bottom gravity above.
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { dismiss() }
        // Limit and market are mutually exclusive: each listener selects itself, deselects the
        // other, swaps the price input with the market price label, then refreshes PnL and the
        // button state.
        findViewById<DittoTextView>(ViewIds.tv_limit).apply {
            setOnClickListener {
                isSelected = true
                this@ClosePositionDialog.findViewById<DittoTextView>(ViewIds.tv_market).isSelected = false
                this@ClosePositionDialog.findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).setVisible()
                this@ClosePositionDialog.findViewById<TextView>(ViewIds.marketPriceLayout).setGone()
                fetchPnl()
                updateCloseButton()
            }
        }
        findViewById<DittoTextView>(ViewIds.tv_market).apply {
            setOnClickListener {
                this@ClosePositionDialog.findViewById<DittoTextView>(ViewIds.tv_limit).isSelected = false
                isSelected = true
                this@ClosePositionDialog.findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).setGone()
                this@ClosePositionDialog.findViewById<TextView>(ViewIds.marketPriceLayout).setVisible()
                fetchPnl()
                updateCloseButton()
            }
        }

        // callOnClick runs the chosen listener right away, before the inputs below are configured,
        // so its fetchPnl and updateCloseButton see the inputs as they come from the layout.
        if (defaultLimit) findViewById<DittoTextView>(ViewIds.tv_limit).callOnClick() else findViewById<DittoTextView>(ViewIds.tv_market).callOnClick()

        // input price
        findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).apply {
            // Same border and stepper sizing as the amount input below: a 1 dp stroke, 3 dp
            // corners, and 60 dp wide add/reduce buttons with 10 dp padding.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setStroke(dpToPxInt(1), context.getColorAttr(R.attr.b1_edittext_border))
            gradientDrawable.cornerRadius = dpToPxRaw(3f)
            background = gradientDrawable
            findViewById<ImageView>(ViewIds.iv_add)
                .also {
                    val layoutParams = it.layoutParams
                    layoutParams.width = dpToPxInt(60)
                    it.layoutParams = layoutParams
                    val padding = dpToPxInt(10)
                    it.setPadding(padding, padding, padding, padding)
                }
            findViewById<ImageView>(ViewIds.iv_reduce)
                .also {
                    val layoutParams = it.layoutParams
                    layoutParams.width = dpToPxInt(60)
                    it.layoutParams = layoutParams
                    val padding = dpToPxInt(10)
                    it.setPadding(padding, padding, padding, padding)
                }
            handleStepPrice = true
            setHint(context.getString(R.string.str_price) + " (" + mSymbol.quoteCurrency + ")")
            // Price keeps pricePrecision decimals and cannot go below one priceStep.
            scale = mSymbol.pricePrecision
            minValue = mSymbol.priceStep.toBigDecimalSafe()
            // A price edit changes the PnL preview and may enable or disable the close button.
            textChangeListener = {
                throttle.schedule()
                updateCloseButton()
            }
        }

        // input amount
        findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).apply {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setStroke(dpToPxInt(1), context.getColorAttr(R.attr.b1_edittext_border))
            gradientDrawable.cornerRadius = dpToPxRaw(3f)
            background = gradientDrawable
            findViewById<ImageView>(ViewIds.iv_add)
                .also {
                    val layoutParams = it.layoutParams
                    layoutParams.width = dpToPxInt(60)
                    it.layoutParams = layoutParams
                    val padding = dpToPxInt(10)
                    it.setPadding(padding, padding, padding, padding)
                }
            findViewById<ImageView>(ViewIds.iv_reduce)
                .also {
                    val layoutParams = it.layoutParams
                    layoutParams.width = dpToPxInt(60)
                    it.layoutParams = layoutParams
                    val padding = dpToPxInt(10)
                    it.setPadding(padding, padding, padding, padding)
                }
            handleStepPrice = true
            setHint(context.getString(R.string.str_amount) + " (" + mSymbol.getUnitLabel(activity) + ")")
            // Contract units are whole numbers (scale 0); inverse value units use valuePrecision
            // decimals; linear value units use the multiplier's scale, e.g. multiplier "0.001"
            // gives scale 3.
            scale = if (mSymbol.isInverse) {
                if (contractUnit) 0 else mSymbol.valuePrecision
            } else {
                if (contractUnit) 0 else mSymbol.multiplier.toBigDecimalSafe().scale()
            }
            // In value units the minimum is one unit of the last decimal: valuePrecision 4 gives
            // 10^-4 = 0.0001, and a linear multiplier of 0.001 gives 0.001.
            minValue = if (mSymbol.isInverse) {
                if (contractUnit) BigDecimal.ONE
                else "10".toBigDecimalSafe().pow(-mSymbol.valuePrecision, MathContext(mSymbol.valuePrecision, RoundingMode.DOWN))
            } else {
                if (contractUnit) BigDecimal.ONE else mSymbol.multiplier.toBigDecimalSafe()
            }
            textChangeListener = {
                // only sync the seek bar when the change did not come from the seek bar itself
                if (!amountEdited) {
                    this@ClosePositionDialog.findViewById<ContractCountSeekBar>(ViewIds.amountSeekBar).apply {
                        // The seek bar gets the amount in contracts, converted by getInputAmount,
                        // against its contract ceiling.
                        applyAmount(this@ClosePositionDialog.findViewById<ContractCountSeekBar>(ViewIds.amountSeekBar).orderSizeCeiling.toPlainString(), getInputAmount())
                    }
                }
                amountEdited = false
                throttle.schedule()
                updateCloseButton()
            }
        }

        findViewById<TextView>(ViewIds.marketPriceLayout).apply {
            val bgDrawable = GradientDrawable()
            bgDrawable.setColor(ColorStateList.valueOf(this@ClosePositionDialog.context.getColorAttr(R.attr.b1_28323C_F4F6F9)))
            bgDrawable.setCornerRadius(dpToPxRaw(3f))
            bgDrawable.setStroke(dpToPxInt(1), this@ClosePositionDialog.context.getColorAttr((R.attr.b1_edit_text_gray)), dpToPxRaw(2f), dpToPxRaw(2f))
            background = bgDrawable
        }
        // progress
        findViewById<ContractCountSeekBar>(ViewIds.amountSeekBar).apply {
            // The ceiling is in contracts and is replaced on each successful loadCloseAmount.
            orderSizeCeiling = mCloseAmount.toBigDecimalSafe()
            // The listener gets a contract count and writes it in display units, first setting
            // amountEdited so the text listener does not push the value back to the seek bar.
            progressListener = {
                amountEdited = true
                this@ClosePositionDialog.findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).apply {
                    setText(if (mSymbol.isInverse) {
                        if (contractUnit) it else {
                            // Inverse value = contracts × multiplier ÷ entry price, rounded up to
                            // valuePrecision: 50 × 1 ÷ 20000 = 0.0025.
                            it.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe()).divide(mPosition.entryPrice.toBigDecimalSafe(1), mSymbol.valuePrecision, RoundingMode.UP).stripTrailingZeros().toPlainString()
                        }
                    } else {
                        // Linear value = contracts × multiplier: 50 × 0.001 = 0.05.
                        if (contractUnit) it else it.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe()).stripTrailingZeros().toPlainString()
                    })
                }
            }
        }

        findViewById<TextView>(ViewIds.tv_close_amount_hint).apply {
            // The hint shows the closable size in the entered units plus its equivalent in the
            // other unit; the same four-way choice is repeated in loadCloseAmount.
            val amountStr = mCloseAmount.formatPositionSize(mSymbol, price = mPosition.entryPrice)
            val realAmountStr = getStringRes(R.string.contract_per_unit)
            text = if (mSymbol.isInverse && contractUnit) {
                // Inverse contracts are shown with an approximate settle-currency value, e.g. 50
                // contracts × 1 ÷ 20000 ≈ 0.0025.
                val theoryAmountStr = amountStr.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe())
                    .divide(mPosition.entryPrice.toBigDecimalSafe(1), mSymbol.valuePrecision, RoundingMode.UP)
                    .stripTrailingZeros().toPlainString()
                Html.fromHtml("$amountStr $realAmountStr <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>≈ $theoryAmountStr ${mSymbol.settleCurrency}</font>")
            } else if (mSymbol.isInverse && !contractUnit) {
                // In value mode the converted amount leads, and mCloseAmount is shown as the
                // contract count.
                Html.fromHtml("$amountStr ${mSymbol.settleCurrency} <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>≈ $mCloseAmount $realAmountStr</font>")
            } else if (!mSymbol.isInverse && contractUnit) {
                // Linear contracts times multiplier give an exact base-currency amount, hence "="
                // rather than "≈".
                val theoryAmountStr = amountStr.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe())
                    .stripTrailingZeros()
                    .toPlainString()
                Html.fromHtml("$amountStr $realAmountStr <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>= $theoryAmountStr ${mSymbol.baseCurrency}</font>")
            } else if (!mSymbol.isInverse && !contractUnit) {
                Html.fromHtml("$amountStr ${mSymbol.baseCurrency} <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>= $mCloseAmount $realAmountStr</font>")
            } else {
                ""
            }
        }

        findViewById<TextView>(ViewIds.tv_open_price).apply {
            // Entry price is formatted to pricePrecision and followed by the quote currency in
            // gray.
            text = mPosition.entryPrice.formatDotHalf(mSymbol.pricePrecision, false).let {
                Html.fromHtml("$it <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>${mSymbol.quoteCurrency}</font>")
            }
        }

        // submit button
        findViewById<DittoTextView>(ViewIds.ditto_close_position).apply {
            setOnClickListener {
                submitClosePosition()
            }
        }

        // refresh the closable amount every 10s while the dialog is shown
        setOnShowListener {
            // The guard avoids a second timer if show fires again while one is still running.
            if (refreshTimer == null || refreshTimer?.isDisposed == true) {
                // The first tick comes 10 seconds after showing, not immediately.
                refreshTimer = Observable.interval(10, 10, TimeUnit.SECONDS)
                    .subscribe { loadCloseAmount() }
            }
        }
        // Dismissing stops both the timer and any pending load; a later show creates a new timer
        // because the old one is disposed.
        setOnDismissListener {
            refreshTimer?.dispose()
            closeAmountDisposable?.dispose()
        }

        // Deferred with post until the view is handled by its message queue; both setText calls
        // fire the text listeners, which schedule the first PnL fetch and sync the seek bar.
        findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).post {
            findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).setText(mInstrument.latestPrice)
            findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).setText(mCloseAmount.formatPositionSize(mSymbol, price = mPosition.entryPrice))
        }
    }

    private fun submitClosePosition() {
        // The price is read only for limit orders; a market close passes null.
        val isLimitTrigger = findViewById<DittoTextView>(ViewIds.tv_limit).isSelected
        val price = if (isLimitTrigger) {
            findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).getInputValue()
        } else {
            null
        }
        // Always in contracts, whichever unit the field shows.
        var amountStr = getInputAmount()
        // inverse contracts entered in value units: cap at the closable amount
        if (mSymbol.isInverse && !contractUnit) {
            // Rounding in getInputAmount can push an inverse value entry slightly above the
            // closable contracts, so it is clamped to mCloseAmount, e.g. 71 becomes 70.
            if (amountStr.toBigDecimalSafe() > mCloseAmount.toBigDecimalSafe()) {
                amountStr = mCloseAmount
            }
        }
        // After that clamp, only limit orders can still exceed the closable size here; market
        // amounts are sent as they are.
        if (findViewById<DittoTextView>(ViewIds.tv_limit).isSelected &&
            amountStr.toBigDecimalSafe() > mCloseAmount.toBigDecimalSafe()) {
            activity.toastError(R.string.contract_close_position_unavailable_amount)
            return
        }
        // Shown with the task on subscribe and dismissed in doFinally, whether the call succeeds
        // or fails.
        val loadingDialog = LoadingDialog(activity)
        activity.addDisposable(
            Single.create<Any> {
                // Blocking call; reaching the next line means the close request returned without
                // throwing.
                AppConfig2.getBaseFexApi().closePosition(mSymbol.symbol, price, amountStr)
                it.emitSuccessIfActive("success")
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({
                    // Other screens learn about the order change through this event before the
                    // dialog closes.
                    postEvent(ContractOrderChangedEvent())
                    dismiss()
                }, { error ->
                    if (!SessionExpiryHandler.handleAuthError(error)) {
                        if (!AnomalyToaster.showAnomaly(error, activity, "")) {
                            ErrorHandler.handleError(error, activity, null)
                        }
                    }
                })
        )
    }

    // converts the entered amount to contracts when it is entered in value units
    private fun getInputAmount(): String {
        // A blank field is returned as is, without conversion.
        var amountStr = findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).getInputValue()
        if (amountStr.isNotBlank()) {
            amountStr = if (mSymbol.isInverse) {
                if (contractUnit) amountStr else {
                    // Inverse value to contracts: value × entry price ÷ multiplier, rounded
                    // half-up to a whole number, e.g. 0.0025 × 20000 ÷ 1 = 50.
                    amountStr.toBigDecimalSafe().multiply(mPosition.entryPrice.toBigDecimalSafe())
                        .divide(mSymbol.multiplier.toBigDecimalSafe(), 0, getRoundingHalfUp()).stripTrailingZeros().toPlainString()
                }
            } else {
                // Linear value to contracts at the field's scale: 0.05 ÷ 0.001 = 50.000, stripped
                // to "50".
                if (contractUnit) amountStr else amountStr.toBigDecimalSafe()
                    .divide(mSymbol.multiplier.toBigDecimalSafe(1), findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).scale, getRoundingHalfUp()).stripTrailingZeros().toPlainString()
            }
        }
        return amountStr
    }

    private fun updateCloseButton() {
        // Despite its name this reads the amount field, in display units; only its sign matters
        // here, so no conversion is applied.
        val closePriceStr = findViewById<XNTradeOrderInputView>(ViewIds.view_close_amount).getInputValue()
        val amount = closePriceStr.toBigDecimalSafe()
        findViewById<DittoTextView>(ViewIds.ditto_close_position).apply {
            isEnabled = (this@ClosePositionDialog.findViewById<DittoTextView>(ViewIds.tv_limit).isSelected || this@ClosePositionDialog.findViewById<DittoTextView>(ViewIds.tv_market).isSelected) && amount > BigDecimal.ZERO
        }
    }

    private fun fetchPnl() {
        // The old PnL is cleared before any early return or request, so a stale figure never
        // remains.
        findViewById<TextView>(ViewIds.tv_pnl).text = "-"
        val amountStr = getInputAmount()
        // An empty or zero amount shows a gray dash and skips the request.
        if (amountStr.toBigDecimalSafe() <= BigDecimal.ZERO) {
            findViewById<TextView>(ViewIds.tv_pnl).apply {
                text = "-"
                textColor = context.getColorAttr(R.attr.b1_text_light_dark_gray)
            }
            return
        }
        val isMarketTrigger = !findViewById<DittoTextView>(ViewIds.tv_limit).isSelected
        val closePriceStr = if (isMarketTrigger) {
            null
        } else {
            findViewById<XNTradeOrderInputView>(ViewIds.limitPriceInputView).getInputValue()
        }
        // A limit order with no price yet also shows a gray dash.
        if (closePriceStr != null && closePriceStr.isBlank() && !isMarketTrigger) {
            findViewById<TextView>(ViewIds.tv_pnl).apply {
                text = "-"
                textColor = context.getColorAttr(R.attr.b1_text_light_dark_gray)
            }
            return
        }
        activity.addDisposable(
            Single.create<ClosePositionPNL> {
                // The contract amount is passed as an Int, so any fractional part is dropped.
                val closePositionPNL = AppConfig2.getBaseFexApi().getPNL(mSymbol.symbol, closePriceStr, amountStr.toBigDecimalSafe().toInt())
                it.emitSuccessIfActive(closePositionPNL)
            }
                .toObservableIo()
                .subscribe({ pnl ->
                    // ignore results that arrive after the order type was switched
                    if (!isShowing || isMarketTrigger != !findViewById<DittoTextView>(ViewIds.tv_limit).isSelected) return@subscribe
                    // A blank pnl leaves the dash set at the start.
                    if (pnl.pnl.isNotBlank()) {
                        val pnlDecimal = pnl.pnl.toBigDecimalSafe()
                        val (sign, color) = pnlDecimal.let {
                            // Zero counts as a gain and is shown with "+".
                            if (it.signum() >= 0) {
                                "+" to getThemeColor(true)
                            } else {
                                "-" to getThemeColor(false)
                            }
                        }
                        // The magnitude is formatted for the settle currency, and the sign is
                        // prepended separately.
                        val pnlAmount = pnlDecimal.abs().toPlainStringOrZero().formatFiatAmount(mSymbol.settleCurrency)
                        findViewById<TextView>(ViewIds.tv_pnl).text = Html.fromHtml("<font color='$color'>$sign $pnlAmount</font> <font color=${context.getColorAttr(R.attr.b1_text_light_dark_gray)}>${mSymbol.settleCurrency}</font>")
                    }
                }, { })
        )
    }

    // reloads the closable amount and updates the hint and the seek bar ceiling
    private fun loadCloseAmount() {
        // A tick that arrives while the previous load is still held and not disposed does nothing.
        if (closeAmountDisposable == null || closeAmountDisposable!!.isDisposed) {
            closeAmountDisposable = Single.create<String> {
                // Uses the current mPosition, so a position passed to updatePosition is reflected
                // here.
                it.emitSuccessIfActive(computeCloseSize(mSymbol, mPosition))
            }.toObservableIo().subscribe({ size ->
                mCloseAmount = size
                // Rebuilds the hint with the same four cases as setupViews, now from the refreshed
                // mCloseAmount.
                findViewById<TextView>(ViewIds.tv_close_amount_hint).apply {
                    val amountStr = mCloseAmount.formatPositionSize(mSymbol, price = mPosition.entryPrice)
                    val realAmountStr = getStringRes(R.string.contract_per_unit)
                    text = if (mSymbol.isInverse && contractUnit) {
                        val theoryAmountStr = amountStr.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe())
                            .divide(mPosition.entryPrice.toBigDecimalSafe(1), mSymbol.valuePrecision, RoundingMode.UP)
                            .stripTrailingZeros().toPlainString()
                        Html.fromHtml("$amountStr $realAmountStr <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>≈ $theoryAmountStr ${mSymbol.settleCurrency}</font>")
                    } else if (mSymbol.isInverse && !contractUnit) {
                        Html.fromHtml("$amountStr ${mSymbol.settleCurrency} <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>≈ $mCloseAmount $realAmountStr</font>")
                    } else if (!mSymbol.isInverse && contractUnit) {
                        val theoryAmountStr = amountStr.toBigDecimalSafe().multiply(mSymbol.multiplier.toBigDecimalSafe())
                            .stripTrailingZeros().toPlainString()
                        Html.fromHtml("$amountStr $realAmountStr <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>= $theoryAmountStr ${mSymbol.baseCurrency}</font>")
                    } else if (!mSymbol.isInverse && !contractUnit) {
                        Html.fromHtml("$amountStr ${mSymbol.baseCurrency} <font color=${this@ClosePositionDialog.context.getColorAttr(R.attr.b1_text_light_dark_gray)}>= $mCloseAmount $realAmountStr</font>")
                    } else {
                        ""
                    }
                }
                findViewById<ContractCountSeekBar>(ViewIds.amountSeekBar).apply {
                    // Only the ceiling changes; the amount text already entered stays as it is.
                    orderSizeCeiling = mCloseAmount.toBigDecimalSafe()
                }
            }, { })
        }
    }
}
