/*
 * Lets a signed-in user set up and submit a grid trading strategy for one market, using either the
 * strategy's preset parameters or a custom price range, grid count and investment. The selected
 * Strategy comes from the launching intent or, failing that, from the loaded strategy list by
 * uuid. bindStrategy then wires the inputs, and onResume loads the ticker price and the two
 * account balances. Every input change goes through refreshEstimate or updateSubmitEnabled, which
 * re-run validation, show tips and enable the create button. Submitting then runs a biometric
 * check, the agreement check and a server-side strategy check before a confirmation dialog.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import app.res.HttpException
import app.shell.SessionExpiryHandler
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.CreateStrategyBody
import com.jaltano.model.Strategy
import com.jaltano.model.StrategyModel
import com.jaltano.model.StrategyRate
import com.jaltano.model.StrategyRateBody
import com.jaltano.model.Ticker
import com.jaltano.view.BubbleLayout
import app.dialog.GridConfirmDialog
import app.dialog.GridSelectorDialog
import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_grid_create.*
import app.dialog2.OptionPicker
import app.api.OtcAccountHelper
import transfer.AccountType
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import utils.divideScale8
import app.util.divideStrings
import app.util.endsWithIgnoreCase
import app.util.formatRate
import app.util.formatScaleDownPlain
import app.util.formatWithScale
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.getTickerChangeText
import utils.hasInputText
import app.util.inflateFromView
import utils.intToBigDecimal
import utils.isPositiveDecimal
import app.util.isPositiveInput
import app.util.isPositiveValue
import app.util.isVisible
import app.util.localizeZendeskUrlLang
import app.util.multiplyStrings
import utils.parseFloatOrZero
import app.util.replaceDashWithSlash
import app.util.roundToScale
import app.util.scaleValue
import app.util.select
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.suc
import util.err
import app.util.toBigDecimalOrZero
import app.util.toIntOrZero
import app.util.toObservableIo
import utils.toScale
import app.util.unselect
import utils.valueB

import java.math.BigDecimal

/**
 * Screen for creating a grid strategy. Most logic depends on the lateinit strategy, so nearly
 * every method first checks ::strategy.isInitialized and quietly does nothing until a strategy has
 * been applied.
 */
@SuppressLint("SetTextI18n")
class GridCreateActivity : BaseActivity(), View.OnClickListener {
    /**
     * True for custom parameters and false for the preset parameters. It picks which branch
     * buildRateBody, buildCreateBody and the validators take.
     */
    private var isCustom = false
    /**
     * Set from the intent extra in onCreate or later by applyStrategy. It stays uninitialised if
     * neither finds one, and then the screen only shows its static layout.
     */
    private lateinit var strategy: Strategy
    private lateinit var strategyUuid: String
    /**
     * Filled by bindStrategy from the text before the first dash of the strategy name; quoteName
     * comes from the text after it.
     */
    private lateinit var baseName: String
    private lateinit var quoteName: String
    /**
     * Raised while a seek bar writes into its amount field, so the field's text callback does not
     * write the progress back into the seek bar and loop.
     */
    private var isBaseUpdating = false
    private var isQuoteUpdating = false
    /**
     * Result of the last range check. selectAi sets it to true because preset parameters need no
     * range check, and validateInputs and validateRest start from it.
     */
    private var isValid = false
    /**
     * Guards loadTicker against overlapping requests, since validateRange calls loadTicker each
     * time it runs without a price.
     */
    private var isTickerLoading = false
    private val strategies = mutableListOf<Strategy>()
    /**
     * The order matters: index 0 is the base-only amount tab, 1 the quote-only tab and 2 the
     * both-coins tab, and updateInputLayouts and validateInputs pick by these indices.
     */
    private val tabViews: List<DittoTextView> by lazy {
        listOf<DittoTextView>(
            gridBaseCoin,
            gridQuoteCoin,
            gridBothCoin
        )
    }
    /**
     * When true, resetEstimate writes the placeholder estimate text. The rate request's error path
     * clears it so the estimate text is left as it was.
     */
    private var rateHint = true
    /**
     * Holds the available balance of the base asset as a plain string, despite the name.
     * quotePrice holds the quote balance. Both stay "0" when the user is not logged in or no
     * matching account comes back.
     */
    private var basePrice = "0"
    private var quotePrice = "0"
    private var model = StrategyModel.ARITHMETIC
    /**
     * Last ticker close price rounded to the quote scale. Zero means no price yet, and
     * validateRange then asks for a ticker instead of validating.
     */
    private var curPrice: BigDecimal = BigDecimal.ZERO
    /**
     * Minimum investment in quote units, and minRate is the lowest estimated rate. Both are set by
     * the rate handler and reset to zero by resetEstimate. validateInputs blocks submit while
     * minInvest is not positive.
     */
    private var minInvest: BigDecimal = BigDecimal.ZERO
    private var minRate: BigDecimal = BigDecimal.ZERO
    /**
     * Main-thread handler used only to debounce rate requests; refreshEstimate clears all its
     * pending callbacks before it posts a new one.
     */
    internal val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    internal val loadingDialog by lazy { LoadingDialog(this) }

