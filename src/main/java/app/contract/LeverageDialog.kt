/*
 * Shows a bottom-anchored dialog where the user picks cross or isolated margin and a leverage for
 * one contract symbol, previews the effect, and submits the change. Leverage can come from typing,
 * the plus and minus buttons or the seek bar. Each of these writes the text field, and the field's
 * watcher records inputLeverage and schedules a debounced estimation request. Each estimation
 * result replaces the estimation field and redraws the old and new rows and the risk rate. Confirm
 * sends the symbol, mode and inputLeverage to the margin change call and reports the outcome in a
 * toast.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.addOneTick
import app.util.formatFiatAmount
import app.util.formatRoundedHalfUpString
import app.util.getPriceTick
import app.util.tintedDrawable
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.TextViewUtils
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.BaseFexApiException
import com.jaltano.basefex.Estimation
import com.jaltano.basefex.MarginResult
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.ContractLeverageSeekBar
import com.jaltano.view.DiyFontEditTextView
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

/**
 * Built with the current estimation, position and symbol. The position is read only in init, for
 * its leverage and mode, while estimation is replaced by later fetches.
 */
@SuppressLint("SetTextI18n")
class LeverageDialog(
    val activity: BaseActivity,
    mEstimation: Estimation,
    mPosition: Position,
    mSymbol: Symbol
) : Dialog(activity, R.style.PXNFormDialogTheme) {
    /**
     * Starts as the constructor value so onCreate can render before any request; each successful
     * fetchEstimation overwrites it.
     */
    private var estimation: Estimation
    private val symbol: Symbol
    /**
     * Read only by fillLeverageInput, which truncates it to seed the text field.
     */
    private var leverage: BigDecimal
    /**
     * True for cross and false for isolated. It is switched by the tab handlers and sent with both
     * the estimation and the submit requests. In cross mode, confirm skips the leverage check.
     */
    private var cross = false
    /**
     * Main-thread handler used only for the estimation debounce. All its callbacks are cleared on
     * each reschedule and on dismiss.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Raw field text as of the last watcher run. Requests send "0" when it is blank.
     */
    private var inputLeverage: String = ""

    // Highest selectable leverage, derived from the symbol's initial margin and risk limits
    private val maxLeverage by lazy {
        val riskLimit = BigDecimal(symbol.riskLimit)
        val initialMargin = BigDecimal(symbol.initialMargin)
        val minRiskLimit = BigDecimal(symbol.minRiskLimit)
        // Clamped at zero, so a risk limit at or above minRiskLimit adds nothing to the margin
        // rate.
        val riskLimitGap = BigDecimal.ZERO.max(minRiskLimit.subtract(riskLimit))
        initialMargin
            .add(riskLimitGap.multiply(symbol.getPriceTick()))
            .let {
                // Rounds down to one decimal, so the cap never exceeds the exact inverse. For
                // example, an initial margin of 0.03 with no gap gives 1/0.03 = 33.33…, which
                // becomes 33.3. A gap of 20 with a tick of 0.0005 raises the divisor to 0.04 and
                // gives a cap of 25.
                return@let BigDecimal.ONE.divide(it, 1, BigDecimal.ROUND_DOWN).stripTrailingZeros()
            }
            .toFloat()
    }
    /**
     * Set by the seek bar listener just before it writes the text field, so the watcher does not
     * push progress back to the slider. The watcher clears it after handling positive input.
     */
    private var fromSlider = false
    /**
     * White-tinted icon, built on first use in setupLeverageInput.
     */
    private val minusIcon by lazy {
        CommonUtils.tintDrawable(
            context,
            R.drawable.ic_minus_dark,
            Color.WHITE,
            true
        )
    }
    private val plusIcon by lazy {
        CommonUtils.tintDrawable(
            context, R.drawable.ic_plus_dark, Color.WHITE, true
        )
    }
    /**
     * Subscription of the in-flight estimation request. It is disposed before each new request, so
     * only the latest result is applied, and it is also disposed on dismiss.
     */
    private var estimationDisposable: Disposable? = null

    /**
     * The stored leverage is the position leverage passed through addOneTick; the mode is copied
     * as is.
     */
    init {
        estimation = mEstimation
        symbol = mSymbol
        leverage = BigDecimal(mPosition.leverage.addOneTick())
        cross = mPosition.isCross
    }

    /**
     * setupWindow must follow setContentView because it looks up views. The rows are first drawn
     * from the constructor estimation. setupModeTabs posts fillLeverageInput, which runs after
     * onCreate, so by then the watcher and the seek bar max exist and filling the field syncs the
     * slider and schedules a request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contract_margin)

        setupWindow()
        updateEstimationView()
        updateRiskRate()
        setupModeTabs()
        setupLeverageInput()
        setupSeekBar()
    }

    private fun setupWindow() {
        // Anchors the dialog to the bottom edge at full width and content height.
        window!!.setGravity(Gravity.BOTTOM)
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        // Every dismissal (close icon, back or successful submit) passes through onDismissCleanup.
        setOnDismissListener { onDismissCleanup() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<DittoTextView>(R.id.tv_confirm)
            .setOnClickListener {
                onConfirmClick()
            }
        // Labels append the currency in parentheses. Liquidation price uses the quote currency,
        // while margin, available and risk limit use the settle currency.
        findViewById<DiyFontTextView>(R.id.tv_label_liq_price).text =
            AppUtils.getStringRes(R.string.contract_trade_liq_price_str) + " " +
                    "(" + symbol.quoteCurrency + ")"
        findViewById<DiyFontTextView>(R.id.tv_label_margin).text =
            AppUtils.getStringRes(R.string.contract_trade_order_margin_str) + " " +
                    "(" + symbol.settleCurrency + ")"
        findViewById<DiyFontTextView>(R.id.tv_label_available).text =
            AppUtils.getStringRes(R.string.str_active) + " " +
                    "(" + symbol.settleCurrency + ")"
        findViewById<DiyFontTextView>(R.id.tv_label_risk_limit).text =
            AppUtils.getStringRes(R.string.str_contract_max_risk_limit) + " " +
                    "(" + symbol.settleCurrency + ")"
    }

    /**
     * Drops any pending debounced estimation and disposes the running one, so no estimation result
     * touches views after dismiss. The submit request is held by the activity and is not disposed
     * here.
     */
    private fun onDismissCleanup() {
        handler.removeCallbacksAndMessages(null)
        estimationDisposable?.dispose()
    }

    /**
     * In isolated mode, a blank or non-positive leverage returns with no request and no feedback.
     * Cross mode submits whatever the field holds.
     */
    private fun onConfirmClick() {
        if (!cross) {
            if (inputLeverage.isBlank() ||
                BigDecimal(inputLeverage) <= BigDecimal.ZERO
            ) return
        }
        submitMarginChange()
    }

    private fun setupLeverageInput() {
        val minusButton = findViewById<ImageView>(R.id.minus)
        minusButton.setImageDrawable(minusIcon)
        minusButton.setOnClickListener {
            onDecrementClick()
        }
        val plusButton = findViewById<ImageView>(R.id.plus)
        plusButton.setImageDrawable(plusIcon)
        plusButton.setOnClickListener {
            onIncrementClick()
        }
        // Every change to the field runs through here: typed text, the buttons, the slider and
        // fillLeverageInput.
        findViewById<DiyFontEditTextView>(R.id.et_leverage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // While the field is disabled, changes are ignored entirely, including
                // inputLeverage and estimation.
                if (!findViewById<DiyFontEditTextView>(R.id.et_leverage).isEnabled) return

                val value = s.toString()
                if (value.isNotBlank() && BigDecimal(value) > BigDecimal.ZERO) {
                    // Typing 20 sets progress 19. A slider drag to progress 19 writes "20" with
                    // fromSlider set, so progress stays where the user dragged it.
                    if (!fromSlider) {
                        findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage)
                            .progress = leverageToProgress(value)
                    }

                    fromSlider = false

                } else {
                    // Blank or non-positive text puts the slider at its leftmost position, which
                    // stands for 1x.
                    findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).progress = 0
                }

                // Recorded even when blank, so a later request sends "0".
                inputLeverage = value
                scheduleEstimation()
            }
        })
    }

    /**
     * An empty field becomes "1". Otherwise the value grows by one in BigDecimal and keeps any
     * fraction, so "2.5" becomes "3.5". The cursor moves to the end only when the field has focus,
     * and the write triggers the watcher.
     */
    private fun onIncrementClick() {
        val editText = findViewById<DiyFontEditTextView>(R.id.et_leverage)

        val text = findViewById<DiyFontEditTextView>(R.id.et_leverage).text
        if (text.isNullOrBlank()) {
            findViewById<DiyFontEditTextView>(R.id.et_leverage).setText("1")
            if (findViewById<DiyFontEditTextView>(R.id.et_leverage).hasFocus())
                findViewById<DiyFontEditTextView>(R.id.et_leverage).setSelection(findViewById<DiyFontEditTextView>(R.id.et_leverage).text!!.length)

            return
        }

        val value = findViewById<DiyFontEditTextView>(R.id.et_leverage).text.toString().toFloat()
        // Compared as a float against the fractional cap. With a cap of 33.3, "33" cannot step
        // to 34.
        if (value + 1 > maxLeverage) return

        editText.setText(
            BigDecimal(findViewById<DiyFontEditTextView>(R.id.et_leverage).text.toString())
                .add(BigDecimal.ONE).toPlainString()
        )
        if (findViewById<DiyFontEditTextView>(R.id.et_leverage).hasFocus())
            findViewById<DiyFontEditTextView>(R.id.et_leverage).setSelection(findViewById<DiyFontEditTextView>(R.id.et_leverage).text!!.length)
    }

    /**
     * Returns on empty text or on a value at or below 1. Otherwise it subtracts one, so "3"
     * becomes "2" and "2" becomes "1", which then cannot go lower.
     */
    private fun onDecrementClick() {
        val editText = findViewById<DiyFontEditTextView>(R.id.et_leverage)

        val text = findViewById<DiyFontEditTextView>(R.id.et_leverage).text
        if (text.isNullOrBlank()) return

        val value = BigDecimal(findViewById<DiyFontEditTextView>(R.id.et_leverage).text.toString())
        if (value <= BigDecimal.ONE) return

        editText.setText(
            BigDecimal(findViewById<DiyFontEditTextView>(R.id.et_leverage).text.toString())
                .subtract(BigDecimal.ONE).toPlainString()
        )

        if (findViewById<DiyFontEditTextView>(R.id.et_leverage).hasFocus())
            findViewById<DiyFontEditTextView>(R.id.et_leverage).setSelection(findViewById<DiyFontEditTextView>(R.id.et_leverage).text!!.length)
    }

    /**
     * Progress p stands for leverage p+1, so the max is the truncated cap minus one. A cap of 33.3
     * gives a max of 32 and a "33x" end label.
     */
    private fun setupSeekBar() {
        findViewById<TextView>(R.id.tv_max).text = "${maxLeverage.toInt()}x"

        findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).max = maxLeverage.toInt() - 1
        // Posted so the seek bar and the label have been laid out and have widths when the label
        // is placed.
        findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).post { positionLeverageLabel() }
        findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress set by the watcher is ignored here, so the slider and the field do
                    // not feed each other in a loop.
                    if (!fromUser) return

                    fromSlider = true
                    findViewById<DiyFontEditTextView>(R.id.et_leverage).setText("${progress + 1}")
                    if (findViewById<DiyFontEditTextView>(R.id.et_leverage).hasFocus())
                        findViewById<DiyFontEditTextView>(R.id.et_leverage).setSelection(
                            findViewById<DiyFontEditTextView>(R.id.et_leverage).text!!.length
                        )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    // Centers the label over the seek bar position of progress 9 (10x)
    private fun positionLeverageLabel() {
        val seekBar = findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage)
        val drawableWidth = seekBar.width - seekBar.paddingStart - seekBar.paddingEnd
        // Takes the fraction 9/max of the track width and adds the start padding. A 320 px track
        // with max 32 puts 10x at 90 px past the padding.
        val thumbOffset = (drawableWidth * (9f / seekBar.max)) + seekBar.paddingStart
        val labelTextViewId = R.id.tv_current_leverage
        val tv = findViewById<TextView>(labelTextViewId)
        // Subtracts half the label width so the label is centered on that point; the label stays
        // hidden until this runs.
        val labelX = thumbOffset - (tv.width / 2)
        tv.layoutParams =
            (tv.layoutParams as RelativeLayout.LayoutParams)
                .apply {
                    leftMargin = labelX.toInt()
                }
        tv.visibility = View.VISIBLE
    }

    /**
     * Each tab handler is a no-op while its tab is selected, so the callOnClick below only changes
     * the mode and schedules an estimation if the matching tab starts unselected.
     */
    private fun setupModeTabs() {
        findViewById<DittoTextView>(R.id.tv_tab_cross).setOnClickListener {
            onCrossTabClick(
                it
            )
        }

        findViewById<DittoTextView>(R.id.tv_tab_isolated).setOnClickListener {
            onIsolatedTabClick(
                it
            )
        }

        val selected = if (cross)
            findViewById<DittoTextView>(R.id.tv_tab_cross)
        else
            findViewById<DittoTextView>(R.id.tv_tab_isolated)

        selected.callOnClick()

        // Posted so the field is filled after onCreate has installed the watcher and set the seek
        // bar max.
        findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).post {
            fillLeverageInput()
        }
    }

    /**
     * A click on the already selected tab does nothing. Otherwise the mode, the selection state of
     * both tabs and a new estimation change together.
     */
    private fun onCrossTabClick(view: View) {
        if (view.isSelected) return

        cross = true
        view.isSelected = true
        findViewById<DittoTextView>(R.id.tv_tab_isolated).isSelected = false
        scheduleEstimation()
    }

    private fun onIsolatedTabClick(view: View) {
        if (view.isSelected) return

        cross = false
        view.isSelected = true
        findViewById<DittoTextView>(R.id.tv_tab_cross).isSelected = false
        scheduleEstimation()
    }

    /**
     * Truncates toward zero, so 12.7 is shown as "12".
     */
    private fun fillLeverageInput() {
        findViewById<DiyFontEditTextView>(R.id.et_leverage).setText(leverage.toInt().toString())
    }

    /**
     * Maps leverage text to progress as the value minus one, clamped to the range from 0 to max.
     * With max 32, "1" gives 0, "20" gives 19 and "100" gives 32.
     */
    private fun leverageToProgress(value: String): Int {
        var result = value.toInt() - 1
        result = if (result <= 0)
            0
        else if (result >= findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).max)
            findViewById<ContractLeverageSeekBar>(R.id.seek_bar_leverage).max
        else
            result

        return result
    }

    /**
     * Each call drops any pending request and waits 600 ms. A burst of typing or dragging
     * therefore produces one request, 600 ms after the last change.
     */
    private fun scheduleEstimation() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ fetchEstimation() }, 600L)
    }

    /**
     * Runs the blocking API call through toObservableIo and applies the result to the views.
     * Disposing the previous subscription first keeps a slower earlier response from overwriting a
     * newer one.
     */
    private fun fetchEstimation() {
        estimationDisposable?.dispose()

        estimationDisposable = Single.create<Estimation> {
            val result = AppConfig2.getBaseFexApi().getEstimation(
                symbol.symbol, cross, inputLeverage.ifBlank { "0" }
            )
            // Emits nothing if the subscription was disposed during the call, for example by
            // dismiss or by a newer request.
            if (!it.isDisposed()) it.onSuccess(result)
        }
            .toObservableIo()
            .subscribe({ estimation ->
                this.estimation = estimation

                updateEstimationView()
                updateRiskRate()
            }, {
                // Auth errors go to the session handler, and others go to ErrorHandler with an
                // empty prefix. Either way, the previous estimation stays on screen.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    ErrorHandler.handleError(it, activity, "")
                }
            })
    }

    /**
     * Fills each old and new pair. Liquidation prices are rounded half-up to the symbol's price
     * precision. Margin and available are formatted in the settle currency. Risk limits are shown
     * as plain decimals without trailing zeros, so 2000.00 shows as 2000.
     */
    private fun updateEstimationView() {
        findViewById<TextView>(R.id.tv_current_liq_price).text =
            estimation.oldLiqPrice.formatRoundedHalfUpString(
                symbol.pricePrecision, false
            )
        findViewById<TextView>(R.id.tv_updated_liq_price).text =
            estimation.newLiqPrice.formatRoundedHalfUpString(
                symbol.pricePrecision, false
            )

        findViewById<TextView>(R.id.tv_current_margin).text =
            estimation.oldMargin.formatFiatAmount(
                symbol.settleCurrency
            )
        findViewById<TextView>(R.id.tv_updated_margin).text =
            estimation.newMargin.formatFiatAmount(
                symbol.settleCurrency
            )

        findViewById<TextView>(R.id.tv_current_available).text =
            estimation.oldAvailable.formatFiatAmount(
                symbol.settleCurrency
            )
        findViewById<TextView>(R.id.tv_updated_available).text =
            estimation.newAvailable.formatFiatAmount(
                symbol.settleCurrency
            )

        findViewById<TextView>(R.id.tv_current_risk_limit).text =
            estimation.oldRiskLimit.toBigDecimal().stripTrailingZeros().toPlainString()
        findViewById<TextView>(R.id.tv_updated_risk_limit).text =
            estimation.newRiskLimit.toBigDecimal().stripTrailingZeros().toPlainString()
    }

    /**
     * Shows the new risk as a percentage with one decimal, so 0.12345 shows as 12.3%. The color
     * and arrow depend on how far the new risk is from the old one, with a threshold of 0.001.
     */
    private fun updateRiskRate() {
        val p = estimation.newRisk.toBigDecimal()
            .multiply(BigDecimal("100"))
            .setScale(1, BigDecimal.ROUND_HALF_UP)
        val rateTvId = R.id.riskRateTv
        findViewById<TextView>(rateTvId).text =
            p.toPlainString() + "%"
        val oldRisk = estimation.oldRisk.toBigDecimal()
        val newRisk = estimation.newRisk.toBigDecimal()
        // A rise of at least 0.001 shows the up triangle in getTrendColor(false). A fall of at
        // least 0.001 shows the down triangle in getTrendColor(true). A smaller change, such as
        // 0.1200 to 0.1205, restores the theme text color and hides the arrow.
        if (newRisk.subtract(oldRisk) >= BigDecimal("0.001")) {
            val color = AppUtils.getTrendColor(false)
            TextViewUtils.setTextColor(
                findViewById<TextView>(rateTvId),
                color
            )
            findViewById<ImageView>(R.id.riskRateIv).apply {
                setImageDrawable(tintedDrawable(R.drawable.ic_triangle_up_green, color))
                setVisible()
            }
        } else if (newRisk.subtract(oldRisk) <= BigDecimal("-0.001")) {
            val color = AppUtils.getTrendColor(true)
            TextViewUtils.setTextColor(
                findViewById<TextView>(rateTvId),
                color
            )
            findViewById<ImageView>(R.id.riskRateIv).apply {
                setImageDrawable(tintedDrawable(R.drawable.ic_triangle_down_red, color))
                setVisible()
            }
        } else {
            TextViewUtils.setTextColor(
                findViewById<TextView>(rateTvId),
                CommonUtils.getThemeAttrValue(activity, R.attr.b1_text_white_or_black)
            )
            findViewById<ImageView>(R.id.riskRateIv).setGone()
        }

    }

    /**
     * The request is added to the activity's disposables, so dismissing this dialog does not
     * cancel it. The loading dialog appears on subscribe, is tied to the disposable, and closes in
     * doFinally on success and on error.
     */
    private fun submitMarginChange() {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setCanceledOnTouchOutside(false)

        activity.addDisposable(
            Single.create<MarginResult> {
                val e = AppConfig2.getBaseFexApi()
                    .changeMargin(
                        symbol.symbol, cross, inputLeverage.ifBlank { "0" }
                    )
                if (!it.isDisposed()) it.onSuccess(e)
            }
                .toObservableIo()
                .doOnSubscribe { disposable -> loadingDialog.showWithTask(disposable) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ marginResult ->
                    val message = activity
                        .getString(R.string.contract_leverage_update_success, symbol.symbol)
                    val mode = if (cross)
                        AppUtils.getStringRes(R.string.contract_trade_margin_all)
                    else
                        "${inputLeverage}x"

                    val formattedAmount = marginResult.liquidatePrice.formatFiatAmount(
                        symbol.quoteCurrency
                    )

                    // A zero or negative margin prints as "0.00", and a positive one prints as a
                    // plain decimal without trailing zeros.
                    val margin = marginResult.margin.toBigDecimal().let {
                        if (it <= BigDecimal.ZERO)
                            "0.00"
                        else
                            it.stripTrailingZeros().toPlainString()
                    }
                    val modeString = activity.getString(
                        R.string.contract_leverage_update_success_info,
                        mode,
                        formattedAmount,
                        symbol.quoteCurrency,
                        margin
                    )
                    activity.toastSuccess("$message: $modeString")
                    // The dialog closes only on success; on error it stays open for another
                    // attempt.
                    dismiss()
                }, { err ->
                    if (!SessionExpiryHandler.handleAuthError(err)) {
                        val errMessage = "${
                            activity.getString(
                                R.string.contract_leverage_update_failed,
                                symbol.symbol
                            )
                        }: "
                        if (!AnomalyToaster.showAnomaly(err, activity, errMessage))
                            showSubmitError(err, errMessage)
                    }
                })
        )
    }

    /**
     * Only a BaseFexApiException carries an anomaly code; any other throwable gives an empty
     * message here.
     */
    private fun showSubmitError(err: Throwable, errMessage: String) {
        val eMessage = (err as? BaseFexApiException)?.let {
            // Only the leverage-too-high anomaly gets its own message. Every other error falls
            // through to ErrorHandler.showError, which drops the "update failed" prefix.
            when (it.anomaly) {
                "anomaly.adjust-margin/leverage-too-high" ->
                    AppUtils.getStringRes(R.string.contract_leverage_update_failed_info_leverage_high)

                else -> ""
            }
        } ?: ""

        if (eMessage.isNotBlank())
            activity.toastError("$errMessage$eMessage")
        else
            ErrorHandler.showError(err, activity)
    }
}
