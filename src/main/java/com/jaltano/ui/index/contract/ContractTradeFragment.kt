/*
 * Runs the contract trading screen for one symbol, loaded from preferences or passed to setSymbol.
 * Live socket streams for instrument, cash, positions, executions and orders feed the order-entry,
 * order-book and order-list child views. subscribeAll and unsubscribeAll pair up around the
 * lifecycle, visibility changes and module-status broadcasts, and the isSubscribed flag keeps
 * repeated calls from opening or closing streams twice. Views are looked up through an id cache
 * that onDestroyView clears. The companion's open loads a leverage estimate before showing the
 * leverage dialog.
 */
package com.jaltano.ui.index.contract

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.TradeLayoutEvent
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Cash
import com.jaltano.basefex.Estimation
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.OrdersOpening
import com.jaltano.basefex.OrdersOpeningConditional
import com.jaltano.basefex.Position
import com.jaltano.basefex.Profit
import com.jaltano.basefex.Symbol
import com.jaltano.basefex.Trade
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Location
import com.jaltano.ui.DashTextView
import com.jaltano.ui.FloatContractKlineView
import com.jaltano.ui.index.FloatKlinePosActivity
import com.jaltano.ui.index.TradeLayoutActivity
import com.jaltano.view.DiyFontTextView
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.contract2.SymbolManager as BFData
import app.contract.ContractMarketSelectorDialog
import app.contract.FundingRateDialog
import app.contract.LeverageDialog
import app.api.OtcAccountHelper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import app.util.PreferenceStore
import app.dialog.TradeMoreDialog
import app.util.MarketType
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.DurationFormatter
import app.util.LanguageUtils
import app.util.TradeNavigator
import app.util.addOneTick
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.formatOpeningSize
import app.util.formatRate
import app.util.formatTradeSize
import app.util.formatRoundedHalfUpString
import app.util.getThemeAttrValue
import app.util.isVisible
import app.util.setGone
import app.util.setVisible
import app.util.showActivityMessage
import app.util.ErrorHandler
import app.util.toBigDecimalSafe
import app.util.toH5Url
import util.toNormalizedString
import app.util.toObservableIo
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class ContractTradeFragment : AbsFragment() {

	private lateinit var mSymbol: Symbol
	/**
	 * Holds the latest instrument for this symbol. It stays null until the first instrument push
	 * and is reset by unsubscribeAll, so click handlers that read it do nothing until data
	 * arrives.
	 */
	private var instrument: Instrument? = null
	private var position: Position? = null
	private var profit: Profit? = null
	/**
	 * Set only by subscribeAll and cleared only by unsubscribeAll. It makes both methods
	 * idempotent when lifecycle, visibility and broadcast callbacks overlap.
	 */
	private var isSubscribed = false

	private var instrumentSubscription: BFWSSubscription? = null
	private var cashSubscription: BFWSSubscription? = null
	private var positionsSubscription: BFWSSubscription? = null
	private var executionsSubscription: BFWSSubscription? = null
	private var ordersSubscription: BFWSSubscription? = null

	private lateinit var contractModuleReceiver: ContractModuleReceiver
	private var countdownDisposable: Disposable? = null
	/**
	 * Side requested by setSymbol while the fragment is not added. setupSubViews applies it once
	 * and then clears it.
	 */
	private var pendingLocked: Boolean? = null

	/**
	 * Last funding time a countdown was started for, in epoch milliseconds. It is 0 until the
	 * first instrument push, and startCountdown compares against it to skip repeated pushes.
	 */
	private var nextFundingTime = 0L
	private val act by lazy {
		parentAct as AbsActivity
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_contract_trade
	}

	private fun bindInstrumentData(instrument: Instrument) {
		// The stream can still deliver data for a previously selected symbol, so any instrument
		// that does not match mSymbol is dropped.
		if (instrument.symbol != mSymbol.symbol) {
			return
		}
		this.instrument = instrument
		findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).mInstrument = instrument
		findViewCached<ContractOrderListView>(ViewIds.orderListView).mInstrument = instrument
		findViewCached<TextView>(ViewIds.tickerPlaceHolder).setGone()
		// A zero change counts as positive. A value that cannot be parsed goes through
		// toBigDecimalSafe.
		val isPositive = instrument.last24hPriceChange.toBigDecimalSafe().signum() >= 0
		findViewCached<DiyFontTextView>(ViewIds.changePercent).apply {
			setVisible()
			// Relies on onViewCreated having installed a GradientDrawable as this view's
			// background.
			val background = (background as GradientDrawable)
			// The xor flips the colour scheme. For example, a gain with isColorReversed false gets
			// the green background, and the same gain with isColorReversed true gets the red one.
			background.setColor(context.getThemeAttrValue(if (isPositive xor AppUtils.isColorReversed) R.attr.b1_green_bg else R.attr.b1_red_bg))
			setBackground(background)
			setTextColor(AppUtils.getThemeColor(isPositive))
			text = instrument.last24hPriceChange.formatRate(withSign = true)
		}
		findViewCached<TextView>(ViewIds.markPrice).text =
			instrument.markPrice.formatRoundedHalfUpString(mSymbol.pricePrecision, false)
		findViewCached<TextView>(ViewIds.fundingRate).text = instrument.fundingRate.formatRate(4)
		// A nextFundingTime that is not a number leaves the countdown untouched. startCountdown
		// itself ignores a time it is already counting to.
		instrument.nextFundingTime.toLongOrNull()?.let { startCountdown(it) }
	}

	private fun updatePosition(position: Position) {
		this.position = position
		// The leverage string goes through addOneTick before the "X" suffix. The title switches
		// between the cross-margin and isolated-margin strings.
		findViewCached<TextView>(ViewIds.leverageTv).text = position.leverage.addOneTick() + "X"
		findViewCached<TextView>(ViewIds.leverageTitleTv).setText(if (position.isCross) R.string.contract_trade_margin_all else R.string.contract_trade_margin_step)
		findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).mPosition = position
		findViewCached<ContractOrderListView>(ViewIds.orderListView).mPosition = position
	}

	private fun updateTitle() {
		findViewCached<TextView>(ViewIds.marketTitle).text =
			getString(R.string.contract_market_title, mSymbol.symbol)
		findViewCached<ContractOrderListView>(ViewIds.orderListView).updateMarketTitle()
	}

	private fun loadPreNotice() {
		OtcAccountHelper.fetchPreNotice(
			act,
			Location.APP_CONTRACT_TRADING
		) { (preNotice, countdownMs) ->
			if (preNotice != null) {
				// 检查当前公告是否已读
				val key = preNoticeKey + preNotice.id
				// A notice counts as read once its close button was clicked, because that click
				// stores true under the id-suffixed key.
				val isShowed = PreferenceStore.get(key, false)
				if (isShowed) {
					return@fetchPreNotice
				}
				findViewCached<View>(ViewIds.ctPreNotice).setVisible()
				findViewCached<TextView>(ViewIds.preNoticeContent).text =
					"${preNotice.title}\n${preNotice.content}"
				findViewCached<ImageView>(ViewIds.preNoticeClose).setOnClickListener {
					findViewCached<View>(ViewIds.ctPreNotice).setGone()
					PreferenceStore.put(key, true)
				}
				// 倒计时不足30分钟时，到点自动点击关闭按钮
				if (countdownMs < 30L * 60L * 1000L) {
					findViewCached<View>(ViewIds.ctPreNotice).postDelayed({
						// Looked up as nullable because the view may be gone by the time the
						// delayed call runs.
						findViewCached<ImageView?>(ViewIds.preNoticeClose)?.callOnClick()
					}, countdownMs)
				}
			} else {
				findViewCached<View>(ViewIds.ctPreNotice).setGone()
			}
		}
	}

	private fun handleOrderPush(orders: List<OrdersOpening>) {
		if (orders.isEmpty()) {
			return
		}
		// Only the last order of the list decides the message. The caller passes only orders of
		// the current symbol.
		val order = orders.last()
		when (order.status) {
			"REJECTED" -> {
				val statusText =
					act.getString(R.string.contract_order_push_rejected, mSymbol.symbol)
				// Market orders are described by size alone. Limit orders also get price and quote
				// currency, with the size formatted against the price.
				var msg = if (order.type == "MARKET") {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_push_rejected_buy_market else R.string.contract_order_push_rejected_sell_market,
						formatOpeningSize(order, mSymbol)
					)
				} else {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_push_rejected_buy_limit else R.string.contract_order_push_rejected_sell_limit,
						order.price.toNormalizedString(),
						mSymbol.quoteCurrency,
						order.size.toNormalizedString().formatTradeSize(
							mSymbol,
							order.price
						)
					)
				}
				order.conditional?.let {
					msg = msg.buildTriggerMessage(it)
				}
				parentAct.showActivityMessage("$statusText: $msg", false)
			}

			"FILLED" -> {
				val statusText =
					act.getString(R.string.contract_order_push_executed, mSymbol.symbol)
				var msg = if (order.type == "MARKET") {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_create_success_buy_market else R.string.contract_order_create_success_sell_market,
						formatOpeningSize(order, mSymbol)
					)
				} else {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_create_success_buy_limit else R.string.contract_order_create_success_sell_limit,
						order.price.toNormalizedString(),
						mSymbol.quoteCurrency,
						order.size.toNormalizedString().formatTradeSize(
							mSymbol,
							order.price
						)
					)
				}
				order.conditional?.let {
					msg = msg.buildTriggerMessage(it)
				}
				parentAct.showActivityMessage("$statusText: $msg", true)
			}

			"NEW", "UNTRIGGERED" -> {
				// A NEW order that carries meta.seqNo, or one that closes a position, produces no
				// message.
				if (order.status == "NEW" && order.meta?.seqNo != null) {
					return
				}
				if (order.status == "NEW" && order.closePosition) {
					return
				}
				// A NEW order whose conditional price is above zero is reported as triggered.
				// UNTRIGGERED orders, and NEW orders without a positive trigger price, are
				// reported as created.
				val statusText =
					if (order.status == "NEW" && order.conditional?.price?.toBigDecimalSafe()?.compareTo(
							BigDecimal.ZERO
						) == 1
					) {
						getString(
							R.string.contract_order_push_triggered,
							mSymbol.symbol
						)
					} else {
						getString(R.string.contract_order_create_success, mSymbol.symbol)
					}
				var msg = if (order.type == "MARKET") {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_create_success_buy_market else R.string.contract_order_create_success_sell_market,
						formatOpeningSize(order, mSymbol)
					)
				} else {
					// Here the limit size comes from formatOpeningSize, whereas the other statuses
					// pass size and price through formatTradeSize.
					act.getString(
						if (order.side == "BUY") R.string.contract_order_create_success_buy_limit else R.string.contract_order_create_success_sell_limit,
						order.price.toNormalizedString(),
						mSymbol.quoteCurrency,
						formatOpeningSize(order, mSymbol)
					)
				}
				order.conditional?.let {
					msg = msg.buildTriggerMessage(it)
				}
				parentAct.showActivityMessage("$statusText: $msg", true)
			}

			"CANCELED" -> {
				val statusText =
					act.getString(R.string.contract_order_push_cancel, mSymbol.symbol)
				var msg = if (order.type == "MARKET") {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_push_cancel_buy_market else R.string.contract_order_push_cancel_sell_market,
						formatOpeningSize(order, mSymbol)
					)
				} else {
					act.getString(
						if (order.side == "BUY") R.string.contract_order_push_cancel_buy_limit else R.string.contract_order_push_cancel_sell_limit,
						order.price.toNormalizedString(),
						mSymbol.quoteCurrency,
						order.size.toNormalizedString().formatTradeSize(
							mSymbol,
							order.price
						)
					)
				}
				order.conditional?.let {
					msg = msg.buildTriggerMessage(it)
				}
				parentAct.showActivityMessage("$statusText: $msg", true)
			}

			else -> {
			}
		}
	}

	private fun String.buildTriggerMessage(conditional: OrdersOpeningConditional): String {
		// Wraps the receiver text in the trigger template, adding the price-type label, the reach
		// phrase, the trigger price and the quote currency. A priceType other than the three
		// listed throws RuntimeException.
		return act.getString(
			R.string.contract_order_push_trigger_msg_template,
			this,
			getString(
				when (conditional.priceType) {
					"INDEX_PRICE" -> R.string.contract_index_price
					"MARKET_PRICE" -> R.string.contract_market_price_str
					"MARK_PRICE" -> R.string.contract_mark_price
					else -> throw RuntimeException()
				}
			) + getString(R.string.contract_order_push_trigger_reach) + conditional.price.toNormalizedString() + " " + mSymbol.quoteCurrency
		)
	}

	private fun setupSubViews() {
		// Needs mSymbol to be initialised first, because it is copied into each child view.
		// onViewCreated assigns it before calling this.
		findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).apply {
			activity = act
			// The order-entry panel takes 51.2% of the screen width. leverageLayout in
			// onViewCreated uses the same ratio.
			layoutParams.width = (AppUtils.screenWidth * 0.512).toInt()
			mSymbol = this@ContractTradeFragment.mSymbol
			pendingLocked?.let {
				selectSide(it)
				pendingLocked = null
			}
		}
		findViewCached<ContractTradeOrderBookView>(ViewIds.orderBookView).apply {
			mSymbol = this@ContractTradeFragment.mSymbol
			// Tapping a book row or the ticker copies that price into the order-entry price field.
			orderBookClickListener = { price, _ ->
				findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).setPriceValue(price)
			}
			tickerClickListener = {
				findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).setPriceValue(it)
			}
			latestPriceListener = { latestBuyPrice, latestSellPrice ->
				findViewCached<FloatContractKlineView>(ViewIds.contractFloatKline)
					.setDepth(latestSellPrice ?: "", latestBuyPrice ?: "")
				findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).apply {
					// Only the price on the side the order view currently has selected becomes its
					// initial price. A null price for that side changes nothing.
					if (isBuySide() && latestBuyPrice != null) {
						setInitialPrice(latestBuyPrice)
					} else if (!isBuySide() && latestSellPrice != null) {
						setInitialPrice(latestSellPrice)
					}
				}
			}
		}
		findViewCached<ContractOrderListView>(ViewIds.orderListView).apply {
			activity = act
			mSymbol = this@ContractTradeFragment.mSymbol
		}
	}

	private fun unsubscribeAll() {
		// Closes every stream, stops or resets the child views, and forgets cached market data, so
		// a later subscribeAll starts from placeholders.
		if (isSubscribed) {
			isSubscribed = false
			ordersSubscription?.unsubscribe()
			executionsSubscription?.unsubscribe()
			positionsSubscription?.unsubscribe()
			cashSubscription?.unsubscribe()
			instrumentSubscription?.unsubscribe()
			findViewCached<FloatContractKlineView?>(ViewIds.contractFloatKline)?.stopKline()
			findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).stop()
			findViewCached<ContractTradeOrderBookView>(ViewIds.orderBookView).reset()
			findViewCached<ContractOrderListView>(ViewIds.orderListView).clearState()
			instrument = null
			position = null
			profit = null
		}
	}

	private fun subscribeAll() {
		// When the contract module is disabled, the off layer is shown instead of opening streams.
		if (!AppUtils.isContractModuleEnabled) {
			onContractStatusOn()
			return
		}
		if (isSubscribed) {
			return
		}
		isSubscribed = true

		findViewCached<TextView>(ViewIds.tickerPlaceHolder).setVisible()
		findViewCached<DiyFontTextView>(ViewIds.changePercent).setGone()
		findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).start()
		findViewCached<ContractTradeOrderBookView>(ViewIds.orderBookView).showPlaceholders()
		findViewCached<ContractOrderListView>(ViewIds.orderListView).showEmptyState()

		// A placeholder position for the current symbol, so leverage text and child views have a
		// value before the positions stream reports one.
		updatePosition(
			Position(
				"",
				"",
				mSymbol.symbol,
				"",
				true,
				"",
				"",
				"",
				"0",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				mSymbol.riskLimit,
				"",
				"10",
				"",
				"",
				"",
				"",
				"",
				"",
				""
			)
		)

		// Account streams are opened only for a logged-in user. The instrument stream below is
		// opened in every case.
		if (AppUtils.isLoggedIn) {
			cashSubscription = BFWS.getInstance(app).cash(
				mSymbol.settleCurrency,
				object : BFWSDataListener<Cash, Cash> {
					override fun snapshot(snapshot: Cash) {
						// The snapshot is handled exactly like an update, pushing the available
						// balance into both child views.
						update(snapshot)
					}

					override fun update(update: Cash) {
						findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).mAvailableBalance = (
							update.available
						)
						findViewCached<ContractOrderListView>(ViewIds.orderListView).mAvailableBalance = (
							update.available
						)
					}
				}
			)
			positionsSubscription = BFWS.getInstance(app).positions(
				object : BFWSDataListener<List<Position>, List<Position>> {
					private fun List<Position>.applyList() {
						// The first position of this symbol updates the header. The whole list
						// goes to the order list, which can show positions of other symbols too.
						firstOrNull {
							it.symbol == mSymbol.symbol
						}?.let { updatePosition(it) }
						findViewCached<ContractOrderListView>(ViewIds.orderListView).bindPositions(this)
					}

					override fun snapshot(snapshot: List<Position>) {
						snapshot.applyList()
					}

					override fun update(update: List<Position>) {
						update.applyList()
					}
				})
			executionsSubscription = BFWS.getInstance(app).executions(
				object : BFWSDataListener<List<Trade>, List<Trade>> {
					override fun snapshot(snapshot: List<Trade>) {
						// Do nothing
					}

					override fun update(update: List<Trade>) {
						// Snapshots are ignored. An update refreshes the order list once if any
						// trade in it belongs to this symbol.
						update.firstOrNull {
							it.symbol == mSymbol.symbol
						}?.let {
							findViewCached<ContractOrderListView>(ViewIds.orderListView).refreshOrders()
						}
					}
				})
			ordersSubscription = BFWS.getInstance(app).orders(
				object : BFWSDataListener<List<OrdersOpening>, List<OrdersOpening>> {
					override fun snapshot(snapshot: List<OrdersOpening>) {
						// Do nothing
					}

					override fun update(update: List<OrdersOpening>) {
						update.firstOrNull {
							it.symbol == mSymbol.symbol
						}?.let {
							findViewCached<ContractOrderListView>(ViewIds.orderListView).refreshOrders()
						}
						// Filtering first means handleOrderPush receives only this symbol's orders
						// and reports the last of them.
						update
							.filter { it.symbol == mSymbol.symbol }
							.apply { handleOrderPush(this) }
					}
				}
			)
			// Both the result and any error are discarded.
			OtcAccountHelper.fetchTradePreference().subscribe({ }, { })
		}

		instrumentSubscription = BFWS.getInstance(app).instrument(mSymbol.symbol,
			object : BFWSDataListener<Instrument, Instrument> {
				override fun snapshot(snapshot: Instrument) {
					bindInstrumentData(snapshot)
				}

				override fun update(update: Instrument) {
					bindInstrumentData(update)
				}
			})

		// 根据浮动K线位置设置显示对应的K线视图
		when (FloatKlinePosActivity.loadPosition()) {
			1 -> {
				findViewCached<View>(ViewIds.contractFloatKline).setVisible()
				findViewCached<View>(ViewIds.contractFloatKlineTop).setGone()
				findViewCached<View>(ViewIds.ctKlineTopSplit).setGone()
			}
			2 -> {
				findViewCached<View>(ViewIds.contractFloatKline).setGone()
				findViewCached<View>(ViewIds.contractFloatKlineTop).setVisible()
				findViewCached<View>(ViewIds.ctKlineTopSplit).setVisible()
			}
			3 -> {
				findViewCached<View>(ViewIds.contractFloatKline).setGone()
				findViewCached<View>(ViewIds.contractFloatKlineTop).setGone()
				findViewCached<View>(ViewIds.ctKlineTopSplit).setGone()
			}
		}

		findViewCached<FloatContractKlineView>(ViewIds.contractFloatKline).apply {
			// Only a kline view that ended up visible is started. unsubscribeAll stops the lower
			// one.
			if (this.isVisible()) {
				show(act, mSymbol.symbol, mSymbol.pricePrecision)
			}
		}
		findViewCached<FloatContractKlineView>(ViewIds.contractFloatKlineTop).apply {
			if (this.isVisible()) {
				show(act, mSymbol.symbol, mSymbol.pricePrecision)
			}
		}
		loadPreNotice()
	}

	// 按交易布局设置交换下单区与另一侧区域的位置
	private fun updateLayoutOrder() {
		val positionFront =
			TradeLayoutActivity.readLeftFlag(MarketType.CONTRACT)
		val container = findViewCached<LinearLayout>(ViewIds.tradeLayout)
		val isCreateOrderViewFirst = container.getChildAt(0) is ContractCreateOrderView
		if (positionFront == isCreateOrderViewFirst) {
			return
		}
		val firstView = container.getChildAt(0)
		val thirdView = container.getChildAt(2)
		// Index 2 is removed before index 0 so the first removal does not shift the other index.
		// For example, [A,B,C] becomes [A,B], then [B], then [C,B], then [C,B,A], swapping the
		// outer children.
		container.removeViewAt(2)
		container.removeViewAt(0)
		container.addView(thirdView, 0)
		container.addView(firstView, 2)
	}

	private fun cancelCountdown() {
		countdownDisposable?.dispose()
		countdownDisposable = null
	}

	private fun startCountdown(nextFundingTime: Long) {
		// The funding time is stored before the past-time check. A time already in the past is
		// therefore remembered but never counted down, and the previous countdown keeps running.
		if (nextFundingTime == this.nextFundingTime) {
			return
		}
		this.nextFundingTime = nextFundingTime
		var duration = nextFundingTime - System.currentTimeMillis()
		if (duration < 0) {
			return
		}
		cancelCountdown()
		// Ticks every second, starting immediately. Each tick shows the remaining time and then
		// subtracts 1000 ms. For example, 2,500 ms shows 2,500, then 1,500, then 500, and after
		// the third tick duration is -500 and the timer disposes itself.
		countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
			.applyIoSchedulers()
			.subscribe {
				val splits = DurationFormatter.splitDuration(duration)
				findViewCached<TextView>(ViewIds.fundingCountdown).text =
					"${splits[1]}:${splits[2]}:${splits[3]}"
				duration -= 1000L
				if (duration <= 0) {
					cancelCountdown()
				}
			}
	}

	fun setSymbol(symbol: Symbol, isAlwaysOne: Boolean) {
		// The symbol is persisted before the isAdded check, so onViewCreated later picks it up
		// even when only the side is kept now.
		PreferenceStore.put("contract_trade_last_symbol_key_v2", symbol)
		if (!isAdded()) {
			// When isAdded() is false, only the side is kept. setupSubViews applies it later.
			pendingLocked = isAlwaysOne
			return
		}
		// The old streams are closed before mSymbol changes, while isSubscribed still reflects
		// them. subscribeAll then reopens everything for the new symbol.
		unsubscribeAll()
		this.mSymbol = symbol
		findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).apply {
			mSymbol = this@ContractTradeFragment.mSymbol
			selectSide(isAlwaysOne)
		}
		findViewCached<ContractTradeOrderBookView>(ViewIds.orderBookView).mSymbol = symbol
		findViewCached<ContractOrderListView>(ViewIds.orderListView).mSymbol = symbol
		updateTitle()
		subscribeAll()
	}

	fun onContractStatusOn() {
		// Acts only while the fragment is visible. It shows the off layer over the screen and
		// closes all streams.
		if (isVisible()) {
			unsubscribeAll()
			findViewCached<View>(ViewIds.contractOffLayer).visibility = View.VISIBLE
			findViewCached<DittoTextView>(ViewIds.contractOffContact).setOnClickListener {
				TradeNavigator.openCustomerService(parentAct)
			}
		}
	}

	fun onContractStatusOff() {
		if (isVisible()) {
			// Reopens streams and hides the off layer, again only while visible. subscribeAll
			// shows the off layer again if the module is disabled.
			subscribeAll()
			findViewCached<View>(ViewIds.contractOffLayer).visibility = View.GONE
		}
	}

	override fun onPause() {
		super.onPause()
		unsubscribeAll()
	}

	override fun onResume() {
		super.onResume()
		// Resuming while hidden opens nothing. onVisible opens the streams when the fragment is
		// shown.
		if (isVisible()) {
			subscribeAll()
		}
	}

	override fun onInvisible() {
		super.onInvisible()
		unsubscribeAll()
	}

	override fun onVisible() {
		super.onVisible()
		subscribeAll()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The guard keeps a recreated view from registering a second receiver.
		if (!::contractModuleReceiver.isInitialized) {
			contractModuleReceiver = ContractModuleReceiver()
			// Registered here and unregistered in onDestroy().
			session.registerReceiver(contractModuleReceiver, IntentFilter().apply {
				addAction("action_contract_status")
				addAction("action_contract_status_off")
			})
		}

		// Falls back to the default symbol when no symbol was stored.
		mSymbol =
			PreferenceStore.get(
				"contract_trade_last_symbol_key_v2",
				BFData.defaultSymbol
			)

		findViewCached<ImageView>(ViewIds.prizeRedPoint)
			.visibility = if (PreferenceStore.get("is_hide_contract_red_point", false)) View.GONE else View.VISIBLE
		findViewCached<TextView>(ViewIds.marketTitle).setOnClickListener {
			ContractMarketSelectorDialog(act, mSymbol.symbol) {
				// Selecting the symbol already shown does nothing. Any other symbol opens a
				// contract page and carries over the current buy or sell side.
				if (it.symbol != mSymbol.symbol) {
					ActivityLauncher.openContractPage(
						act,
						BFData.getSymbol(it.symbol),
						findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).isBuySide()
					)
				}
			}.show()
		}
		findViewCached<ImageView>(ViewIds.moreBtn).setOnClickListener {
			TradeMoreDialog(
				act,
				findViewCached<ContractCreateOrderView>(ViewIds.createOrderView).isBuySide(),
				null,
				instrument,
				mSymbol
			).show()
		}
		findViewCached<ImageView>(ViewIds.marketInfoBtn).setOnClickListener {
			instrument?.let {
				ActivityLauncher.openContractMarket(
					act,
					it
				)
			}
		}

		findViewCached<FloatContractKlineView>(ViewIds.contractFloatKlineTop).setPosBtm(false)

		// The prize entry is hidden for Chinese and shown otherwise. Clicking it opens the page
		// and permanently hides the red point.
		findViewCached<RelativeLayout>(ViewIds.prizeLayout).visibility = if (LanguageUtils.isChinese()) View.GONE else View.VISIBLE
		findViewCached<RelativeLayout>(ViewIds.prizeLayout).setOnClickListener {
			ActivityLauncher.openUrl(
				act,
				"contract/prize".toH5Url()
			)
			PreferenceStore.put("is_hide_contract_red_point", true)
			findViewCached<ImageView>(ViewIds.prizeRedPoint).visibility = View.GONE
		}

		// Installs the GradientDrawable that bindInstrumentData later recolours.
		findViewCached<DiyFontTextView>(ViewIds.changePercent).apply {
			val gd = GradientDrawable()
			gd.cornerRadius = AppUtils.dpToPx(3f)
			background = gd
		}
		findViewCached<DittoLinearLayout>(ViewIds.leverageLayout).apply {
			layoutParams.width = (AppUtils.screenWidth * 0.512).toInt()
			setOnClickListener {
				OtcAccountHelper.checkBiometricLockWithCallback(act) {
					// The leverage dialog opens only after the biometric callback runs and the
					// account reports ready. The position may still be null at that point.
					if (OtcAccountHelper.isOtcReady()) {
						open(act, mSymbol, position)
					}
				}
			}
		}

		findViewCached<DashTextView>(ViewIds.fundingRateTitle).setOnClickListener {
			instrument?.let {
				FundingRateDialog(act, it).show()
			}
		}
		setupSubViews()
		updateTitle()
		updateLayoutOrder()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The cached views belong to the destroyed hierarchy and would otherwise be returned to
		// the next view.
		clearViewCache()
	}

	@Subscribe
	fun onEvent(any: Any?) {
		(any as? TradeLayoutEvent)?.let {
			updateLayoutOrder()
		}
	}

	override fun onDestroy() {
		cancelCountdown()
		// Pairs with the one-time registration in onViewCreated.
		session.unregisterReceiver(contractModuleReceiver)
		super.onDestroy()
	}

	inner class ContractModuleReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			// Any other action, or a null intent, is ignored.
			when (intent?.action) {
				"action_contract_status" -> onContractStatusOn()
				"action_contract_status_off" -> onContractStatusOff()
			}
		}
	}

	companion object {

		/**
		 * Loads a leverage estimate on the io schedulers while a loading dialog is shown, then
		 * opens LeverageDialog. The disposable is handed to the activity.
		 */
		fun open(activity: AbsActivity, symbol: Symbol, position: Position?) {
			OtcAccountHelper.checkBiometricLockWithCallback(activity) {
				val loading = LoadingDialog(activity)
				var mPosition = position
				Single
					.create<Estimation> {
						// With no position supplied, the first account position matching the
						// symbol is fetched. If none exists, the thrown error reaches ErrorHandler
						// instead of the dialog.
						if (mPosition == null) {
							mPosition = AppConfig2.getBaseFexApi().getPositionAccount()
								.flatMap { account -> account.positions }
								.firstOrNull { item ->
									item.symbol == symbol.symbol
								}
						}
						if (mPosition == null) {
							throw RuntimeException()
						}
						// The estimate uses the position's margin mode and leverage.
						it.emitSuccessIfActive(
							AppConfig2.getBaseFexApi().getEstimation(
								symbol.symbol,
								mPosition!!.isCross,
								mPosition!!.leverage
							)
						)
					}
					.applyIoSchedulers()
					.doOnSubscribe { loading.showWithTask(it) }
					.doFinally { loading.dismiss() }
					.subscribe({
						LeverageDialog(activity, it, mPosition!!, symbol).show()
					}, {
						ErrorHandler.showError(it, activity)
					})
					.apply { activity.addDisposable(this) }
			}
		}

	}

	private val preNoticeKey = "ct_pre_notice_showed_id_"

	// 按 id 缓存已查找到的 View
	private val viewCache = mutableMapOf<Int, View>()

	fun clearViewCache() {
		viewCache.clear()
	}

	@Suppress("UNCHECKED_CAST")
	fun <T : View?> findViewCached(id: Int): T {
		var cached = viewCache[id]
		if (cached == null) {
			cached = view?.findViewById<View>(id)
			if (cached != null) {
				viewCache[id] = cached
			}
		}
		return cached as T
	}
}
