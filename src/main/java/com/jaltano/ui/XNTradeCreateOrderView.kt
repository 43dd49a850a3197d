/*
 * Renders a buy/sell order form for spot or margin trading and turns what the user enters into a
 * create-order request. Price, amount, total and the percentage slider keep each other in step
 * through change listeners set up in init, and four "updating" flags stop them from looping.
 * Balances come from websocket account subscriptions opened in show(), with a REST fetch in
 * getBalance as a fallback. On submit, validateOrder checks prices, balances and limits, then
 * placeOrder builds the request, and submitOrder sends it and maps failures to messages or PIN
 * dialogs. Callers must assign act and assetPair before show(), and should call setMarginAccount
 * before it as well.
 */
package com.jaltano.ui

import app.api.ExpiredPinDialog
import app.api.NoPinTipDialog
import app.api.OtcAccountHelper
import app.api.OtcAccountHelper.isLeverageAgreed as isMarginEnabled
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoFrameLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.KlineTouchedPriceEvent
import com.jaltano.app.XNOrderEvent
import com.jaltano.app.render
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.AccountPatch
import com.jaltano.model.CreateOrderInput
import com.jaltano.model.ExchangeSide
import com.jaltano.model.MarginAccountPatch
import com.jaltano.model.MyAssetPair
import com.jaltano.model.Order
import com.jaltano.model.PriceMode
import com.jaltano.ui.account.AssetPinInfoActivity
import com.jaltano.ui.account.OrderConfirmActivity
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.view.DiyFontEditTextView
import com.jaltano.view.DiyFontTextView
import app.shell.FavouriteMarkets
import app.shell.SessionExpiryHandler
import app.dialog2.AddBalanceDialog
import app.dialog2.CreateOrderDialog
import app.dialog2.OptionPicker
import app.dialog2.TradePinDialog
import events.UserEvent
import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent
import io.reactivex.Single
import app.util.MarketType
import api.Subscription
import app.res.ApiException
import app.res.HttpException
import app.res.JaltanoWebSocket
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import app.util.ErrorHandler
import app.util.PreferenceStore
import transfer.AccountType
import transfer.TransferHelper
import util.*
import app.util.formatPrice
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.util.AppUtils.getApi
import app.util.AppUtils.isLoggedIn
import app.util.AppUtils.getLoginUser
import app.util.AppUtils.postEvent
import app.util.getAttrColor
import app.util.gone
import app.util.invisible
import app.util.isEtf
import app.util.onTextChange
import app.util.suc
import app.util.tintedDrawable
import app.util.visible
import ext.inflateView
import utils.valueB
import utils.setValue
import utils.toScale
import app.util.equalsIgnoreCase
import app.util.multiplyStrings
import app.util.AppUtils.trackEvent
import app.util.AppUtils.getStringRes
import app.util.trimmedText
import app.util.ioMain
import app.util.AppUtils.themeColor
import app.util.DialogUtils
import app.util.ActivityLauncher
import com.jaltano.app.app
import app.util.hasText
import app.util.isPositive
import app.util.toScaleString

