/*
 * Full-screen screen for one contract symbol, showing its chart and a live price header. Symbol
 * and Instrument come lazily from intent extras, the header is first filled from that instrument,
 * and the chart views are handed to ContractKchartFullModel, which manages candles on its own.
 * Between onStart and onStop it holds an instrument subscription whose snapshot and updates both
 * go through bindInstrumentData. When the stored preference is on, it also holds an order-book
 * feed drawn on the chart.
 */
package com.jaltano.ui.market

import android.os.Bundle
import android.widget.TextView
import bigone.api.R
import app.util.KLineChartState
import app.util.divideStrings
import app.util.formatPrice
import app.util.getThemeColor
import app.util.AppUtils.isKlineLight
import app.util.toBigDecimalOrZero
import app.util.toPercentString
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.app
import com.jaltano.app.render
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Symbol
import app.util.PreferenceStore
import kotlinx.android.synthetic.main.activity_contract_kchart_full_screen.*

/**
 * contract k line chart full screen
 */
class ContractKchartFullScreenActivity : BaseActivity() {

    // The caller must put Serializable extras under "symbol" and "instrument", or the first access
    // throws on the cast.
    private val symbol: Symbol by lazy {
        intent.getSerializableExtra("symbol") as Symbol
    }
    private val instrument: Instrument by lazy {
        intent.getSerializableExtra("instrument") as Instrument
    }
    // Kept so onStop can unsubscribe. It is null until the first onStart.
    private var subscription: BFWSSubscription? = null

    // The theme follows the chart's light or dark setting, not the app's general theme.
    override fun getCustomTheme(themeId: Int): Int {
        return if (isKlineLight) {
            R.style.AppLightTheme
        } else {
            R.style.AppDarkTheme
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_kchart_full_screen)

        tv_title.text = getString(R.string.contract_market_title, symbol.symbol)
        current_price.text = instrument.latestPrice.formatPrice(symbol.pricePrecision)
        iv_back.setOnClickListener {
            finish()
        }

        val mainIndexTvs: List<TextView> = listOf(
            tv_main_ma,
            tv_main_ema,
            tv_main_boll
        )
        val subIndexTvs: List<TextView> = listOf(
            tv_sub_first,
            tv_sub_second,
            tv_sub_third
        )

        // The model is not stored, but it stays reachable through the lifecycle observer and the
        // view listeners it registers.
        ContractKchartFullModel(this, fullkLineChartView, symbol, mainIndexTvs, subIndexTvs, periodsLayout)
    }

    override fun onStart() {
        super.onStart()
        // A new subscription is opened on every start, because onStop ends the previous one.
        subscription = BFWS.getInstance(app).instrument(symbol.symbol, object : BFWSDataListener<Instrument, Instrument> {
            override fun update(update: Instrument) {
                bindInstrumentData(update)
            }

            override fun snapshot(snapshot: Instrument) {
                // The snapshot reuses update, so the first full state and later changes fill the
                // header the same way.
                update(snapshot)
            }
        })

        // 显示买一卖一数据
        if (PreferenceStore.get("kline_show_buy1_sell1", false)) {
            KLineChartState.subscribeOrderBook(fullkLineChartView, symbol.symbol)
        }
    }

    private fun bindInstrumentData(data: Instrument) {
        // A change of zero counts as up, so an unchanged price gets the rising color and a
        // selected tv_changes.
        val isChangeUp = data.last24hPriceChange.toBigDecimalOrZero().signum() >= 0
        current_price.also {
            it.text = data.latestPrice.formatPrice(symbol.pricePrecision)
            it.setTextColor(getThemeColor(isChangeUp))
        }
        tv_changes.also {
            it.isSelected = isChangeUp
            it.text = data.last24hPriceChange.toPercentString(2, true)
            it.setTextColor(getThemeColor(isChangeUp))
        }
        tv_h_price.text = data.last24hMaxPrice.formatPrice(symbol.pricePrecision)
        tv_l_price.text = data.last24hMinPrice.formatPrice(symbol.pricePrecision)
        tv_24h_volume.text = data.volume24h

        val fiatPriceSymbol: String
        val fiatPrice: String
        // USD-quoted contracts are converted by dividing the latest price by the instrument's
        // usdtPrice and looking that up as USDT. Other quote currencies look up the latest price
        // directly.
        if (symbol.quoteCurrency == "USD") {
            fiatPriceSymbol = "USDT"
            fiatPrice = data.latestPrice.divideStrings(data.usdtPrice)
        } else {
            fiatPriceSymbol = symbol.quoteCurrency
            fiatPrice = data.latestPrice
        }
        val price = FiatPrice.get(fiatPriceSymbol, fiatPrice)
        // When no fiat price is available, the text is cleared so an old value doesn't linger.
        if (price != null) {
            legal.render(price)
        } else {
            legal.text = ""
        }
    }

    // Both feeds are cancelled before super.onStop. The order-book cancel runs even when that feed
    // was never started.
    override fun onStop() {
        subscription?.unsubscribe()
        KLineChartState.cancelOrderBookSubscription()
        super.onStop()
    }
}
