/*
 * Shows the live market detail screen for one contract instrument that arrives as a serializable
 * intent extra. onCreate reads that instrument first, then wires the views, the K-line model and
 * the depth and trade controllers, and then fills the header and loads the contract spec in the
 * background. The Symbol is looked up lazily from SymbolManager by the instrument's symbol, so it
 * can only be read after mInstrument is assigned. Live instrument data is subscribed in onResume
 * and dropped in onPause; each message is merged into mInstrument and the price header is redrawn.
 */
package com.jaltano.ui.market

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import bigone.api.R
import com.bramemex.lib.ditto.DittoFrameLayout
import com.bramemex.lib.ditto.DittoTextView
import com.github.jalvitra.klinechart.KLineChartView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Spec
import com.jaltano.basefex.Symbol
import com.jaltano.ui.TabTextView
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.view.DiyFontTextView
import com.wk.chart.ChartView

import io.reactivex.Single

import app.res.AppConfig2
import app.contract.ContractMarketSelectorDialog
import app.dialog2.KlineSettingsDialog
import app.shell.SessionExpiryHandler
import app.api.OtcAccountHelper.checkBiometricLockWithCallback
import app.grid.share.ShareImageDialog as ShareBitmapDialog
import app.contract2.SymbolManager
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.KLineChartState
import app.util.LanguageUtils
import app.util.formatChangeRate
import app.util.formatDotHalf
import app.util.formatPrice
import app.util.formatPositionSize as formatQuantity
import util.formatValueAmount
import app.util.getSerializableExtraCompat
import app.util.getTintedDrawable
import app.util.getUnitLabel
import app.util.CommonUtils.isFlagDisabled
import util.normalizeValue
import app.util.select
import app.util.setGone
import app.util.setNumberWithUnit
import util.setSelectedState
import app.util.setVisible
import app.util.suc
import app.util.toH5Url
import app.util.toObservableIo
import app.util.unselect

@SuppressLint("SetTextI18n")
class ContractMarketDetailActivity : BaseActivity() {
    /**
     * Assigned once in onCreate from the intent and then mutated in place by every websocket
     * message, so it always holds the latest merged ticker values.
     */
    private lateinit var mInstrument: Instrument

    /**
     * Held only between onResume and onPause so that the live feed can be cancelled when the
     * screen leaves the foreground.
     */
    private var subscription: BFWSSubscription? = null

    override fun getCustomTheme(theme: Int): Int {
        return if (AppUtils.isKlineLight) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    /**
     * getValue throws NoSuchElementException when the symbol is not in SymbolManager.symbolMap.
     * Being lazy, it resolves on first read, which happens in setupViews after mInstrument is set.
     */
    private val symbolLazy by lazy { SymbolManager.symbolMap.getValue(mInstrument.symbol) }
    private val symbol: Symbol
        get() = symbolLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_market_detail)

        // With no instrument extra, the screen shows a retry toast and finishes. The early return
        // skips all setup, and because finish() is called inside onCreate, Android skips onResume
        // and onPause, so the lateinit field is never read there.
        mInstrument = intent.getSerializableExtraCompat("instrument", Instrument::class.java) ?: run {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Views are wired before the K-line and before the header is filled, so the controllers
        // and listeners exist when the first values are drawn.
        setupViews()
        setupKLine()
        initContent()
    }

    private fun initContent() {
        updatePriceHeader(mInstrument)
        observeSpec()
    }

