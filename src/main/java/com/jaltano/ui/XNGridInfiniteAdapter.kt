/*
 * Renders each MyStrategy row of a grid-strategy list into item_xn_infinite_grid and wires its tap
 * targets. convert fills one row from the item's string fields, scaling amounts to quoteScale and
 * coloring figures by sign. The listeners it attaches either open a bubble popup built fresh by
 * showInvestTip or showProfitTip, or open a web detail page through the activity passed in.
 * Whether the strategy is follow or carry changes the badge and whether the profit figure is
 * tappable, and follow alone decides which parameter rows are shown and filled.
 */
package com.jaltano.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import bigone.api.R
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.formatSignedString
import app.util.formatScaleDownString
import app.util.formatUpDecimal
import app.util.formatDateSafe
import app.util.inflateFromView
import app.util.isPositiveValue
import app.util.isZero
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible
import app.util.toDecimalOrZero
import app.util.toH5Url
import app.util.trimZeroPercent
import app.util.formatRate
import app.util.formatScaled
import app.util.setTextRes
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.MyStrategy
import com.jaltano.view.BubbleLayout

@SuppressLint("SetTextI18n")
class XNGridInfiniteAdapter(private val act: BaseActivity) :
    BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_xn_infinite_grid) {

    /**
     * Shows a bubble 200dp wide about the investment amount, anchored to the tapped label. The
     * width is fixed rather than wrapped so the text height can be worked out before the popup is
     * shown.
     */
    private fun showInvestTip(view: View) {
        val popView = view.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        popView.setLookPosition(view.measuredWidth / 2)
        val tv = popView.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        val popWindow = PopupWindow(
            popView,
            AppUtils.dp2px(200),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        tv.setText(R.string.grid_invest_tip)
        // Lays out the tip text at the popup's 200dp width to learn its wrapped height, since the
        // popup itself has not been measured yet.
        val w = AppUtils.buildStaticLayout(
            tv.text.toString(),
            tv.paint, popWindow.width
        )
        // A negative y offset lifts the popup above its drop-down spot: with text 60px tall and
        // 45dp equal to 135px, the offset is -195px.
        popWindow.showAsDropDown(view, 0, -w.height - AppUtils.dp2px(45))
    }

    /**
     * Shows the split bubble for a profit figure; convert attaches this only for follow and carry
     * rows, so the else branch serves carry. Follow shows followPay under the pay title, carry
     * shows followGain under the gain title, both to quoteScale plus the quote name.
     */
    private fun showProfitTip(view: View, order: MyStrategy) {
        val popView = view.inflateFromView(R.layout.view_grid_profit_tip) as BubbleLayout
        popView.setLookPosition(view.measuredWidth / 2)
        when {
            order.isFollow() -> {
                popView.findViewById<TextView>(ViewIds.id_profit_title_tv).setTextRes(R.string.strategy_cut_pay)
                popView.findViewById<TextView>(ViewIds.id_profit_value).text =
                    "${order.followPay.formatUpDecimal(order.quoteScale)} ${order.getQuoteName()}"
            }
            else -> {
                popView.findViewById<TextView>(ViewIds.id_profit_title_tv).setTextRes(R.string.strategy_cut_gain)
                popView.findViewById<TextView>(ViewIds.id_profit_value).text =
                    "${order.followGain.formatUpDecimal(order.quoteScale)} ${order.getQuoteName()}"
            }
        }
        popView.findViewById<TextView>(ViewIds.id_cut_rate_value).text =
            order.followRate.formatRate(0)
        val popWindow = PopupWindow(
            popView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        // Measuring with spec 0 (UNSPECIFIED) gives the bubble's natural size, which a
        // wrap-content popup lacks before it is shown. The offset then raises it by its own height
        // plus the anchor's so it sits on top of the anchor: a 120px bubble over a 40px view gets
        // -160.
        popView.measure(0, 0)
        popWindow.showAsDropDown(view, 0, -(popView.measuredHeight + view.height))
    }

    /**
     * Sets both outcomes of each choice (visibility, listener, dashing) on every call, because row
     * views are reused and would otherwise keep an earlier item's state.
     */
    override fun convert(holder: BaseViewHolder, item: MyStrategy) {
        val quoteName = " (${item.getQuoteName()})"
        holder.setText(R.id.grid_name, item.name.replaceDashWithSlash())
        holder.getView<TextView>(R.id.grid_follow_type).apply {
            // Follow is checked before carry, so an item that is both gets the follow label;
            // neither gives an empty string, which the next line hides.
            text = when {
                item.isFollow() -> AppUtils.getString(R.string.str_grid_follow)
                item.isCarry() -> AppUtils.getString(R.string.str_grid_carry)
                else -> ""
            }
            if (text.isNullOrBlank()) setGone() else setVisible()
        }
        holder.setText(
            R.id.grid_time,
            AppUtils.dateTimeSecondsFormat.formatDateSafe(item.createTime)
        )
        holder.setText(
            R.id.grid_profit_tv,
            "${AppUtils.getString(R.string.grid_going_total_profit)}$quoteName"
        )
        holder.getView<DashTextView>(R.id.grid_profit).apply {
            text = item.totalProfit.formatScaled(item.quoteScale)
                .formatSignedString()
            setTextColor(AppUtils.getThemeColor(item.totalProfit.toDecimalOrZero().isPositiveValue(true)))
            // Only follow and carry rows get a dashed profit figure that opens showProfitTip.
            when {
                item.isCarry() || item.isFollow() -> {
                    this.setDashed(true)
                    this.setOnClickListener {
                        showProfitTip(this, item)
                    }
                }
                else -> {
                    // Clearing the listener stops a reused view from still opening a follow or
                    // carry row's tip.
                    this.setDashed(false)
                    this.setOnClickListener(null)
                    this.isClickable = false
                }
            }
        }
        holder.getView<TextView>(R.id.grid_profit_rate).apply {
            text = item.rate.formatRate(withSign = true).trimZeroPercent()
            setTextColor(AppUtils.getThemeColor(item.rate.toDecimalOrZero().isPositiveValue(true)))
        }
        holder.getView<TextView>(R.id.grid_profit_rate_per).apply {
            text = item.perRate.formatRate(withSign = true).trimZeroPercent()
            setTextColor(AppUtils.getThemeColor(item.perRate.toDecimalOrZero().isPositiveValue(true)))
        }

        holder.setGone(R.id.grid_range_tv, !item.isFollow())
        holder.setGone(R.id.grid_range, !item.isFollow())
        holder.setGone(R.id.grid_count_tv, !item.isFollow())
        holder.setGone(R.id.grid_count, !item.isFollow())
        holder.setGone(R.id.grid_sl_tv, !item.isFollow())
        holder.setGone(R.id.grid_sl, !item.isFollow())
        if (!item.isFollow()) {
            holder.setText(R.id.grid_count, item.minRate.formatRate().trimZeroPercent())
            holder.setText(R.id.grid_range, item.minPrice.formatScaled(item.quoteScale))
            // A stop-loss whose decimal value is zero shows as "-"; any other value is shown as
            // given, without rate formatting.
            val sl = item.tpLoss.takeUnless { it.toDecimalOrZero().isZero() } ?: "-"
            holder.setText(
                R.id.grid_sl, sl
            )
        }
        holder.setText(R.id.grid_times, item.argCnt)

        holder.getView<TextView>(R.id.grid_amount_tv).apply {
            text = "${AppUtils.getString(R.string.grid_invest_amount)}$quoteName"
            setOnClickListener {
                showInvestTip(this)
            }
        }
        holder.setText(R.id.grid_amount, item.invest.formatScaleDownString(item.quoteScale))

        // The detail route is built from the strategy id and type, e.g.
        // strategy/running/42?type=3, before toH5Url turns it into a URL.
        holder.getView<TextView>(R.id.grid_detail).setOnClickListener {
            ActivityLauncher.openUrl(act, toH5Url("strategy/running/${item.id}?type=${item.type}"))
        }
    }
}
