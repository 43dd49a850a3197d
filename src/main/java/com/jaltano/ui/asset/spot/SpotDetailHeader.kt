/*
 * Header view for a single account's spot asset screen. It shows the total, available (balance
 * minus locked) and locked amounts, an optional BTC-based fiat value, the trading pairs whose base
 * asset is this account's asset, and an earn grid. Two option pickers choose a time range and a
 * spot type. Each choice updates its label, stores into the shared fields and then calls
 * notifyActivity, which passes the date pair and the type name together to the hosting
 * SpotAssetDetailActivity.
 */
package com.jaltano.ui.asset.spot

import adapters.TradingPairAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.asset.filter.EarnProductManager
import app.asset.filter.AssetDetailText
import app.asset.filter.TimeRange
import bigone.api.R
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.Account
import com.jaltano.model.SpotType
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.DrawableTextView
import app.dialog2.OptionPicker
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.formatScaleDownString
import app.util.setVisible
import app.util.subtractStrings
import app.util.TextViewUtils

@SuppressLint("ViewConstructor")
class SpotDetailHeader(context: Context, val account: Account) : FrameLayout(context) {
    /**
     * Start and end of the chosen range from TimeRange.dateRangeFor. Both stay null until a range
     * is picked, and a type change made before that sends them as null.
     */
    private var primaryLabel: String? = null
    private var secondaryLabel: String? = null
    /**
     * Name of the chosen SpotType, or "ALL" before any type is picked.
     */
    private var selectedFilter: String = "ALL"

    /**
     * Computed on first use in init, keeping only the pairs whose base asset is this account's
     * asset.
     */
    private val tradingPairs by lazy { AppUtils.getUniqueAssetPairs().filter { it.baseAssetUuid == account.asset.uuid } }

    private lateinit var earnPicker: OptionPicker<TimeRange.RangeOption>
    private lateinit var spotTypePicker: OptionPicker<SpotType>

    init {
        View.inflate(context, R.layout.view_spot_asset_header, this)
        findViewById<DiyFontTextView>(ViewIds.tvTotal).text = account.balance.formatScaleDownString(account.asset.scale)
        findViewById<TextView>(ViewIds.tvAvailable).text = account.balance.subtractStrings(account.lockedBalance).formatScaleDownString(account.asset.scale)
        findViewById<TextView>(ViewIds.tvLocked).text = account.lockedBalance.formatScaleDownString(account.asset.scale)
        // The fiat line is only rendered when the account has a BTC price and FiatPrice returns a
        // value for it.
        account.btcPrice?.let {
            FiatPrice.getInBtc(it)?.let { price ->
                findViewById<TextView>(ViewIds.tvConvert).render(price)
            }
        }

        earnPicker = OptionPicker(
            context,
            TimeRange.RangeOption.values(),
            { AppUtils.getString(TimeRange.toLabelRes(it.name)) },
            { bindEarnItem(it) })

        spotTypePicker =
            OptionPicker(context, SpotType.values(), { AppUtils.getString(AssetDetailText.spotTypeRes(it)) }, { bindSpotType(it) })

        findViewById<DrawableTextView>(ViewIds.tvTime).setOnClickListener { openEarnPicker() }

        findViewById<DrawableTextView>(ViewIds.tvType).setOnClickListener { openSpotTypePicker() }

        if (tradingPairs.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.trading_pair_layout).setVisible()
            val adapter = TradingPairAdapter()
            findViewById<NestGridView>(ViewIds.tradeGrid).adapter = adapter
            // Shows at most two pairs at first; with a single pair, minOf gives subList(0, 1).
            adapter.setItems(tradingPairs.subList(0, minOf(tradingPairs.size, 2)))

            // The expand arrow exists only when there are more than two pairs, so
            // toggleTradingPairs never runs with fewer. Otherwise the grid gets a 14 dp bottom
            // margin instead.
            if (tradingPairs.size > 2) {
                findViewById<ImageView>(ViewIds.tradeMore).setVisible()
                findViewById<ImageView>(ViewIds.tradeMore).setOnClickListener { toggleTradingPairs(adapter, it) }
            } else {
                (findViewById<NestGridView>(ViewIds.tradeGrid).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = AppUtils.dpToPxInt(14)
            }
        }

        EarnProductManager.showEarnGrid(
            findViewById(ViewIds.goEarnLayout),
            findViewById(ViewIds.goEarnGrid),
            account.asset.symbol
        )
    }

    private fun openEarnPicker() {
        earnPicker.show()
    }

    private fun openSpotTypePicker() {
        spotTypePicker.show()
    }

    // Collapsed shows the first two pairs, expanded shows all of them
    private fun toggleTradingPairs(adapter: TradingPairAdapter, v: View) {
        // isSelected marks the expanded state. When it is set, the list drops back to two pairs
        // and the arrow turns to 90°; otherwise all pairs show and the arrow sits at -90°. The
        // flag is flipped only after the items change.
        if (v.isSelected) {
            adapter.setItems(tradingPairs.subList(0, 2))
            findViewById<ImageView>(ViewIds.tradeMore).rotation = 90f
        } else {
            adapter.setItems(tradingPairs)
            findViewById<ImageView>(ViewIds.tradeMore).rotation = -90f
        }

        v.isSelected = !v.isSelected
    }

    private fun bindEarnItem(range: TimeRange.RangeOption) {
        // range.len is handed to TimeRange, which returns the pair of dates that notifyActivity
        // forwards.
        val dateRangePair = TimeRange.dateRangeFor(range.len)
        primaryLabel = dateRangePair.first
        secondaryLabel = dateRangePair.second
        TextViewUtils.setTextRes(findViewById<DrawableTextView>(ViewIds.tvTime), TimeRange.toLabelRes(range.name))
        notifyActivity()
    }

    private fun bindSpotType(type: SpotType) {
        TextViewUtils.setTextRes(findViewById<DrawableTextView>(ViewIds.tvType), AssetDetailText.spotTypeRes(type))
        selectedFilter = type.name
        notifyActivity()
    }

    // Passes the chosen range and type on to the hosting detail screen
    private fun notifyActivity() {
        (context as? SpotAssetDetailActivity)?.setFilter(
            primaryLabel,
            secondaryLabel,
            selectedFilter
        )
    }
}