    /**
     * Wraps the getSpec call in a Single so it runs only on subscription. The disposable goes to
     * addDisposable, and any error is handed to SessionExpiryHandler.handleAuthError.
     */
    private fun observeSpec() {
        addDisposable(
                Single.create<Spec> { emitter ->
                    val spec = AppConfig2.getBaseFexApi().getSpec(mInstrument.symbol)
                    emitter.suc(spec)
                }.toObservableIo()
                        .subscribe({
                            // Inverse contracts express the per-contract size in the quote
                            // currency, and others in the base currency. For example, with
                            // xPerContract 0.001 on a linear contract with base BTC, the text ends
                            // "= 0.001 BTC".
                            findViewById<TextView>(R.id.tvXPerContract).text =
                                    "${getString(R.string.contract_24h_volume_unit, "1")} = ${it.xPerContract} ${if (symbol.isInverse) symbol.quoteCurrency else symbol.baseCurrency}"
                        }, {
                            SessionExpiryHandler.handleAuthError(it)
                        })
        )
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The dialog callback reapplies the stored chart settings to the K-line view, so changes
        // show without reopening the screen.
        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            KlineSettingsDialog(this, null) {
                KLineChartState.applyChartSettings(findViewById<KLineChartView>(R.id.kLineChartView), true)
            }.show()
        }

