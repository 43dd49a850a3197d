/*
 * Lets a user follow a grid or martingale strategy by entering a base amount, a quote amount or
 * both, then submitting them. onCreate parses the pair, binds the views and starts loadBalances,
 * which fills price, scales, balances and the minimum investment in the background and then calls
 * validateAmounts. Each seek bar, amount field or unit change calls validateAmounts again, and its
 * result alone decides whether the confirm button is enabled. Confirm checks login, then policy
 * agreement in ensureAgreed, then submitGrid. Balances reload after a TransferEvent and after a
 * failed submit.
 */
package app.dialog

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.*
import app.util.AppUtils.API
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.getAppDrawable
import app.util.AppUtils.getCachedFlag
import app.util.AppUtils.getStringRes
import app.util.AppUtils.getThemeAttr
import app.util.AppUtils.isLoggedIn
import app.util.AppUtils.hideKeyboard
import app.util.AppUtils.postEvent
import app.util.AppUtils.registerEventBus
import app.util.AppUtils.setCachedFlag
import app.util.AppUtils.unregisterEventBus
import util.setScaleUp
import utils.divideScale8
import utils.intToBigDecimal
import utils.toScale
import utils.valueB
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.jaltano.activity.BaseActivity
import com.jaltano.app.GridInfoChangedEvent
import com.jaltano.app.TransferEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.FollowStrategyBody
import com.jaltano.model.StrategyFollows
import com.jaltano.model.StrategyType
import com.jaltano.ui.ContractCountSeekBar
import com.jaltano.ui.index.GridAgreementActivity
import com.jaltano.ui.index.GridCreateActivity
import com.jaltano.view.DiyFontTextView
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import app.util.LoginNavigator
import transfer.AccountType
import transfer.TransferHelper
import java.math.BigDecimal

/**
 * Bottom dialog built on the given activity, which also owns every Rx subscription through
 * addDisposable; onFinished runs only after a successful follow request.
 */
