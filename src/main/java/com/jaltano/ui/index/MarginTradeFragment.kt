/*
 * Runs the margin trading screen inside a parent TradeFragment. It restores the last margin pair
 * from preferences and binds the order form, order book, order list and ticker header to that one
 * pair. onViewCreated does all the wiring once. After that, startTickers and pauseTickers, guarded
 * by tickerActive, turn the live subscriptions on and off as the fragment resumes, pauses, shows
 * or hides. setMarginAssetPair is the one path that persists a pair and pushes it into every child
 * view. Local broadcasts and EventBus events switch to the maintenance page, re-enable trading,
 * reload order history or reorder the layout.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.TradeLayoutEvent
import com.jaltano.app.XNOrderEvent
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Location
import com.jaltano.model.MarginAssetPair
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.FloatKlineView
import com.jaltano.ui.MGTradeOrderListView
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.XNTradeOrderBookView
import com.jaltano.view.DiyFontTextView

import io.reactivex.Single
import io.reactivex.SingleEmitter

import bigone.api.R

import org.greenrobot.eventbus.Subscribe

import app.util.TextViewUtils

import app.util.PreferenceStore

import java.math.BigDecimal

import app.api.OtcAccountHelper
import app.dialog.AssetTickerBinder
import app.dialog.MarginMarketSelectorDialog
import app.dialog.TradeMoreDialog
import app.util.MarketType
import app.dialog2.ComplianceDialog
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.DialogUtils
import app.util.LogUtils
import app.util.TradeNavigator
import app.util.isVisible
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import app.util.toPercentString
import app.util.toScaleString

/**
 * Every view is looked up through requireView, so any member that touches views can only run while
 * the fragment's view exists.
 */
@SuppressLint("SetTextI18n")
class MarginTradeFragment : AbsFragment() {
    /**
     * Display form of marginAssetPair, handed to the ticker binder, order form, order book and
     * order list. It is rebuilt with MyAssetPair(...) whenever marginAssetPair changes, so the two
     * always describe the same market.
     */
    private lateinit var assetPair: MyAssetPair
    /**
     * Set first inside loadLastAssetPair, which is what makes it safe for fetchMarginPair to read
     * its uuid.
     */
    private lateinit var marginAssetPair: MarginAssetPair
    /**
     * True only between startTickers and pauseTickers. It makes both calls idempotent, so repeated
     * lifecycle callbacks neither subscribe twice nor reset the views twice.
     */
    private var tickerActive: Boolean = false
    /**
     * Built in onViewCreated from the restored assetPair. startTickers, pauseTickers and
     * setMarginAssetPair all use it, so none of them may run before the view is created.
     */
    private lateinit var tickerViewController: AssetTickerBinder
    private lateinit var marginModuleReceiver: MarginModuleReceiver
    /**
     * The cast runs on first use and fails unless the parent fragment is a TradeFragment.
     */
    private val tradeFragment: TradeFragment by lazy {
        parentFragment as TradeFragment
    }
    /**
     * Side requested by setMarginAssetPair while the fragment was not added. onViewCreated applies
     * it to the order form once and then clears it.
     */
    private var pendingBuySellSwitch: Boolean? = null
    private val gson = Gson()
    /**
     * A notice id is appended to this prefix to build a per-notice preference key, so each notice
     * is remembered as closed on its own.
     */
    private val preNoticeKeyPrefix = "mg_pre_notice_showed_id_"

