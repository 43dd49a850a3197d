/*
 * Shows one derivatives position on a card view, and turns taps on its controls into dialogs and
 * network actions. The caller must set `activity` and `mSymbol` before anything else happens.
 * `instrument` and `position` are then pushed in through their setters, and those setters drive
 * `bindPosition`, which fills the leverage, risk limit, size, prices, margin and PnL labels. The
 * click handlers read the same two properties. Network work runs in an RxJava `Single` off the
 * main thread, behind a `LoadingDialog`, and its disposable is registered with the activity. Any
 * `ClosePositionDialog` opened from the card is kept, so later position updates reach it while it
 * is showing.
 */
package app.contract

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.CheckBoxDialog
import app.dialog2.ProfitLossDialog
import app.grid.share.ContractShareDialog
import app.util.PreferenceStore
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.addOneTick
import app.util.calculatePnl
import app.util.formatFiatAmount
import app.util.formatPositionSize
import app.util.formatPriceString
import app.util.setGone
import app.util.suc
import app.util.toDecimalOrZero
import app.util.toObservableIo
import app.util.TextViewUtils
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.basefex.Estimation
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.index.contract.ContractTradeFragment
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.math.BigDecimal

/**
 * Wraps a card whose child views all come from `container`. `showGoTrade` only decides whether the
 * arrow icon is shown. The `initialInstrument` argument is overwritten by the first `instrument`
 * assignment.
 */
