/*
 * Shows a bottom-sheet dialog for changing a grid strategy's price range, with optional
 * take-profit and stop-loss prices. open loads the strategy and the current price in the
 * background and then shows the dialog. Edits to min or max validate locally and, after a 400 ms
 * pause, ask the server for a range check; the accepted result is held in rangeCheck. Take-profit
 * and stop-loss edits only re-run the local tips. Confirm needs a stored check: if funds must be
 * added, GridRangeAddDialog chooses how, and submitRange sends the final body and posts
 * GridInfoChangedEvent on success.
 */
package app.dialog

import app.util.getDataManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.GridInfoChangedEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.StrategyDetail
import com.jaltano.model.StrategyRangeBody
import com.jaltano.model.StrategyRangeCheck
import com.jaltano.ui.index.GridCreateActivity
import com.jaltano.view.DiyFontTextView
import io.reactivex.Single
import util.*
import utils.*
import app.util.*
import app.util.AppUtils.getStringRes
import app.util.AppUtils.postEvent
import app.util.AppUtils.hideKeyboard
import app.util.setTextRes
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * curPrice is the reference for the min/max limits in validateInputs and for turning quoteAdd into
 * baseAdd in fetchRange.
 */
@SuppressLint("SetTextI18n")
class GridRangeDialog(
    val act: BaseActivity,
    val strategy: StrategyDetail,
    val curPrice: BigDecimal,
) : Dialog(act, R.style.PXNFormDialogTheme), View.OnClickListener {

    /**
     * Holds the latest server check accepted for the current inputs. resetEstimate clears it on
     * every min/max edit, and onConfirm does nothing while it is null.
     */
    private var rangeCheck: StrategyRangeCheck? = null
    /**
     * Kept so that a successful submit can also dismiss the add-funds dialog.
     */
    private var rangeDialog: GridRangeAddDialog? = null
    private val loadingDialog by lazy { LoadingDialog(act) }
    /**
     * baseCoin and quoteCoin are set in onCreate from the strategy name split on "-"; for example,
     * "BTC-USDT" gives "BTC" and "USDT".
     */
    private var baseCoin = ""
    private var quoteCoin = ""
    /**
     * Bound to the main looper, so the debounced fetchRange runs on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Lowest estimated rate from the last accepted check; it is reset to zero whenever the check
     * is cleared.
     */
    private var minRate = BigDecimal.ZERO

    companion object {

        /**
         * Uses oldStrategy when it is given; otherwise it fetches the strategy by id. It then
         * reads the ticker for the strategy's uuid and shows the dialog with both values, or shows
         * the error.
         */
        fun open(
            act: BaseActivity,
            id: String,
            oldStrategy: StrategyDetail?
        ) {
            // Lazy, so the loading dialog is only built when the task is subscribed.
            val loading by lazy { LoadingDialog(act) }
            val curPriceTask = Single.create<Pair<StrategyDetail, BigDecimal>> {
                val dataManager = getDataManager()
                val strategy = oldStrategy ?: dataManager.fetchStrategyDetail(id)
                val ticker = dataManager.fetchTicker(strategy.uuid)
                // A close price that cannot be parsed becomes zero, and the result is scaled down
                // to quoteScale.
                val curPrice = ticker.close.toBigDecimalOrZero().scaleDownTo(strategy.quoteScale)
                it.emitSuccessIfActive(Pair(strategy, curPrice))
            }.toObservableIo().doOnSubscribe {
                loading.showWithTask(it)
            }.doFinally {
                loading.dismiss()
            }

            act.addDisposable(
                curPriceTask.subscribe({
                    GridRangeDialog(act, it.first, it.second).show()
                }, {
                    it.showError(act)
                })
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_range_dialog)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        // The second part of the name is the quote coin shown on all four price labels.
        baseCoin = strategy.name.split("-")[0]
        quoteCoin = strategy.name.split("-")[1]
        // Runs after setContentView because bindViews looks up views in that layout.
        bindViews()

    }

    private fun bindViews() {
        findViewById<TextView>(R.id.cancelButton).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.gridTpToggle).setOnClickListener(this)
        findViewById<TextView>(R.id.confirmButton).setOnClickListener(this)
        findViewById<DittoTextView>(R.id.closeButton).setOnClickListener(this)
        //  最低价
        findViewById<EditText>(R.id.gridInputMin).addTextChangedCallback {
            scheduleCheck()
        }
        // 最高价
        findViewById<EditText>(R.id.gridInputMax).addTextChangedCallback {
            scheduleCheck()
        }
        // 止盈
        findViewById<EditText>(R.id.gridInputProfit).addTextChangedCallback {
            refreshTips()
        }
        // 止损
        findViewById<EditText>(R.id.gridInputLoss).addTextChangedCallback {
            refreshTips()
        }

        findViewById<DiyFontTextView>(R.id.quoteLabel1).setText(quoteCoin)
        findViewById<DiyFontTextView>(R.id.quoteLabel2).setText(quoteCoin)
        findViewById<DiyFontTextView>(R.id.quoteLabel3).setText(quoteCoin)
        findViewById<DiyFontTextView>(R.id.quoteLabel4).setText(quoteCoin)
        // 当前价格
        findViewById<DiyFontTextView>(R.id.curPriceText).setText(curPrice.toPlainString())
        // 的范围
        findViewById<DiyFontTextView>(R.id.rangeText).setText(
            strategy.minPrice.formatPrice(strategy.quoteScale) + " - " +
                    strategy.maxPrice.formatPrice(strategy.quoteScale)
        )
    }

    /**
     * Views are matched by comparing the clicked view with each findViewById result.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v) {
            findViewById<TextView>(R.id.cancelButton) -> dismiss()
            findViewById<DittoTextView>(R.id.closeButton) -> dismiss()
            findViewById<LinearLayout>(R.id.gridTpToggle) -> {
                toggleTpSl()
            }

            findViewById<TextView>(R.id.confirmButton) -> {
                hideKeyboard()
                onConfirm()
            }

        }
    }

    /**
     * Clears the selected (error) state of the field's layout and hides its tip.
     */
    private fun resetTip(viewGroup: ViewGroup, tipView: TextView?) {
        viewGroup.unselect()
        tipView?.setGone()
    }

    /**
     * Resets the estimate label to its placeholder and clears its selected flag, so refreshTips
     * stops showing the rate error until a new check sets it again.
     */
    private fun resetEstimate() {
        rangeCheck = null
        minRate = BigDecimal.ZERO
        findViewById<DittoTextView>(R.id.gridEstRate).setTextRes(R.string.hold)
        findViewById<DittoTextView>(R.id.gridEstRate).isSelected = false
    }

    /**
     * Funds are added through GridRangeAddDialog only when the check needs them and quoteAdd is
     * above zero; its callback passes the transfer choice to submitRange. For example, needAdd
     * true with quoteAdd "0" submits directly with false.
     */
    private fun onConfirm() {
        val rangeInfo = rangeCheck ?: return
        if (rangeInfo.needAdd && rangeInfo.quoteAdd.toBigDecimalOrZero().isPositiveValue()) {
            val amount = rangeInfo.quoteAdd.toBigDecimalOrZero()
            rangeDialog = GridRangeAddDialog(act, rangeInfo.baseAdd, amount, strategy) { addTransfer ->
                submitRange(addTransfer)
            }
            rangeDialog?.show()
        } else {
            submitRange(false)
        }
    }

    /**
     * Sends min and max only, with all other fields null; fetchRange uses it for the range check.
     */
    private fun buildBaseBody(): StrategyRangeBody {
        val uuid = strategy.id.toIntOrDefault()
        val minPrice = findViewById<EditText>(R.id.gridInputMin).getTextString()
        val maxPrice = findViewById<EditText>(R.id.gridInputMax).getTextString()
        return StrategyRangeBody(uuid,minPrice,maxPrice,null,null,null,null)
    }

    /**
     * Take-profit and stop-loss are sent only while their layouts are visible and their inputs are
     * positive. When the check needs funds, autoTransfer true sends baseAdd and false sends
     * quoteAdd. When no funds are needed, both are null.
     */
    private fun buildRangeBody(autoTransfer: Boolean): StrategyRangeBody {
        val uuid = strategy.id.toIntOrDefault()
        val minPrice = findViewById<EditText>(R.id.gridInputMin).getTextString()
        val maxPrice = findViewById<EditText>(R.id.gridInputMax).getTextString()
        val takeProfitStr =
            if (findViewById<DittoLinearLayout>(R.id.gridTPLayout).isVisible() && findViewById<EditText>(R.id.gridInputProfit).isPositiveInput()) {
                findViewById<EditText>(R.id.gridInputProfit).getTextString()
            } else null
        val stopStr =
            if (findViewById<DittoLinearLayout>(R.id.gridSLLayout).isVisible() && findViewById<EditText>(R.id.gridInputLoss).isPositiveInput()) {
                findViewById<EditText>(R.id.gridInputLoss).getTextString()
            } else null
        val baseAdd = if (rangeCheck?.needAdd==true&& autoTransfer) {
            rangeCheck?.baseAdd?.toPlainString()
        } else null
        val quoteAdd = if (rangeCheck?.needAdd==true&& autoTransfer.not()) {
            rangeCheck?.quoteAdd
        } else null
        return StrategyRangeBody(uuid, minPrice, maxPrice, takeProfitStr, stopStr, baseAdd, quoteAdd)
    }

    /**
     * Reads the inputs when the task runs, so the body reflects the fields at submit time rather
     * than at confirm time.
     */
    private fun submitRange(transferAuto: Boolean) {
        val rangeTask = Single.create<Any> {
            val dataManager = getDataManager()
            val body = buildRangeBody(transferAuto)
            val result = dataManager.submitRangeBody(body)
            result?.let { data ->
                it.emitSuccessIfActive(data)
            }
        }.toObservableIo().doOnSubscribe {
            loadingDialog.showWithTask(it)
        }.doFinally {
            loadingDialog.dismiss()
        }

        // On success, closes this dialog and any add-funds dialog, tells listeners the grid
        // changed, and shows a toast. Errors go to GridCreateActivity's shared error display.
        act.addDisposable(rangeTask.subscribe({
            dismiss()
            rangeDialog?.dismiss()
            postEvent(GridInfoChangedEvent())
            act.toastSuccess(R.string.modified_suc)
        }, {
            GridCreateActivity.showCreateError(act, it)
        }))
    }

    /**
     * A blank message hides the tip instead of showing empty text.
     */
    private fun showTip(tip: TextView, message: String) {
        val msg = message.takeUnless { it.isBlank() } ?: return run { tip.setGone() }
        tip.setVisible()
        tip.setText(msg)
    }

    /**
     * An arrow rotation of 0 means the take-profit and stop-loss section is collapsed. Its
     * visibility decides which checks refreshTips applies, so tips are refreshed after each
     * toggle.
     */
    private fun toggleTpSl() {
        val arrow = findViewById<ImageView>(R.id.gridTpArrow)
        if (arrow.rotation == 0f) {
            arrow.rotation = 180f
            findViewById<DittoLinearLayout>(R.id.gridTPLayout).setVisible()
            findViewById<DittoLinearLayout>(R.id.gridSLLayout).setVisible()
        } else {
            arrow.rotation = 0f
            findViewById<DittoLinearLayout>(R.id.gridTPLayout).setGone()
            findViewById<DittoLinearLayout>(R.id.gridSLLayout).setGone()
        }
        refreshTips()
    }

    /**
     * Checks run in order: the range itself, then the server rate flag (shown on the max field),
     * then take-profit above max and stop-loss below min. Confirm is enabled only if every check
     * passes. For example, with min 90, max 110 and take-profit 105, the take-profit tip is shown
     * and confirm is disabled.
     */
    private fun refreshTips() {
        var isOK = validateInputs()
        if (isOK) {
            resetTip(
                findViewById(R.id.gridMaxLayout),
                findViewById(R.id.gridRangeMaxTip)
            )
            // fetchRange sets this flag when the check's minimum rate is not positive.
            if (findViewById<DittoTextView>(R.id.gridEstRate).isSelected) {
                showTip(findViewById<TextView>(R.id.gridRangeMaxTip), getStringRes(R.string.grid_modify_range_err_tip))
                findViewById<DittoLinearLayout>(R.id.gridMaxLayout).select()
                isOK = false
            }
            // Both tips are cleared even when the rate error has already failed the check; their
            // own checks below are then skipped.
            resetTip(
                findViewById(R.id.gridTPLayout),
                findViewById(R.id.gridTPTip)
            )
            resetTip(
                findViewById(R.id.gridSLLayout),
                findViewById(R.id.gridSLTip)
            )
            // Empty take-profit or stop-loss inputs pass, since each check needs input text first.
            if (isOK) {
                if (findViewById<DittoLinearLayout>(R.id.gridTPLayout).isVisible()) {
                    if (findViewById<EditText>(R.id.gridInputProfit).hasInputText() &&
                        findViewById<EditText>(R.id.gridInputProfit).toBigDecimalInput() <= findViewById<EditText>(R.id.gridInputMax).toBigDecimalInput()
                    ) {
                        showTip(findViewById<TextView>(R.id.gridTPTip), getStringRes(R.string.grid_tp_tip))
                        findViewById<DittoLinearLayout>(R.id.gridTPLayout).select()
                        isOK = false
                    }
                }
                if (findViewById<DittoLinearLayout>(R.id.gridSLLayout).isVisible()) {
                    if (findViewById<EditText>(R.id.gridInputLoss).hasInputText() &&
                        findViewById<EditText>(R.id.gridInputLoss).toBigDecimalInput() >= findViewById<EditText>(R.id.gridInputMin).toBigDecimalInput()
                    ) {
                        showTip(findViewById<TextView>(R.id.gridSLTip), getStringRes(R.string.grid_sl_tip))
                        findViewById<DittoLinearLayout>(R.id.gridSLLayout).select()
                        isOK = false
                    }
                }
            }
        }
        findViewById<TextView>(R.id.confirmButton).setEnabled(isOK)
    }

    private fun scheduleCheck() {
        // Clears the old estimate first, so a check for the previous range can never be confirmed.
        resetEstimate()

        if (!validateInputs()) {
            return
        }
        // Debounce the range check while the user is typing
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ fetchRange() }, 400L)
    }

    /**
     * Validates again because inputs may have changed while the debounce delay ran.
     */
    private fun fetchRange() {
        if (!validateInputs()) {
            return
        }
        // The requested values are captured so the response can be matched against the fields when
        // it arrives.
        val reqMin = findViewById<EditText>(R.id.gridInputMin).getTextString()
        val reqMax = findViewById<EditText>(R.id.gridInputMax).getTextString()
        val checkTask = Single.create<StrategyRangeCheck> {
            val dataManager = getDataManager()
            val result = dataManager.fetchRangeCheck(buildBaseBody())
            result?.let { data ->
                it.emitSuccessIfActive(data)
            }
        }.toObservableIo()
        act.addDisposable(checkTask.subscribe({
            // Inputs may have changed while the request ran. Results that no longer fit valid
            // inputs, or were requested for another range, are dropped.
            if (validateInputs() &&
                reqMin == findViewById<EditText>(R.id.gridInputMin).getTextString() &&
                reqMax == findViewById<EditText>(R.id.gridInputMax).getTextString()
            ) {
                minRate = it.minRate.toBigDecimalOrZero()
                rangeCheck = it
                // quoteAdd is rounded up at quoteScale, and baseAdd is quoteAdd converted at
                // curPrice, rounded up to baseScale. For example, 100 at price 25000 with
                // baseScale 6 gives 0.004.
                rangeCheck?.quoteAdd = it.quoteAdd.formatUpDecimal(strategy.quoteScale)
                rangeCheck?.baseAdd = it.quoteAdd.toBigDecimalOrZero().divide(curPrice,strategy.baseScale,RoundingMode.UP)
                findViewById<DittoTextView>(R.id.gridEstRate).setText(
                    it.minRate.formatRate() + " ～ " +
                            it.maxRate.formatRate()
                )
                // Selected when minRate fails isPositive(true); refreshTips turns this into the
                // range error on the max field.
                findViewById<DittoTextView>(R.id.gridEstRate).isSelected = minRate.isPositive(true).not()
                refreshTips()
            }
        }, {
            it.showError(act)
        }))
    }

    /**
     * Returns true only when min is a positive input of at least curPrice / 5, and max is a
     * positive input of at most curPrice × 5 and above min. With curPrice 100, min must be at
     * least 20 and max at most 500. Each call also resets and redraws both range tips.
     */
    private fun validateInputs(): Boolean {
        var minValid = false
        var valid = false

        resetTip(findViewById(R.id.gridMinLayout), findViewById(R.id.gridRangeMinTip))
        if (findViewById<EditText>(R.id.gridInputMin).isPositiveInput()) {
            // The limit is rounded up at quoteScale for display, so the value shown is never below
            // the real bound.
            val minLimit = curPrice.divideScale8(5.toBigDecimalValue())
            if (findViewById<EditText>(R.id.gridInputMin).toBigDecimalInput() < minLimit) {
                showTip(
                    findViewById<TextView>(R.id.gridRangeMinTip),
                    act.getString(R.string.grid_range_min_tip, minLimit.setScaleUp(strategy.quoteScale).formatScaleDownPlain(strategy.quoteScale))
                )
                findViewById<DittoLinearLayout>(R.id.gridMinLayout).select()
            } else {
                minValid = true
            }
        }

        resetTip(findViewById(R.id.gridMaxLayout), findViewById(R.id.gridRangeMaxTip))
        if (findViewById<EditText>(R.id.gridInputMax).isPositiveInput()) {
            val maxLimit = curPrice.multiply(5.toBigDecimalValue())
            if (findViewById<EditText>(R.id.gridInputMax).toBigDecimalInput() > maxLimit) {
                showTip(
                    findViewById<TextView>(R.id.gridRangeMaxTip),
                    act.getString(R.string.grid_range_max_tip, maxLimit.formatScaleDownPlain(strategy.quoteScale))
                )
                findViewById<DittoLinearLayout>(R.id.gridMaxLayout).select()
            } else if (findViewById<EditText>(R.id.gridInputMax).toBigDecimalInput() <= findViewById<EditText>(R.id.gridInputMin).toBigDecimalInput()) {
                showTip(findViewById<TextView>(R.id.gridRangeMaxTip), getStringRes(R.string.grid_range_tip))
                findViewById<DittoLinearLayout>(R.id.gridMaxLayout).select()
            } else {
                // Max errors are still shown when min is invalid, but the result stays false.
                valid = minValid
            }
        }

        return valid
    }

}
