/*
 * Renders each MyStrategy row of a martingale strategy list into item_xn_martingale_grid and wires
 * its tap targets. convert fills one row from the item, scaling amounts to martQuoteScale and
 * coloring figures by sign. Its listeners open one of three bubble popups, each built fresh on
 * tap, or open a web detail page through the activity passed in. Follow or carry decides the badge
 * and whether profit is tappable. Follow alone decides which martingale parameter rows are shown
 * and filled. The price-step and take-profit rows are shown as a percentage or as a plain value,
 * depending on each item's MartingaleModel fields.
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
import com.jaltano.model.MartingaleModel
import com.jaltano.model.MyStrategy
import com.jaltano.view.BubbleLayout

@SuppressLint("SetTextI18n")
class XNGridMartingaleAdapter(private val act: BaseActivity) :
    BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_xn_martingale_grid) {

    /**
     * Shows a bubble 200dp wide about the investment amount; the fixed width lets the wrapped text
     * height be computed before showing.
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
        val w = AppUtils.buildStaticLayout(
            tv.text.toString(),
            tv.paint, popWindow.width
        )
        // Raises the popup by the text height plus 45dp: 60px of text with 45dp at 135px gives
        // -195px.
        popWindow.showAsDropDown(view, 0, -w.height - AppUtils.dp2px(45))
    }

    /**
     * Shows the split bubble for a follow or carry row's profit: follow gets followPay under the
     * pay title, carry gets followGain under the gain title, both to martQuoteScale with the quote
     * name.
     */
    private fun showProfitTip(view: View, order: MyStrategy) {
        val popView = (view.inflateFromView(R.layout.view_grid_profit_tip) as BubbleLayout)
            .apply { setLookPosition(view.measuredWidth / 2) }
        when {
            order.isFollow() -> {
                popView.findViewById<TextView>(ViewIds.id_profit_title_tv)
                    .setTextRes(R.string.strategy_cut_pay)
                popView.findViewById<TextView>(ViewIds.id_profit_value).text =
                    "${order.followPay.formatUpDecimal(order.martQuoteScale)} ${order.getQuoteName()}"
            }
            else -> {
                popView.findViewById<TextView>(ViewIds.id_profit_title_tv)
                    .setTextRes(R.string.strategy_cut_gain)
                popView.findViewById<TextView>(ViewIds.id_profit_value).text =
                    "${order.followGain.formatUpDecimal(order.martQuoteScale)} ${order.getQuoteName()}"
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
        // Spec 0 (UNSPECIFIED) measures the wrap-content bubble at its natural size, so the offset
        // can raise it by its own height plus the anchor's and sit it just above: a 120px bubble
        // over a 40px view gets -160.
        popView.measure(0, 0)
        popWindow.showAsDropDown(view, 0, -(popView.measuredHeight + view.height))
    }

    /**
     * Explains the take-profit mode for the tapped value: the percentage text when
     * showAsPercentage is true, otherwise the other mode's text. Unlike the investment tip, the
     * width wraps, so the bubble is measured before placing.
     */
    private fun showTpModeTip(view: View, showAsPercentage: Boolean) {
        val popView = view.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        popView.setLookPosition(view.measuredWidth / 2)
        val tv = popView.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        val popWindow = PopupWindow(
            popView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        tv.setText(if (showAsPercentage) R.string.strategy_tp_mode_percentage else R.string.strategy_tp_mode_pr_count)
        popView.measure(0, 0)
        popWindow.showAsDropDown(view, 0, -(popView.measuredHeight + view.height))
    }

    /**
     * Sets both outcomes of each choice on every call, because row views are reused and would
     * otherwise keep an earlier item's listener, dashing or visibility.
     */
    override fun convert(holder: BaseViewHolder, item: MyStrategy) {
        val quoteName = " (${item.getQuoteName()})"
        holder.setText(R.id.grid_name, item.name.replaceDashWithSlash())
        holder.getView<TextView>(R.id.grid_follow_type).apply {
            // Follow wins over carry; neither gives an empty label, which the next line hides.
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
        // Only follow and carry rows get a dashed profit figure opening showProfitTip; others have
        // their listener cleared.
        holder.getView<DashTextView>(R.id.grid_profit).apply {
            text = item.totalProfit.formatScaled(item.martQuoteScale)
                .formatSignedString()
            setTextColor(AppUtils.getThemeColor(item.totalProfit.toDecimalOrZero().isPositiveValue(true)))
            when {
                item.isCarry() || item.isFollow() -> {
                    this.setDashed(true)
                    this.setOnClickListener {
                        showProfitTip(this, item)
                    }
                }
                else -> {
                    this.setDashed(false)
                    this.setOnClickListener(null)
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
        // These twelve views are toggled by whether the strategy is a follow one; the values below
        // are written only for non-follow strategies.
        holder.setGone(R.id.grid_range_tv, !item.isFollow())
        holder.setGone(R.id.grid_range, !item.isFollow())
        holder.setGone(R.id.grid_add_tv, !item.isFollow())
        holder.setGone(R.id.grid_add, !item.isFollow())
        holder.setGone(R.id.grid_add_time_tv, !item.isFollow())
        holder.setGone(R.id.grid_add_time, !item.isFollow())
        holder.setGone(R.id.grid_count_tv, !item.isFollow())
        holder.setGone(R.id.grid_count, !item.isFollow())
        holder.setGone(R.id.grid_tp_tv, !item.isFollow())
        holder.setGone(R.id.grid_tp, !item.isFollow())
        holder.setGone(R.id.grid_sl_tv, !item.isFollow())
        holder.setGone(R.id.grid_sl, !item.isFollow())
        if (!item.isFollow()) {
            holder.setText(
                R.id.grid_count,
                item.profitRatio.formatRate().trimZeroPercent()
            )
            // In PERCENTAGE mode the price step is shown as a trimmed rate; otherwise it is the
            // raw value plus the quote name, e.g. "1.5 USDT".
            val priceScale =
                if (item.priceScaleModel == MartingaleModel.PERCENTAGE) item.priceScale.formatRate()
                    .trimZeroPercent()
                else "${item.priceScale} ${item.getQuoteName()}"
            holder.setText(R.id.grid_range, priceScale)
            holder.setText(R.id.grid_add, item.volumeScale)
            holder.setText(R.id.grid_add_time, item.safetyOrders)
            holder.getView<DashTextView>(R.id.grid_tp).apply {
                // Worked out once and captured by the click listener, so the tip matches how this
                // row's value was formatted.
                val showAsPercentage = item.martSPModel == MartingaleModel.PERCENTAGE
                // A take-profit whose decimal value is zero becomes "-"; otherwise it is a trimmed
                // rate in PERCENTAGE mode, else the raw string.
                text = if (!item.martSP.toDecimalOrZero().isZero()) {
                    if (showAsPercentage) item.martSP.formatRate().trimZeroPercent()
                    else item.martSP
                } else "-"
                // The take-profit value is only tappable when there is one to explain
                if (text == "-") {
                    this.setDashed(false)
                    this.setOnClickListener(null)
                } else {
                    this.setDashed(true)
                    this.setOnClickListener {
                        showTpModeTip(this, showAsPercentage)
                    }
                }
            }
            // A zero stop-loss shows "-"; any other value is always shown as a trimmed rate,
            // whatever the take-profit mode.
            val sl = item.martSL.takeUnless { it.toDecimalOrZero().isZero() }?.formatRate()
                ?.trimZeroPercent() ?: "-"
            holder.setText(R.id.grid_sl, sl)
        }
        holder.setText(R.id.grid_times, item.argCnt)

        holder.getView<TextView>(R.id.grid_amount_tv).apply {
            text = "${AppUtils.getString(R.string.grid_invest_amount)}$quoteName"
            setOnClickListener {
                showInvestTip(this)
            }
        }
        // The investment amount uses martQuoteScale, the same scale as the profit figure.
        holder.setText(R.id.grid_amount, item.invest.formatScaleDownString(item.martQuoteScale))

        // The detail route combines the strategy id and type, e.g. strategy/running/42?type=3,
        // before toH5Url turns it into a URL.
        holder.getView<TextView>(R.id.grid_detail).setOnClickListener {
            ActivityLauncher.openUrl(act, toH5Url("strategy/running/${item.id}?type=${item.type}"))
        }
    }
}
