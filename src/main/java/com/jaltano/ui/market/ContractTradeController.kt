/*
 * Shows a live list of the most recent trades for one contract symbol in a fixed block of rows.
 * The controller registers itself as a lifecycle observer, so it subscribes to the trade stream on
 * resume and unsubscribes on pause. A snapshot hides every row and empties the cached list. Both
 * snapshots and updates then merge the incoming trades into the cache, sort it newest first by
 * match time, trim it to the row count and rebind every row. Rows beyond the end of the cache are
 * made invisible rather than removed, so the row count stays fixed.
 */
package com.jaltano.ui.market

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.contract2.SymbolManager
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatPriceString
import app.util.formatTradeSize
import app.util.setInvisible
import app.util.setShown
import app.util.setVisible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Symbol
import com.jaltano.basefex.Trade
import com.jaltano.view.DiyFontTextView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import java.util.Date

class ContractTradeController(private val activity: BaseActivity,
                              private val tradeContainer: ViewGroup,
                              val symbol: String,
                              private val priceScale: Int) : DefaultLifecycleObserver {
    companion object {
        private const val COLUMN_COUNT = 20
    }

    private var subscription: BFWSSubscription? = null
    /**
     * The symbol is looked up only the first time a row needs its size formatted.
     */
    private val symbolLazy = lazy { SymbolManager.getSymbol(symbol) }
    /**
     * This is a var because appendTrades replaces it with a new sorted and trimmed list on each
     * call.
     */
    private var trades = mutableListOf<Trade>()

    init {
        // A fixed set of rows is inflated once and rebound on every update
        for (index in 0 until COLUMN_COUNT) {
            val rowView = activity.layoutInflater.inflate(R.layout.row_latest_trade, tradeContainer, false)
            tradeContainer.addView(rowView)
        }
        activity.lifecycle.addObserver(this)
    }

    private val contractSymbol: Symbol
        get() = symbolLazy.value

    private fun subscribe() {
        // The handle is kept so that onPause can cancel this stream; each onResume opens a new
        // one.
        subscription = BFWS.getInstance(app).trade(symbol, object : BFWSDataListener<List<Trade>, List<Trade>> {
            override fun snapshot(snapshot: List<Trade>) {
                // This relies on init having added exactly COLUMN_COUNT children. Hiding them
                // first keeps rows from the previous stream off screen until the new data is
                // bound.
                for (index in 0 until COLUMN_COUNT) {
                    val rowView = tradeContainer.getChildAt(index)
                    rowView.visibility = View.INVISIBLE
                }
                trades.clear()
                applyTrades(snapshot)
            }

            override fun update(update: List<Trade>) {
                applyTrades(update)
            }

            private fun applyTrades(data: List<Trade>) {
                appendTrades(data)
                bindTradeData(trades)
            }
        })
    }

    // Keeps only the newest COLUMN_COUNT trades, newest first
    @Synchronized
    private fun appendTrades(data: List<Trade>) {
        trades.addAll(data)
        // For example, 15 cached trades plus 10 incoming ones give 25 trades, which are sorted
        // newest first; the next line keeps the first 20.
        trades = trades.sortedWith(TradeMatchedAtComparator()).toMutableList()
        trades = trades.subList(0, if (trades.size <= COLUMN_COUNT) trades.size else COLUMN_COUNT)
    }

    private fun bindTradeData(data: List<Trade>) {
        for (index in 0 until COLUMN_COUNT) {
            val rowView = tradeContainer.getChildAt(index)
            if (data.size > index) {
                val record = data[index]

                val sizeView = rowView.findViewById<TextView>(ViewIds.sizeText)
                sizeView.text = record.size.formatTradeSize(contractSymbol, price = record.price)

                val priceTextView = rowView.findViewById<DiyFontTextView>(ViewIds.rateText)
                priceTextView.text = formatPriceString(record.price, priceScale, withSign = false)
                // Any side other than "SELL" is coloured as a buy.
                priceTextView.textColor = AppUtils.getThemeColor(isBuy = record.side != "SELL")

                val arrow = rowView.findViewById<ImageView>(ViewIds.icon)
                // The arrow direction follows the colour scheme: normally a sell shows the red
                // down arrow, and with reversed colours it shows the green up arrow.
                if (record.side == "SELL") {
                    arrow.imageResource = if (AppUtils.isColorReversed) R.drawable.ic_price_arrow_up_green else R.drawable.ic_price_arrow_down_red
                } else {
                    arrow.imageResource = if (AppUtils.isColorReversed) R.drawable.ic_price_arrow_down_red else R.drawable.ic_price_arrow_up_green
                }
                if (AppUtils.isColorReversed) {
                    rowView.findViewById<ImageView>(ViewIds.icon).setShown()
                }
                val dateView = rowView.findViewById<TextView>(ViewIds.dateTimeText)
                // matchedAt is asserted non-null here and is passed to Date as epoch milliseconds.
                dateView.text = AppUtils.timeSecondsFormat.format(Date(record.matchedAt!!))

                rowView.setVisible()
            } else {
                rowView.setInvisible()
            }
        }
    }

    private fun unsubscribe() {
        // This does nothing if no subscription has been made yet.
        if (subscription != null) {
            subscription!!.unsubscribe()
        }
    }

    @Override
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        subscribe()
    }

    @Override
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        unsubscribe()
    }

    class TradeMatchedAtComparator : Comparator<Trade> {
        @Override
        override fun compare(lhs: Trade, rhs: Trade): Int {
            // The arguments are swapped so that later times sort first. For example, lhs 2000 and
            // rhs 1000 give a negative result, so lhs comes first. A null matchedAt ranks as the
            // smallest value, so such trades end up last.
            return compareValues(rhs.matchedAt, lhs.matchedAt)
        }
    }
}