@SuppressLint("SetTextI18n")
@Suppress("UNUSED_PARAMETER")
class PositionCard(
    val container: ViewGroup,
    private val showGoTrade: Boolean = false,
    private var initialInstrument: Boolean = false
) {

    // dependencies
    lateinit var activity: BaseActivity
    /**
     * Lateinit, so reading it before assignment throws. Every click handler and `bindPosition`
     * depend on it.
     */
    lateinit var mSymbol: Symbol

    /**
     * Only an assignment made while the stored value is still null triggers a bind. Later
     * replacements are stored but wait for the next `position` update to show, and
     * `updateProfitTexts` reads the newest one then.
     */
    var instrument: Instrument? = null
        set(value) {
            // Bind only when the first instrument arrives
            initialInstrument = field == null
            field = value
            if (initialInstrument) bindPosition()
        }

    /**
     * Each assignment, including null, calls `bindPosition`. A null position therefore returns
     * early and leaves whatever the views showed before.
     */
    var position: Position? = null
        set(value) {
            field = value
            // Pushes the new position into the kept close dialog only while it is on screen, so
            // its figures follow live updates.
            value?.let { closeDialog?.takeIf { it.isShowing }?.updatePosition(it) }
            bindPosition()
        }

    /**
     * Keeps only the most recently opened dialog. An older one is replaced by `setCloseDialog` and
     * no longer receives updates.
     */
    private var closeDialog: ClosePositionDialog? = null


    // --- view refs ---
    private val positionName: TextView             = container.findViewById(R.id.positionNameTv)
    private val positionLeverage: TextView         = container.findViewById(R.id.positionLeverageTv)
    private val riskLimit: TextView                = container.findViewById(R.id.riskLimitTv)
    private val shareIcon: ImageView               = container.findViewById(R.id.shareIma)
    private val positionCloseLimit: TextView       = container.findViewById(R.id.positionCloseLimitTv)
    private val positionCloseMarket: TextView      = container.findViewById(R.id.positionCloseMarketTv)
    private val positionCloseLightning: TextView   = container.findViewById(R.id.positionCloseLightningTv) // "闪电平仓"
    private val positionStatus: TextView           = container.findViewById(R.id.positionStatusTv)
    private val paybackRate: TextView              = container.findViewById(R.id.paybackRateTv)
    private val positionAmount: TextView           = container.findViewById(R.id.positionAmountTv)
    private val positionAvg: TextView              = container.findViewById(R.id.positionAvgTv)
    private val reachedProfit: TextView            = container.findViewById(R.id.reachedProfitTv)
    private val positionLiq: TextView              = container.findViewById(R.id.positionLiqTv)

    private val marginLayout: View                 = container.findViewById(R.id.marginLayout)
    private val positionMarginTitle: TextView      = container.findViewById(R.id.positionMarginTitleTv)
    private val positionMargin: TextView           = container.findViewById(R.id.positionMarginTv)
    private val positionMarginEdit: ImageView      = container.findViewById(R.id.positionMarginEditIv)

    private val unreachedProfit: TextView          = container.findViewById(R.id.unreachedProfitTv)
    private val positionAvgTitle: TextView         = container.findViewById(R.id.positionAvgTitleTv)
    private val positionAmountTitle: TextView      = container.findViewById(R.id.positionAmountTitleTv)
    private val positionLiqTitle: TextView         = container.findViewById(R.id.positionLiqTitleTv)
    private val riskLimitTitle: TextView           = container.findViewById(R.id.riskLimitTitleTv)
    private val reachedProfitTitle: TextView       = container.findViewById(R.id.reachedProfitTitleTv)
    private val unreachedProfitTitle: TextView     = container.findViewById(R.id.unreachedProfitTitleTv)

    private val takeProfit: TextView               = container.findViewById(R.id.takeProfitTv)
    private val stopLoss: TextView                 = container.findViewById(R.id.stopLossTv)

    private val paybackRateTitleLayout: View       = container.findViewById(R.id.paybackRateTitleLayout)

    val adlRank: ImageView          = container.findViewById(R.id.adlRankIv)
    private val goTrade: ImageView        = container.findViewById(R.id.goTradeIv)

    /**
     * Child view lookups ran in property initialisers above, so every view reference exists before
     * the listeners are wired here.
     */
    init {
        if (showGoTrade) {
            val ctx = goTrade.context
            goTrade.setImageDrawable(CommonUtils.getThemedIcon(ctx, R.drawable.ic_arrow_right_dark))
            goTrade.visibility = View.VISIBLE
        }

        // --- click listeners ---
        adlRank.setOnClickListener { showAdlHint(it) }
        goTrade.setOnClickListener { onGoTradeClick(it) }
        positionLeverage.setOnClickListener { openContractTrade(it) }
        riskLimit.setOnClickListener { onRiskLimitClick(it) }
        paybackRateTitleLayout.setOnClickListener { showPaybackInfo(it) }
        unreachedProfitTitle.setOnClickListener { showUnreachedProfitInfo(it) }

        // Hiding the share icon stops taps on it, but the listener is still attached below.
        if (CommonUtils.isFlagDisabled()) {
            setGone(shareIcon)
        }
        shareIcon.setOnClickListener { onShareClick(it) }

        marginLayout.setOnClickListener { onMarginClick(it) }
        reachedProfitTitle.setOnClickListener { showRealizedPnlHint(it) }
        takeProfit.setOnClickListener { onTakeProfitClick(it) }
        stopLoss.setOnClickListener { onStopLossClick(it) }

        positionCloseLimit.setOnClickListener { onAddMarginClick(it) }
        positionCloseMarket.setOnClickListener { onReduceMarginClick(it) }
        positionCloseLightning.setOnClickListener { onCloseLightningClick(it) } // 闪电平仓
    }

    // --- listeners ---

    private fun onGoTradeClick(v: View) {
        ActivityLauncher.openContractPage(activity, mSymbol, true)
    }

    private fun openContractTrade(v: View) {
        // Passes the current position, which may be null, along with the symbol.
        ContractTradeFragment.open(activity, mSymbol, position)
    }

    private fun onRiskLimitClick(v: View) {
    }

    /**
     * Does nothing unless both a position and an instrument are present.
     */
    private fun onShareClick(v: View) {
        currentPosition()?.let { pos ->
            instrument?.let { inst ->
                ContractShareDialog.showDialog(activity, mSymbol, pos, inst)
            }
        }
    }

    /**
     * Only isolated-margin positions (`isCross` false) open the estimation dialog. Cross positions
     * ignore the tap, which matches the edit icon being hidden for them in `bindPosition`.
     */
    private fun onMarginClick(v: View) {
        currentPosition()?.let { pos ->
            if (!pos.isCross) showEstimateDialog()
        }
    }

    private fun onAddMarginClick(v: View) { changeMargin(increase = true) }
    private fun onReduceMarginClick(v: View) { changeMargin(increase = false) }

    private fun onCloseLightningClick(v: View) {
        // Stores whether the user ticked the box. Once it is true, later taps skip the
        // confirmation and close right away.
        val key = "lightingDialogIsCheck"
        val checked = PreferenceStore.get(key, false)
        if (!checked) {
            // `onResult` persists the checkbox state separately from `onConfirm`. The tick is
            // saved in whatever way the dialog reports it, whether or not the close goes ahead.
            CheckBoxDialog(
                context = activity,
                message = activity.getString(R.string.contract_close_position_lightning_dialog_content),
                requireCheck = false,
                onConfirm = { closePosition() },
                onResult = { isChecked ->
                    PreferenceStore.put(key, isChecked)
                }
            ).show()
        } else {
            closePosition()
        }
    }
    // --- info dialogs ---

    private fun showRealizedPnlHint(v: View) {
        DialogUtils.showInfoDialog(
            activity,
            activity.getString(R.string.hint_str),
            activity.getString(R.string.contract_realized_pnl),
            null
        )
    }

    private fun showAdlHint(v: View) {
        DialogUtils.showInfoDialog(
            activity,
            activity.getString(R.string.hint_str),
            activity.getString(R.string.contract_position_adl_ranking_descr),
            null
        )
    }

    private fun showPaybackInfo(v: View) {
        RoeBaseUnitDialog(activity).show()
    }

    private fun showUnreachedProfitInfo(v: View) {
        RoeBaseUnitDialog(activity).show()

    }

    // --- take profit / stop loss ---

    private fun onTakeProfitClick(v: View) {
        val inst = instrument ?: return
        val pos = currentPosition() ?: return
        ProfitLossDialog.show(
            activity,
            mSymbol,
            inst,
            pos,
            ProfitLossDialog.ProfitType.TAKE_PROFIT
        )
    }

    private fun onStopLossClick(v: View) {
        val inst = instrument ?: return
        val pos = currentPosition() ?: return
        ProfitLossDialog.show(
            activity,
            mSymbol,
            inst,
            pos,
            ProfitLossDialog.ProfitType.STOP_LOSS
        )
    }

    // --- margin dialogs ---

    private fun changeMargin(increase: Boolean) {
        // Exits quietly when either value is missing, so no loading dialog appears for an empty
        // card.
        instrument ?: return
        currentPosition() ?: return

        val dialog = LoadingDialog(activity)
        // The close size is computed inside the `Single`, so it runs on the IO scheduler used by
        // `toObservableIo`. `doOnSubscribe` and `doFinally` tie the loading dialog to the
        // subscription's lifetime.
        val single = Single.create<String> { em -> emitCloseAmount(em) }
            .toObservableIo()
            .doOnSubscribe { d -> dialog.showWithTask(d) }
            .doFinally { dialog.dismiss() }

        // Registering the disposable with the activity lets the activity dispose it with its own
        // lifecycle.
        activity.addDisposable(
            single.subscribe(
                { closeSize ->
                    val d = ClosePositionDialog(activity, mSymbol, instrument!!, position!!, closeSize, increase)
                    d.show()

                    // Remembered so the `position` setter can forward later updates to this
                    // dialog.
                    setCloseDialog(d)
                },
                { err ->
                    if (!SessionExpiryHandler.handleAuthError(err))
                        ErrorHandler.handleError(err, activity, null)
                }
            )
        )
    }

    private fun emitCloseAmount(em: SingleEmitter<String>) {
        // `!!` is needed because this runs later on another thread. The presence check in
        // `changeMargin` does not carry over.
        val closeAmount = ClosePositionDialog.computeCloseSize(mSymbol, currentPosition()!!)
        em.suc(closeAmount)
    }

    /**
     * Follows the same loading and error pattern as `changeMargin`, but fetches a margin estimate
     * instead of a close size.
     */
    private fun showEstimateDialog() {
        currentPosition() ?: return
        val dialog = LoadingDialog(activity)
        val single = Single.create<Estimation> { em -> emitEstimation(em) }
            .toObservableIo()
            .doOnSubscribe { d -> dialog.showWithTask(d) }
            .doFinally { dialog.dismiss() }

        activity.addDisposable(
            single.subscribe(
                { est ->
                    val d = MarginEditDialog(activity, mSymbol, position!!, est)
                    d.show()
                },
                { err ->
                    if (!SessionExpiryHandler.handleAuthError(err))
                        ErrorHandler.handleError(err, activity, null)
                }
            )
        )
    }

    private fun emitEstimation(em: SingleEmitter<Estimation>) {
        val pos = currentPosition()!!
        // A blocking API call made on the IO thread. Its result goes straight into the
        // `MarginEditDialog` built in the success callback.
        val est = AppConfig2.getBaseFexApi().getEstimation(
            symbol = mSymbol.symbol,
            isCrossed = pos.isCross,
            margin = pos.margin
        )
        em.suc(est)
    }

    // --- close position flows ---

    private fun closePosition() {
        // Called from the lightning-close path, either directly or after the confirmation dialog.
        instrument ?: return
        currentPosition() ?: return

        val dialog = LoadingDialog(activity)
        val single = Single.create<Any> {
            em -> emitClosePosition(em)
        }.toObservableIo()
            .doOnSubscribe {
                d -> dialog.showWithTask(d)  }
            .doFinally { dialog.dismiss() }

        activity.addDisposable(
            single.subscribe(
                { result ->
                    onClosePositionResult(result)
                },
                { err ->
                    if (!SessionExpiryHandler.handleAuthError(err)) {
                        // Errors get a second chance to be shown as an anomaly toast before
                        // reaching the generic error handler.
                        val handled = AnomalyToaster.showAnomaly(err, activity, "")
                        if (!handled) ErrorHandler.handleError(err, activity, null)
                    }
                }
            )
        )
    }

    private fun emitClosePosition(em: SingleEmitter<Any>) {
        val pos = currentPosition()!!
        val closeAmount = ClosePositionDialog.computeCloseSize(mSymbol, pos)
        // The computed size is a string, and it is parsed leniently to decimal. A blank or
        // non-numeric value becomes zero and is therefore treated as nothing to close.
        val amt = toDecimalOrZero(closeAmount)
        val zero = BigDecimal.ZERO

        // Only a strictly positive size sends the close request. For example "0.5" gives amount
        // 0.5 and closes, while "0" or "" emits the "0" sentinel and makes no network call.
        if (amt.compareTo(zero).let { it > 0 }) {
            // Passes null as the second argument and the original string, not the parsed decimal,
            // as the amount.
            AppConfig2.getBaseFexApi().closePosition(mSymbol.symbol, null, closeAmount)
            em.suc("success")
        } else {
            em.suc("0")
        }
    }

    private fun onClosePositionResult(result: Any?) {
        // Matches the "0" sentinel from `emitClosePosition`. Any other result posts a
        // `ContractOrderChangedEvent` so listeners refresh their order data.
        if (result == "0") {
            activity.toastError(R.string.contract_close_position_unavailable_amount)
        } else {
            AppUtils.postEvent(ContractOrderChangedEvent())
        }
    }

    // --- editing close dialog reference ---

    private fun setCloseDialog(dialog: ClosePositionDialog) {
        this.closeDialog = dialog
    }


    // --- bind position to views ---

    fun bindPosition() {
        // Leverage and risk limit are filled even for a flat position. Everything after the size
        // check is filled only when size is non-zero.
        val pos = currentPosition() ?: return

        // Leverage
        (if (pos.isCross)
            activity.getString(R.string.contract_trade_margin_all) + " " + pos.leverage.addOneTick() + "x"
        else
            activity.getString(R.string.contract_trade_margin_step) + " " + pos.leverage.addOneTick() + "x")
            .also { positionLeverage.text = it }

        // Risk limit (title with settle currency + value)
        riskLimitTitle.text = activity.getString(R.string.contract_trade_risk_rate_title) +
                " (" + mSymbol.settleCurrency + ")"
        // `stripTrailingZeros` plus `toPlainString` turns "100.000" into "100" and avoids
        // scientific notation such as "1E+2".
        riskLimit.text = BigDecimal(pos.riskLimit).stripTrailingZeros().toPlainString()

        val size = BigDecimal(pos.size)
        val isFlat = size.compareTo(BigDecimal.ZERO) == 0
        // A flat position returns here, so the direction badge, ADL icon, PnL and holding fields
        // keep their previous contents and visibility.
        if (isFlat) return

        // Direction badge (long/short) with selector colors
        positionStatus.apply {
            // The sign of `size` gives the direction: positive means long, negative means short.
            val isLong = size.compareTo(BigDecimal.ZERO) > 0
            val reverse = AppUtils.isColorReversed
            // The selected state picks the up or down colour from the view's selector. Reversed
            // colours swap it so that long takes the short look, while the label text always
            // follows the real direction.
            isSelected = if (reverse) {
                // 反色：long -> short 外观
                !isLong
            } else {
                // 默认：long -> positive 外观
                isLong
            }
            TextViewUtils.setTextRes(this, if (isLong) R.string.contract_trade_position_long_str else R.string.contract_trade_position_short_str)
            visibility = View.VISIBLE
        }
        // ADL icon shows alongside
        adlRank.visibility = View.VISIBLE

        // PnL & payback rate
        updateProfitTexts(pos)

        // Holding section
        val usePerContracts = PreferenceActivity.isContractUnitCont()
        // The unit label depends on whether contract units are chosen, and otherwise on the market
        // type. Inverse markets measure size in the settle currency, linear ones in the base
        // currency.
        val amtUnit =
            if (mSymbol.isInverse)
                if (usePerContracts) activity.getString(R.string.contract_per_unit_alias) else mSymbol.settleCurrency
            else
                if (usePerContracts) activity.getString(R.string.contract_per_unit_alias) else mSymbol.baseCurrency

        (activity.getString(R.string.str_hold_position_amount) + " (" + amtUnit + ")")
            .also { positionAmountTitle.text = it }

        // positionAmount shows absolute value with unit conversion
        run {
            // The raw signed size is converted into the chosen display unit using the entry price.
            // Only its absolute value is shown, because direction is already carried by the badge.
            val unitAmount = size.toPlainString().formatPositionSize(mSymbol, false, pos.entryPrice)
            positionAmount.text = BigDecimal(unitAmount).abs().toPlainString()
        }

        // Entry price
        (activity.getString(R.string.contract_trade_open_price_avg_str) + " (" + mSymbol.quoteCurrency + ")")
            .also { positionAvgTitle.text = it }
        // Both prices are rounded to the symbol's price precision.
        positionAvg.text = formatPriceString(pos.entryPrice, mSymbol.pricePrecision, false)

        // Liq price
        (activity.getString(R.string.str_liq_price_estimate) + " (" + mSymbol.quoteCurrency + ")")
            .also { positionLiqTitle.text = it }
        positionLiq.text = formatPriceString(pos.liquidatePrice, mSymbol.pricePrecision, false)

        // Margin
        (activity.getString(R.string.contract_trade_order_margin_str) + " (" + mSymbol.settleCurrency + ")")
            .also { positionMarginTitle.text = it }
        positionMargin.text = pos.margin.formatFiatAmount(mSymbol.settleCurrency)
        // The edit icon shows only for isolated margin, matching the guard in `onMarginClick`.
        positionMarginEdit.visibility = if (pos.isCross) View.GONE else View.VISIBLE

        // Realized PnL
        (activity.getString(R.string.contract_trade_position_reached_profit) + " (" + mSymbol.settleCurrency + ")")
            .also { reachedProfitTitle.text = it }
        reachedProfit.text = pos.realisedPnl.formatFiatAmount(mSymbol.settleCurrency)
    }

    private fun updateProfitTexts(position: Position) {
        // Title with settle currency
        (activity.getString(R.string.bc_profits) + " (" + mSymbol.settleCurrency + ")")
            .also { unreachedProfitTitle.text = it }

        // Either value may come back null, for example when no instrument is available yet. In
        // that case the matching view keeps its previous text.
        val (pnl, rate) = position.calculatePnl(mSymbol, instrument)

        pnl?.apply {
            // Green or red comes from XOR-ing "non-negative" with the reversed-colour flag. With
            // normal colours, a zero PnL counts as a gain and is selected.
            unreachedProfit.isSelected = (signum() >= 0) != AppUtils.isColorReversed
            val sign = if (signum() >= 0) "+ " else "- "
            // The sign is prefixed separately and the magnitude is formatted from `abs()`, so
            // -12.5 shows as "- " followed by the formatted 12.5.
            unreachedProfit.text = sign + abs().toPlainString().formatFiatAmount(mSymbol.settleCurrency)
        }

        rate?.apply {
            // rate is a fraction; display as percentage
            val percent = multiply(BigDecimal("100"))
            paybackRate.isSelected =
                (percent.signum() >= 0) != AppUtils.isColorReversed
            // Rounds toward zero to two places before dropping the sign. A rate of -0.01234
            // becomes -1.234, then -1.23, and shows as "- 1.23%". A rate of 0.0312 shows as "+
            // 3.12%".
            paybackRate.text = (if (percent.signum() < 0) "- " else "+ ") + percent.setScale(2, BigDecimal.ROUND_DOWN).abs().toPlainString() + "%"
        }
    }

    // --- helpers ---

    private fun currentPosition(): Position? = position

    /**
     * Not called from `bindPosition`, so the caller must invoke it separately after setting
     * `mSymbol`.
     */
    fun updateTitle() {
        positionName.text = activity.getString(R.string.contract_market_title, mSymbol.symbol)
    }

}
