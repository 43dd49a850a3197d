/*
 * Fills the orders tab of a grid strategy from a StrategyDetail handed in through setData. It
 * labels the price and amount with units taken from the strategy name, weights the buy and sell
 * bars by order count, and pairs buy and sell prices by index into BuySell rows. TradesAdapter
 * then draws each row, numbering each side that has a price. setData reads views through
 * requireView(), so it has to be called after onViewCreated.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.StrategyDetail
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import app.util.AppUtils
import app.util.formatWithScale
import app.util.setGone
import app.util.setVisible
import app.util.tintedDrawable

@SuppressLint("SetTextI18n")
class GridDetailTradesFragment : AbsFragment() {
    private val tradesAdapter by lazy {
        TradesAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvTrades = requireView().findViewById<RecyclerView>(R.id.rv_trades)
        rvTrades.layoutManager = LinearLayoutManager(parentAct)
        tradesAdapter.setEmptyView(EmptyView(parentAct))
        rvTrades.adapter = tradesAdapter
    }

    fun setData(detail: StrategyDetail) {
        // The name must contain "-", e.g. "BTC-USDT" gives base "BTC" and quote "USDT"; with no
        // hyphen, unitUnames[1] throws.
        val unitUnames = detail.name.split("-")
        val baseUnit = unitUnames[0]
        val quoteUnit = unitUnames[1]

        detail.orders?.price?.let {
            requireView().findViewById<DiyFontTextView>(R.id.tv_min_price).text = it.formatWithScale(detail.quoteScale) + " " + quoteUnit
        }
        detail.orders?.amount?.let {
            requireView().findViewById<DiyFontTextView>(R.id.tv_trade_amount).text = it + " " + baseUnit
        }

        val buySize = detail.orders?.buys?.size ?: 0
        val sellSize = detail.orders?.sells?.size ?: 0
        val totalSize = buySize + sellSize

        // Bar weights are split by count, e.g. 3 buys and 1 sell give 0.75 and 0.25. With no
        // orders the weights are left as the layout set them, which also avoids dividing by zero.
        if (totalSize > 0) {
            val buyWeight = buySize / (totalSize * 1f)
            val sellWeight = 1 - buyWeight
            requireView().findViewById<TextView>(R.id.buy_bar).let {
                val lp = it.layoutParams as LinearLayout.LayoutParams
                lp.weight = buyWeight
            }
            requireView().findViewById<TextView>(R.id.sell_bar).let {
                val lp = it.layoutParams as LinearLayout.LayoutParams
                lp.weight = sellWeight
            }
        }

        requireView().findViewById<TextView>(R.id.buy_bar).text =
            "${getString(bigone.api.R.string.asset_detail_buy_order)} $buySize"
        requireView().findViewById<TextView>(R.id.sell_bar).text =
            "$sellSize ${getString(bigone.api.R.string.asset_detail_sell_order)}"

        requireView().findViewById<TextView>(R.id.buy_bar).background = requireContext().tintedDrawable(R.drawable.bg_up_green, AppUtils.getThemeColor(true))
        requireView().findViewById<TextView>(R.id.sell_bar).background = requireContext().tintedDrawable(R.drawable.bg_down_red, AppUtils.getThemeColor(false))

        requireView().findViewById<DiyFontTextView>(R.id.tv_buy_price).text =
            getString(bigone.api.R.string.order_entrust_price) + " ($quoteUnit)"

        // The sell header reuses the buy header text, so both show the same price label and quote
        // unit.
        requireView().findViewById<DiyFontTextView>(R.id.tv_sell_price).text =
            requireView().findViewById<DiyFontTextView>(R.id.tv_buy_price).text

        val tradeData = arrayListOf<BuySell>()
        // Each buy starts a row numbered from 1 with an empty sell column.
        detail.orders?.buys?.forEachIndexed { index, s ->
            tradeData.add(BuySell(s, "", index + 1))
        }

        // Sells fill the sell column of the row at the same index, and extra sells get new rows,
        // e.g. 2 buys and 3 sells give rows 1 and 2 with both sides and row 3 with only a sell.
        detail.orders?.sells?.forEachIndexed { index, s ->
            if (tradeData.getOrNull(index) != null) {
                tradeData[index].sell = s
            } else {
                tradeData.add(BuySell("", s, index + 1))
            }
        }

        // The buttons are set up only when there is at least one row, and each is shown only when
        // its own side has no orders.
        if (tradeData.isNotEmpty()) {
            val tvBuyOrder = requireView().findViewById<DrawableTextView>(R.id.btn_buy_order)
            if (buySize == 0) {
                tvBuyOrder.setVisible()
            } else {
                tvBuyOrder.setGone()
            }
            tvBuyOrder.setOnClickListener {
                onBuyClick(it)
            }
            val tvSellOrder = requireView().findViewById<DrawableTextView>(R.id.btn_sell_order)
            if (sellSize == 0) {
                tvSellOrder.setVisible()
            } else {
                tvSellOrder.setGone()
            }
            tvSellOrder.setOnClickListener {
                onSellClick(it)
            }
        }
        tradesAdapter.setNewData(tradeData)
    }

    private fun onBuyClick(view: View?) {

    }

    private fun onSellClick(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grid_detail_trades
    }

    /**
     * inner so it can call the fragment's getString for the side labels.
     */
    inner class TradesAdapter : BaseAdapter<BuySell, BaseViewHolder>(R.layout.item_grid_trade) {
        override fun convert(helper: BaseViewHolder, item: BuySell) {
            helper.setText(
                R.id.item_buy_price,
                item.buy
            ).setText(
                R.id.item_sell_price,
                item.sell
            )

            val buyNumTv: TextView = helper.getView(R.id.item_buy_num)
            // A blank price clears the label, so rows with only one side show nothing on the
            // other; a row's number is its index in both sides.
            if (item.buy.isBlank()) {
                buyNumTv.text = ""
            } else {
                buyNumTv.text = getString(bigone.api.R.string.grid_detail_buy) + " ${item.num}"
                buyNumTv.setTextColor(AppUtils.getThemeColor(true))
            }

            val sellNumTv: TextView = helper.getView(R.id.item_sell_num)
            if (item.sell.isBlank()) {
                sellNumTv.text = ""
            } else {
                sellNumTv.text = getString(bigone.api.R.string.grid_detail_sell) + " ${item.num}"
                sellNumTv.setTextColor(AppUtils.getThemeColor(false))
            }
        }
    }

    /**
     * sell is a var so setData can fill it into a row first created from a buy.
     */
    data class BuySell(val buy: String, var sell: String, val num: Int)
}