@SuppressLint("SetTextI18n")
class XNTradeCreateOrderView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Time-in-force choice for the order. placeOrder turns IOC and POST_ONLY into request flags
     * only while the price mode is LIMIT; DEFAULT sends neither flag. When openStatus is 1, the
     * choice is forced to POST_ONLY.
     */
    internal enum class OrderFunc {
        IOC, POST_ONLY, DEFAULT
    }

    /**
     * Host activity used for toasts, dialogs, navigation and disposables; it must be assigned
     * before any click handler or network call runs.
     */
    lateinit var act: BaseActivity
    private var isBuy = false
    internal lateinit var priceMode: PriceMode
    internal lateinit var mOrderFunc: OrderFunc
    /**
     * Pair being traded; show() reads it without an initialization check, so it must be set first,
     * while updateScale, updateTrickHint and updateAvailableText skip their work until it is set.
     */
    lateinit var assetPair: MyAssetPair

    /**
     * Becomes true once the limit field receives non-blank text in a limit mode; while false and
     * the field is blank, each new latestPrice pre-fills the limit and trigger prices. show()
     * clears it.
     */
    private var limitPriceEdited = false
    /**
     * Trading gate read by isPostOnlyOrderState: 0 allows any order, 1 allows only LIMIT with
     * POST_ONLY, and any other value makes renderCreateOrderTv show the not-open state for spot
     * accounts.
     */
    var openStatus = 0
    //本地缓存的最新价格
    var latestPrice: String = "0"
        set(value) {
            // latestPriceReceived turns true on every assignment, even a blank one; a blank value
            // is stored as "0", so validateOrder then skips its price bands because they only
            // apply when the latest price is above zero.
            latestPriceReceived = true
            if (value.isBlank()) {
                field = "0"
            } else {
                field = value
                val priceEditViewText = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView).getInputValue()
                // Pre-filling happens only while the limit field is empty and untouched, so live
                // price ticks never overwrite a price the user typed; the trigger field receives
                // the same value in the same step.
                if (priceEditViewText.isBlank() && !limitPriceEdited) {
                    setLimitPriceValue(value)
                    val priceEditViewTextofTrick = findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
                    priceEditViewTextofTrick.setText(value)
                }
            }
        }
    //本地缓存的etf净值
    var etfNetValue: String = "0"

    /**
     * Current websocket account subscription; show() and resetState unsubscribe it before it is
     * replaced or dropped, so that no old listener keeps writing balances.
     */
    private var accountSub: Subscription? = null

    /**
     * Null means the balance is not known yet: the label shows "- -", validateOrder counts it as
     * zero, and updateAvailableText keeps scheduling getBalance retries.
     */
    private var baseAvailable: BigDecimal? = null
    private var quoteAvailable: BigDecimal? = null
    /**
     * Set on the main looper after a websocket snapshot has been applied; once it is true,
     * getBalance makes no REST call.
     */
    internal var balanceLoaded = false
    var buySellSwitchListener: ((buy: Boolean) -> Unit)? = null

    /**
     * Turns true in getBalance only when both the base and the quote balance were found in the
     * REST result.
     */
    internal var availableReady = false
    /**
     * Readiness flag that this class only clears, in resetState.
     */
    var orderBookSnapshotReceived = false
    internal var latestPriceReceived = false

    //是否为 仓币杠杆 页面
    private var marginAccount = false
    /**
     * Receives the base and quote balances as plain strings, or null while unknown, each time the
     * available label is redrawn.
     */
    var onXNAccountChanged: ((baseAvailable: String?, quoteAvailable: String?) -> Unit)? = null
    /**
     * Called on the main looper after a matching margin patch has updated both balances.
     */
    var onMarginAccountChanged: ((MarginAccountPatch) -> Unit)? = null

    /**
     * Stores the spot/margin flag. It decides which subscription show() opens, whether getBalance
     * runs, the bu value in the request, the tracking prefix, and the checks in
     * renderCreateOrderTv.
     */
    fun setMarginAccount(marginAccount: Boolean) {
        this.marginAccount = marginAccount
    }

    /**
     * A market buy enters the quote amount to spend, so the amount field uses quoteScale in that
     * case and baseScale otherwise. Returns early during init, before assetPair and priceMode
     * exist.
     */
    private fun updateScale() {
        if (!this::assetPair.isInitialized || !this::priceMode.isInitialized) {
            return
        }
        val amountInputView = findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        val scale = if (this.isMarketMode() && this.isBuy) assetPair.quoteScale else assetPair.baseScale
        amountInputView.scale = scale
    }

    /**
     * Selects the buy side; the tracking path is prefixed by logPre, giving, for example,
     * "Spot/bid".
     */
    private fun onBidClicked(view: View) {
        this.switchToBuy(true)
        trackEvent(logPre + "/bid")
    }

    /**
     * Returns early for the mode already selected. The order button is redrawn only under
     * openStatus 1, because only then does the function change the result of isPostOnlyOrderState.
     */
    private fun setOrderFunc(orderFunc: OrderFunc) {
        if (this::mOrderFunc.isInitialized && this.mOrderFunc == orderFunc) {
            return
        }
        this.mOrderFunc = orderFunc
        val orderFuncTv = findViewById<DittoTextView>(R.id.orderFuncTv)
        val resId = when (this.mOrderFunc) {
            OrderFunc.IOC -> {
                R.string.xn_create_order_filled_and_cancel_left
            }
            OrderFunc.POST_ONLY -> {
                R.string.spot_order_func_post_only
            }
            OrderFunc.DEFAULT -> {
                R.string.contract_trade_period_until_to_cancel
            }
        }
        orderFuncTv.textResource = resId
        if (openStatus == 1) {
            this.renderCreateOrderTv()
        }
    }

    private fun onAskClicked(view: View) {
        this.switchToBuy(false)
        trackEvent(logPre + "/ask")
    }

    /**
     * Switches which inputs show for the chosen mode. Choosing the current mode again does
     * nothing, so the inputs are not reset.
     */
    private fun setPriceMode(priceMode: PriceMode) {
        if (this::priceMode.isInitialized && this.priceMode == priceMode) {
            return
        }
        this.priceMode = priceMode
        when (priceMode) {
            // LIMIT shows the limit price, its fiat value, the total and the function picker, and
            // hides the trigger input. Under openStatus 1 it also forces POST_ONLY, the only
            // function allowed then.
            PriceMode.LIMIT -> {
                run {
                    val priceModeTv = this.findViewById<DittoTextView>(R.id.priceModeTv)
                    priceModeTv.textResource = R.string.order_limit_price
                }
                run {
                    val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
                    triggerPriceInputView.gone()
                }
                run {
                    val triggerFiatPriceTv = this.findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.gone()
                }

                run {
                    val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
                    limitPriceInputView.visible()
                }
                run {
                    val fiatPriceTv = this.findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                    fiatPriceTv.visible()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.gone()
                }

                run {
                    val orderFuncTv = this.findViewById<DittoTextView>(R.id.orderFuncTv)
                    orderFuncTv.visible()
                }
                run {
                    val totalPriceLayout = this.findViewById<DittoFrameLayout>(R.id.totalPriceLayout)
                    totalPriceLayout.visible()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.gone()
                }
                if (openStatus == 1) {
                    this.setOrderFunc(OrderFunc.POST_ONLY)
                }
            }

            // MARKET hides both price inputs. The total layout is made invisible rather than gone,
            // so it keeps its space and the form height does not jump.
            PriceMode.MARKET -> {
                run {
                    val priceModeTv = this.findViewById<DittoTextView>(R.id.priceModeTv)
                    priceModeTv.textResource = R.string.order_market_price
                }
                run {
                    val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
                    triggerPriceInputView.gone()
                }
                run {
                    val triggerFiatPriceTv = this.findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.gone()
                }

                run {
                    val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
                    limitPriceInputView.gone()
                }
                run {
                    val fiatPriceTv = this.findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                    fiatPriceTv.gone()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.visible()
                }

                run {
                    val orderFuncTv = this.findViewById<DittoTextView>(R.id.orderFuncTv)
                    orderFuncTv.gone()
                }
                run {
                    val totalPriceLayout = this.findViewById<DittoFrameLayout>(R.id.totalPriceLayout)
                    totalPriceLayout.invisible()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.visible()
                }
            }

            // TRI_LIMIT needs both a trigger price and a limit price. The function picker is
            // hidden because placeOrder sends IOC or POST_ONLY only for plain LIMIT orders.
            PriceMode.TRI_LIMIT -> {
                run {
                    val priceModeTv = this.findViewById<DittoTextView>(R.id.priceModeTv)
                    priceModeTv.textResource = R.string.contract_trade_trigger_limit
                }
                run {
                    val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
                    limitPriceInputView.visible()
                }
                run {
                    val fiatPriceTv = this.findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                    fiatPriceTv.visible()
                }
                run {
                    val totalPriceLayout = this.findViewById<DittoFrameLayout>(R.id.totalPriceLayout)
                    totalPriceLayout.visible()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.gone()
                }

                run {
                    val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
                    triggerPriceInputView.visible()
                }
                run {
                    val triggerFiatPriceTv = this.findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.visible()
                }
                run {
                    val orderFuncTv = this.findViewById<DittoTextView>(R.id.orderFuncTv)
                    orderFuncTv.gone()
                }
                showTriggerReadme()
            }

            // TRI_MARKET needs only the trigger price; like MARKET, it keeps the total layout's
            // space while hiding it.
            PriceMode.TRI_MARKET -> {
                run {
                    val priceModeTv = this.findViewById<DittoTextView>(R.id.priceModeTv)
                    priceModeTv.textResource = R.string.contract_trade_trigger_market
                }
                run {
                    val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
                    limitPriceInputView.gone()
                }
                run {
                    val fiatPriceTv = this.findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                    fiatPriceTv.gone()
                }
                run {
                    val totalPriceLayout = this.findViewById<DittoFrameLayout>(R.id.totalPriceLayout)
                    totalPriceLayout.invisible()
                }
                run {
                    val marketPriceLayout = this.findViewById<DittoTextView>(R.id.marketPriceLayout)
                    marketPriceLayout.visible()
                }

                run {
                    val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
                    triggerPriceInputView.visible()
                }
                run {
                    val triggerFiatPriceTv = this.findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.visible()
                }
                run {
                    val orderFuncTv = this.findViewById<DittoTextView>(R.id.orderFuncTv)
                    orderFuncTv.gone()
                }
                showTriggerReadme()
            }
        }
        // After every real mode change, the amount and slider are cleared and the amount hint and
        // scale are recomputed, because a market buy measures its amount in quote units.
        resetInputs()
        updateTrickHint()
        updateScale()
        if (openStatus == 1) {
            renderCreateOrderTv()
        }
    }

    /**
     * The picker's selection callback leads back to setPriceMode.
     */
    private fun onOrderTypeClicked(view: View) {
        priceModeDialog.show(priceMode)
        trackEvent(logPre + "/orderType")
    }


    /**
     * For ETF pairs, asks the user to confirm before onContinue runs when the latest price
     * deviates from the net value by 5% or more against the user's side. Pairs that are not ETFs
     * continue at once.
     */
    internal fun checkDeviationThen(onContinue: () -> Unit) {
        if (!isEtf(this.assetPair.assetPair)) {
            onContinue()
        } else {
            // Without both a latest price and a net value, the deviation cannot be computed, so an
            // error toast is shown and onContinue never runs.
            if (latestPrice.toFloatSafe() == 0f || etfNetValue.toFloatSafe() == 0f) {
                act.toastError(R.string.str_uc_error_code_internal_server_failure)
            } else {
                //买入时,etf其实价格比etf净值 偏高5%以上时 认为是异常行为,禁盘
                if (this.isBuy) {
                    val dividing = latestPrice.toBig().subtract(etfNetValue.toBig())
                    // The rate is divided with a math context, so it keeps its fraction. Example:
                    // latest 1.06 and net value 1.00 give 0.06 / 1.00 = 0.06, which reaches the
                    // 0.05 threshold.
                    val deviationRate = dividing.divide(etfNetValue.toBig(), mathContext())
                    if (deviationRate >= "0.05".toBig()) {
                        // Only the continue button runs onContinue; the other button has no
                        // callback, so the order is dropped. The return stops the code from
                        // falling through to the direct call.
                        DialogUtils.showConfirmDialog(act, act.getString(R.string.hint_str), act.getString(R.string.etf_have_larger_deviation_net_value_unit), act.getString(R.string.continue_place_order), {
                            onContinue()
                        }, act.getString(R.string.not_to_trading_temporarily), null)
                        return
                    }
                }

                //卖出时,etf净值比其实时价格 偏高5%以上时 认为是异常行为,禁盘
                if (!isBuy) {
                    // For a sell, a net value of 1.00 and a latest price of 0.94 give 0.06 / 1.00
                    // = 0.06, which opens the dialog; a latest price of 0.97 gives 0.03 and goes
                    // straight on.
                    val dividing = etfNetValue.toBig().subtract(latestPrice.toBig())
                    val deviationRate = dividing.divide(etfNetValue.toBig(), mathContext())
                    if (deviationRate >= "0.05".toBig()) {
                        DialogUtils.showConfirmDialog(act, act.getString(R.string.hint_str), act.getString(R.string.etf_have_larger_deviation_net_value_unit), act.getString(R.string.continue_place_order), {
                            onContinue()
                        }, act.getString(R.string.not_to_trading_temporarily), null)
                        return
                    }
                }
                // Reached when the deviation for the current side is below 0.05.
                onContinue()
            }

        }
    }

    private fun onOrderFuncClicked(view: View) {
        orderFuncDialog.show(mOrderFunc)
        trackEvent(logPre + "/tic")
    }

    /**
     * Created on first use. The labels match the ones setPriceMode writes to priceModeTv, and
     * choosing an option calls setPriceMode.
     */
    private val priceModeDialog
            by lazy {
                OptionPicker<PriceMode>(context, PriceMode.values(), { k -> context.getString(
                    when (k) {
                        PriceMode.LIMIT -> {
                            R.string.order_limit_price
                        }
                        PriceMode.MARKET -> {
                            R.string.order_market_price
                        }
                        PriceMode.TRI_LIMIT -> {
                            R.string.contract_trade_trigger_limit
                        }
                        PriceMode.TRI_MARKET -> {
                            R.string.contract_trade_trigger_market

                        }
                    }
                ) }, { k ->
                    this.setPriceMode(k)
                })
            }

    /**
     * Created on first use. The labels match the ones setOrderFunc writes, and choosing an option
     * calls setOrderFunc.
     */
    private val orderFuncDialog
            by lazy {
                OptionPicker<OrderFunc>(context, OrderFunc.values(), { k -> context.getString(
                    when (k) {
                        OrderFunc.IOC -> {
                            R.string.xn_create_order_filled_and_cancel_left
                        }
                        OrderFunc.POST_ONLY -> {
                            R.string.spot_order_func_post_only
                        }
                        OrderFunc.DEFAULT -> {
                            R.string.contract_trade_period_until_to_cancel
                        }
                    }
                ) }, { k ->
                    this.setOrderFunc(k)
                })
            }

    private fun onPriceFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            trackEvent(logPre + "/priceInput")
        }
    }

    /**
     * Opens the add-balance dialog for the current side and pair.
     */
    private fun onTransferClicked(view: View) {
        AddBalanceDialog(act, isBuy, assetPair).show()
        trackEvent(logPre + "/transfer")
    }

    /**
     * Sends the request on an IO thread and handles the result on the main thread. pinDialog is
     * the PIN dialog that led to this call, if there was one, and each outcome decides whether to
     * close it.
     */
    internal fun submitOrder(orderInput: CreateOrderInput, pinDialog: TradePinDialog? = null) {
        val dialog = LoadingDialog(act)
        act.addDisposable(
                Single.create<Order> { emitter ->
                    getApi().createOrder(orderInput)?.let { emitter.suc(it) }
                }.ioMain().doOnSubscribe(LoadingStateBinder(dialog)).doFinally {
                    // Runs after success and after error, so the loading dialog is closed in both
                    // cases.
                    dialog.dismiss()
                }.subscribe({ order ->
                    resetInputs()
                    // On a pair in POSTONLY mode, an order that comes back CANCELLED shows an
                    // error toast instead of the success message.
                    if (assetPair.assetPair?.mode == "POSTONLY" && order.state == Order.State.CANCELLED) {
                        act.toastError(R.string.trade_post_only_cancelled)
                    } else {
                        act.toastSuccess(R.string.str_order_form_trade_success)
                    }
                    pinDialog?.dismiss()
                    // Tells other parts of the app that an order was placed. getBalance then
                    // fetches only for spot accounts whose websocket snapshot has not arrived;
                    // otherwise, balances refresh through patches.
                    postEvent(XNOrderEvent())
                    getBalance()
                }, {
                    // Errors that handleAuthError accepts get no toast here and leave any PIN
                    // dialog as it is.
                    if (SessionExpiryHandler.handleAuthError(it)) {
                        return@subscribe
                    }
                    // Only HttpException is mapped by code; every other error gets the generic
                    // failure toast.
                    when (it) {
                        is HttpException -> {
                            // Time restrictions are checked first; when one matches,
                            // handleTimeRestrictionError has already shown the toast, and the PIN
                            // dialog is closed.
                            if (this.handleTimeRestrictionError(it)) {
                                pinDialog?.dismiss()
                                return@subscribe
                            }
                            // When handleCreateOrderError returns true, it has already handled the
                            // PIN dialog itself, so it is not closed here.
                            if (this.handleCreateOrderError(it, orderInput, pinDialog)) {
                                return@subscribe
                            }
                            // Every remaining code closes the PIN dialog before its message is
                            // chosen.
                            pinDialog?.dismiss()
                            when (it.errorCode) {
                                10014 -> {
                                    act.toastError(R.string.otc_transfer_not_enough)
                                }
                                10403 -> {
                                    act.toastError(R.string.you_cant_trade_contact_support)
                                }
                                40304 -> {
                                    act.toastError(R.string.you_cant_create_order_error)
                                }
                                40604 -> {
                                    act.toastError(R.string.create_order_price_ten_times_error)
                                }
                                50002 -> {
                                    act.toastError(R.string.order_scale_wrong_error)
                                }
                                50040 -> {
                                    act.toastError(R.string.order_less_than_min_quote)
                                }
                                50041 -> {
                                    act.toastError(R.string.order_price_too_high_too_low)
                                }
                                50045 -> {
                                    act.toastError(R.string.error_user_dont_meet_trading_conditions)
                                }
                                54038 -> {
                                    act.toastError(R.string.withdraw_only_tip)
                                }
                                60100 -> {
                                    act.toastError(R.string.str_asset_pair_paused)
                                }
                                else -> {
                                    // Margin accounts get two more mapped codes and otherwise go
                                    // through ErrorHandler with the generic message as fallback;
                                    // spot accounts get the generic toast.
                                    if (isMargin()) {
                                        when (it.errorCode) {
                                            40305 -> {
                                                act.toastError(R.string.str_margin_stop_out)
                                            }
                                            50014 -> {
                                                act.toastError(R.string.str_account_not_enough)
                                            }
                                            else -> {
                                                ErrorHandler.handleError(it, act, act.getString(R.string.str_order_form_trade_fail))
                                            }
                                        }
                                    } else {
                                        act.toastError(R.string.str_order_form_trade_fail)
                                    }
                                }
                            }
                        }
                        else -> {
                            act.toastError(R.string.str_order_form_trade_fail)
                        }
                    }
                }))
    }

    /**
     * The biometric lock check runs first; OrderSubmitAction receives this view for the next step.
     */
    private fun onCreateOrderClicked(view: View) {
        trackEvent(logPre + "/createOrder")
        OtcAccountHelper.checkBiometricLockWithCallback(act, OrderSubmitAction(this))
    }

    /**
     * Derives the amount from the total as total / price, rounded down to baseScale. For example,
     * a total of 100 at price 3 with baseScale 4 gives 33.3333. Market modes have no total field
     * in use, so nothing happens.
     */
    private fun updateAmountFromTotal() {
        if (isMarketMode()) {
            return
        }
        val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
        if (limitPriceInputView.isInputValid()) {
            val totalPriceInput = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
            if (totalPriceInput.hasText()) {
                val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
                val amount = totalPriceInput.valueB().divide(
                        limitPriceInputView.getInputDecimal(),
                        assetPair.baseScale.toInt(),
                        BigDecimal.ROUND_DOWN
                )
                amountInputView.setText(amount)
                return
            }
        }
        // Reached when the price is invalid or the total is empty; the amount is then cleared.
        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        amountInputView.setText("")
    }

    /**
     * Writes the total from amount and limit price and clears it when either input is invalid. The
     * listener flags set by callers stop the new total from feeding back into the amount.
     */
    private fun updateTotalFromPrice() {
        val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
        if (!limitPriceInputView.isInputValid()) {
            val totalPriceInput = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
            totalPriceInput.setText("")
            return
        }
        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        if (!amountInputView.isInputValid()) {
            val totalPriceInput = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
            totalPriceInput.setText("")
            return
        }
        val totalPriceInput = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
        val total = if (!isBuy && !isLimit()) {
            amountInputView.getInputDecimal().divide(
                    limitPriceInputView.getInputDecimal(),
                    assetPair.baseScale.toInt(),
                    BigDecimal.ROUND_DOWN
            )
        } else {
            // Example: amount 1.5 × price 2.345 = 3.5175, cut down to 3.51 with quoteScale 2.
            amountInputView.getInputDecimal().multiply(limitPriceInputView.getInputDecimal()).setScale(assetPair.quoteScale.toInt(), BigDecimal.ROUND_DOWN)
        }
        totalPriceInput.setValue(total)
    }

    // openStatus 为 1 时只允许限价 Post Only 单
    internal fun isPostOnlyOrderState(): Boolean {
        if (openStatus == 0) {
            return true
        }
        if (openStatus == 1) {
            if (this.priceMode == PriceMode.LIMIT) {
                if (mOrderFunc == OrderFunc.POST_ONLY) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Main-looper handler: balance updates from subscriptions and the timed retry in
     * updateAvailableText are posted through it, so they reach the views on that thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Drops the subscription and every cached balance, price and readiness flag, for example
     * before the view is reused for another pair.
     */
    fun resetState() {
        accountSub?.unsubscribe()

        this.baseAvailable = null
        this.quoteAvailable = null
        // The latestPrice setter sets latestPriceReceived to true, so that flag is cleared below,
        // after this assignment.
        this.latestPrice = "0"
        this.etfNetValue = "0"
        this.balanceLoaded = false

        this.availableReady = false
        this.orderBookSnapshotReceived = false
        this.latestPriceReceived = false
    }

    fun isBuy(): Boolean {
        return isBuy
    }

    fun isMargin(): Boolean {
        return marginAccount
    }

    /**
     * Exactly one of isLimit and isMarketMode is true for each of the four modes, so code that
     * tests one and then the other covers every mode.
     */
    private fun isLimit(): Boolean {
        return this.priceMode == PriceMode.LIMIT || this.priceMode == PriceMode.TRI_LIMIT
    }

    private fun isMarketMode(): Boolean {
        return this.priceMode == PriceMode.MARKET || this.priceMode == PriceMode.TRI_MARKET
    }

    /**
     * True for the two trigger modes; these are the only ones that send a stop price and an
     * operator.
     */
    private fun isTriggerMode(): Boolean {
        return this.priceMode == PriceMode.TRI_LIMIT || this.priceMode == PriceMode.TRI_MARKET
    }

    /**
     * Prefix for tracking paths, such as "Margin/createOrder" or "Spot/slider".
     */
    private val logPre: String
        get() {
            if (this.marginAccount) {
                return "Margin"
            }
            return "Spot"
        }

    /**
     * Builds the request from the current inputs and sends it, going through CreateOrderDialog
     * first when OrderConfirmActivity.orderConfirm reports that confirmation is enabled for this
     * mode and market type.
     */
    private fun placeOrder() {
        // The trigger price is read only in trigger modes; the non-null assertion on the operator
        // line relies on that same isTriggerMode check.
        var triStopPrice: String? = null
        if (this.isTriggerMode()) {
            val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
            triStopPrice = triggerPriceInputView.getInputValue()
        }
        val ioc = if (this.priceMode == PriceMode.LIMIT && this.mOrderFunc == OrderFunc.IOC) true else null
        val postOnly = if (this.priceMode == PriceMode.LIMIT && this.mOrderFunc == OrderFunc.POST_ONLY) true else null
        var operator = if (this.isTriggerMode()) {
            // The operator depends on which side of the latest price the trigger lies. Latest 100
            // with trigger 95 gives LTE; trigger 105 gives GTE. An equal trigger would give GTE,
            // but validateOrder rejects that case.
            if (this.latestPrice.toBig() > triStopPrice!!.toBig()) Order.Operator.LTE else Order.Operator.GTE
        } else {
            null
        }
        val type = when (this.priceMode) {
            PriceMode.MARKET -> {
                Order.Type.MARKET
            }
            PriceMode.LIMIT -> {
                Order.Type.LIMIT
            }
            PriceMode.TRI_LIMIT -> {
                Order.Type.STOP_LIMIT
            }
            PriceMode.TRI_MARKET -> {
                Order.Type.STOP_MARKET
            }
        }
        // Market and stop-market orders send a null price; hidden is always false; the ioc and
        // postOnly values stay null unless the conditions above set them.
        val orderInput = CreateOrderInput.Builder()
                .assetPairUuid(assetPair.uuid)
                .side(if (isBuy) ExchangeSide.BID else ExchangeSide.ASK)
                .bu(if (this.marginAccount) Order.Bu.MARGIN else Order.Bu.SPOT)
                .price(if (type == Order.Type.MARKET || type == Order.Type.STOP_MARKET) null else this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView).getInputValue())
                .amount(this.findViewById<XNTradeOrderInputView>(R.id.amountInputView).getInputValue())
                .immediateOrCancel(ioc)
                .stopPrice(triStopPrice)
                .postOnly(postOnly)
                .operator(operator)
                .hidden(false)
                .type(type)
                .build()
        // The confirmation dialog also receives the total text for display; the request sent is
        // the same orderInput object either way.
        if (OrderConfirmActivity.orderConfirm(priceMode,
                        if (this.marginAccount) MarketType.MARGIN else MarketType.SPOT)) {
            val price = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput).trimmedText
            CreateOrderDialog(act, assetPair, orderInput, price) {
                submitOrder(orderInput)
            }.show()
        } else {
            submitOrder(orderInput)
        }
    }

    /**
     * Recomputes one side's free balance as balance − locked at scale 8, matching the symbol
     * without regard to case. Patches for other assets are ignored.
     */
    private fun onAccountPatch(data: AccountPatch) {
        if (data.assetSymbol.equalsIgnoreCase(this.assetPair.baseName)) {
            val available = data.balance.toBig().subtract(data.lockedBalance.toBig())
            this.baseAvailable = available.toScale(8)
            // The label update is posted to the main looper, so the view is touched on that thread
            // whichever thread delivered the patch.
            handler.post {
                this.updateAvailableText()
            }
        } else if (data.assetSymbol.equalsIgnoreCase(this.assetPair.quoteName)) {
            val available = data.balance.toBig().subtract(data.lockedBalance.toBig())
            this.quoteAvailable = available.toScale(8)
            handler.post {
                this.updateAvailableText()
            }
        }
    }

    /**
     * A margin patch carries both sides of one pair and is matched by pair name. Both balances are
     * replaced before the label and the listener run on the main looper.
     */
    private fun onMarginAccountPatch(data: MarginAccountPatch) {
        if (data.name == this.assetPair.name) {
            this.baseAvailable = data.baseBalance.toBig().subtract(data.baseLock.toBig())
                    .toScale(8)
            this.quoteAvailable = data.quoteBalance.toBig().subtract(data.quoteLock.toBig())
                    .toScale(8)
            handler.post {
                this.updateAvailableText()
                this.onMarginAccountChanged?.invoke(data)
            }
        }
    }

    /**
     * Handles PIN-related codes and returns true for those it took over, so submitOrder shows no
     * other message for them.
     */
    private fun handleCreateOrderError(error: HttpException, input: CreateOrderInput, pinDialog: TradePinDialog?): Boolean {
        when (error.errorCode) {
            40015, 40016 -> {
                // Opens a new trade PIN dialog whose PinConfirmAction carries the same input; a
                // PIN dialog that is already open is not closed here.
                TradePinDialog(act, TradePinDialog.PinMode.TRADE, PinConfirmAction(input, this)).show()
                return true
            }
            40019 -> {
                NoPinTipDialog(act).show()
                return true
            }
            40104 -> {
                onAssetPinIncorrect()
                OtcAccountHelper.fetchPingFreezingState(act) {
                    // With more than 3 attempts left, a toast is shown and the PIN field cleared.
                    // With 3 or fewer, a dialog offers retry, which clears the input, or
                    // forgotten-PIN help, which opens AssetPinInfoActivity and closes the PIN
                    // dialog.
                    if (it.remainTimes > 3) {
                        act.toastError(R.string.account_asset_pin_incorrect)
                        pinDialog?.clearInput()
                    } else {
                        DialogUtils.showConfirmDialog(act, act.getString(R.string.hint_str), act.getString(R.string.asset_pin_error_you_have_x_chance, it.remainTimes.toString()), act.getString(R.string.str_retry_input), { _ ->
                            pinDialog?.clearInput()
                        }, act.getString(R.string.str_forgot_pin_code), { _ ->
                            act.startActivity<AssetPinInfoActivity>()
                            pinDialog?.dismiss()
                        })
                    }
                }
                return true
            }
            // The PIN dialog closes first, then the freezing state is fetched to show when the PIN
            // expired.
            40355 -> {
                pinDialog?.dismiss()
                OtcAccountHelper.fetchPingFreezingState(act) {
                    ExpiredPinDialog(act, it.expiredAt).show()
                }
                return true
            }
        }
        return false
    }

    /**
     * Handles the four trading-time codes with a toast and returns true; other codes return false.
     * The time comes from the favourite entry for this pair.
     */
    private fun handleTimeRestrictionError(error: HttpException): Boolean {
        val code = error.errorCode

        if (code == 40006 || code == 40008 || code == 40009 || code == 54035) {
            val favouriteMarkets = FavouriteMarkets.getInstance()
            val assetFavourite = favouriteMarkets.getPairByUuid(this.assetPair.uuid)

            // When no favourite entry or time exists, the current time is shown; it is formatted
            // as month-day and hour:minute in the device locale.
            val allowChangeAt = assetFavourite?.assetPair?.allowChangeAt ?: Date()
            val formatter = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            val formattedTime = formatter.format(allowChangeAt)

            when (code) {
                40006 -> act.toastError(act.getString(R.string.trade_open_buy_at, formattedTime))
                40008 -> act.toastError(act.getString(R.string.trade_open_sell_at, formattedTime))
                40009 -> act.toastError(act.getString(R.string.trade_open_change_at, formattedTime))
                // This code's message includes no time.
                54035 -> act.toastError(act.getString(R.string.trade_not_open_tip))
            }
            return true
        }
        return false
    }

    /**
     * Free balance of the asset the current side spends, quote when buying and base when selling;
     * unknown counts as zero.
     */
    private fun getAva(): BigDecimal {
        return (if (this.isBuy) this.quoteAvailable else this.baseAvailable) ?: BigDecimal(0)
    }

    /**
     * REST fallback for spot balances, used only until a websocket snapshot sets balanceLoaded;
     * margin accounts rely on their subscription alone.
     */
    internal fun getBalance() {
        if (!balanceLoaded && !marginAccount) {
            val single = Single.create<List<Account>> { emitter ->
                val acc = getApi().getAccounts(arrayOf(this.assetPair.baseAssetUuid, this.assetPair.quoteAssetUuid))
                if (acc != null) {
                    emitter.suc(acc)
                }
            }
            // Errors are ignored here; updateAvailableText reschedules this call while a balance
            // is still missing.
            act.addDisposable(single.ioMain().subscribe({ result ->
                result.forEach {
                    if (it.asset.symbol.equalsIgnoreCase(assetPair.baseName)) {
                        baseAvailable = it.availableBalance.toScale(8)
                    } else if (it.asset.symbol.equalsIgnoreCase(assetPair.quoteName)) {
                        quoteAvailable = it.availableBalance.toScale(8)
                    }
                }
                updateAvailableText()
                // Ready only when the response contained both assets; a missing side leaves the
                // flag false.
                if (quoteAvailable != null && baseAvailable != null) {
                    availableReady = true
                }
            }, {
            }))
        }
    }

    /**
     * Symbol of the asset being spent: quote when buying, base when selling.
     */
    private fun getUnit(): String {
        return if (this.isBuy) this.assetPair.quoteName else this.assetPair.baseName
    }

    /**
     * Shows the spent asset's free balance, or "- -" while unknown, and reports both balances to
     * onXNAccountChanged.
     */
    private fun updateAvailableText() {
        if (!this::assetPair.isInitialized) {
            return
        }
        val na = if (this.isBuy) this.quoteAvailable else this.baseAvailable
        val availableString = na?.toPlainString() ?: "- -"
        val apairAvailableTextView = this.findViewById<TextView>(R.id.pairAvailableTextView)
        apairAvailableTextView.setText("${getStringRes(R.string.str_order_form_available)} ${availableString} ${getUnit()}".trim())
        onXNAccountChanged?.invoke(this.baseAvailable?.toPlainString(), this.quoteAvailable?.toPlainString())

        // 当balance未请求到时，自动重试
        if (isLoggedIn() && (this.quoteAvailable == null || this.baseAvailable == null)) {
            // Retries every 3 seconds while logged in and either balance is null. The loop stops
            // once both are known, or once getBalance returns early because balanceLoaded or the
            // margin flag is set.
            handler.postDelayed({ getBalance() }, 3000)
        }
    }

    /**
     * Clears only the slider and the amount; the price fields keep their values.
     */
    internal fun resetInputs() {
        val contractCountSeekBar = this.findViewById<ContractCountSeekBar>(R.id.contractCountSeekBar)
        contractCountSeekBar.setProgress(0)
        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        amountInputView.setText("")
    }

    /**
     * Each failed check shows its message and stops. The order of checks is trigger price, limit
     * price, amount, balance, minimum and maximum trade value, the 10× band, then the 5% band,
     * which only asks for confirmation.
     */
    internal fun validateOrder() {
        if (this.isTriggerMode()) {
            val triggerPriceInputView = findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
            if (!triggerPriceInputView.isInputValid()) {
                act.toastError(R.string.contract_enter_trigger_price)
                return
            }
            val triggerPrice = triggerPriceInputView.getInputValue()
            // A trigger equal to the latest price is rejected; the operator in placeOrder is
            // chosen by which side of the latest price the trigger lies.
            if (triggerPrice.toBig().compareTo(this.latestPrice.toBig()) == 0) {
                act.toastError(R.string.xn_create_order_trigger_equal_close)
                return
            }
            if (this.isLimit()) {
                val limitPriceInputView = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
                // A trigger limit price must lie within ±10% of the trigger: with a trigger of
                // 100, prices from 90 to 110 pass.
                val priceLimitUpper = triggerPrice.toBig().multiply("1.1".toBigDecimal())
                if (limitPriceInputView.getInputDecimal() > priceLimitUpper) {
                    act.toastError(R.string.xn_create_order_trigger_order_price_high)
                    return
                }
                val priceLimitLower = triggerPrice.toBig().multiply("0.9".toBigDecimal())
                if (limitPriceInputView.getInputDecimal() < priceLimitLower) {
                    act.toastError(R.string.xn_create_order_trigger_order_price_low)
                    return
                }
            }
        }

        if (this.isLimit()) {
            val limitPriceInputView = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
            if (!limitPriceInputView.isInputValid()) {
                act.toastError(if (isBuy) R.string.str_order_form_bid_price_not_null else R.string.str_order_form_ask_price_not_null)
                return
            }
        }

        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        if (!amountInputView.isInputValid()) {
            act.toastError(R.string.str_order_form_amount_not_null)
            return
        }

        // Limit buys compare the total with the quote balance, market buys compare the amount
        // (already in quote units) with it, and unknown balances count as zero.
        val enough = when {
            isLimit() && isBuy -> {
                val totalPriceInput = findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
                totalPriceInput.valueB() <= (this.quoteAvailable ?: BigDecimal.ZERO)
            }
            isMarketMode() && isBuy -> {
                amountInputView.getInputDecimal() <= (this.quoteAvailable ?: BigDecimal.ZERO)
            }
            else -> {
                // Only sells reach this branch, because every buy is limit or market; a sell is
                // enough when the amount does not exceed the base balance.
                !(isBuy || amountInputView.getInputDecimal() > (this.baseAvailable ?: BigDecimal.ZERO))
            }
        }
        if (!enough) {
            // The shortfall dialog offers a transfer (cancel button) or a deposit (OK button) for
            // the asset being spent.
            val view = act.inflateView(R.layout.view_liquidity_apr)
            view.findViewById<TextView>(R.id.titleTv).textResource = R.string.str_order_form_available_not_enough
            view.findViewById<TextView>(R.id.content).textResource = R.string.trade_invalid_balance_guide
            CommonDialog.Builder(act)
                    .setContentView(view)
                    .setCancelText(R.string.otc_transfer) {
                        onOtcTransferClicked(it)
                    }
                    .setOkText(R.string.str_deposit) {
                        onDepositClicked(it)
                    }
                    .build()
                    .show()
            return
        }

        // getTradeAmount gives the order's value in quote terms, which is checked against the
        // pair's minimum and maximum.
        if (getTradeAmount() < this.assetPair.minQuoteValue.toBig()) {
            act.toastError(act.getString(R.string.str_order_form_min_quote_value_tip, this.assetPair.minQuoteValue, this.assetPair.quoteName))
            return
        }

        if (getTradeAmount() > this.assetPair.maxQuoteValue.toBig(Int.MAX_VALUE)) {
            act.toastError(act.getString(R.string.str_order_form_max_quote_value_tip, this.assetPair.maxQuoteValue, this.assetPair.quoteName))
            return
        }

        // Skipped while the latest price is unknown (zero). With a latest price of 200, limit
        // prices above 2000 or below 20 are rejected.
        if (this.isLimit() && this.latestPrice.toBig() > BigDecimal.ZERO) {
            val limitPriceInputView = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
            if (limitPriceInputView.getInputDecimal() > this.latestPrice.toBig() * 10.toBigDecimal()) {
                // 超过10倍
                act.toastError(act.getString(R.string.str_order_form_max_order_price, this.latestPrice.multiplyStrings("10"), this.assetPair.quoteName))
                return
            } else if (limitPriceInputView.getInputDecimal() < (this.latestPrice.toBig() * (0.1).toBigDecimal())) {
                // 低于0.1倍
                act.toastError(act.getString(R.string.str_order_form_min_order_price, this.latestPrice.multiplyStrings("0.1"), this.assetPair.quoteName))
                return
            }
        }

        if (this.isLimit() && this.latestPrice.toBig() > BigDecimal.ZERO) {
            val limitPriceInputView = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
            // Prices more than 5% away from the latest price need confirmation: at 200, a price of
            // 215 opens the dialog, 205 goes straight to placeOrder. The OK button calls
            // placeOrder directly, skipping the checks above.
            if (limitPriceInputView.getInputDecimal() > this.latestPrice.toBig() * (1.05).toBigDecimal() || limitPriceInputView.getInputDecimal() < this.latestPrice.toBig() * (0.95).toBigDecimal()) {
                CommonDialog.Builder(act)
                        .setContentView(View.inflate(context, R.layout.view_order_price_alert, null).also { view ->
                            view.findViewById<TextView>(R.id.desc).setText(act.getString(R.string.str_order_form_confirm_price_desc,
                                    limitPriceInputView.getInputDecimal().toScaleString(assetPair.quoteScale.toInt()), assetPair.quoteName,
                                    latestPrice.formatPrice(assetPair.quoteScale.toInt(), false), assetPair.quoteName))
                        })
                        .setCancelText(R.string.str_cancel, null)
                        .setOkText(R.string.str_confirm) { _ ->
                            placeOrder()
                        }
                        .build()
                        .show()
                return
            }
        }

        placeOrder()
    }

    private fun onDepositClicked(view: View) {
        showDeposit()
    }

    private fun onOtcTransferClicked(view: View) {
        showTransfer()
    }

    /**
     * After the biometric check, margin accounts open the margin transfer for this pair. Spot
     * accounts open it at once if TransferHelper accounts are loaded, or else load them behind a
     * loading dialog first.
     */
    private fun showTransfer() {
        OtcAccountHelper.checkBiometricLockWithCallback(act) {
            fun showXnTransfer() {
                TransferHelper.openTransfer(act, AccountType.XN, getUnit())
            }

            if (isMargin()) {
                TransferHelper.openTransfer(act, AccountType.MARGIN, getUnit(), assetPair.marginAssetPair.uuid)
            } else {
                if (TransferHelper.accountsLoaded) {
                    showXnTransfer()
                } else {
                    val dialog = LoadingDialog(act)
                    dialog.show()
                    TransferHelper.loadAccountsThen({
                        dialog.dismiss()
                        showXnTransfer()
                    }, {
                        // If loading fails, the dialog only closes and no transfer opens.
                        dialog.dismiss()
                    })
                }
            }
        }
    }

    /**
     * Opens the deposit page for the asset being spent: quote when buying, base when selling.
     */
    private fun showDeposit() {
        OtcAccountHelper.checkBiometricLockWithCallback(act) {
            if (isBuy()) {
                ActivityLauncher.openDepositPage(act, this.assetPair.quoteName, this.assetPair.quoteAssetUuid)
            } else {
                ActivityLauncher.openDepositPage(act, this.assetPair.baseName, this.assetPair.baseAssetUuid)
            }
        }
    }

    /**
     * Quote value of the order. Limit: amount × price. Market buy: the amount itself. Market sell:
     * amount × latest price, so selling 2 at a latest price of 30 gives 60.
     */
    private fun getTradeAmount(): BigDecimal {
        return if (this.isLimit()) {
            val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
            val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
            amountInputView.getInputDecimal() * limitPriceInputView.getInputDecimal()
        } else if (this.isBuy) {
            val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
            amountInputView.getInputDecimal()
        } else {
            val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
            amountInputView.getInputDecimal() * this.latestPrice.toBig()
        }
    }

    /**
     * Labels the amount field as a quote total for market buys and as a base amount otherwise,
     * matching the scale chosen in updateScale.
     */
    private fun updateTrickHint() {
        if (!this::assetPair.isInitialized || !this::priceMode.isInitialized) {
            return
        }
        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        amountInputView.setTrickHint(
                if (this.isMarketMode() && this.isBuy)
                    "${getStringRes(R.string.trade_total)} (${this.assetPair.quoteName})"
                else
                    "${getStringRes(R.string.amount)} (${this.assetPair.baseName})")
    }

    /**
     * Sets the slider to amount × 100 / available, cut to an integer: 30 of 120 gives 25. The
     * slider is left as it is while the available balance is zero or unknown.
     */
    private fun syncSeekBar(amount: String) {
        if (this.getAva() > BigDecimal.ZERO) {
            val percent = amount.toBig()
                    .multiply("100".toBig())
                    .divide(this.getAva(), mathContext())
            val contractCountSeekBar = this.findViewById<ContractCountSeekBar>(R.id.contractCountSeekBar)
            contractCountSeekBar.setProgress(percent.toInt())
        }
    }

    /**
     * Picks the button text and color in priority order: login prompt, then enable-margin prompt,
     * then not-open, then buy or sell. The same background drawable is recolored each time.
     */
    fun renderCreateOrderTv() {
        val (drawable, textResId) = when {
            !isLoggedIn() -> {
                orderBtnBg.setColor(ColorStateList.valueOf(themeColor(this.isBuy)))
                orderBtnBg to R.string.str_login
            }
            this.marginAccount && !isMarginEnabled() -> {
                orderBtnBg.setColor(ColorStateList.valueOf(getAttrColor(context, R.attr.b1_blue)))
                orderBtnBg to R.string.open_margin_trade_function
            }
            // The open-status gate applies only to spot; margin accounts skip it.
            !this.marginAccount && !this.isPostOnlyOrderState() -> {
                orderBtnBg.setColor(ColorStateList.valueOf(getAttrColor(context, R.attr.b1_disabled_button)))
                orderBtnBg to R.string.trade_not_open
            }
            else -> {
                orderBtnBg.setColor(ColorStateList.valueOf(themeColor(this.isBuy)))
                orderBtnBg to if (this.isBuy) R.string.str_buy else R.string.str_sell
            }
        }

        val buttonTextView = this.findViewById<TextView>(R.id.orderButton)
        buttonTextView.background = drawable
        buttonTextView.textResource = textResId
    }

    /**
     * Resets the form for the current pair and opens the balance subscription for the logged-in
     * user. It must run after assetPair is set, and again whenever the pair or margin flag
     * changes.
     */
    fun show() {
        limitPriceEdited = false
        val limitPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
        limitPriceInputView.scale = assetPair.quoteScale.toInt()
        limitPriceInputView.setTrickHint("${getStringRes(R.string.str_price)} (${assetPair.quoteName})")
        limitPriceInputView.setText("")

        val totalPriceInput = this.findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
        totalPriceInput.setHint("${getStringRes(R.string.trade_total)} (${assetPair.quoteName})")

        val triggerPriceInputView = this.findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
        triggerPriceInputView.scale = assetPair.quoteScale.toInt()
        triggerPriceInputView.setTrickHint("${getStringRes(R.string.contract_trade_trigger_price_str)} (${assetPair.quoteName})")
        triggerPriceInputView.setText("")

        updateTrickHint()

        val amountInputView = this.findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        updateScale()
        amountInputView.setText("")

        // Re-applies the current side so the buttons, hint, scale and available label match the
        // new pair.
        this.switchToBuy(this.isBuy)
        if (openStatus == 1) {
            this.setPriceMode(PriceMode.LIMIT)
            this.setOrderFunc(OrderFunc.POST_ONLY)
        }
        // Guests get a reset form but no balance subscription.
        if (!isLoggedIn()) {
            return
        }
        // The earlier subscription is dropped so that two listeners do not write balances for
        // different pairs.
        accountSub?.unsubscribe()
        if (this.marginAccount) {
            accountSub = websocket.subscribeMarginAccounts(object : JaltanoWebSocket.PatchListener<List<MarginAccountPatch>, MarginAccountPatch> {
                override fun snapshot(data: List<MarginAccountPatch>) {
                    data.forEach {
                        onMarginAccountPatch(it)
                    }
                    // balanceLoaded is set through the handler after the snapshot patches, which
                    // stops getBalance from fetching over REST.
                    handler.post {
                        balanceLoaded = true
                    }
                }

                override fun update(data: MarginAccountPatch) {
                    onMarginAccountPatch(data)
                }

                override fun onError(e: ApiException) {
                }

            })
        } else {
            accountSub = websocket.subscribeAccounts(object : JaltanoWebSocket.PatchListener<List<AccountPatch>, AccountPatch> {
                override fun snapshot(data: List<AccountPatch>) {
                    data.forEach {
                        onAccountPatch(it)
                    }
                    handler.post {
                        balanceLoaded = true
                    }
                }

                override fun update(data: AccountPatch) {
                    onAccountPatch(data)
                }

                override fun onError(e: ApiException) {
                }
            })
        }
    }

    /**
     * Shows the trigger-order explanation until the user ticks "don't show again". The choice is
     * stored per user ID, or under "guest" when logged out.
     */
    private fun showTriggerReadme() {
        val key = "trigger_readme_should_show_to_user_" + if (isLoggedIn()) getLoginUser().userId else "guest"
        val shouldShow = PreferenceStore.get(key, true)
        if (shouldShow == true) {
            val view = act.inflateView(R.layout.view_spot_trigger_readme)
            view.findViewById<View>(R.id.ignoreLayout).setOnClickListener {
                val cb = view.findViewById<CheckBox>(R.id.ignoreCheckBox)
                cb.toggle()
            }
            val dialog = CommonDialog.Builder(act)
                    .setContentView(view)
                    .setOkText(R.string.str_i_know, null)
                    .build().also { it.setCancelable(false) }
            // The checkbox is read when the dialog closes; if ticked, false is stored, so the
            // dialog is not shown again for that key.
            dialog.setOnDismissListener {
                val cb = view.findViewById<CheckBox>(R.id.ignoreCheckBox)
                if (cb.isChecked) {
                    PreferenceStore.put(key, false)
                }
            }
            dialog.show()
        }
    }

    /**
     * The view receives EventBus events only while attached; detaching unregisters it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Login, logout and user events redraw the order button, whose text depends on login and
     * margin state.
     */
    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is UserLoginEvent, is UserLogoutEvent, is UserEvent -> {
                renderCreateOrderTv()
            }
            is KlineTouchedPriceEvent -> {
                // Type 1 events fill the form on spot and type 2 events on margin, only in limit
                // modes, when the tap-to-fill preference is on and the price is positive.
                if ((event.type == 1 && !this.marginAccount || event.type == 2 && this.marginAccount) && this.isLimit()) {
                    if (PreferenceActivity.isKlineClick2Fill() && event.price.toBig().isPositive()) {
                        setLimitPriceValue(event.price)
                    }
                }
            }
        }
    }

    /**
     * Ignored in market modes, where the amount field holds a different unit.
     */
    fun setAmountValue(value: String) {
        if (isLimit()) {
            findViewById<XNTradeOrderInputView>(R.id.amountInputView).setText(value)
        }
    }

    fun setLimitPriceValue(value: String) {
        findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView).setText(value)
    }

    /**
     * Sets the side and restyles both buttons. It then clears the inputs and redraws everything
     * that depends on the side: hint, scale, available label and order button.
     */
    fun switchToBuy(buy: Boolean) {
        if (this::assetPair.isInitialized) {
            // ETF pairs hide the transfer icon when selling; INVISIBLE keeps its space in the
            // layout.
            findViewById<ImageView>(R.id.transferImage).visibility =
                    if (isEtf(assetPair.assetPair) && !buy) View.INVISIBLE else View.VISIBLE
        }
        isBuy = buy
        val normalColor = getAttrColor(context, R.attr.b1_edittext_and_operable_button)
        findViewById<TextView>(R.id.bidButton).apply {
            background = tintedDrawable(R.drawable.ic_order_buy_selected, if (isBuy) themeColor(true) else normalColor)
            textColor = if (isBuy) Color.WHITE else getAttrColor(context, R.attr.b1_text_light_dark_gray)
        }
        findViewById<TextView>(R.id.askButton).apply {
            background = tintedDrawable(R.drawable.ic_order_sell_selected, if (!isBuy) themeColor(false) else normalColor)
            textColor = if (isBuy) getAttrColor(context, R.attr.b1_text_light_dark_gray) else Color.WHITE
        }
        buySellSwitchListener?.invoke(isBuy)
        // Guarded because init calls this before the first setPriceMode.
        if (this::priceMode.isInitialized) {
            resetInputs()
        }
        updateTrickHint()
        updateScale()
        updateAvailableText()
        renderCreateOrderTv()
    }

    /**
     * Reentrancy guards: each is set while its field's listener or updater is writing another
     * field, so the write does not trigger a loop back into the field that started it.
     */
    private var priceUpdating = false
    private var amountUpdating = false
    private var totalUpdating = false
    private var seekUpdating = false

    /**
     * Websocket instance from JaltanoWebSocket.getInstance, fetched on first use, which is in
     * show().
     */
    private val websocket: JaltanoWebSocket by lazy { JaltanoWebSocket.getInstance(app) }
    /**
     * A single background drawable, created on first use and recolored by renderCreateOrderTv.
     */
    private val orderBtnBg by lazy(RoundedBackgroundFactory)

    /**
     * Inflates the layout and wires every click, focus and text listener. The four updating flags
     * decide which listeners may write to the other fields.
     */
    init {
        View.inflate(context, R.layout.view_trade_create_order, this)

        findViewById<TextView>(R.id.bidButton).setOnClickListener { onBidClicked(it) }
        findViewById<TextView>(R.id.askButton).setOnClickListener { onAskClicked(it) }
        findViewById<DittoTextView>(R.id.priceModeTv).setOnClickListener { onOrderTypeClicked(it) }
        findViewById<DittoTextView>(R.id.orderFuncTv).setOnClickListener { onOrderFuncClicked(it) }

        val limitPriceInputView = findViewById<XNTradeOrderInputView>(R.id.limitPriceInputView)
        limitPriceInputView.findViewById<DiyFontEditTextView>(R.id.editText).setOnFocusChangeListener { view, hasFocus ->
            onPriceFocusChanged(view, hasFocus)
        }
        limitPriceInputView.minusClickListener = {
            trackEvent(logPre + "/priceMinus")
        }
        limitPriceInputView.plusClickListener = {
            trackEvent(logPre + "/priceAdd")
        }
        limitPriceInputView.intelligenceMinValue = true
        // In limit modes, a price change updates the fiat label, clearing it when FiatPrice has no
        // quote, and recomputes the total while priceUpdating stops the total from rewriting the
        // amount.
        limitPriceInputView.textChangeListener = { price ->
            if (this.isLimit()) {
                if (!price.isBlank()) {
                    limitPriceEdited = true
                }

                if (price.isBlank()) {
                    val fiatPriceTv = findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                    fiatPriceTv.setText("")
                } else {
                    val quote = FiatPrice.get(
                            assetPair.quoteName,
                            price)
                    if (quote == null) {
                        val fiatPriceTv = findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                        fiatPriceTv.setText("")
                    } else {
                        val fiatPriceTv = findViewById<DiyFontTextView>(R.id.fiatPriceTv)
                        fiatPriceTv.render(quote)
                    }
                }

                priceUpdating = true
                updateTotalFromPrice()
                priceUpdating = false
            }
        }
        val triggerPriceInputView = findViewById<XNTradeOrderInputView>(R.id.triggerPriceInputView)
        triggerPriceInputView.intelligenceMinValue = true
        // The trigger price only drives its own fiat label; it does not affect the total.
        triggerPriceInputView.textChangeListener = { price ->
            if (price.isBlank()) {
                val triggerFiatPriceTv = findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                triggerFiatPriceTv.setText("")
            } else {
                val quote = FiatPrice.get(
                        assetPair.quoteName,
                        price)
                if (quote == null) {
                    val triggerFiatPriceTv = findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.setText("")
                } else {
                    val triggerFiatPriceTv = findViewById<DiyFontTextView>(R.id.triggerFiatPriceTv)
                    triggerFiatPriceTv.render(quote)
                }
            }
        }


        val contractCountSeekBar = findViewById<ContractCountSeekBar>(R.id.contractCountSeekBar)
        // The slider runs from 0 to 100, read as a percentage of the available balance.
        contractCountSeekBar.setOrderSizeCeiling(BigDecimal(100))
        val amountInputView = findViewById<XNTradeOrderInputView>(R.id.amountInputView)
        amountInputView.intelligenceMinValue = true
        // Amount changes update the total unless the total started the change. The slider follows
        // the amount for sells and market buys, where the amount is in the same unit as the
        // balance it is compared with.
        amountInputView.textChangeListener = {
            if (!totalUpdating) {
                amountUpdating = true
                updateTotalFromPrice()
            }
            if (!seekUpdating) {
                if (!this.isBuy() || this.isMarketMode()) {
                    syncSeekBar(amountInputView.getInputValue())
                }
            }
            amountUpdating = false
        }
        amountInputView.plusClickListener = {
            trackEvent(this.logPre + "/amountAdd")
        }
        amountInputView.minusClickListener = {
            trackEvent(this.logPre + "/amountMinus")
        }
        amountInputView.findViewById<DiyFontEditTextView>(R.id.editText).setOnFocusChangeListener({ view, b ->
            if (b) {
                trackEvent(this.logPre + "/amountInput")
            }
        })

        contractCountSeekBar.setOnStopDragging {
            trackEvent(this.logPre + "/slider")
        }
        // Slider moves are ignored while the total is being edited; seekUpdating stops the
        // resulting field writes from moving the slider back.
        contractCountSeekBar.setProgressListener({
            if (!totalUpdating) {
                seekUpdating = true

                // Dividing by 100 always ends, so the exact division cannot throw. For example,
                // 40% of 250.5 gives 100.2, cut to the side's scale; a zero result leaves the
                // field empty instead of showing 0.
                val amountAvailable = this.getAva().multiply(it.toBig()).divide(BigDecimal(100))
                val scale = if (isBuy()) this.assetPair.quoteScale else this.assetPair.baseScale
                val amount = amountAvailable.setScale(scale.toInt(), BigDecimal.ROUND_DOWN).toPlainString()
                // 这里做防止点击滑动条时，无输入但界面显示0条件
                val value = if (amount.toFloatSafe() == 0f) "" else amount
                // A limit buy spends quote, so the slider fills the total and the total listener
                // then derives the amount; in every other case it fills the amount.
                if (!this.isMarketMode() && isBuy()) {
                    val totalPriceInput = findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
                    totalPriceInput.setText(value)
                } else {
                    amountInputView.setText(value)
                }
            }
            seekUpdating = false
        })

        val totalPriceInput = findViewById<DiyFontEditTextView>(R.id.totalPriceInput)
        // Total edits move the slider on buys and, unless the amount or price started the change,
        // derive the amount from total / price.
        totalPriceInput.onTextChange {
            totalUpdating = true

            if (!seekUpdating) {
                if (this.isBuy()) {
                    syncSeekBar(it)
                }
            }
            if (!amountUpdating && !priceUpdating) {
                updateAmountFromTotal()
            }
            totalUpdating = false
        }

        findViewById<ImageView>(R.id.transferImage).setOnClickListener { onTransferClicked(it) }
        findViewById<TextView>(R.id.orderButton).setOnClickListener { onCreateOrderClicked(it) }
        // The layout preview skips state setup. At runtime the form starts on buy, LIMIT and
        // DEFAULT.
        if (!this.isInEditMode) {
            switchToBuy(true)
            this.setPriceMode(PriceMode.LIMIT)
            this.setOrderFunc(OrderFunc.DEFAULT)
        }
    }

    companion object
}
