/*
 * Shows a trading screen with two child ad-list fragments stacked in one container, switched by
 * buy and sell tabs, plus a currency symbol picker and a filter menu. The market list arrives
 * through the arguments set in newInstance. onViewCreated reads it, derives the distinct currency
 * symbols, wires the clicks and commits both children with only one visible. Picking a symbol
 * pushes it to both children. The companion helpers wrap OTC actions with a login check and a
 * loading dialog, and ask for confirmation when a CNY ad price strays too far from the market
 * average.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MarketConfig
import com.jaltano.model.OTCMarkets
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.OTCUserStatusDialog
import com.jaltano.ui.gather.GatheringActivity
import bigone.api.R.id as ViewIds
import app.res.AppConfig2
import org.jetbrains.anko.support.v4.startActivity
import app.util.applySchedulers
import app.util.AppUtils.cast
import app.util.formatDecimal
import app.util.AppUtils.getSessionManager
import app.util.AppUtils.getApi
import app.util.ErrorHandler
import app.util.DialogUtils.showConfirmDialog
import app.util.suc
import util.err
import app.util.withLoading
import app.dialog2.OptionPicker
import app.api.OtcAccountHelper
import java.io.Serializable
import java.math.BigDecimal

class OTCTradeFragment : AbsFragment() {

    /**
     * Both children are added once and tab clicks only hide or show them, so each keeps its own
     * state across switches.
     */
    private lateinit var buyFragment: OTCAdsTypeFragment
    private lateinit var sellFragment: OTCAdsTypeFragment
    private lateinit var marketsList: List<OTCMarkets>
    /**
     * Holds the distinct currency symbols in the order first seen. The element type is nullable
     * because the array is built with arrayOfNulls and handed to OptionPicker.
     */
    private lateinit var marketsSymbolsArray: Array<String?>
    /**
     * Serves as the symbol picker's initial selection. indexOf yields -1 if the symbol is not in
     * the array.
     */
    private var selectedSymbolIndex = 0
    private var tradeType: String = "buy"
    private var selectedSymbol: String = ""
    /**
     * Used for de-duplication. Being a field, it keeps its entries if the view is created again,
     * and the membership check then stops any repeats.
     */
    private val currencySymbols: MutableList<String> = mutableListOf()

    companion object {
        /**
         * 执行请求前先检查登陆状态，
         * @see [checkLogin]
         */
        fun requestWithLoading(act: AbsActivity, onSuccess: (() -> Unit)?): io.reactivex.disposables.Disposable {
            // When the biometric check fails, returns an already finished disposable so callers
            // can still pass it to addSubscription. Neither callback runs.
            if (!OtcAccountHelper.checkBiometricLockWithCallback(act)) return io.reactivex.Observable.empty<Any>().subscribe()
            val loadingDialog = LoadingDialog(act).apply { show() }
            // The first lambda is the success path and the trailing one the error path. Both
            // dismiss the dialog before doing anything else.
            return OtcAccountHelper.ensureOtcLogin({
                loadingDialog.dismiss()
                onSuccess?.invoke()
            }) {
                loadingDialog.dismiss()
                // 无权访问 otc 时提示, 并更新 otc 登录状态
                if (it is OTCApiException && (it.errorCode == 400001 || it.errorCode == 400002)) {
                    act.toastError(R.string.you_cant_access_otc)
                    getSessionManager().updateOTCLoginStatus(null, true)
                    AppConfig2.setDeviceName(null)
                } else {
                    ErrorHandler.handleError(it, act, null)
                }
            }.also { disposable ->
                loadingDialog.setOnCancelListener {
                    if (!disposable.isDisposed()) {
                        disposable.dispose()
                    }
                }
            }

        }

        /**
         * CNY 广告价格偏离市场均价过多时, 先弹窗确认再继续
         */
        fun validateOtcPrice(
            act: AbsActivity,
            isBuy: Boolean,
            name: String,
            adPrice: String,
            currency: String,
            onSuccess: (() -> Unit)?
        ) {
//            判断价格是否合法
            if (currency != "CNY") {
                onSuccess?.invoke()
                return
            }
            val loadingDialog = LoadingDialog(act)

            // Fetches the market config when subscribed. A null result becomes an
            // IllegalStateException, which reaches the error handler.
            io.reactivex.Single.create<MarketConfig> { emitter ->
                getApi().getMarketConfig(currency, name)?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("OTC market config unavailable"))
            }
            .applySchedulers()
            .withLoading(loadingDialog)
            .subscribe({
                val adsPriceBigDecimal = BigDecimal(adPrice)
                val avgPrice = BigDecimal(it.avgPrice)
                // Example: with avgPrice 7.00, buyThreshold 0.05 and sellThreshold 0.05, the upper
                // bound is 7.35 and the lower bound is 6.65. A buy at 7.35 or more, or a sell at
                // 6.65 or less, triggers the warning, because both bounds are inclusive.
                val addIfTooMuch = avgPrice.add(avgPrice.multiply(BigDecimal(it.buyThreshold)))
                val subIfTooLess = avgPrice.subtract(avgPrice.multiply(BigDecimal(it.sellThreshold)))

              // Builds the warning text and the price line together. An empty pair means the price
              // is within range.
              val (tipMsg, priceMsg) = when {
                  isBuy && adsPriceBigDecimal >= addIfTooMuch ->
                      Pair(
                          act.getString(
                              R.string.buy_price_too_high_warning,
                              it.buyThreshold.formatDecimal()
                          ),
                          act.getString(
                              R.string.otc_buy_price_colon,
                              "$adPrice $currency/$name"
                          )
                      )
                      !isBuy && adsPriceBigDecimal <= subIfTooLess ->
                      Pair(
                          act.getString(
                              R.string.sell_price_too_low_warning,
                              it.sellThreshold.formatDecimal()
                          ),
                          act.getString(
                              R.string.otc_sell_price_colon,
                              "$adPrice $currency/$name"
                          )
                      )
              else -> Pair("", "")
          }
          // A warning opens a confirm dialog in which only the continue button calls onSuccess.
          // The give-up button gets null, so the flow simply stops.
          if (!tipMsg.isBlank()) {
                    val message = tipMsg + "\n" + priceMsg + "\n" + act.getString(R.string.contract_market_price_str) + ": ${it.avgPrice} $currency/$name"
                    showConfirmDialog(
                        act,
                        act.getString(R.string.hint_str),
                        message,
                        act.getString(if (isBuy) R.string.continue_buy_process else R.string.continue_sell_process),
                        {
                            onSuccess?.invoke()
                        },
                        act.getString(if (isBuy) R.string.give_up_buy_process else R.string.give_up_sell_process),
                        null
                    )
                } else {
                    onSuccess?.invoke()
                }
            }){
                // Errors from the fetch go to the generic handler, and onSuccess is not called.
                ErrorHandler.handleError(it, act, null)
            }
        }

        /**
         * 执行一些 otc 操作前需要先确认已登陆
         * @return 是否已登陆
         */
        fun ensureLoggedIn(act: AbsActivity): Boolean {
            // Shows the account status dialog instead of proceeding, and tells the caller to stop.
            if (!OtcAccountHelper.isOtcAccountReady()) {
                OTCUserStatusDialog(act).show()
                return false
            }
            return true
        }

        fun newInstance(marketsList: List<OTCMarkets>): OTCTradeFragment {
            return OTCTradeFragment().apply {
                arguments = Bundle().apply {
                    // The cast throws ClassCastException if the runtime list does not implement
                    // Serializable.
                    putSerializable("markets", marketsList as Serializable)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_trade
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on the fragment being created through newInstance. Without arguments the !!
        // throws, and the list cast is unchecked.
        cast<List<OTCMarkets>>(arguments!!.getSerializable("markets")).let {
            marketsList = it
        }
        buyFragment = OTCAdsTypeFragment.newInstance("sell", marketsList)
        sellFragment = OTCAdsTypeFragment.newInstance("buy", marketsList)
        // De-duplicates while keeping order. For example, markets with currency symbols A, A, B
        // give [A, B].
        for (market in marketsList) {
            if (market.currencySymbol !in currencySymbols) {
                currencySymbols.add(market.currencySymbol)
            }
        }
        marketsSymbolsArray = arrayOfNulls(currencySymbols.size)
        currencySymbols.forEachIndexed { index, currencySymbol ->
            marketsSymbolsArray[index] = currencySymbol
        }
        // Marks the buy tab selected to match the child that the transaction below leaves visible.
        findView<DittoTextView>(ViewIds.buyTab).isSelected = true
        findView<DittoTextView>(ViewIds.buyTab).setOnClickListener { onBuyTabClick(it) }
        findView<DittoTextView>(ViewIds.sellTab).setOnClickListener { onSellTabClick(it) }
        findView<DittoTextView>(ViewIds.typeFilter).setOnClickListener { onTypeFilterClick(it) }
        findView<TextView>(ViewIds.symbolSelector).setOnClickListener { onSymbolClick(it) }

        // replace first clears anything in the container, then the second child is added on top of
        // it and hidden.
        childFragmentManager.beginTransaction()
            .replace(R.id.framelayout, buyFragment)
            .add(R.id.framelayout, sellFragment)
            .show(buyFragment)
            .hide(sellFragment)
            .commit()
    }

    // 在当前 fragment 的根 view 中查找子 view
    private fun <T : View> findView(id: Int): T = view!!.findViewById(id)

    /**
     * Updates both children, so the hidden one already has the right symbol when the user switches
     * tabs.
     */
    private fun updateSelectedSymbol(symbol: String) {
        findView<TextView>(ViewIds.symbolSelector).text = symbol
        selectedSymbol = symbol
        selectedSymbolIndex = marketsSymbolsArray.indexOf(selectedSymbol)
        buyFragment.setCurrencySymbol(selectedSymbol)
        sellFragment.setCurrencySymbol(selectedSymbol)
    }

    /**
     * Shows buyFragment and restyles the tabs: the active one at 18f and selected, the other at
     * 14f and unselected. onSellTabClick does the mirror image.
     */
    private fun onBuyTabClick(view: View) {
        tradeType = "buy"
        childFragmentManager.beginTransaction()
            .hide(sellFragment)
            .show(buyFragment)
            .commit()
        findView<DittoTextView>(ViewIds.buyTab).textSize = 18f
        findView<DittoTextView>(ViewIds.buyTab).isSelected = true
        findView<DittoTextView>(ViewIds.sellTab).textSize = 14f
        findView<DittoTextView>(ViewIds.sellTab).isSelected = false
    }

    private fun onSellTabClick(view: View) {
        tradeType = "sell"
        childFragmentManager.beginTransaction()
            .show(sellFragment)
            .hide(buyFragment)
            .commit()
        findView<DittoTextView>(ViewIds.buyTab).textSize = 14f
        findView<DittoTextView>(ViewIds.buyTab).isSelected = false
        findView<DittoTextView>(ViewIds.sellTab).textSize = 18f
        findView<DittoTextView>(ViewIds.sellTab).isSelected = true
    }

    private fun onTypeFilterClick(view: View) {
        // Offers two entries, index 0 and index 1, whose labels come from the lambda below.
        OptionPicker(
            parentAct,
            arrayOf(0, 1),
            {
                getString(if (it == 0) R.string.otc_merchants_gather_type else R.string.str_black_list)
            },
            { index ->
                if (index == 0) {
                    // Index 0 runs the login-with-loading flow, registering its disposable with
                    // addSubscription. It opens GatheringActivity only if the account is also
                    // ready, while index 1 opens the blacklist directly.
                    addSubscription(requestWithLoading(parentAct as AbsActivity) {
                        val act = parentAct as AbsActivity
                        if (ensureLoggedIn(act)) {
                            startActivity<GatheringActivity>()
                        }
                    })
                } else {
                    startActivity<OTCBlackListActivity>()
                }
            },
            -1
        ).show()
    }

    private fun onSymbolClick(view: View) {
        // Every array slot is filled in onViewCreated, so the !! unwraps cannot fail here. The
        // current index is passed as the picker's starting position.
        OptionPicker(parentAct, marketsSymbolsArray,
            { it!! },
            { dataStr ->
                updateSelectedSymbol(dataStr!!)
            },
            selectedSymbolIndex
        ).show()
    }
}
