/*
 * Collects the amounts a user invests into a grid strategy in a bottom-sheet dialog, checks them
 * against a minimum investment and the available spot balances, and submits them. The companion
 * `show` loads the strategy, asset pair and minimum off the main thread, then builds the dialog.
 * `onCreate` splits the strategy name into base and quote symbols, wires the views in `setupViews`
 * and fetches balances. Three mutually exclusive tabs pick base-only, quote-only or both inputs.
 * Every input, seekbar, tab or balance change re-runs `validateInputs`, which shows error tips and
 * enables the confirm button. The confirm button calls `createGrid`, which sends the request built
 * from whichever input rows are visible.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.GridInfoChangedEvent
import com.jaltano.app.TransferEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AssetPair
import com.jaltano.model.StrategyAddBody
import com.jaltano.model.StrategyAddCheckBody
import com.jaltano.model.StrategyDetail
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.index.GridCreateActivity
import com.jaltano.view.DiyFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import transfer.AccountType
import transfer.TransferHelper
import util.*
import utils.*
import app.util.*
import app.util.AppUtils.API
import app.util.AppUtils.hideKeyboard
import app.util.AppUtils.getStringRes
import app.util.AppUtils.postEvent
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class GridInvestDialog(
    val act: BaseActivity,
    private val strategy: StrategyDetail,
    private val minInvest: BigDecimal,
    val assetPair: AssetPair
) : Dialog(act, R.style.PXNFormDialogTheme), View.OnClickListener {

    companion object {
        /**
         * Passing a non-null `detail` skips the strategy fetch, but the asset pair and minimum
         * investment are always fetched. The dialog is shown only after all three values arrive,
         * and a loading dialog covers the wait.
         */
        fun show(act: BaseActivity, id: String, detail: StrategyDetail?) {
            val loading by lazy { LoadingDialog(act) }
            val source = Single.create<Triple<StrategyDetail, BigDecimal, AssetPair>> { emitter ->
                val strategy = detail ?: API().getStrategyDetail(id)
                val pair = API().getAssetPair(strategy.uuid)
                val m = API()
                    .checkMinInvest(StrategyAddCheckBody(id.toIntOrDefault()))
                    .toBigDecimalOrDefault()
                // The minimum is rounded up to the quote scale, so the minimum shown to the user
                // is never below what the server reported.
                val capital = m.setScaleUp(pair.quoteScale)
                emitter.suc(Triple(strategy, capital, pair))
            }
            source.toObservableIo()
                .doOnSubscribe { loading.showWithTask(it) }
                .doFinally { loading.dismiss() }
                .subscribe({
                    GridInvestDialog(act, it.first, it.second, it.third).show()
                }, {
                    ErrorHandler.showError(it, act)
                }).let {
                    // The subscription is handed to the activity so it can be disposed together
                    // with the activity's other tasks.
                    act.addDisposable(it)
                }
        }
    }

    private val loadingDialog by lazy { LoadingDialog(act) }
    /**
     * This is lazy because `findViewById` only finds these views after `setContentView` in
     * `onCreate`. Index 0 is the base-only tab, index 1 is quote-only and index 2 is both;
     * `onClick` and `validateInputs` depend on this order.
     */
    private val tipViews by lazy {
        listOf(findViewById<DittoTextView>(R.id.tv_cnla_half), findViewById(R.id.tv_cnla_1to1), findViewById(R.id.tv_cnla_custom))
    }

    /**
     * Both names are filled from the strategy name in `onCreate` before `setupViews` reads them.
     */
    private var baseName = ""
    private var quoteName = ""
    /**
     * Balances are held as plain strings because the seekbar and text-change math works on
     * strings. They stay "0" until `refreshBalances` completes.
     */
    private var baseBalance = "0"
    private var quoteBalance = "0"
    /**
     * These flags are raised while a seekbar writes into its text field, so the text callback does
     * not push a progress value back into the seekbar and loop.
     */
    private var baseSyncing = false
    private var quoteSyncing = false
    private val baseScale by lazy { assetPair.baseScale }
    private val quoteScale by lazy { assetPair.quoteScale }
    /**
     * The ticker close is read once, on first use, and is not updated afterwards. It converts
     * between base and quote value when checking the minimum.
     */
    private val latestPrice by lazy { assetPair.ticker.close.toBigDecimalOrDefault().scaleDownTo(quoteScale) }

    private fun setupViews() {
        tipViews.forEach {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_available_a_xn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_available_b_xn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_invest_confirm).setOnClickListener(this)
        findViewById<DittoTextView>(R.id.tv_confirm).setOnClickListener(this)

        findViewById<DittoTextView>(R.id.tv_cnla_custom).text = "$baseName + $quoteName"
        findViewById<DittoTextView>(R.id.tv_cnla_half).text = baseName
        findViewById<DiyFontTextView>(R.id.tv_cnla_a_xn_from_boba).text = baseName
        findViewById<DittoTextView>(R.id.tv_cnla_1to1).text = quoteName
        findViewById<DiyFontTextView>(R.id.tv_cnla_b_xn_from_boba).text = quoteName


        val layoutTitle = findViewById<TextView>(R.id.tv_amount_limit_tip)
        layoutTitle.text = act.getString(R.string.grid_invest_total, minInvest.toPlainString(), quoteName)

        // The base part ends with " + " so that appending the quote part reads as one line, such
        // as "1.5 BASE + 30 QUOTE".
        strategy.investAsset?.let {
            val investABalance = it.find { it.symbol.equalsIgnoreCase(baseName) }
                ?.let {
                    "${it.amount.formatScaleDownString(it.scale)} $baseName + "
                }
            val investBBalance = it.find { it.symbol.equalsIgnoreCase(quoteName) }
                ?.let {
                    "${it.amount.formatScaleDownString(it.scale)} $quoteName"
                }
            findViewById<TextView>(R.id.tv_transfer_balance_tip).apply {
                this.text = investABalance
                append(investBBalance)
            }
        }

        // This builds the same two-part text as the invested assets above, from the strategy's
        // current assets.
        strategy.curAsset?.let {
            val curABalance = it.find { it.symbol.equalsIgnoreCase(baseName) }
                ?.let {
                    "${it.amount.formatScaleDownString(it.scale)} $baseName + "
                }
            val curBBalance = it.find { it.symbol.equalsIgnoreCase(quoteName) }
                ?.let {
                    "${it.amount.formatScaleDownString(it.scale)} $quoteName"
                }
            findViewById<TextView>(R.id.tv_liquidity_balance_tip).apply {
                this.text = curABalance
                append(curBBalance)
            }
        }

        // The ceiling of 100 treats progress as a percentage of the available base balance.
        findViewById<ContractCountSeekBar>(R.id.seekbar_cnla_a_xn).apply {
            setOrderSizeCeiling(100.toBigDecimal())
            setProgressListener { p ->
                baseSyncing = true
                // The amount is balance × progress / 100; for example, a balance of 200 at
                // progress 25 gives 50. A zero or negative result leaves the field empty instead
                // of showing 0.
                val s = baseBalance.multiplyStrings(p).divideStrings("100")
                    .takeIf { it.toBigDecimalOrDefault().isPositiveDecimal() }
                    ?.formatScaleDownString(baseScale) ?: ""
                this@GridInvestDialog.findViewById<EditText>(R.id.gridInputBaseAmount).setTextKeepCursor(s)
                baseSyncing = false
                validateInputs()
            }
        }
        findViewById<ContractCountSeekBar>(R.id.seekbar_cnla_1to1).apply {
            setOrderSizeCeiling(100.toBigDecimal())
            setProgressListener { p ->
                quoteSyncing = true
                val s = quoteBalance.multiplyStrings(p).divideStrings("100")
                    .takeIf { it.toBigDecimalOrDefault().isPositiveDecimal() }
                    ?.formatScaleDownString(quoteScale) ?: ""
                this@GridInvestDialog.findViewById<EditText>(R.id.gridInputQuoteAmount).setTextKeepCursor(s)
                quoteSyncing = false
                validateInputs()
            }
        }
        // This is the reverse of the seekbar listener: progress is input × 100 / balance, rounded
        // down to a whole number. For example, an input of 50 against a balance of 200 gives
        // progress 25.
        findViewById<EditText>(R.id.gridInputBaseAmount).addTextChangedCallback {
            if (baseSyncing) return@addTextChangedCallback
            findViewById<ContractCountSeekBar>(R.id.seekbar_cnla_a_xn)
                .setProgress(it.multiplyStrings("100")
                    .divideStrings(baseBalance)
                    .formatScaleDownString(0)
                    .toIntOrDefault())
            validateInputs()
        }
        findViewById<EditText>(R.id.gridInputQuoteAmount).addTextChangedCallback {
            if (quoteSyncing) return@addTextChangedCallback
            findViewById<ContractCountSeekBar>(R.id.seekbar_cnla_1to1)
                .setProgress(it.multiplyStrings("100")
                    .divideStrings(quoteBalance)
                    .formatScaleDownString(0)
                    .toIntOrDefault())
            validateInputs()
        }
        // This opens the dialog on the quote-only tab through the normal click path, so the input
        // rows are shown or hidden and validation runs.
        tipViews[1].callOnClick()
    }

    /**
     * Clears the error state left by an earlier validation pass before new checks run.
     */
    private fun hideAmountLayout(group: ViewGroup, view: TextView?) {
        group.unselect()
        view?.setGone()
    }

    // Shows the tip when it has text, hides the view otherwise
    private fun TextView.showTip(tip: String) {
        tip.takeIf { it.isNotBlank() }?.let {
            setVisible()
            text = it
        } ?: setGone()
    }

    /**
     * The minimum-investment check runs first and the balance checks run after it. A balance tip
     * is shown only on a row not already flagged by the minimum check, so the minimum tip takes
     * precedence.
     */
    private fun validateInputs() {

        hideAmountLayout(findViewById(R.id.gridBaseAmountLayout), findViewById(R.id.gridBaseAmountTip))
        hideAmountLayout(findViewById(R.id.gridQuoteAmountLayout), findViewById(R.id.gridQuoteAmountTip))

        var matchedMinLimit = false
        // A non-positive minimum skips the whole minimum check.
        if (minInvest.isPositiveDecimal()) {
            when {
                tipViews[0].isSelected -> {
                    if (!findViewById<EditText>(R.id.gridInputBaseAmount).isPositiveInput()) {
                        matchedMinLimit = false
                    } else {
                        // The minimum is converted to base units at the latest price; for example,
                        // a minimum of 100 at a price of 20 requires at least 5 base.
                        val limitA = minInvest.divideScale8(latestPrice)
                        val currentA = findViewById<EditText>(R.id.gridInputBaseAmount).valueB()
                        matchedMinLimit = if (currentA >= limitA) {
                            true
                        } else {
                            findViewById<TextView>(R.id.gridBaseAmountTip).showTip(
                                act.getString(R.string.grid_amount_tip, limitA.formatScaleDownPlain(baseScale), baseName)
                            )
                            findViewById<DittoLinearLayout>(R.id.gridBaseAmountLayout).select()
                            false
                        }
                    }
                }
                tipViews[1].isSelected -> {
                    if (!findViewById<EditText>(R.id.gridInputQuoteAmount).isPositiveInput()) {
                        matchedMinLimit = false
                    } else {
                        val limitB = findViewById<EditText>(R.id.gridInputQuoteAmount).valueB()
                        // Quote-only input is compared with the minimum directly, because both are
                        // in quote units.
                        matchedMinLimit = if (limitB >= minInvest) {
                            true
                        } else {
                            findViewById<TextView>(R.id.gridQuoteAmountTip).showTip(
                                act.getString(R.string.grid_amount_tip, minInvest.formatScaleDownPlain(quoteScale), quoteName)
                            )
                            findViewById<DittoLinearLayout>(R.id.gridQuoteAmountLayout).select()
                            false
                        }
                    }
                }
                else -> {
                    // When both rows are shown, it fails only when neither input is positive; one
                    // positive side is enough to go on to the combined check.
                    if (!findViewById<EditText>(R.id.gridInputBaseAmount).isPositiveInput() &&
                        !findViewById<EditText>(R.id.gridInputQuoteAmount).isPositiveInput()) {
                        matchedMinLimit = false
                    } else {
                        // The base amount is valued in quote at the latest price and added to the
                        // quote amount. For example, 2 base at a price of 20 plus 60 quote gives
                        // 100, which meets a minimum of 100.
                        val limitA = findViewById<EditText>(R.id.gridInputBaseAmount).valueB().multiply(latestPrice)
                        val limitB = findViewById<EditText>(R.id.gridInputQuoteAmount).valueB()
                        val current = limitA.add(limitB)
                        matchedMinLimit = if (current >= minInvest) {
                            true
                        } else {
                            findViewById<TextView>(R.id.gridQuoteAmountTip).showTip(
                                act.getString(R.string.grid_amount_tip, minInvest.formatScaleDownPlain(quoteScale), quoteName)
                            )
                            // Both rows are flagged because the combined total, not either single
                            // amount, is below the minimum.
                            findViewById<DittoLinearLayout>(R.id.gridBaseAmountLayout).select()
                            findViewById<DittoLinearLayout>(R.id.gridQuoteAmountLayout).select()
                            false
                        }
                    }
                }
            }
        }
        // Only visible rows are checked against the balance, so text left in a hidden field cannot
        // block the confirm button.
        if (findViewById<LinearLayout>(R.id.gridBaseInputLayout).isVisible()) {
            if (!findViewById<DittoLinearLayout>(R.id.gridBaseAmountLayout).isSelected) {
                if (findViewById<EditText>(R.id.gridInputBaseAmount).valueB() > baseBalance.toBigDecimalOrDefault()) {
                    findViewById<TextView>(R.id.gridBaseAmountTip).showTip(
                        getStringRes(R.string.str_liquidity_less_balance)
                    )
                    findViewById<DittoLinearLayout>(R.id.gridBaseAmountLayout).select()
                    matchedMinLimit = false
                }
            }
        }
        if (findViewById<LinearLayout>(R.id.gridQuoteInputLayout).isVisible()) {
            if (!findViewById<DittoLinearLayout>(R.id.gridQuoteAmountLayout).isSelected) {
                if (findViewById<EditText>(R.id.gridInputQuoteAmount).valueB() > quoteBalance.toBigDecimalOrDefault()) {
                    findViewById<TextView>(R.id.gridQuoteAmountTip).showTip(
                        getStringRes(R.string.str_liquidity_less_balance)
                    )
                    findViewById<DittoLinearLayout>(R.id.gridQuoteAmountLayout).select()
                    matchedMinLimit = false
                }
            }
        }

        // The confirm button is enabled only when the minimum check passed and no balance check
        // failed afterwards.
        findViewById<TextView>(R.id.tv_invest_confirm).isEnabled = matchedMinLimit
    }

    /**
     * A hidden row sends null instead of its text, so the request matches the selected tab even if
     * the hidden field still holds an old value.
     */
    private fun buildRequestBody(): StrategyAddBody {
        val strategyId = strategy.id.toIntOrDefault()
        val baseAmount = if (findViewById<LinearLayout>(R.id.gridBaseInputLayout).isVisible()) {
            findViewById<EditText>(R.id.gridInputBaseAmount).getTextString()
        } else {
            null
        }
        val quoteAmount = if (findViewById<LinearLayout>(R.id.gridQuoteInputLayout).isVisible()) {
            findViewById<EditText>(R.id.gridInputQuoteAmount).getTextString()
        } else {
            null
        }
        return StrategyAddBody(strategyId, baseAmount, quoteAmount)
    }

    /**
     * Both balances are fetched off the main thread. The labels and validation are then updated
     * with the new values, because the seekbar math and balance checks read these fields.
     */
    private fun refreshBalances() {
        act.addDisposable(Single.create<Any> { emitter ->
            baseBalance = API().getSpotAccount(baseName).availableBalance.toPlainString()
            quoteBalance = API().getSpotAccount(quoteName).availableBalance.toPlainString()
            emitter.suc("suc")
        }.toObservableIo().subscribe({
            findViewById<TextView>(R.id.tv_available_a_xn).text = getStringRes(R.string.str_active) + ": $baseBalance"
            findViewById<TextView>(R.id.tv_available_b_xn).text = getStringRes(R.string.str_active) + ": $quoteBalance"
            validateInputs()
        }, {
            ErrorHandler.showError(it, act)
        }))
    }

    /**
     * The response is replaced with Unit when it is null, because an RxJava Single cannot emit
     * null.
     */
    private fun createGrid() {
        val source = Single.create<Any> { emitter ->
            emitter.suc(API().addStrategy(buildRequestBody()) ?: Unit)
        }
        source.toObservableIo()
            .doOnSubscribe {
                loadingDialog.showWithTask(it)
            }
            .doFinally {
                loadingDialog.dismiss()
            }
            .subscribe({
                // On success the dialog closes, then posts an event so listeners can reload grid
                // data, then shows a toast.
                dismiss()
                postEvent(GridInfoChangedEvent())
                act.toastSuccess(R.string.grid_add_suc)
            }, {
                // Creation errors go to the grid-create screen's own error display instead of the
                // generic handler used elsewhere in this dialog.
                GridCreateActivity.showCreateError(act, it)
            }).let {
                act.addDisposable(it)
            }
    }

    override fun onClick(view: View?) {
        // Both the cancel and confirm views only close the dialog; submitting is done by
        // `tv_invest_confirm`.
        if (view == null) return
        when {
            view == findViewById<TextView>(R.id.tv_cancel) ||
                    view == findViewById<DittoTextView>(R.id.tv_confirm) -> {
                dismiss()
            }
            view in tipViews -> {
                // Clicking the tab that is already selected does nothing, so inputs and tips are
                // left alone.
                if (view.isSelected) return
                // Exactly one tab ends up selected, which `validateInputs` relies on when it
                // chooses its branch.
                tipViews.forEach {
                    it.isSelected = view == it
                }
                when(tipViews.indexOf(view)) {
                    0 -> {
                        findViewById<LinearLayout>(R.id.gridBaseInputLayout).setVisible()
                        findViewById<LinearLayout>(R.id.gridQuoteInputLayout).setGone()
                    }
                    1 -> {
                        findViewById<LinearLayout>(R.id.gridBaseInputLayout).setGone()
                        findViewById<LinearLayout>(R.id.gridQuoteInputLayout).setVisible()
                    }
                    2 -> {
                        findViewById<LinearLayout>(R.id.gridBaseInputLayout).setVisible()
                        findViewById<LinearLayout>(R.id.gridQuoteInputLayout).setVisible()
                    }
                }
                validateInputs()
            }
            // Both balance labels start a transfer into the XN account for their symbol. When a
            // `TransferEvent` arrives, the balances are refreshed.
            view == findViewById<TextView>(R.id.tv_available_a_xn) -> {
                TransferHelper.startTransferFlow(act, AccountType.XN, baseName)
            }
            view == findViewById<TextView>(R.id.tv_available_b_xn) -> {
                TransferHelper.startTransferFlow(act, AccountType.XN, quoteName)
            }
            view == findViewById<TextView>(R.id.tv_invest_confirm) -> {
                // The keyboard is hidden before submitting, so the loading dialog is not covered.
                hideKeyboard()
                createGrid()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_add_invest)
        // Registering here pairs with the unregister in `onDetachedFromWindow`, so transfer events
        // are received only while the dialog is attached.
        EventBus.getDefault().register(this)
        // Places the dialog at the bottom at full width, with its height fitted to its content.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.attributes.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = it
            }
        }
        // The strategy name is expected to be "BASE-QUOTE"; the first part becomes the base symbol
        // and the second the quote symbol.
        val names = strategy.name.split("-")
        baseName = names[0]
        quoteName = names[1]
        // `setupViews` must run before `refreshBalances`, because the balance callback writes to
        // labels and calls `validateInputs` on views that must already be wired.
        setupViews()
        refreshBalances()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this method for each posted `TransferEvent` while the dialog is registered;
     * it is public so the bus can reach it.
     */
    @Subscribe
    fun onTransferEvent(event: TransferEvent) {
        refreshBalances()
    }
}
