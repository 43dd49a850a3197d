/*
 * Binds each `MyStrategy` to a grid strategy card: its name, creation time, total profit and rate
 * coloured by sign, value, shares, a text form of the recurring invest plan and the invest amount.
 * Tapping the amount label opens a bubble popup, and tapping the detail view opens the strategy's
 * H5 page. `ordinalSuffix` and `showInvestTip` serve only `convert`.
 */
package com.jaltano.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import bigone.api.R

import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.MyStrategy
import com.jaltano.view.BubbleLayout

import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.LanguageUtils
import app.util.formatDateSafe
import app.util.formatPercent
import app.util.formatSignedString
import app.util.inflateFromView
import app.util.isPositiveValue
import app.util.roundScale
import app.util.toH5Url
import util.toMoneyScale
import util.toValueScale
import app.util.trimZeroPercent

@SuppressLint("SetTextI18n")
class XNGridBoxAdapter(private val act: BaseActivity) :
    BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_xn_box_grid) {


    /**
     * In Chinese this returns a space and the day word. Otherwise it returns an English ordinal
     * suffix, which is "st", "nd" or "rd" only for the listed days, so 22 gives "nd" while 11 and
     * 12 give "th".
     */
    private fun ordinalSuffix(n: Int): String {
        return if (LanguageUtils.isChinese()) {
            " ${AppUtils.getString(R.string.str_day)}"
        } else {
            when (n) {
                1, 21, 31 -> "st"
                2, 22 -> "nd"
                3, 23 -> "rd"
                else -> "th"
            }
        }
    }

    /**
     * The bubble's arrow is placed at the anchor's horizontal centre. The popup is 200dp wide and
     * is outside-touchable and focusable.
     */
    private fun showInvestTip(anchor: View) {
        val investTip = anchor.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        investTip.setLookPosition(anchor.measuredWidth / 2)
        val investTipTv = investTip.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        val investPopupWindow = PopupWindow(
            investTip, AppUtils.dpToPxInt(200), ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
        }

        investTipTv.setText(R.string.grid_invest_tip)
        val tipText = investTipTv.text.toString()

        // The tip's height is measured by laying out its text at the popup width, then raised by a
        // further 45dp. The popup is shifted up by that amount so that it appears above the anchor
        // rather than below it.
        val height = AppUtils.buildStaticLayout(tipText, investTipTv.paint, investPopupWindow.width).height
        val yOffset = height + AppUtils.dpToPxInt(45)
        investPopupWindow.showAsDropDown(anchor, 0, -yOffset)
    }

    override fun convert(holder: BaseViewHolder, item: MyStrategy) {
        // 网格宝
        holder.setText(R.id.grid_name, item.prodName)
        holder.setText(
            R.id.grid_time, AppUtils.dateTimeSecondsFormat.formatDateSafe(item.createTime)
        )
        // 网格宝总收益
        holder.setText(R.id.grid_profit_tv, AppUtils.getString(R.string.grid_going_total_profit) + " (USDT)")
        val gridProfit = holder.getView<TextView>(R.id.grid_profit)
        gridProfit.text = item.totalProfit.toMoneyScale().formatSignedString()
        // Profit and rate take their colour from the sign of the rounded value, not from the
        // formatted text.
        gridProfit.setTextColor(AppUtils.getThemeColor(item.totalProfit.roundScale().isPositiveValue(true)))
        // 收益率
        val gridRate = holder.getView<TextView>(R.id.grid_profit_rate)
        gridRate.text = item.rate.formatPercent(withSign = true).trimZeroPercent()
        gridRate.setTextColor(AppUtils.getThemeColor(item.rate.roundScale().isPositiveValue(true)))
        holder.setText(R.id.grid_value, item.totalValue.toValueScale())
        holder.setText(R.id.grid_value_tv, AppUtils.getString(R.string.strategy_box_value) + " (USDT)")
        // 拥有份额
        holder.setText(R.id.grid_share, "${item.totalShare} ${AppUtils.getString(R.string.strategy_share)}")
        holder.setText(R.id.grid_per_share, "${item.investShare} ${AppUtils.getString(R.string.strategy_share)}")
        val investPlan = item.investPlan
        if (investPlan != null) {
            // 设置定投规则
            var investTypeRule = ""
            // The first matching flag wins, and a plan with no known flag gets an empty frequency.
            val investString = when {
                investPlan.isDay -> AppUtils.getString(R.string.strategy_box_day)
                investPlan.isWeek -> AppUtils.getString(R.string.strategy_box_week)
                investPlan.is2Week -> AppUtils.getString(R.string.strategy_box_2week)
                investPlan.isMon -> AppUtils.getString(R.string.strategy_box_month)
                else -> ""
            }
            investTypeRule = investString
            // A day is appended only when `periodValue` is positive. Otherwise the rule is just
            // the frequency word.
            if (investPlan.periodValue > 0) {
                // Entry 0 is filler, so that values 1 to 7 index Monday to Sunday directly.
                val weekdayMap = listOf(0, R.string.str_mon, R.string.str_tue, R.string.str_wen, R.string.str_thu, R.string.str_fri, R.string.str_sat, R.string.str_sun)

                val ruleString = buildString {
                    append(investString)
                    when {
                        // For a weekly plan with `periodValue` 3, this appends the `str_wen`
                        // string, and a value outside 1 to 7 falls back to Monday. A monthly plan
                        // with 21 instead gives " 21st".
                        investPlan.isWeek || investPlan.is2Week -> append(
                            " ${AppUtils.getString(weekdayMap.getOrNull(investPlan.periodValue) ?: weekdayMap[1])}"
                        )
                        investPlan.isMon -> append(" ${investPlan.periodValue}${ordinalSuffix(investPlan.periodValue)}")
                    }
                }
                investTypeRule = ruleString
            }

            // The hour is followed by ":00", so a `time` of 9 is shown as "9:00".
            holder.setText(R.id.grid_period, "$investTypeRule ${investPlan.time}:00")
        } else {
            // The text is cleared because view holders are reused, and a card without a plan would
            // otherwise keep the previous item's rule.
            holder.setText(R.id.grid_period, "")
        }
        // 定投金额
        val investTip = holder.getView<TextView>(R.id.grid_amount_tv)
        investTip.text = AppUtils.getString(R.string.grid_invest_amount) + " (USDT)"
        investTip.setOnClickListener {
            showInvestTip(investTip)
        }
        holder.setText(R.id.grid_amount, item.invest.toValueScale())
        holder.getView<TextView>(R.id.grid_detail).setOnClickListener {
            // The detail page URL is built from the item's id and type.
            ActivityLauncher.openUrl(act, "strategy/running/${item.id}?type=${item.type}".toH5Url())
        }
    }

}