        // The saved favourite state is set before the listener is attached, so setting it does not
        // trigger an add or remove call.
        findViewById<CheckBox>(R.id.cbKFavorite).isChecked =
                SymbolManager.isFav(symbol.symbol)
        findViewById<CheckBox>(R.id.cbKFavorite).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SymbolManager.addFav(symbol.symbol)
            } else {
                SymbolManager.removeFav(symbol.symbol)
            }
        }

        // Picking the symbol already shown does nothing. Picking another one opens a new market
        // screen and finishes this one, so screens do not stack up.
        findViewById<ImageView>(R.id.ivSelectPair).setOnClickListener {
            ContractMarketSelectorDialog(
                    this@ContractMarketDetailActivity,
                    symbol.symbol
            ) { supportContract ->
                if (supportContract.symbol != symbol.symbol) {
                    ActivityLauncher.openContractMarket(this@ContractMarketDetailActivity, supportContract)
                    finish()
                }
            }.show()
        }

        findViewById<ImageView>(R.id.ivOrder).setOnClickListener {
            // The contract orders list for this symbol opens only from the biometric-lock
            // callback.
            checkBiometricLockWithCallback(this) {
                ActivityLauncher.openAllOrdersWithType(this, null, AllOrdersActivity.OrderType.Contract, symbol.symbol)
            }
        }

        findViewById<ImageView>(R.id.shareIv).setOnClickListener {
            scrollAndCapture()
        }
        // The click listener stays attached, but the hidden icon cannot be tapped.
        if (isFlagDisabled()) {
            findViewById<ImageView>(R.id.shareIv).setGone()
        }

        setupScrollListener()

        setupTabs()
        setupReadme()

        // For inverse contracts shown in currency units instead of contract units, the buy and
        // sell amount headers are labelled with the settle currency.
        if (symbol.isInverse && !PreferenceActivity.isContractUnitCont()) {
            findViewById<TextView>(R.id.tvBuyAmount).text = "${getString(R.string.str_buy_amount)}(${symbol.settleCurrency})"
            findViewById<TextView>(R.id.tvSellAmount).text = "${getString(R.string.str_sell_amount)}(${symbol.settleCurrency})"
        }
        // The controller is created but not stored. It receives the activity, the containers and
        // the K-line view it draws into.
        ContractDepthController(
                this@ContractMarketDetailActivity,
                findViewById<ChartView>(R.id.depth_chart_view),
                findViewById<LinearLayout>(R.id.buy_container),
                findViewById<LinearLayout>(R.id.sell_container),
                mInstrument.symbol,
                symbol.quoteCurrency,
                symbol.pricePrecision,
                findViewById<KLineChartView>(R.id.kLineChartView)
        )

        ContractTradeController(
                this@ContractMarketDetailActivity,
                findViewById<LinearLayout>(R.id.latest_trade_container),
                mInstrument.symbol,
                symbol.pricePrecision
        )

        // Buy starts highlighted and sell does not. Each button opens the contract trading page,
        // with true meaning buy.
        findViewById<DittoTextView>(R.id.buy).setSelectedState(true)
        findViewById<DittoTextView>(R.id.sell).setSelectedState(false)
        findViewById<DittoTextView>(R.id.buy).setOnClickListener {
            ActivityLauncher.openContractPage(this, symbol, true)
        }
        findViewById<DittoTextView>(R.id.sell).setOnClickListener {
            ActivityLauncher.openContractPage(this, symbol, false)
        }
    }

    // Scrolls to the top, then renders the header, info and label bar into one bitmap for sharing.
    private fun scrollAndCapture() {
        // Scrolling to the top first means the captured area starts at the header. The 500 ms
        // delay lets the scroll settle before drawing.
        findViewById<ScrollView>(R.id.svContent).scrollTo(0, 0)
        findViewById<ScrollView>(R.id.svContent).postDelayed({

            // The bitmap is as wide as the root and as tall as three sections added together. For
            // example, heights 1600 + 300 + 120 give a 2020-pixel bitmap. The root is drawn from
            // its top, so anything below that height is cut off. Bitmap.createBitmap throws
            // IllegalArgumentException if the width or the total height is zero.
            val bitmap = Bitmap.createBitmap(
                    findViewById<RelativeLayout>(R.id.clRoot).width,
                    findViewById<LinearLayout>(R.id.llContent).height + findViewById<RelativeLayout>(R.id.rlInfo).height + findViewById<RelativeLayout>(R.id.rlMarketLabelBar).height,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            findViewById<RelativeLayout>(R.id.clRoot).draw(canvas)
            ShareBitmapDialog(this, bitmap).show()
        }, 500)
    }

    /**
     * Each tab selects itself and its underline, unselects the other two, and shows only its own
     * area. The depth chart is hidden in all three cases.
     */
    private fun setupTabs() {
        val switchOrderBook = findViewById<DittoTextView>(R.id.switch_order_book)
        val switchLatestTrade = findViewById<DittoTextView>(R.id.switch_latest_trade)
        val switchAssetDetail = findViewById<DittoTextView>(R.id.switch_asset_detail)
        val switchOrderBookLine = findViewById<DittoFrameLayout>(R.id.switch_order_book_line)
        val switchLatestTradeLine = findViewById<DittoFrameLayout>(R.id.switch_latest_trade_line)
        val switchAssetDetailLine = findViewById<DittoFrameLayout>(R.id.switch_asset_detail_line)
        switchOrderBook.setOnClickListener {
            switchOrderBook.select()
            switchOrderBookLine.select()
            switchLatestTrade.unselect()
            switchLatestTradeLine.unselect()
            switchAssetDetail.unselect()
            switchAssetDetailLine.unselect()

            findViewById<LinearLayout>(R.id.order_book_area).setVisible()
            findViewById<LinearLayout>(R.id.latest_trade_area).setGone()
            findViewById<LinearLayout>(R.id.asset_detail_area).setGone()
            findViewById<ChartView>(R.id.depth_chart_view).setGone()
        }

        switchLatestTrade.setOnClickListener {
            switchOrderBook.unselect()
            switchOrderBookLine.unselect()
            switchLatestTrade.select()
            switchLatestTradeLine.select()
            switchAssetDetail.unselect()
            switchAssetDetailLine.unselect()

            findViewById<LinearLayout>(R.id.order_book_area).setGone()
            findViewById<LinearLayout>(R.id.latest_trade_area).setVisible()
            findViewById<LinearLayout>(R.id.asset_detail_area).setGone()
            findViewById<ChartView>(R.id.depth_chart_view).setGone()
        }

        switchAssetDetail.setOnClickListener {
            switchOrderBook.unselect()
            switchOrderBookLine.unselect()
            switchLatestTrade.unselect()
            switchLatestTradeLine.unselect()
            switchAssetDetail.select()
            switchAssetDetailLine.select()

            findViewById<LinearLayout>(R.id.order_book_area).setGone()
            findViewById<LinearLayout>(R.id.latest_trade_area).setGone()
            findViewById<LinearLayout>(R.id.asset_detail_area).setVisible()
            findViewById<ChartView>(R.id.depth_chart_view).setGone()
        }

        // Simulating a click makes the order book the tab shown at start, and it also runs the
        // same visibility changes as a user tap.
        switchOrderBook.callOnClick()
    }

    /**
     * The five time tabs, the MA/EMA labels and the BBI labels are passed as ordered lists. The
     * model also receives the depth chart, so it can switch between the K-line and depth views.
     */
    private fun setupKLine() {
        ContractKLineModel(
                this,
                findViewById<KLineChartView>(R.id.kLineChartView),
                findViewById<LinearLayout>(R.id.kLineChartLayout),
                findViewById<ChartView>(R.id.depth_chart_view),
                symbol,
                listOf(
                        findViewById<TabTextView>(R.id.time1), findViewById<TabTextView>(R.id.time2), findViewById<TabTextView>(R.id.time3), findViewById<TabTextView>(R.id.time4), findViewById<TabTextView>(R.id.timeSetting)
                ), findViewById<LinearLayout>(R.id.klineMore), findViewById<DittoTextView>(R.id.klineMoreTxt), findViewById<TabTextView>(R.id.klineDep), findViewById<RelativeLayout>(R.id.klineIndex), findViewById<ImageView>(R.id.klineFull), findViewById<LinearLayout>(R.id.depth_title_view), findViewById<View>(R.id.viewPop),
                listOf(findViewById<DittoTextView>(R.id.ma5), findViewById<DittoTextView>(R.id.ma10), findViewById<DittoTextView>(R.id.ema10)),
                listOf(findViewById<DittoTextView>(R.id.bbiTitle), findViewById<DittoTextView>(R.id.bbiValue), findViewById<DittoTextView>(R.id.bbiValue2)),
                mInstrument
        )
    }

    /**
     * Tapping the readme opens the hosted spec page for this symbol, with the current app language
     * passed as the lang query.
     */
    private fun setupReadme() {
        findViewById<TextView>(R.id.tvReadme).text = "${getString(R.string.contract_readme, mInstrument.symbol)}"
        findViewById<TextView>(R.id.tvReadme).setOnClickListener {
            val lang = LanguageUtils.getCurrentLanguage(this)
            ActivityLauncher.openUrl(this, "/contract/data/spec-${mInstrument.symbol}?lang=$lang".toH5Url())
        }
    }

    // Shows the top bar divider once the info header is no longer at the top of the visible area.
    private fun setupScrollListener() {
        // One Rect is reused for every scroll callback so that no new object is allocated per
        // scroll event.
        val scrollBounds = Rect()
        findViewById<RelativeLayout>(R.id.rlInfo).getViewTreeObserver().addOnScrollChangedListener {
            findViewById<RelativeLayout>(R.id.rlInfo).getLocalVisibleRect(scrollBounds)
            // getLocalVisibleRect reports a top of 0 while rlInfo's top edge is still on screen.
            // Once it scrolls partly out of view, the top becomes positive and the divider
            // appears.
            findViewById<View>(R.id.viewScrollTop).visibility = if (scrollBounds.top == 0) View.GONE else View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribing here stops the header from updating while the screen is in the background.
        // onResume creates a fresh subscription each time.
        subscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // The snapshot and each later update go through the same path, so the first full state and
        // the later changes update the screen the same way.
        subscription = BFWS.getInstance(app).instrument(mInstrument.symbol, object : BFWSDataListener<Instrument, Instrument> {
            private fun applyInstrument(instrument: Instrument) {
                mInstrument.update(instrument)
                updatePriceHeader(mInstrument)
            }

            override fun snapshot(snapshot: Instrument) {
                applyInstrument(snapshot)
            }

            override fun update(update: Instrument) {
                applyInstrument(update)
            }
        })
    }

    /**
     * The up/down colour comes from the sign of the normalized 24h change, and zero counts as up.
     * For example, a change of -0.5 gives signum -1, so the price, rate and triangle use the down
     * colour and the down arrow.
     */
    private fun updatePriceHeader(instrument: Instrument) {
        findViewById<TextView>(R.id.tvMarketName).text = getString(R.string.contract_market_title, instrument.symbol)
        val isUp = instrument.last24hPriceChange.normalizeValue().signum() >= 0
        findViewById<DiyFontTextView>(R.id.tvBasePrice).text = instrument.latestPrice.formatPrice(symbol.pricePrecision)
        findViewById<DiyFontTextView>(R.id.tvBasePrice).setTextColor(AppUtils.getThemeColor(isUp))
        findViewById<TextView>(R.id.tvPriceCnyCount).setTextColor(AppUtils.getThemeColor(isUp))
        findViewById<TextView>(R.id.tvPriceCnyCount).text = instrument.last24hPriceChange.formatChangeRate()
        findViewById<ImageView>(R.id.ivIndicator).setImageDrawable(getTintedDrawable(if (isUp) R.drawable.ic_triangle_up_green else R.drawable.ic_triangle_down_red, AppUtils.getThemeColor(isUp)))
        // This follows the same unit rule as the buy and sell headers. Inverse contracts in
        // currency units show 24h turnover at value precision, and everything else shows 24h
        // volume formatted by the symbol.
        val turnover = if (symbol.isInverse && !PreferenceActivity.isContractUnitCont()) {
            instrument.turnover24h.formatValueAmount(symbol.valuePrecision)
        } else {
            instrument.volume24h.formatQuantity(symbol)
        }
        findViewById<TextView>(R.id.vol).setNumberWithUnit(turnover, symbol.getUnitLabel(this))
        updateTickerStats(instrument)
    }

    /**
     * Fills the info panel. Mark price is written to two views, and latest and index price use the
     * symbol's price precision without a sign.
     */
    private fun updateTickerStats(instrument: Instrument) {
        findViewById<TextView>(R.id.tvTokenName).text = instrument.symbol
        findViewById<TextView>(R.id.tvInfoRateMinAmount).text = instrument.latestPrice.formatDotHalf(
            scale = symbol.pricePrecision,
            withSign = false
        )
        findViewById<TextView>(R.id.tvInfoTokenNameCount).text = instrument.markPrice.formatDotHalf(
            scale = symbol.pricePrecision,
            withSign = false
        )

        findViewById<TextView>(R.id.tvInfoRateMinAmount2).text = instrument.markPrice.formatDotHalf(
            scale = symbol.pricePrecision,
            withSign = false
        )
        findViewById<TextView>(R.id.tvInfoRateMinAmount3).text = instrument.indexPrice.formatDotHalf(
            scale = symbol.pricePrecision,
            withSign = false
        )
        // Turnover uses the base currency for inverse contracts and the quote currency otherwise,
        // the reverse of the per-contract size label.
        val currency = if (symbol.isInverse) {
            symbol.baseCurrency
        } else {
            symbol.quoteCurrency
        }
        // Turnover is formatted with zero decimals, and the same string feeds both turnover views.
        val turnover = instrument.turnover24h.formatDotHalf(0, false)
        findViewById<TextView>(R.id.turnOverTv).setNumberWithUnit(
            number = turnover,
            unit = currency
        )
        findViewById<TextView>(R.id.turnOverTopTv).setNumberWithUnit(
            number = turnover,
            unit = currency
        )
        // Open interest follows the same unit rule as volume: open value for inverse contracts in
        // currency units, and the open interest quantity otherwise.
        val openInterestValue = if (symbol.isInverse && !PreferenceActivity.isContractUnitCont()) {
            instrument.openValue.formatValueAmount(symbol.valuePrecision)
        } else {
            instrument.openInterest.formatQuantity(symbol)
        }
        findViewById<TextView>(R.id.openInterestTopTv).setNumberWithUnit(
            number = openInterestValue,
            unit = symbol.getUnitLabel(this)
        )
        // This copies the text just set on openInterestTopTv, so it must stay after that
        // assignment.
        findViewById<TextView>(R.id.tvTopOpenInterest).text = findViewById<TextView>(R.id.openInterestTopTv).text
    }
}