    /**
     * Fetches all strategies on an IO scheduler into the list shown by the market selector. The
     * loading dialog appears only while no strategy is set yet. If the intent carried only a uuid,
     * the first list entry with that uuid is applied; if none matches, the screen stays unbound.
     */
    private fun loadStrategies() {
        addDisposable(
            Single.create<List<Strategy>> { emitter ->
                emitter.suc(AppUtils.dataManager.listStrategies())
            }.toObservableIo()
                .doOnSubscribe { if (!::strategy.isInitialized) loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ result ->
                    strategies.clear()
                    strategies.addAll(result)
                    if (!::strategy.isInitialized) {
                        strategies.firstOrNull { it.uuid == strategyUuid }?.let { applyStrategy(it) }
                    }
                }, { ErrorHandler.showError(it, this) })
        )
    }

    /**
     * Reads both asset accounts of the current strategy and keeps their available balances for the
     * seek bars and balance checks. An account matches by the suffix of its symbol, so each symbol
     * is compared to baseName before quoteName. Afterwards the labels are updated and submit is
     * re-validated, since the balance limits may have changed.
     */
    private fun loadAccounts() {
        if (!AppUtils.isLoggedIn) return
        addDisposable(
            Single.create<List<Account>> { emitter ->
                AppUtils.dataManager.listAccountsByCurrencies(
                    arrayOf(strategy.baseAsset.uuid, strategy.quoteAsset.uuid)
                )?.let { emitter.suc(it) }
            }.toObservableIo()
                .subscribe({ list ->
                    list.forEach {
                        when {
                            it.asset.symbol.endsWithIgnoreCase(baseName) ->
                                basePrice = it.availableBalance.toPlainString()
                            it.asset.symbol.endsWithIgnoreCase(quoteName) ->
                                quotePrice = it.availableBalance.toPlainString()
                        }
                    }
                    gridBaseAva.text = getString(R.string.str_active) + ": " + basePrice
                    gridQuoteAva.text = getString(R.string.str_active) + ": " + quotePrice
                    updateSubmitEnabled()
                }, { ErrorHandler.showError(it, this) })
        )
    }

    /**
     * Loads the market ticker, colours the change badge and stores the close price. It then calls
     * refreshEstimate, because the range bounds and the base-amount minimum are computed from
     * curPrice.
     */
    private fun loadTicker() {
        if (isTickerLoading) return
        addDisposable(
            Single.create<Ticker> { emitter ->
                AppUtils.dataManager.getTicker(strategy.uuid)?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("Grid ticker unavailable"))
            }.toObservableIo()
                .doOnSubscribe { isTickerLoading = true }
                .doFinally { isTickerLoading = false }
                .subscribe({
                    // Parses the change text once more as a decimal to choose the colour. The
                    // background is green when the direction differs from the reversed-colour
                    // setting. For example, a rise with reversed colours off gives green, and with
                    // reversed colours on gives red.
                    val isUp = it.getTickerChangeText().toBigDecimalOrZero().isPositiveValue(true)
                    gridChange.apply {
                        setTextColor(AppUtils.getThemeColor(isUp))
                        text = it.getTickerChangeText().formatWithScale(prefixPlus = true)
                        background = GradientDrawable().apply {
                            setCornerRadius(AppUtils.dpToPxInt(3).toFloat())
                            setColor(
                                ColorStateList.valueOf(
                                    AppUtils.getThemeAttr(
                                        if (isUp != AppUtils.isColorReversed) R.attr.b1_green_bg
                                        else R.attr.b1_red_bg
                                    )
                                )
                            )
                        }
                    }
                    // For example, a close of "123.456789" with a quoteScale of 2 is stored
                    // rounded to two decimals before it is shown and used as the reference price.
                    curPrice = it.close.toBigDecimalOrZero().roundToScale(strategy.quoteScale)
                    gridCurPrice.text = curPrice.toPlainString()
                    gridPriceTv.setVisible()
                    refreshEstimate()
                }, { ErrorHandler.showError(it, this) })
        )
    }

    /**
     * Switching to the uuid already shown does nothing. Otherwise the new strategy is stored and
     * rebound, which clears all inputs, and the onResume path reloads its ticker and balances.
     */
    private fun applyStrategy(newStrategy: Strategy) {
        if (::strategy.isInitialized && newStrategy.uuid == strategy.uuid) return
        strategy = newStrategy
        strategyUuid = strategy.uuid
        bindStrategy()
        onResume()
    }

    /**
     * Clears the error highlight on a field group and hides its tip, if there is one. The
     * validators call this first for each field so that tips from the previous pass do not remain.
     */
    private fun toggleTip(group: ViewGroup, tip: TextView?) {
        group.unselect()
        tip?.setGone()
    }

    /**
     * Zeroes the estimate results so that validateInputs blocks submit until a new rate response
     * arrives.
     */
    private fun resetEstimate() {
        minRate = BigDecimal.ZERO
        minInvest = BigDecimal.ZERO
        if (rateHint) gridEstRate.setText(R.string.hold_long)
        gridMinInvest.text = ""
    }

    /**
     * Switches to the preset parameters. Only the quote amount is used for presets
     * (buildCreateBody sends only that), so the quote tab is clicked to show its input alone. If
     * the advanced section is open, clicking gridAdv collapses it, which hides the trigger,
     * take-profit and stop-loss fields so they are not sent.
     */
    private fun selectAi() {
        if (gridAI.isSelected) return
        isCustom = false
        isValid = true
        gridAI.select()
        gridCustom.unselect()
        gridAILayout.setVisible()
        gridCustomLayout.setGone()
        gridCoinLayout.setGone()
        tabViews[1].callOnClick()
        gridFollowLayout.setGone()
        gridFollowRatioLayout.setGone()
        gridAdv.setGone()
        if (gridAdvArrow.rotation != 0f)
            gridAdv.callOnClick()
        refreshEstimate()
    }

    /**
     * Shows the amount inputs for the chosen tab: 0 shows base, 1 shows quote, 2 shows both.
     * Hidden inputs are sent as null by buildCreateBody. The trigger field applies only to the
     * quote tab, so while the advanced section is open it is shown for index 1 and hidden, with
     * its tip, for the other tabs.
     */
    private fun updateInputLayouts(index: Int) {
        when (index) {
            0 -> {
                gridBaseInputLayout.setVisible()
                gridQuoteInputLayout.setGone()
            }

            1 -> {
                gridBaseInputLayout.setGone()
                gridQuoteInputLayout.setVisible()
            }

            2 -> {
                gridBaseInputLayout.setVisible()
                gridQuoteInputLayout.setVisible()
            }
        }
        if (gridAdvArrow.rotation != 0f) {
            if (index == 1) gridTriggerLayout.setVisible()
            else {
                gridTriggerLayout.setGone()
                gridTriggerTip.setGone()
            }
        }
        updateSubmitEnabled()
    }

    /**
     * Switches to custom parameters. It clicks the currently selected tab, or the quote tab if
     * none is selected, so that updateInputLayouts applies the amount inputs again. The
     * follow-ratio row reappears only if the follow switch is already on.
     */
    private fun selectCustom() {
        if (gridCustom.isSelected) return
        isCustom = true
        gridCustom.select()
        gridAI.unselect()
        gridAILayout.setGone()
        gridCustomLayout.setVisible()
        gridCoinLayout.setVisible()
        (tabViews.find { it.isSelected } ?: tabViews[1]).callOnClick()
        gridFollowLayout.setVisible()
        if (followSwitch.isChecked) {
            gridFollowRatioLayout.setVisible()
        }
        gridAdv.setVisible()
        refreshEstimate()
        updateSubmitEnabled()
    }

    /**
     * Shows the fee explanation in a bubble popup above the tapped view. The bubble's pointer sits
     * 10dp from the anchor's right edge. measure(0, 0) sizes the unattached layout so its height
     * is known before it is shown.
     */
    private fun showFeeTip(view: View) {
        val tipLayout =
            view.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        tipLayout.setLookPosition(view.width - AppUtils.dpToPxInt(10))
        val tv = tipLayout.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        val popWindow = PopupWindow(
            tipLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
        }
        tv.setText(R.string.grid_create_profit_fee)
        tipLayout.measure(0, 0)
        // showAsDropDown places the popup below the anchor. Subtracting the popup height and the
        // anchor height moves its bottom up to the anchor's top, and the 4dp overlaps it slightly
        // onto the anchor.
        popWindow.showAsDropDown(
            view,
            0,
            -tipLayout.measuredHeight - view.height + AppUtils.dpToPxInt(4)
        )
    }

    /**
     * Shows a non-blank tip in the view and hides the view for a blank one, so callers can pass an
     * empty result without a separate check.
     */
    private fun showTip(view: TextView, tip: String) {
        tip.takeIf(String::isNotBlank)?.let {
            view.setVisible()
            view.text = it
        } ?: view.setGone()
    }

    /**
     * A rotation of 0 means collapsed. Opening shows take-profit and stop-loss, and shows the
     * trigger only for the quote tab, then scrolls after layout so the new fields are in view.
     * Closing hides the fields and their tips, which also removes their values from the create
     * body because buildCreateBody checks visibility.
     */
    private fun toggleAdvanced() {
        if (gridAdvArrow.rotation == 0f) {
            gridAdvArrow.rotation = 180f
            if (tabViews[1].isSelected) gridTriggerLayout.setVisible()
            gridTPLayout.setVisible()
            gridSLLayout.setVisible()
            gridScroll.post { scrollToBottom() }
        } else {
            gridAdvArrow.rotation = 0f
            gridTriggerLayout.setGone()
            gridTriggerTip.setGone()
            gridTPLayout.setGone()
            gridTPTip.setGone()
            gridSLLayout.setGone()
            gridSLTip.setGone()
        }
        updateSubmitEnabled()
    }

    private fun scrollToBottom() {
        gridScroll.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Stores the grid model used in both request bodies and shows its label; any model other than
     * ARITHMETIC shows the geometric label.
     */
    private fun setModelText(newModel: StrategyModel) {
        model = newModel
        gridType.setText(
            if (model == StrategyModel.ARITHMETIC) R.string.grid_ari else R.string.grid_geo
        )
    }

    /**
     * The only place the create button's state is set, and it runs the full validation, which also
     * refreshes every tip as a side effect.
     */
    private fun updateSubmitEnabled() {
        gridCreate.isEnabled = validateInputs()
    }

    /**
     * Builds the create body once and sends it to the strategy check. Its needChange result, the
     * same body and the strategy are passed to the confirmation dialog. On failure the ticker is
     * reloaded, since the price may have moved, and the error is mapped by showCreateError.
     */
    private fun submitStrategy() {
        val body = buildCreateBody()
        addDisposable(
            Single.create<Boolean> { emitter ->
                AppUtils.dataManager.checkStrategy(body)?.let {
                    emitter.suc(it.needChange)
                } ?: emitter.err(IllegalStateException("Strategy check unavailable"))
            }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({
                    GridConfirmDialog(
                        this,
                        strategy,
                        body,
                        it
                    ) { ToastAndReturnAction(this)() }.show()
                }, {
                    loadTicker()
                    showCreateError(this, it)
                })
        )
    }

    /**
     * Runs the action only after the agreement status is known. A cached flag is used directly
     * without the loading dialog; otherwise the status is fetched. The boolean goes to
     * AgreementResultHandler together with the action. The dialog is dismissed in both outcomes
     * because there is no doFinally here.
     */
    private fun checkAgreement(action: () -> Unit) {
        addDisposable(
            Single.create<Boolean> { emitter ->
                if (AppUtils.cachedFlag != null) {
                    emitter.suc(AppUtils.cachedFlag!!)
                } else {
                    AppUtils.dataManager.getPolicyStatus("3")?.let {
                        emitter.suc(it.isAgreed)
                    } ?: emitter.err(IllegalStateException("Grid agreement status unavailable"))
                }
            }.toObservableIo()
                .doOnSubscribe { if (AppUtils.cachedFlag == null) loadingDialog.showWithTask(it) }
                .subscribe({
                    loadingDialog.dismiss()
                    AgreementResultHandler(action, this)(it)
                }, {
                    loadingDialog.dismiss()
                    ErrorHandler.showError(it, this)
                })
        )
    }

    /**
     * For custom mode the body takes the raw typed max, min and count text; for presets it takes
     * the strategy's own range, count and model, so the estimate reflects what would be created.
     */
    private fun buildRateBody(): StrategyRateBody {
        return if (isCustom) StrategyRateBody(
            strategy.name,
            gridInputMax.getTextString(),
            gridInputMin.getTextString(),
            gridInputCount.getTextString(),
            model
        ) else {
            strategy.run {
                StrategyRateBody(
                    name,
                    maxPrice,
                    minPrice,
                    count,
                    this.model
                )
            }
        }
    }

    /**
     * Optional fields are included only while their layouts are visible and are otherwise null, so
     * values typed into collapsed or hidden rows are never sent. The follow ratio is typed as a
     * percentage and sent as a fraction: for example, 10 becomes "0.1".
     */
    private fun buildCreateBody(): CreateStrategyBody {
        return if (isCustom) CreateStrategyBody(
            strategy.uuid,
            gridInputMax.getTextString(),
            gridInputMin.getTextString(),
            if (gridTriggerLayout.isVisible) gridInputTrigger.getTextString() else null,
            if (gridTPLayout.isVisible) gridInputProfit.getTextString() else null,
            if (gridSLLayout.isVisible) gridInputLoss.getTextString() else null,
            if (gridBaseInputLayout.isVisible) gridInputBaseAmount.getTextString() else null,
            if (gridQuoteInputLayout.isVisible) gridInputQuoteAmount.getTextString() else null,
            model,
            gridInputCount.valueB().toInt(),
            followSwitch.isChecked,
            if (followSwitch.isChecked)
                gridInputRatio.getTextString()
                    .parseFloatOrZero()
                    .div(100)
                    .toString()
            else null
        ) else {
            // Preset creation uses the strategy's own range and count, and only the quote amount;
            // following is off and the trigger, take-profit and stop-loss fields are null.
            strategy.run {
                CreateStrategyBody(
                    uuid,
                    maxPrice,
                    minPrice,
                    null,
                    null,
                    null,
                    null,
                    gridInputQuoteAmount.getTextString(),
                    model,
                    count.toIntOrZero(),
                    false,
                    null
                )
            }
        }
    }

    /**
     * Binds the current strategy to the views and wires all input listeners, then clears the
     * inputs. It runs from onCreate and from applyStrategy, so the same listeners are set again on
     * each strategy change.
     */
    private fun bindStrategy() {
        if (!::strategy.isInitialized) return
        gridMarket.setOnClickListener(this)
        gridUseAiParams.setOnClickListener(this)
        gridBaseAva.setOnClickListener(this)
        gridQuoteAva.setOnClickListener(this)
        strategy.let {
            // Expects at least one dash in the name: for example, "AAA-BBB" gives base AAA and
            // quote BBB. A name without a dash fails when parts[1] is read.
            it.name.split("-")
                .also { parts -> baseName = parts[0]; quoteName = parts[1] }
            gridMarket.text = it.name.replaceDashWithSlash()
            gridAiCount.text = it.count
            gridAiMinPrice.text = it.minPrice
            gridAiMaxPrice.text = it.maxPrice
            gridAiYield.text = it.yield.formatRate()
            gridAiProfitRate.text = "${it.minProfitRate.formatRate()} - ${
                it.maxProfitRate.formatRate()
            }"
        }
        gridBaseSeekBar.setOrderSizeCeiling(100.intToBigDecimal())
        // Turns a seek-bar percentage into an amount: for example, a base balance of "2" at 50
        // gives 2 × 50 / 100 = "1", scaled to baseScale. Results that are not positive become
        // empty text. The flag around the write stops the text callback from moving the bar again.
        gridBaseSeekBar.setProgressListener { pb ->
            isBaseUpdating = true
            basePrice.multiplyStrings(pb)
                .divideStrings("100")
                .takeIf { it.toBigDecimalOrZero().isPositiveDecimal() }
                ?.scaleValue(strategy.baseScale).orEmpty()
                .let { gridInputBaseAmount.setTextKeepCursor(it) }
            isBaseUpdating = false
            updateSubmitEnabled()
        }
        gridQuoteSeekBar.setOrderSizeCeiling(100.intToBigDecimal())
        gridQuoteSeekBar.setProgressListener { pb ->
            isQuoteUpdating = true
            quotePrice.multiplyStrings(pb)
                .divideStrings("100")
                .takeIf { it.toBigDecimalOrZero().isPositiveDecimal() }
                ?.scaleValue(strategy.quoteScale).orEmpty()
                .let { gridInputQuoteAmount.setTextKeepCursor(it) }
            isQuoteUpdating = false
            updateSubmitEnabled()
        }
        // The reverse mapping turns the typed amount into a whole percentage of the balance: for
        // example, 0.5 of a balance of 2 gives 0.5 × 100 / 2 = 25. Writes that come from the seek
        // bar are skipped by the flag.
        gridInputBaseAmount.addTextChangedCallback {
            if (isBaseUpdating) return@addTextChangedCallback
            gridBaseSeekBar
                .setProgress(
                    it.multiplyStrings("100")
                        .divideStrings(basePrice).toScale(0)
                        .toIntOrZero()
                )
            updateSubmitEnabled()
        }
        gridInputQuoteAmount.addTextChangedCallback {
            if (isQuoteUpdating) return@addTextChangedCallback
            gridQuoteSeekBar
                .setProgress(
                    it.multiplyStrings("100").divideStrings(quotePrice).toScale(0).toIntOrZero()
                )
            updateSubmitEnabled()
        }
        followSwitch.setOnCheckedChangeListener { _, checked ->
            gridFollowRatioLayout.apply { if (checked) setVisible() else setGone() }
            updateSubmitEnabled()
        }
        // Range and count edits need a new rate estimate, while the ratio, trigger, take-profit
        // and stop-loss fields only affect local validation.
        gridInputMin.addTextChangedCallback { refreshEstimate() }
        gridInputMax.addTextChangedCallback { refreshEstimate() }
        gridInputCount.addTextChangedCallback { refreshEstimate() }
        gridInputRatio.addTextChangedCallback { updateSubmitEnabled() }
        gridInputTrigger.addTextChangedCallback { updateSubmitEnabled() }
        gridInputProfit.addTextChangedCallback { updateSubmitEnabled() }
        gridInputLoss.addTextChangedCallback { updateSubmitEnabled() }
        gridBothCoin.text = "$baseName + $quoteName"
        gridBaseCoin.text = baseName
        gridBaseUnit.text = baseName
        gridQuoteCoin.text = quoteName
        quoteUnit1.text = quoteName
        quoteUnit2.text = quoteName
        quoteUnit3.text = quoteName
        quoteUnit4.text = quoteName
        quoteUnit5.text = quoteName
        quoteUnit6.text = quoteName
        gridRangeTitle.text =
            getString(R.string.grid_going_range) + " ($quoteName)"
        // Clearing the inputs fires the text callbacks set up above, so validation and the
        // estimate run again for the new strategy.
        clearInputs()
    }

    /**
     * Resets the estimate and stops early when a custom range is invalid. It then waits 400 ms
     * without further calls before requesting a rate for the current parameters. The range is
     * checked again when the delay ends because the inputs may have changed meanwhile.
     */
    private fun refreshEstimate() {
        if (!::strategy.isInitialized) return
        rateHint = true
        resetEstimate()
        if (isCustom && !validateRange()) return
        updateSubmitEnabled()
        // Passing null removes every pending callback on this handler, so only the latest edit
        // starts a request.
        handler.removeCallbacksAndMessages(null)
        // debounce rate requests while the user is typing
        handler.postDelayed({
            if (isCustom && !validateRange()) return@postDelayed
            addDisposable(
                Single.create<StrategyRate> { emitter ->
                    AppUtils.dataManager.getStrategyRate(buildRateBody())
                        ?.let { emitter.suc(it) }
                }.toObservableIo()
                    // A range that became invalid while the request was in flight keeps the text as
                    // reset; a negative lowest rate shows its tip and blocks submit.
                    .subscribe(StrategyRateHandler(this, { isCustom }, ::validateRange, { strategy.quoteScale },
                        { quoteName }, { rate, invest -> minRate = rate; minInvest = invest }, {},
                        { validateRange(); isValid = false }, ::updateSubmitEnabled), {
                        // On failure, rateHint is cleared first so that resetEstimate zeroes the
                        // results but keeps the current estimate text.
                        rateHint = false
                        resetEstimate()
                    })
            )
        }, 400)
    }

    /**
     * Computes whether submit is allowed, starting from the range result in isValid and showing
     * each failure's tip. For a logged-in user it requires a positive minimum investment, checks
     * the amount against it for the selected tab, and checks each visible amount against its
     * balance. It always checks the follow ratio, and finishes with the advanced fields in
     * validateRest. A logged-out user skips the amount and balance checks entirely.
     */
    private fun validateInputs(): Boolean {
        if (!::strategy.isInitialized) return false
        var ok = isValid
        toggleTip(gridBaseAmountLayout, gridBaseAmountTip)
        toggleTip(gridQuoteAmountLayout, gridQuoteAmountTip)
        if (AppUtils.isLoggedIn) {
            if (minInvest.isPositiveDecimal()) {
                if (tabViews[0].isSelected) {
                    if (gridInputBaseAmount.isPositiveInput()) {
                        // The base-only tab converts the quote minimum into base units: for
                        // example, minInvest 100 at curPrice 20 requires 5, so entering 4 shows a
                        // tip with 5 and the base symbol.
                        val req = minInvest.divideScale8(curPrice)
                        if (gridInputBaseAmount.valueB() < req) {
                            showTip(
                                gridBaseAmountTip,
                                getString(
                                    R.string.grid_amount_tip,
                                    req.formatScaleDownPlain(strategy.baseScale),
                                    baseName
                                )
                            )
                            gridBaseAmountLayout.select()
                            ok = false
                        }
                    } else ok = false
                } else if (tabViews[1].isSelected) {
                    if (gridInputQuoteAmount.isPositiveInput()) {
                        if (gridInputQuoteAmount.valueB() < minInvest) {
                            showTip(
                                gridQuoteAmountTip,
                                getString(
                                    R.string.grid_amount_tip,
                                    minInvest.formatScaleDownPlain(strategy.quoteScale),
                                    quoteName
                                )
                            )
                            gridQuoteAmountLayout.select()
                            ok = false
                        }
                    } else ok = false
                } else if (gridInputBaseAmount.isPositiveInput() ||
                    gridInputQuoteAmount.isPositiveInput()
                ) {
                    // For the both-coins tab, the base amount is valued at the current price and
                    // added to the quote amount. For example, 2 base at 20 plus 50 quote gives 90,
                    // which is below a minimum of 100.
                    if (gridInputBaseAmount.valueB().multiply(curPrice)
                            .add(gridInputQuoteAmount.valueB()) < minInvest
                    ) {
                        showTip(
                            gridQuoteAmountTip,
                            getString(
                                R.string.grid_amount_tip,
                                minInvest.formatScaleDownPlain(strategy.quoteScale),
                                quoteName
                            )
                        )
                        gridBaseAmountLayout.select()
                        gridQuoteAmountLayout.select()
                        ok = false
                    }
                } else ok = false
            } else ok = false
            // The balance check runs only if the minimum check did not already mark this field, so
            // one tip is shown per field.
            if (gridBaseInputLayout.isVisible && !gridBaseAmountLayout.isSelected) {
                if (gridInputBaseAmount.valueB() > basePrice.toBigDecimalOrZero()) {
                    showTip(
                        gridBaseAmountTip,
                        getString(R.string.str_liquidity_less_balance)
                    )
                    gridBaseAmountLayout.select()
                    ok = false
                }
            }
            if (gridQuoteInputLayout.isVisible && !gridQuoteAmountLayout.isSelected) {
                if (gridInputQuoteAmount.valueB() > quotePrice.toBigDecimalOrZero()) {
                    showTip(
                        gridQuoteAmountTip,
                        getString(R.string.str_liquidity_less_balance)
                    )
                    gridQuoteAmountLayout.select()
                    ok = false
                }
            }
        }
        toggleTip(gridFollowRatioLayout, gridRatioTip)
        // With following on, the ratio must be filled in and between 5 and 30 inclusive; for
        // example, 4 or 31 shows the ratio tip and blocks submit.
        if (followSwitch.isChecked) {
            if (gridInputRatio.hasInputText()) {
                if (gridInputRatio.valueB() < "5".toBigDecimalOrZero() ||
                    gridInputRatio.valueB() > "30".toBigDecimalOrZero()
                ) {
                    gridFollowRatioLayout.select()
                    gridRatioTip.setVisible()
                    ok = false
                }
            } else ok = false
        }
        return validateRest(ok)
    }

    /**
     * Checks the optional advanced fields, but only in custom mode with a valid range, since they
     * are compared with the range. Empty fields pass. With min 20, max 500 and price 100, a
     * trigger must be from 20 up to but not including 100, a take-profit above 500 and a stop-loss
     * below 20.
     */
    private fun validateRest(ok: Boolean): Boolean {
        var ok = ok
        toggleTip(gridTriggerLayout, gridTriggerTip)
        toggleTip(gridTPLayout, gridTPTip)
        toggleTip(gridSLLayout, gridSLTip)
        if (isCustom && isValid) {
            if (gridTriggerLayout.isVisible) {
                if (gridInputTrigger.hasInputText()) {
                    val trigger = gridInputTrigger.valueB()
                    if (!(trigger < curPrice &&
                                trigger >= gridInputMin.valueB() &&
                                trigger <= gridInputMax.valueB())
                    ) {
                        showTip(gridTriggerTip, getString(R.string.grid_trigger_tip))
                        gridTriggerLayout.select()
                        ok = false
                    }
                }
            }
            if (gridTPLayout.isVisible) {
                if (gridInputProfit.hasInputText()) {
                    if (gridInputProfit.valueB() <= gridInputMax.valueB()) {
                        showTip(gridTPTip, getString(R.string.grid_tp_tip))
                        gridTPLayout.select()
                        ok = false
                    }
                }
            }
            if (gridSLLayout.isVisible) {
                if (gridInputLoss.hasInputText()) {
                    if (gridInputLoss.valueB() >= gridInputMin.valueB()) {
                        showTip(gridSLTip, getString(R.string.grid_sl_tip))
                        gridSLLayout.select()
                        ok = false
                    }
                }
            }
        }
        return ok
    }

    /**
     * Validates the custom range and stores the result in isValid; preset mode always counts as
     * valid. Without a price it requests the ticker and returns false without changing isValid.
     * With a price of 100, the minimum must be at least 20, the maximum at most 500 and above the
     * minimum, and the count from 2 to 200 with an acceptable minimum rate.
     */
    private fun validateRange(): Boolean {
        if (!::strategy.isInitialized) return false
        if (!isCustom) return true.also { isValid = it }
        if (!curPrice.isPositiveDecimal()) {
            loadTicker()
            return false
        }
        isValid = true
        toggleTip(gridMinPriceLayout, gridRangeTip)
        if (gridInputMin.isPositiveInput()) {
            val minReq = curPrice.divideScale8(5.intToBigDecimal())
            if (gridInputMin.valueB() < minReq) {
                showTip(
                    gridRangeTip,
                    getString(
                        R.string.grid_range_min_tip,
                        minReq.formatScaleDownPlain(strategy.quoteScale)
                    )
                )
                gridMinPriceLayout.select()
                isValid = false
            }
        } else isValid = false
        // Range errors from the maximum share the minimum's tip view, so only the highlight on the
        // max group needs clearing here.
        toggleTip(gridMaxPriceLayout, null)
        if (gridInputMax.isPositiveInput()) {
            val maxReq = curPrice.multiply(5.intToBigDecimal())
            if (gridInputMax.valueB() > maxReq) {
                showTip(
                    gridRangeTip,
                    getString(
                        R.string.grid_range_max_tip,
                        maxReq.formatScaleDownPlain(strategy.quoteScale)
                    )
                )
                gridMaxPriceLayout.select()
                isValid = false
            } else if (gridInputMax.valueB() <= gridInputMin.valueB()) {
                showTip(gridRangeTip, getString(R.string.grid_range_tip))
                gridMaxPriceLayout.select()
                isValid = false
            }
        } else isValid = false
        toggleTip(gridInputCountLayout, gridCountTip)
        if (gridInputCount.isPositiveInput()) {
            if (gridInputCount.valueB() >= 2.intToBigDecimal() &&
                gridInputCount.valueB() <= 200.intToBigDecimal()
            ) {
                if (!minRate.isPositiveValue(true)) {
                    showTip(gridCountTip, getString(R.string.grid_rate_tip))
                    gridInputCountLayout.select()
                    isValid = false
                }
            } else {
                showTip(gridCountTip, getString(R.string.grid_range_count_tip))
                gridInputCountLayout.select()
                isValid = false
            }
        } else isValid = false
        // Any failure zeroes the estimate, so submit stays blocked until a valid range gets a new
        // rate.
        if (!isValid) resetEstimate()
        return isValid
    }

    /**
     * Emptying each field fires its text callback, so the estimate and validation run again
     * against the empty inputs.
     */
    private fun clearInputs() {
        gridInputMin.setText("")
        gridInputMax.setText("")
        gridInputCount.setText("")
        gridInputBaseAmount.setText("")
        gridInputQuoteAmount.setText("")
        gridInputTrigger.setText("")
        gridInputProfit.setText("")
        gridInputLoss.setText("")
    }

    /**
     * Copies the preset range, count and model into the custom inputs and shows the preset rate
     * span. The text changes start a new estimate through the input callbacks. A missing model
     * falls back to ARITHMETIC.
     */
    private fun fillFromStrategy() {
        strategy.let {
            gridInputMin.setText(it.minPrice)
            gridInputMax.setText(it.maxPrice)
            gridInputCount.setText(it.count)
            setModelText(it.model ?: StrategyModel.ARITHMETIC)
            gridEstRate.text =
                "${it.minProfitRate.formatRate()} ～ ${
                    it.maxProfitRate.formatRate()
                }"
        }
    }

    /**
     * Single click handler for the screen. The keyboard is hidden after every handled click,
     * except when a disabled create button returns early.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v) {
            ivBack -> finish()
            // The selector is given the current uuid and the loaded list; the chosen strategy goes
            // through applyStrategy, which ignores the one already shown.
            gridMarket -> GridSelectorDialog(
                this,
                strategyUuid,
                strategies
            ) { applyStrategy(it) }.show()

            gridHelp -> ActivityLauncher.openUrl(
                this,
                "https://support.example/hc/zh-cn/articles/7595789621401".localizeZendeskUrlLang()
            )

            gridAI -> selectAi()
            gridCustom -> selectCustom()
            gridUseAiParams -> fillFromStrategy()
            // The balance labels open a transfer for the matching asset, so the user can top up
            // the account that the balance checks use.
            gridBaseAva -> TransferHelper.openTransfer(
                this,
                AccountType.XN,
                baseName
            )

            gridQuoteAva -> TransferHelper.openTransfer(
                this,
                AccountType.XN,
                quoteName
            )

            gridFeeTip -> showFeeTip(v)
            gridAdv -> toggleAdvanced()
            gridType -> {
                // The picker's initial index follows the order of StrategyModel.values(), with 0
                // for ARITHMETIC and 1 otherwise. A choice updates the model and requests a new
                // estimate.
                OptionPicker(
                    this,
                    StrategyModel.values(),
                    {
                        if (it == StrategyModel.ARITHMETIC) getString(R.string.grid_ari)
                        else getString(R.string.grid_geo)
                    },
                    { setModelText(it); refreshEstimate() },
                    if (model == StrategyModel.ARITHMETIC) 0 else 1
                ).show()
            }

            in tabViews -> tabViews.forEachIndexed { index, tab ->
                if (tab == v) {
                    // Only the tapped tab stays selected, and its index picks which amount inputs
                    // are shown.
                    tab.select()
                    updateInputLayouts(index)
                } else tab.unselect()
            }

            gridCreate -> {
                // Validates again before acting so the enabled state matches the current inputs.
                // Submitting then requires the biometric check, then the agreement, and only then
                // calls submitStrategy.
                updateSubmitEnabled()
                if (!gridCreate.isEnabled) return
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    checkAgreement(::submitStrategy)
                }
            }
        }
        AppUtils.hideKeyboard(true)
    }

    /**
     * Reads the mode, uuid and optional strategy from the intent and sets the click listeners. It
     * then clicks the mode button so the matching layout applies, and binds and loads strategies.
     * Without a strategy extra, binding waits until loadStrategies finds the uuid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_create)
        EventBus.getDefault().register(this)
        isCustom = intent.getBooleanExtra("custom", false)
        strategyUuid = intent.getStringExtraOrEmpty("uuid")
        try {
            // A missing or unusable extra throws, and the exception is swallowed so the screen
            // falls back to the uuid read above.
            strategy = AppUtils.castTo(intent.getSerializableExtra("strategy"))
            strategyUuid = strategy.uuid
        } catch (e: Exception) {
            // no strategy passed in, it is picked from the loaded list by uuid
        }
        ivBack.setOnClickListener(this)
        gridHelp.setOnClickListener(this)
        gridAI.setOnClickListener(this)
        gridCustom.setOnClickListener(this)
        gridHeader.setOnClickListener(this)
        gridFeeTip.setOnClickListener(this)
        gridType.setOnClickListener(this)
        gridAdv.setOnClickListener(this)
        tabViews.forEach { it.setOnClickListener(this) }
        gridCreate.setOnClickListener(this)
        // Balance labels, which open transfers, are hidden for logged-out users; a later login
        // event shows them again.
        if (!AppUtils.isLoggedIn) {
            gridBaseAva.setGone()
            gridQuoteAva.setGone()
        }
        if (isCustom) gridCustom.callOnClick()
        else gridAI.callOnClick()
        bindStrategy()
        loadStrategies()
    }

    /**
     * Unregisters from the event bus, balancing the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A login reveals the balance labels and a logout closes the screen.
     */
    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is UserLoginEvent -> {
                gridBaseAva.setVisible()
                gridQuoteAva.setVisible()
            }

            is UserLogoutEvent -> finish()
        }
    }

    /**
     * Reloads the price and balances each time the screen returns to the foreground, once a
     * strategy is set. applyStrategy also calls it directly to load data for a new strategy.
     */
    override fun onResume() {
        super.onResume()
        if (!::strategy.isInitialized) return
        loadTicker()
        loadAccounts()
    }

    /**
     * Kept in the companion so that any BaseActivity can report a failed create or check the same
     * way.
     */
    companion object {
        /**
         * Authentication errors go to the generic handler first. For an HttpException, each listed
         * error code shows its own toast. Any other code, or any non-HTTP error, falls through to
         * the generic handler.
         */
        fun showCreateError(act: BaseActivity, e: Throwable) {
            if (SessionExpiryHandler.handleAuthError(e)) {
                ErrorHandler.handleError(e, act, "")
                return
            }
            when ((e as? HttpException)?.errorCode) {
                40006 -> act.toastError(R.string.grid_create_error_only_ask)
                40008 -> act.toastError(R.string.grid_create_error_only_buy)
                40009 -> act.toastError(R.string.grid_create_error_no_trade)
                54039 -> act.toastError(R.string.grid_create_error_user_disabled)
                60100 -> act.toastError(R.string.grid_create_error_suspend)
                230000 -> act.toastError(R.string.grid_create_error_rate)
                230001 -> act.toastError(R.string.grid_create_error_grids_max)
                230002, 230012 -> act.toastError(R.string.grid_create_error_invest_not_enough)
                230003 -> act.toastError(R.string.grid_create_error_invest_to_much)
                230015 -> act.toastError(R.string.grid_create_error_sub_account)
                230016 -> act.toastError(R.string.grid_create_error_range_max)
                230017 -> act.toastError(R.string.grid_create_error_range_min)
                230018 -> act.toastError(R.string.grid_follow_err1)
                230019 -> act.toastError(R.string.grid_follow_err2)
                230020 -> act.toastError(R.string.grid_follow_err3)
                else -> ErrorHandler.handleError(e, act, "")
            }
        }
    }
}