    /**
     * pair.first is the margin-trading notice, or null when there is none, in which case the
     * banner is hidden. pair.second is a delay in milliseconds used for auto-closing.
     */
    private fun showPreNotice() {
        val activity = parentAct as AbsActivity
        OtcAccountHelper.fetchPreNotice(activity, Location.APP_MARGIN_TRADING) { pair ->
            pair.first?.let { notice ->
                val showedId = PreferenceStore.get(preNoticeKeyPrefix + notice.id, false)
                // Both the close button and the automatic close write the key, so a notice stops
                // appearing once it has been closed either way.
                if (!showedId) {
                    val preNoticeLayout = requireView().findViewById<LinearLayout>(ViewIds.preNoticeLayout)
                    preNoticeLayout.setVisible()
                    requireView().findViewById<TextView>(ViewIds.preNoticeContent).text =
                        notice.title + "\n" + notice.content
                    requireView().findViewById<ImageView>(ViewIds.preNoticeClose).setOnClickListener {
                        requireView().findViewById<LinearLayout>(
                            ViewIds.preNoticeLayout
                        ).setGone()
                        PreferenceStore.put(preNoticeKeyPrefix + notice.id, true)
                    }
                    // Close the notice automatically after the given delay when it is under 30 minutes
                    if (pair.second < 60L * 30 * 1000) {
                        preNoticeLayout.postDelayed({
                            // Uses view?. because the fragment's view may be gone when the delay
                            // ends. Clicking goes through the close handler, so the preference is
                            // stored as well.
                            view?.findViewById<ImageView>(ViewIds.preNoticeClose)?.callOnClick()
                        }, pair.second)
                    }
                }
            } ?: run {
                requireView().findViewById<LinearLayout>(ViewIds.preNoticeLayout).setGone()
            }
        }
    }