@SuppressLint("SetTextI18n")
class GridFollowDialog(
    val activity: BaseActivity,
    private val strategy: StrategyFollows,
    private val onFinished: () -> Unit
) : Dialog(activity, R.style.PXNFormDialogTheme), View.OnClickListener {

    /**
     * Created on first use and shared by submitGrid and ensureAgreed, so both show the same
     * loading dialog.
     */
    private val loadingDialog by lazy { LoadingDialog(activity) }

    /**
     * Filled in onCreate from the two halves of strategy.pair; they label the unit views and name
     * the currencies in tips and transfers.
     */
    private var baseName = ""
    private var quoteName = ""
    /**
     * Kept as plain strings and stay "0" until loadBalances succeeds while logged in, so the seek
     * bars produce empty amounts before then.
     */
    private var baseAvailable = "0"
    private var quoteAvailable = "0"
    /**
     * Defaults used until loadBalances replaces them with the pair's own scales.
     */
    private var baseScale = 6
    private var quoteScale = 2
    /**
     * Last close price at quoteScale; checkMinInvest uses it to convert base amounts into quote
     * terms.
     */
    private var curPrice: BigDecimal = BigDecimal.ZERO
    /**
     * Stays zero until loadBalances succeeds, and checkMinInvest returns false while it is not
     * positive, so a logged-in user cannot confirm before the data has loaded.
     */
    private var minInvest: BigDecimal = BigDecimal.ZERO
    /**
     * Holds only the latest popup; a unit choice or detaching the dialog dismisses it.
     */
    private var unitPopup: PopupWindow? = null

    // Set while a seek bar writes the amount, so the text callback does not move the seek bar back
    private var baseUpdating = false
    private var quoteUpdating = false
    /**
     * Loaded once and reused as the drop-down arrow on both unit labels.
     */
    private val arrowDrawable by lazy { getAppDrawable(R.drawable.ic_triangle_round) }

    /**
     * Steps run in this order: the content view must exist before any findViewById, and the names
     * must be parsed before bindViews writes them into the unit labels. A pair without "-" makes
     * pairs[1] throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_grid_follow_dialog)
        // Paired with unregisterEventBus in onDetachedFromWindow, so events stop once the dialog
        // leaves the window.
        registerEventBus(this)
        window?.setBottomWindow()

        val pairs = strategy.pair.split("-")
        baseName = pairs[0]
        quoteName = pairs[1]

        bindViews()
        loadBalances()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus(this)
        unitPopup?.dismiss()
    }

    /**
     * Any transfer event reloads price and balances so the available labels and the balance checks
     * use fresh values.
     */
    @Subscribe
    fun onTransferEvent(event: TransferEvent) {
        loadBalances()
    }

    /**
     * The create block fetches the pair and, when logged in, both spot balances, and writes them
     * into the fields. The success callback then shows them and recomputes minInvest, because
     * quoteScale is only known at that point. It ends with validateAmounts so the confirm state
     * reflects the new numbers. On failure the error is shown and the fields keep their old
     * values.
     */
    private fun loadBalances() {
        activity.addDisposable(
            Single.create<Any> { emitter ->
                val pair = API().getAssetPair(strategy.uuid)
                curPrice = pair.ticker.close.toBigDecimalOrZero().toScale(pair.quoteScale.toInt())
                baseScale = pair.baseScale.toInt()
                quoteScale = pair.quoteScale.toInt()

                if (isLoggedIn()) {
                    baseAvailable = API().getSpotAccount(baseName)
                        .availableBalance.toPlainString()
                    quoteAvailable = API().getSpotAccount(quoteName)
                        .availableBalance.toPlainString()
                }

                // The emitted value is ignored; the success callback reads the fields set above.
                emitter.suc("suc")
            }.toObservableIo().subscribe({
                findViewById<DiyFontTextView>(ViewIds.follow_price).text = curPrice.toPlainString()
                findViewById<TextView>(ViewIds.gridBaseAva).text =
                    getStringRes(R.string.str_active) + ": " + baseAvailable
                findViewById<TextView>(ViewIds.gridQuoteAva).text =
                    getStringRes(R.string.str_active) + ": " + quoteAvailable

                minInvest = strategy.minInvest.toBigDecimalOrZero().setScaleUp(quoteScale)
                findViewById<TextView>(ViewIds.gridInvestTv).apply {
                    text = activity.getString(
                        R.string.grid_invest_total,
                        minInvest.toPlainString(), quoteName
                    )
                    setVisible()
                }
                validateAmounts()
            }, {
                it.showError(activity)
            }))
    }

    /**
     * A hidden input sends null for its side, so only the currencies the user has chosen are
     * submitted, even if a hidden field still holds text. Called from inside submitGrid's create
     * block.
     */
    private fun buildFollowBody(): FollowStrategyBody {
        val isBaseInputVisible = findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).isVisible()
        val baseAmount = if (isBaseInputVisible) {
            findViewById<EditText>(ViewIds.gridInputBaseAmount).getTextString()
        } else null

        val isQuoteInputVisible = findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).isVisible()
        val quoteAmount = if (isQuoteInputVisible) {
            findViewById<EditText>(ViewIds.gridInputQuoteAmount).getTextString()
        } else null

        return FollowStrategyBody(strategy.id.toIntOrZero(), baseAmount, quoteAmount)
    }

    /**
     * Wires the click targets to onClick and fills in the strategy stats. It links each seek bar
     * to its amount field in both directions. The available labels also start a transfer, so they
     * are hidden when the user is logged out.
     */
    private fun bindViews() {
        findViewById<TextView>(ViewIds.follow_close).setOnClickListener(this)
        findViewById<DiyFontTextView>(ViewIds.gridBaseUnit).setOnClickListener(this)
        findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).setOnClickListener(this)
        findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit).setOnClickListener(this)
        findViewById<DiyFontTextView>(ViewIds.gridQuoteUnitChoose).setOnClickListener(this)
        findViewById<TextView>(ViewIds.gridBaseAva).setOnClickListener(this)
        findViewById<TextView>(ViewIds.gridQuoteAva).setOnClickListener(this)
        findViewById<TextView>(ViewIds.follow_confirm).setOnClickListener(this)

        if (!isLoggedIn()) {
            findViewById<TextView>(ViewIds.gridBaseAva).setGone()
            findViewById<TextView>(ViewIds.gridQuoteAva).setGone()
        }

        val data = strategy

        findViewById<TextView>(ViewIds.follow_nickname).text = data.user

        findViewById<DiyFontTextView>(ViewIds.follow_annual_yield).apply {
            text = data.yearYield.formatPercent(withSign = true)
            setTextColor(
                getThemeColor(
                    data.yearYield.toBigDecimalOrZero().isPositiveValue(true)
                )
            )
        }
        findViewById<DiyFontTextView>(ViewIds.follow_grid_rate).apply {
            text = data.gridRate.formatPercent(withSign = true)
            setTextColor(
                getThemeColor(data.gridRate.toBigDecimalOrZero().isPositiveValue(true))
            )
        }
        findViewById<DiyFontTextView>(ViewIds.follow_rate).text = data.followRate.formatPercent(scale = 0)
        findViewById<DiyFontTextView>(ViewIds.follow_pair).text = data.pair

        findViewById<DiyFontTextView>(ViewIds.follow_price).text = data.price

        // The close view's text is picked by strategy type; any type other than the two listed
        // gets the spot text.
        findViewById<TextView>(ViewIds.follow_close).textResource = when (data.type) {
                StrategyType.INFINITE_GRID -> R.string.grid_follow_infinite
                StrategyType.MARTINGALE -> R.string.grid_follow_martingale
                else -> R.string.grid_follow_spot
            }

        findViewById<DiyFontTextView>(ViewIds.gridBaseUnit).text = baseName
        findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit).text = quoteName
        // Both "choose" labels show the same combined text; updateUnitVisibility shows them only
        // when both inputs are visible.
        findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).text = "$baseName + $quoteName"
        findViewById<DiyFontTextView>(ViewIds.gridQuoteUnitChoose).text = "$baseName + $quoteName"

        val baseSeekBar = findViewById<ContractCountSeekBar>(ViewIds.gridBaseSeekBar).apply {
            // A ceiling of 100 makes the progress a percentage of the available balance.
            setOrderSizeCeiling(intToBigDecimal(100))
            // Amount is available times progress over 100, cut to baseScale. For example,
            // available "2" at progress 25 gives 0.5. A result that is not positive, such as
            // progress 0, gives an empty field rather than "0".
            setProgressListener { progress ->
                baseUpdating = true
                val amount = baseAvailable.multiplyStrings(progress)
                    .divideStrings("100")
                    .takeIf { it.toBigDecimalOrZero().isPositiveValue() }
                    ?.formatScaleDownString(baseScale)
                    .orEmpty()
                // Writing the field fires its text callback; baseUpdating makes that callback
                // return early so it does not reset the seek bar it came from.
                this@GridFollowDialog.findViewById<EditText>(ViewIds.gridInputBaseAmount).setTextKeepCursor(amount)
                baseUpdating = false
                validateAmounts()
            }
        }
        val quoteSeekBar = findViewById<ContractCountSeekBar>(ViewIds.gridQuoteSeekBar).apply {
            setOrderSizeCeiling(intToBigDecimal(100))
            // Same as the base listener, with quoteAvailable and quoteScale. For example,
            // available "300" at progress 50 gives 150.
            setProgressListener { progress ->
                quoteUpdating = true
                val amount = quoteAvailable.multiplyStrings(progress)
                    .divideStrings("100")
                    .takeIf { it.toBigDecimalOrZero().isPositiveValue() }
                    ?.formatScaleDownString(quoteScale)
                    .orEmpty()
                this@GridFollowDialog.findViewById<EditText>(ViewIds.gridInputQuoteAmount).setTextKeepCursor(amount)
                quoteUpdating = false
                validateAmounts()
            }
        }

        // Reverse link: the typed amount becomes a whole percentage of the available balance. For
        // example, 0.5 of 2 gives 50 / 2 = 25. Skipped while a seek bar is the writer.
        findViewById<EditText>(ViewIds.gridInputBaseAmount).addTextChangedCallback {
            if (baseUpdating) return@addTextChangedCallback
            baseSeekBar.setProgress(
                it.multiplyStrings("100").divideStrings(baseAvailable).formatScaleDownString(0).toIntOrZero()
            )
            validateAmounts()
        }
        findViewById<EditText>(ViewIds.gridInputQuoteAmount).addTextChangedCallback {
            if (quoteUpdating) return@addTextChangedCallback
            quoteSeekBar.setProgress(
                it.multiplyStrings("100").divideStrings(quoteAvailable).formatScaleDownString(0).toIntOrZero()
            )
            validateAmounts()
        }

        // Opens in quote-only mode, which also runs the first validateAmounts.
        updateUnitVisibility(isBase = false, isQuote = true)
    }

    /**
     * Clears the area's selected state and hides its tip; validateAmounts calls this first so each
     * pass starts from an unmarked state.
     */
    private fun hideAmountLayout(layoutId: ViewGroup, tipId: TextView?) {
        layoutId.unselect()
        tipId?.setGone()
    }

    /**
     * Martingale strategies keep the default quote-only unit, so no popup opens for them.
     * Otherwise the popup offers base, quote or both, copying the labels from the dialog's own
     * unit views. It anchors to the amount area passed in by onClick.
     */
    private fun showUnitPopup(view: View) {
        if (strategy.type == StrategyType.MARTINGALE) return

        val content = view.inflateLayout(R.layout.view_unit_choose)
        val colorNormal = getThemeAttr(R.attr.b1_8C9FAD_52616D)

        content.findViewById<DiyFontTextView>(ViewIds.baseUnit).apply {
            text = this@GridFollowDialog.findViewById<DiyFontTextView>(ViewIds.gridBaseUnit).text
            setOnClickListener { selectBaseUnit(this) }
        }
        content.findViewById<DiyFontTextView>(ViewIds.quoteUnit).apply {
            text = this@GridFollowDialog.findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit).text
            setOnClickListener { selectQuoteUnit(this) }
        }
        content.findViewById<DiyFontTextView>(ViewIds.bothUnit).apply {
            text = this@GridFollowDialog.findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).text
            setOnClickListener {
                selectBothUnits(this)
            }
        }

        // Highlight the unit that is currently chosen
        when {
            // The both-mode case is tested first because the base input layout is also visible in
            // that mode.
            findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).isVisible() ->
                content.findViewById<DiyFontTextView>(ViewIds.bothUnit).backgroundColor = colorNormal

            findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).isVisible() ->
                content.findViewById<DiyFontTextView>(ViewIds.baseUnit).backgroundColor = colorNormal

            else ->
                content.findViewById<DiyFontTextView>(ViewIds.quoteUnit).backgroundColor = colorNormal
        }

        // A new popup is built on every call and replaces the stored reference. It is 130dp wide,
        // shown at the end side and shifted 160dp up so it opens above the anchor.
        unitPopup = PopupWindow(content, dpToPxInt(130), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
            showAsDropDown(view, 0, -dpToPxInt(160), Gravity.END)
        }
    }

    /**
     * Each selection maps to one visibility combination and closes the popup; the clicked view is
     * not used.
     */
    private fun selectBaseUnit(view: View) {
        updateUnitVisibility(isBase = true, isQuote = false)
        unitPopup?.dismiss()
    }

    private fun selectQuoteUnit(view: View) {
        updateUnitVisibility(isBase = false, isQuote = true)
        unitPopup?.dismiss()
    }

    private fun selectBothUnits(view: View) {
        updateUnitVisibility(isBase = true, isQuote = true)
        unitPopup?.dismiss()
    }

    /**
     * Spot and infinite grids use the grid follow call, and every other type uses the martingale
     * call. On success the dialog closes. On failure the balances reload and the shared
     * create-error display is shown. The create block only emits when the response is non-null.
     */
    private fun submitGrid() {
        Single.create<Any> { emitter ->
            val resp = when (strategy.type) {
                StrategyType.SPOT_GRID, StrategyType.INFINITE_GRID -> {
                    API().followGridStrategy(buildFollowBody())
                }

                else -> {
                    API().followMartingaleStrategy(buildFollowBody())
                }
            }
            if (resp != null) {
                emitter.suc(resp)
            }
        }.toObservableIo().withLoading(loadingDialog).subscribe(::onCreateSuccess) {
            loadBalances()
            GridCreateActivity.showCreateError(activity, it)
        }.let(activity::addDisposable)
    }

    /**
     * Dismisses first, then runs the caller's callback, then posts GridInfoChangedEvent for any
     * other subscribers.
     */
    private fun onCreateSuccess(@Suppress("UNUSED_PARAMETER") achievement: Any?) {
        dismiss()
        onFinished()
        postEvent(GridInfoChangedEvent())
    }

    /**
     * A blank tip hides the view instead of showing empty text.
     */
    private fun setAmountTip(it: TextView, tip: String) {
        when {
            tip.isNotBlank() -> {
                it.setVisible()
                it.text = tip
            }

            else -> {
                it.setGone()
            }
        }
    }

    /**
     * Decides by which inputs are visible. A side with no positive input returns false without a
     * tip, so empty fields only disable confirm. A failing amount shows a tip and marks the area
     * through select(); validateAmounts later reads that mark through isSelected.
     */
    private fun checkMinInvest(
        baseAreaId: Int, baseTipViewId: Int, quoteAreaId: Int, quoteTipId: Int
    ): Boolean {
        // 未获取到最低额
        if (minInvest.isPositiveValue().not()) {
            return false
        }

        // 基币金额根据换算到计价币，计价币金额等于基币金额折合，和计价币金额相加是否满足要求
        return when {
            findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).isVisible()
                    && findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).isVisible().not() -> {
                if (findViewById<EditText>(ViewIds.gridInputBaseAmount).isPositiveInput()) {
                    // The quote minimum is converted to base at the current price; for example,
                    // minInvest 100 at price 20 needs at least 5 base.
                    val tip = minInvest.divideScale8(curPrice)
                    if (findViewById<EditText>(ViewIds.gridInputBaseAmount).valueB() >= tip) {
                        return true
                    }
                    setAmountTip(
                        findViewById(baseTipViewId),
                        activity.getString(
                            R.string.grid_amount_tip, tip.formatScaleDownPlain(baseScale), baseName
                        )
                    )
                    findViewById<DittoLinearLayout>(baseAreaId).select()
                }
                false
            }

            findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).isVisible()
                    && findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).isVisible().not() -> {
                if (findViewById<EditText>(ViewIds.gridInputQuoteAmount).isPositiveInput()) {
                    // Quote-only input is compared with the minimum directly.
                    val tip = minInvest
                    if (findViewById<EditText>(ViewIds.gridInputQuoteAmount).valueB() >= tip) {
                        return true
                    }
                    setAmountTip(
                        findViewById(quoteTipId),
                        activity.getString(
                            R.string.grid_amount_tip, tip.formatScaleDownPlain(quoteScale), quoteName
                        )
                    )
                    findViewById<DittoLinearLayout>(quoteAreaId).select()
                }
                false
            }

            else -> {
                val baseHasInput = findViewById<EditText>(ViewIds.gridInputBaseAmount).isPositiveInput()
                val quoteHasInput = findViewById<EditText>(ViewIds.gridInputQuoteAmount).isPositiveInput()

                // Both visible: one positive side is enough to check, and the total is valued in
                // quote. For example, 2 base at price 20 plus 50 quote gives 90, below a minimum
                // of 100.
                if (baseHasInput || quoteHasInput) {
                    val total = findViewById<EditText>(ViewIds.gridInputBaseAmount).valueB()
                        .multiply(curPrice).add(findViewById<EditText>(ViewIds.gridInputQuoteAmount).valueB())
                    when {
                        total < minInvest -> {
                            // The tip goes under the quote area only, but both areas are marked so
                            // the balance checks in validateAmounts skip both.
                            setAmountTip(
                                findViewById(quoteTipId),
                                activity.getString(
                                    R.string.grid_amount_tip,
                                    minInvest.formatScaleDownPlain(quoteScale), quoteName
                                )
                            )
                            findViewById<DittoLinearLayout>(baseAreaId).select()
                            findViewById<DittoLinearLayout>(quoteAreaId).select()
                            false
                        }

                        else -> {
                            true
                        }
                    }
                } else false
            }
        }
    }

    /**
     * Shows the chosen input layouts. In both mode the combined labels appear and the arrows are
     * removed. In single mode the arrows appear, except for martingale, whose popup never opens.
     * Ends by revalidating, since the set of visible inputs has changed.
     */
    private fun updateUnitVisibility(isBase: Boolean, isQuote: Boolean) {
        if (isBase) findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).setVisible()
        else findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).setGone()

        if (isQuote) findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).setVisible()
        else findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).setGone()

        when {
            isBase && isQuote -> {
                findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).setVisible()
                findViewById<DiyFontTextView>(ViewIds.gridQuoteUnitChoose).setVisible()
                findViewById<DiyFontTextView>(ViewIds.gridBaseUnit).setRightDrawable(null)
                findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit).setRightDrawable(null)
            }

            else -> {
                findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose).setGone()
                findViewById<DiyFontTextView>(ViewIds.gridQuoteUnitChoose).setGone()
                if (strategy.type != StrategyType.MARTINGALE) {
                    findViewById<DiyFontTextView>(ViewIds.gridBaseUnit).setRightDrawable(
                        arrowDrawable
                    )
                    findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit).setRightDrawable(
                        arrowDrawable
                    )
                }
            }
        }

        validateAmounts()
    }

    /**
     * Clears both areas, then, when logged in, runs the minimum check followed by a balance check
     * for each visible, still-unmarked side. When logged out, confirm stays enabled so a tap can
     * lead to login.
     */
    private fun validateAmounts() {
        val baseAreaId = ViewIds.gridBaseAmountLayout
        val baseTipViewId = ViewIds.gridBaseAmountTip
        val quoteAreaId = ViewIds.gridQuoteAmountLayout
        val quoteTipId = ViewIds.gridQuoteAmountTip

        hideAmountLayout(findViewById(baseAreaId), findViewById(baseTipViewId))
        hideAmountLayout(findViewById(quoteAreaId), findViewById(quoteTipId))

        var isEnable = true
        if (isLoggedIn()) {
            isEnable = checkMinInvest(baseAreaId, baseTipViewId, quoteAreaId, quoteTipId)
            // An area already marked by the minimum check keeps its tip
            if (findViewById<LinearLayout>(ViewIds.gridBaseInputLayout).isVisible()
                && !findViewById<DittoLinearLayout>(baseAreaId).isSelected
            ) {
                val invest = findViewById<EditText>(ViewIds.gridInputBaseAmount).valueB()
                // Compared with the loaded available balance, which is "0" before a load, so any
                // positive amount fails until balances arrive.
                if (invest > baseAvailable.toBigDecimalOrZero()) {
                    setAmountTip(
                        findViewById(baseTipViewId),
                        getStringRes(R.string.str_liquidity_less_balance)
                    )
                    findViewById<DittoLinearLayout>(baseAreaId).select()
                    isEnable = false
                }
            }

            if (findViewById<LinearLayout>(ViewIds.gridQuoteInputLayout).isVisible()
                && !findViewById<DittoLinearLayout>(quoteAreaId).isSelected
            ) {
                val invest = findViewById<EditText>(ViewIds.gridInputQuoteAmount).valueB()
                if (invest > quoteAvailable.toBigDecimalOrZero()) {
                    setAmountTip(
                        findViewById(quoteTipId),
                        getStringRes(R.string.str_liquidity_less_balance)
                    )
                    findViewById<DittoLinearLayout>(quoteAreaId).select()
                    isEnable = false
                }
            }
        }
        findViewById<TextView>(ViewIds.follow_confirm).isEnabled = isEnable
    }

    /**
     * Uses the cached flag when there is one and otherwise asks the server. A null status fails
     * with an error. The loading dialog is shown only when the server is actually asked.
     */
    private fun ensureAgreed(onAgreed: () -> Unit) {
        activity.addDisposable(
            Single.create<Boolean> { emitter ->
                val agreed = getCachedFlag() ?: run {
                    API().getPolicyStatus("3")?.isAgreed ?: run {
                        emitter.onError(IllegalStateException("Policy status unavailable"))
                        return@create
                    }
                }
                emitter.suc(agreed)
            }.toObservableIo().doOnSubscribe {
                if (getCachedFlag() == null) {
                    loadingDialog.showWithTask(it)
                }
            }.subscribe(
                {
                    // Both answers are cached, so later taps skip the network call; a cached false
                    // opens the agreement page again straight away.
                    setCachedFlag(it)
                    if (it) {
                        onAgreed()
                    } else {
                        loadingDialog.dismiss()
                        // A user who has not agreed is sent to the agreement screen, and the
                        // submit does not run.
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, GridAgreementActivity::class.java, arrayOf())
                    }
                }, {
                    loadingDialog.dismiss()
                    it.showError(activity)
                })
        )
    }

    /**
     * Views are matched by identity against findViewById results. Both unit labels of a side
     * anchor the popup to that side's amount area.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v) {
            findViewById<TextView>(ViewIds.follow_close) -> dismiss()
            findViewById<DiyFontTextView>(ViewIds.gridBaseUnit), findViewById<DiyFontTextView>(ViewIds.gridBaseUnitChoose) ->
                showUnitPopup(findViewById<DittoLinearLayout>(ViewIds.gridBaseAmountLayout))

            findViewById<DiyFontTextView>(ViewIds.gridQuoteUnit), findViewById<DiyFontTextView>(ViewIds.gridQuoteUnitChoose) ->
                showUnitPopup(findViewById<DittoLinearLayout>(ViewIds.gridQuoteAmountLayout))

            // The available labels open a transfer for that currency; onTransferEvent reloads
            // balances when a TransferEvent arrives.
            findViewById<TextView>(ViewIds.gridBaseAva) ->
                TransferHelper.startTransferFlow(activity, AccountType.XN, baseName)

            findViewById<TextView>(ViewIds.gridQuoteAva) ->
                TransferHelper.startTransferFlow(activity, AccountType.XN, quoteName)

            // Hides the keyboard. A logged-out user gets the dialog closed and the login screen.
            // Otherwise the policy agreement is confirmed before submitGrid runs.
            findViewById<TextView>(ViewIds.follow_confirm) -> {
                hideKeyboard(false)
                when {
                    isLoggedIn().not() -> {
                        dismiss()
                        LoginNavigator.toLogin(activity)
                    }

                    else -> {
                        ensureAgreed {
                            submitGrid()
                        }
                    }
                }
            }
        }
    }
}