    private fun showTradeGuide() {
        // Only logged-in users trigger the preference fetch, and both the result and any error are
        // discarded here.
        if (AppUtils.isLoggedIn) {
            OtcAccountHelper.fetchTradePreference().subscribe({ }, { })
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun markHintShown(view: View) {
        AppUtils.hideKeyboard(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFeeRateClick(view: View) {
        AppUtils.trackEvent("Margin/feeRate")
        // Fees are looked up by the uuid of the current display pair.
        tradeFragment.showTradingFee(assetPair.uuid)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAssetPairPickerClick(view: View) {
        // Picking a pair with a different name opens a new margin page that keeps the form's
        // current buy or sell side. Picking the same name does nothing.
        MarginMarketSelectorDialog(parentAct as AbsActivity) { assetPair ->
            if (marginAssetPair.name != assetPair.name) {
                ActivityLauncher.openMarginPage(
                    parentAct as AbsActivity,
                    assetPair,
                    requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).isBuy()
                )
            }
        }.show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onKlineClick(view: View) {
        AppUtils.trackEvent("Margin/kline")
        ActivityLauncher.openMarketTradeDetail(parentAct as AbsActivity, assetPair)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMarginLevelClick(view: View) {
        AppUtils.trackEvent("Margin/marginLevel")
        DialogUtils.showInfoDialog(
            parentAct,
            getString(R.string.str_risk_rate),
            getString(R.string.str_margin_margin_level_tip),
            null
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLiquidationPriceClick(view: View) {
        AppUtils.trackEvent("Margin/liqPrice")
        // The pair's liquidation risk rate is formatted as a percent and passed into the tip text.
        val percent = marginAssetPair.liquidationRiskRate.toPercentString()
        DialogUtils.showInfoDialog(
            parentAct,
            getString(R.string.str_liquidation_price_trade),
            getString(R.string.str_margin_liquidation_price_tip, percent),
            null
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMoreClick(view: View) {
        AppUtils.trackEvent("Margin/more")
        // The more dialog receives the side currently selected in the order form.
        val buy = requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).isBuy()
        TradeMoreDialog(parentAct as AbsActivity, buy, assetPair).show()
    }

    private fun subscribeMarginPair() {
        // Reads the stored margin pair for the current uuid through toObservableIo. The
        // subscription is registered with addSubscription so the base fragment can track it.
        addSubscription(Single.create<MarginAssetPair> { emitter ->
            fetchMarginPair(emitter)
        }.toObservableIo().subscribe { pair ->
            marginAssetPair = pair
            // These assignments are repeated inside setMarginAssetPair from the same pair, so the
            // fields are in step either way.
            assetPair = MyAssetPair(marginAssetPair)
            // Every refreshed pair goes through setMarginAssetPair with the form's current side.
            // That call persists it and keeps the form on that side.
            setMarginAssetPair(
                marginAssetPair,
                view?.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)?.isBuy() ?: true
            )
        })
    }

    private fun fetchMarginPair(emitter: SingleEmitter<MarginAssetPair>) {
        // Looks up the pair by the uuid of the current marginAssetPair. When dataManager has no
        // such pair, nothing is emitted and the subscriber is never called.
        val marginAssetPair = AppUtils.dataManager.getMarginAssetPair(marginAssetPair.uuid)
        if (marginAssetPair != null) {
            emitter.suc(marginAssetPair)
        }
    }

    private fun updateTradeLayout() {
        // Compares the saved margin layout side with the current one. The form counts as being on
        // the left only when it is the container's first child.
        val isLeft = TradeLayoutActivity.readLeftFlag(MarketType.MARGIN)
        var tradeIsLeft = false
        if ((requireView().findViewById<LinearLayout>(ViewIds.tradeContainer)
                .getChildAt(0) as? XNTradeCreateOrderView) != null
        ) {
            tradeIsLeft = true
        }
        // Returns when the layout already matches, so repeated TradeLayoutEvents change nothing.
        if (tradeIsLeft == isLeft) {
            return
        }
        // Swap the first and the third child to move the order form to the configured side
        val view = requireView().findViewById<LinearLayout>(ViewIds.tradeContainer)
        // Example: children [form, middle, book]. Removing index 2 gives [form, middle], and
        // removing index 0 gives [middle]. Adding book at 0 and form at 2 then gives [book,
        // middle, form]. Index 2 is removed first so the first removal does not shift the second
        // index. At least three children are assumed.
        val oView = view.getChildAt(0)
        val nView = view.getChildAt(2)
        view.removeViewAt(2)
        view.removeViewAt(0)
        view.addView(nView, 0)
        view.addView(oView, 2)
    }

    private fun showMarginIntro() {
        // The compliance dialog is checked only for logged-in users who have not yet agreed to
        // leverage trading.
        if (AppUtils.isLoggedIn) {
            if (!OtcAccountHelper.isLeverageAgreed()) {
                ComplianceDialog.checkAndShow(
                    parentAct as AbsActivity,
                    ComplianceDialog.TradeType.MARGIN,
                    false
                )
            }
        }
    }

    private fun loadLastAssetPair(): MyAssetPair {
        // Restores the pair last written by setMarginAssetPair and falls back to a built-in
        // default pair JSON when nothing is saved yet.
        val json = PreferenceStore.get(
            LAST_ASSET_PAIR_JSON,
            "{\"uuid\":\"550b34db-696e-4434-a126-196f827d9172\",\"name\":\"BTC-USDT\",\"base_scale\":6,\"quote_scale\":2,\"base_asset_uuid\":\"0df9c3c3-255a-46d7-ab82-dedae169fba9\",\"quote_asset_uuid\":\"17082d1c-0195-4fb6-8779-2cdbcb9eeb3c\",\"base_asset\":{\"uuid\":\"0df9c3c3-255a-46d7-ab82-dedae169fba9\",\"scale\":8,\"logo\":\"https://assets.exchange.example/assets/v1/white/normal/btc.png\",\"symbol\":\"BTC\"},\"quote_asset\":{\"uuid\":\"17082d1c-0195-4fb6-8779-2cdbcb9eeb3c\",\"scale\":8,\"logo\":\"https://assets.exchange.example/assets/v1/white/normal/usdt.png\",\"symbol\":\"USDT\"},\"min_quote_value\":\"1\",\"max_quote_value\":\"100000\",\"ticker\":{\"asset_pair_uuid\":\"550b34db-696e-4434-a126-196f827d9172\",\"volume\":\"338.580323\",\"open\":\"35234.07\",\"low\":\"34810.45\",\"high\":\"37461.92\",\"daily_change_perc\":\"3.55496824522401\",\"daily_change\":\"1252.56\",\"close\":\"36486.63\"},\"leverage\":10,\"is_recommended\":false,\"liquidation_risk_rate\":\"1.1\"}"
        )
        // As a side effect this sets marginAssetPair; the method returns the display form of the
        // same pair.
        marginAssetPair = gson.fromJson(json, MarginAssetPair::class.java)
        return MyAssetPair(marginAssetPair)
    }

    fun onMarginEnabled() {
        // Acts only when both this fragment and its parent are visible. Otherwise the next
        // startTickers call from onResume or onVisible brings trading back.
        if (requireParentFragment().isVisible && isVisible) {
            startTickers()
            requireView().findViewById<View>(ViewIds.maintainContainer).setGone()
        }
    }

    /**
     * Besides unsubscribing the ticker, this resets the order form and order book and pauses the
     * order list, so stale data is not shown when trading resumes.
     */
    fun pauseTickers() {
        if (tickerActive) {
            tickerActive = false
            tickerViewController.unsubscribe()
            requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).resetState()
            requireView().findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).reset()
            requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView).pauseSubscriptions()
        }
    }

    fun startTickers() {
        // When the module is disabled, the maintenance page is shown instead and tickerActive
        // stays false, so a later call can still start everything.
        if (!AppUtils.isMgModuleEnabled) {
            showMaintainPage()
            return
        }
        if (tickerActive) {
            return
        }
        tickerActive = true
        tickerViewController.subscribe()
        // Risk rate and liquidation price show "-" until onMarginAccountChanged delivers account
        // data.
        requireView().findViewById<TextView>(ViewIds.riskRate).run {
            text = "-"
            TextViewUtils.setTextColor(this, Color.WHITE)
        }
        requireView().findViewById<TextView>(ViewIds.liquidationPrice).text = "-"
        requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).show()
        requireView().findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).reload()
        requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView).resumeSubscriptions()
        requireView().findViewById<TextView>(ViewIds.marginDangerText).text =
            getString(R.string.str_margin_change_danger, assetPair.baseName)
        // The fee icon is shown only for logged-in users, matching the fee dialog it opens.
        requireView().findViewById<ImageView>(ViewIds.feeRateIcon)
            .setVisibility(if (AppUtils.isLoggedIn) View.VISIBLE else View.GONE)

        // Saved position 1 shows the floating chart, 2 shows the top chart with its divider, and 3
        // hides both. Any other value leaves the current visibility unchanged.
        when (FloatKlinePosActivity.loadPosition()) {
            1 -> {
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKline).setVisible()
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKlineTop).setGone()
                requireView().findViewById<View>(ViewIds.mgTopKlineSplit).setGone()
            }

            2 -> {
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKline).setGone()
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKlineTop).setVisible()
                requireView().findViewById<View>(ViewIds.mgTopKlineSplit).setVisible()
            }

            3 -> {
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKline).setGone()
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKlineTop).setGone()
                requireView().findViewById<View>(ViewIds.mgTopKlineSplit).setGone()
            }
        }
        // Only the visible chart is bound, with the floating one checked first. If neither is
        // visible, neither is bound.
        requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKline)?.run {
            if (this.isVisible()) {
                this.bindAssetPair(parentAct as AbsActivity, this@MarginTradeFragment.assetPair)
            } else {
                requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKlineTop).run {
                    if (this.isVisible()) {
                        this.bindAssetPair(parentAct as AbsActivity, this@MarginTradeFragment.assetPair)
                    }
                }
            }
        }
        // These run on every start, so the compliance dialog, notice and preference fetch are
        // checked again each time trading resumes.
        showMarginIntro()
        showPreNotice()
        showTradeGuide()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here pairs with startTickers in onResume.
        pauseTickers()
    }

    fun showMaintainPage() {
        // Has an effect only while both fragments are visible. It stops live data before covering
        // the screen with the maintenance layout.
        if (requireParentFragment().isVisible && isVisible) {
            pauseTickers()
            requireView().findViewById<View>(ViewIds.maintainContainer).setVisible()
            requireView().findViewById<DittoTextView>(ViewIds.maintainButton).setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfoWithTag(TAG, "onResume")
        // Starts tickers only when both this fragment and its parent are visible. onVisible also
        // calls startTickers for the case where the fragment becomes visible later.
        if (requireParentFragment().isVisible && isVisible) {
            LogUtils.logInfoWithTag(TAG, "onResume isVisible")
            startTickers()
        }
    }

    /**
     * The order of steps matters here. The receiver is registered first. The pair is restored
     * before the refresh and before the ticker binder, and the order list is prepared before the
     * form's side is applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        marginModuleReceiver = MarginModuleReceiver()
        val filter = IntentFilter()
        filter.addAction("action_margin_status")
        filter.addAction("action_margin_status_off")
        // Registered against parentAct and unregistered in onDestroyView and onDestroy.
        LocalBroadcastManager.getInstance(parentAct).registerReceiver(marginModuleReceiver, filter)
        // Must come before subscribeMarginPair, because fetchMarginPair reads
        // marginAssetPair.uuid, which loadLastAssetPair sets.
        assetPair = loadLastAssetPair()

        subscribeMarginPair()
        requireView().findViewById<DiyFontTextView>(ViewIds.leverageText).apply {
            // Draws the leverage badge as an orange 1 dp outline with 3 dp corners.
            val drawable = GradientDrawable()
            drawable.setStroke(
                AppUtils.dpToPxInt(1),
                AppUtils.getColor(R.color.orange_FF9820)
            )
            drawable.cornerRadius = AppUtils.dpToPxRawOf(3).toFloat()
            background = drawable
            // A leverage saved in FavouriteMarkets takes precedence over the pair's default.
            // setMarginAssetPair later shows the pair's own leverage.
            text =
                (FavouriteMarkets.getInstance().getMarginLeverage(marginAssetPair.name)
                    ?: marginAssetPair.leverage) + "X"
        }
        requireView().findViewById<LinearLayout>(ViewIds.tradeContainer).setOnClickListener(this::markHintShown)
        requireView().findViewById<ImageView>(ViewIds.feeRateIcon).setOnClickListener(this::onFeeRateClick)
        requireView().findViewById<LinearLayout>(ViewIds.assetPairSelector).setOnClickListener(this::onAssetPairPickerClick)
        requireView().findViewById<ImageView>(ViewIds.klineIcon).setOnClickListener(this::onKlineClick)
        requireView().findViewById<TextView>(ViewIds.riskRateLabel).setOnClickListener(this::onMarginLevelClick)
        requireView().findViewById<AppCompatTextView>(ViewIds.liquidationPriceLabel).setOnClickListener(this::onLiquidationPriceClick)
        requireView().findViewById<FloatKlineView>(ViewIds.mgFloatKline).onToggle = { show ->
            if (show) {
                AppUtils.trackEvent("Margin/charts")
            }
        }
        requireView().findViewById<ImageView>(ViewIds.moreIcon).setOnClickListener(this::onMoreClick)

        val assetNameText = requireView().findViewById<TextView>(ViewIds.assetPairName)
        val changePercentText = requireView().findViewById<DiyFontTextView>(ViewIds.changePercent)
        val placeHolderText = requireView().findViewById<TextView>(ViewIds.tickerPlaceHolder)
        tickerViewController =
            AssetTickerBinder(parentAct, assetPair, assetNameText, changePercentText, placeHolderText).apply {
                // On each ticker update, the last price goes to the order form and order book, and
                // the daily change decides whether the danger banner shows.
                setListener { rise, lastPrice, dailyChangePerc ->
                    requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).latestPrice =
                        lastPrice
                    requireView().findViewById<XNTradeOrderBookView>(ViewIds.orderBookView)
                        .setPrice(rise, lastPrice)
                    requireView().findViewById<DittoLinearLayout>(ViewIds.marginDangerLayout).apply {
                        // The banner shows when the daily change is at or below -5 percent. For
                        // example, "-5" compares equal and shows it, "-6.2" shows it, and "-4.99"
                        // hides it.
                        visibility = if (BigDecimal(dailyChangePerc).compareTo(
                                BigDecimal("-5")
                            ) <= 0
                        ) View.VISIBLE else View.GONE
                    }
                }
            }
        // The order list is set up first: a side requested before the view existed is applied to
        // the form below, and the form's side listener reaches the list.
        requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView).apply {
            assetPair = this@MarginTradeFragment.assetPair
            activity = parentAct as AbsActivity
        }
        requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).apply {
            // Example: on a 1080 px wide screen, 1080 × 0.512 = 552.96, which is truncated to 552
            // px.
            layoutParams.width = (AppUtils.screenWidth * 0.512).toInt()
            assetPair = this@MarginTradeFragment.assetPair
            act = parentAct as AbsActivity
            // Each side switch on the form puts the order list into the matching quote mode.
            buySellSwitchListener = {
                requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView).setQuoteMode(it)
            }
            setMarginAccount(true)
            onMarginAccountChanged = { margin ->
                if (margin.baseLoan == "0" && margin.quoteLoan == "0") {
                    requireView().findViewById<TextView>(ViewIds.riskRate).run {
                        text = "-"
                        TextViewUtils.setTextColor(this, Color.WHITE)
                    }
                } else {
                    val riskRate = BigDecimal(margin.riskRate)
                    // Example: riskRate "1.23456" × 100 = 123.456, rounded down to 123.45. That
                    // lies in (115, 130], so it uses theme color false. A value of 115.00 or below
                    // stays white, and anything above 130 uses theme color true.
                    val risk = riskRate.multiply(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_DOWN)
                    if (risk.compareTo(BigDecimal("115")) <= 0) {
                        requireView().findViewById<TextView>(ViewIds.riskRate).run {
                            text = "${risk.toScaleString(2)}%"
                            TextViewUtils.setTextColor(this, Color.WHITE)
                        }
                    } else if (risk.compareTo(BigDecimal("130")) <= 0) {
                        requireView().findViewById<TextView>(ViewIds.riskRate).run {
                            text = "${risk.toScaleString(2)}%"
                            TextViewUtils.setTextColor(this, AppUtils.getThemeColor(false))
                        }
                    } else {
                        requireView().findViewById<TextView>(ViewIds.riskRate).run {
                            text = "${risk.toScaleString(2)}%"
                            TextViewUtils.setTextColor(this, AppUtils.getThemeColor(true))
                        }
                    }
                }
                requireView().findViewById<TextView>(ViewIds.liquidationPrice).run {
                    val price = BigDecimal(margin.liquidationPrice)
                    // A zero or negative price shows "-". Otherwise it is cut down to the quote
                    // scale; for example, "36486.6789" with quoteScale 2 shows 36486.67.
                    text =
                        if (price.compareTo(BigDecimal.ZERO) > 0)
                            BigDecimal(margin.liquidationPrice).setScale(
                                assetPair.quoteScale.toInt(),
                                BigDecimal.ROUND_DOWN
                            )
                                .toPlainString()
                        else
                            "-"
                }
            }
            // Apply a buy/sell side requested before the view was ready
            pendingBuySellSwitch?.let {
                switchToBuy(it)
                pendingBuySellSwitch = null
            }
        }
        requireView().findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).apply {
            setMargin(true)
            setAssetPair(this@MarginTradeFragment.assetPair)
            // A tap on an order book row fills both the limit price and the amount in the form.
            orderBookClickListener = { price, amount ->
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
                    .setLimitPriceValue(price)
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).setAmountValue(amount)
            }
            // A long press fills the same two fields as a tap.
            orderBookLongClickListener = { price, amount ->
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
                    .setLimitPriceValue(price)
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
                    .setAmountValue(amount)
            }
            // A tap on the order book ticker fills only the limit price.
            tickerClickListener = { price ->
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
                    .setLimitPriceValue(price)
            }
            // Tells the form that an order book snapshot has been received.
            snapshotListener = {
                requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
                    .orderBookSnapshotReceived = true
            }
        }
        requireView().findViewById<DittoLinearLayout>(ViewIds.marginDangerLayout).also {
            val background = GradientDrawable()
            // The danger banner's background comes from a theme attribute, with 2 dp corners.
            background.color = ColorStateList.valueOf(
                CommonUtils.getThemeAttrValue(
                    parentAct,
                    R.attr.b1_above_auxiliary_bg
                )
            )
            background.cornerRadius = AppUtils.dpToPxRawOf(2).toFloat()
            it.background = background
        }
        // Runs last so the saved form side is applied as soon as the view is built.
        updateTradeLayout()
    }

    override fun onDestroyView() {
        // The same receiver is also unregistered in onDestroy.
        LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(marginModuleReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(marginModuleReceiver)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_margin_trade
    }

    override fun onInvisible() {
        super.onInvisible()
        // Hiding the fragment pauses live data the same way onPause does.
        pauseTickers()
    }

    override fun onVisible() {
        super.onVisible()
        startTickers()
    }

    @Subscribe
    fun onEvent(event: Any?) {
        if (event is XNOrderEvent) {
            requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView)
                .fetchHistoryOrder()
        } else if (event is TradeLayoutEvent) {
            updateTradeLayout()
        }
    }

    fun setMarginAssetPair(assetPair: MarginAssetPair, buy: Boolean) {
        // The pair is persisted before the isAdded check, so a fragment that is not yet added
        // still restores this pair in onViewCreated. Only the side is kept in
        // pendingBuySellSwitch.
        PreferenceStore.put(LAST_ASSET_PAIR_JSON, gson.toJson(assetPair))
        if (!isAdded) {
            pendingBuySellSwitch = buy
            return
        }
        this.marginAssetPair = assetPair
        requireView().findViewById<DiyFontTextView>(ViewIds.leverageText).run {
            text = "${this@MarginTradeFragment.marginAssetPair.leverage}X"
        }
        this.assetPair = MyAssetPair(assetPair)
        // The ticker binder is repointed before the child views so that later ticker updates refer
        // to the new pair.
        tickerViewController.setAssetPair(this.assetPair)
        requireView().findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).run {
            this.assetPair = this@MarginTradeFragment.assetPair
            switchToBuy(buy)
        }
        requireView().findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).setAssetPair(this.assetPair)
        requireView().findViewById<MGTradeOrderListView>(ViewIds.orderListView).assetPair = this.assetPair
        // Restarting makes the ticker, order book and order list resubscribe for the new pair.
        // When tickers are paused, the next startTickers call picks the new pair up.
        if (tickerActive) {
            pauseTickers()
            startTickers()
        }
    }

    companion object {
        private const val TAG = "MarginTradeFragment"
        /**
         * Preference key under which setMarginAssetPair stores the pair JSON that
         * loadLastAssetPair reads.
         */
        private const val LAST_ASSET_PAIR_JSON = "margin_trade_last_asset_pair_json_key"
    }

    inner class MarginModuleReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // "action_margin_status" shows the maintenance page, and "action_margin_status_off"
            // calls onMarginEnabled. Both only act while the fragment and its parent are visible,
            // and any other action is ignored.
            when (intent?.action) {
                "action_margin_status" -> {
                    showMaintainPage()
                }

                "action_margin_status_off" -> {
                    onMarginEnabled()
                }
            }
        }
    }
}
