/*
 * Fills one row of a smart rebalancing strategy list from a MyStrategy: name, creation time, total
 * profit and return rate colored by sign, the asset mix, rebalance settings, take-profit and
 * stop-loss, and invested amount. convert does all the binding. showInvestTip runs only from the
 * click listener that convert attaches to the invest-amount label. The detail button opens a web
 * page built from the item's id and type, using the activity passed at construction. The profit
 * and invest labels always carry a fixed " (USDT)" suffix.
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
import com.jaltano.model.RebalanceModel
import com.jaltano.view.BubbleLayout
import app.util.AppUtils.buildStaticLayout
import app.util.AppUtils.dpToPxInt
import app.util.formatAmount
import app.util.formatDateSafe
import app.util.formatPercent
import app.util.formatSignedString
import app.util.formatWithScale
import app.util.AppUtils.getDateTimeSecondsFormat
import app.util.AppUtils.getStringRes
import app.util.getThemeColor
import app.util.inflateFromView
import app.util.isPositiveValue
import app.util.isZero
import app.util.ActivityLauncher.openUrl
import app.util.toBigDecimalSafe
import app.util.toH5Url
import app.util.trimZeroPercent

@SuppressLint("SetTextI18n")
internal class XNGridSmartAdapter(act: BaseActivity) :
        BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_xn_smart_grid) {

    /**
     * Needed only by the detail click listener, which calls openUrl with it.
     */
    private val activity: BaseActivity

    init {
        this.activity = act
    }

    // Bubble tip shown above the anchor, offset by the height of the wrapped tip text
    private fun showInvestTip(v: View) {
        val view = v.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        view.setLookPosition(v.measuredWidth / 2)

        val textView = view.findViewById<View>(R.id.tv_wallet_min_assets_tip) as TextView
        val popupWindow = PopupWindow(view, dpToPxInt(200), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        textView.setText(R.string.grid_invest_tip)
        val text = textView.text.toString()
        val paint = textView.paint
        // The tip text is laid out at the popup's 200dp width so the wrapped height is known
        // before showing. For example, a 60px text block plus 45dp (90px at 2x density) gives a y
        // offset of -150px, which lifts the popup above the anchor.
        val layout = buildStaticLayout(text, paint, popupWindow.width)
        popupWindow.showAsDropDown(v, 0, -layout.height - dpToPxInt(45))
    }

    override fun convert(holder: BaseViewHolder, item: MyStrategy) {
        holder.setText(R.id.grid_name, item.prodName)
        holder.setText(R.id.grid_time, formatDateSafe(getDateTimeSecondsFormat(), item.createTime))

        val baseCoin = " (USDT)"

        holder.setText(R.id.grid_profit_tv, getStringRes(R.string.grid_going_total_profit) + baseCoin)
        val gridProfit = holder.getView<TextView>(R.id.grid_profit)
        // Uses formatWithScale's default scale, then adds a sign. The color comes from a sign test
        // on the parsed value, and the rate below uses the same test.
        gridProfit.text = item.totalProfit.formatWithScale().formatSignedString()
        gridProfit.setTextColor(getThemeColor(isPositiveValue(item.totalProfit.toBigDecimalSafe(), true)))

        val gridProfitRate = holder.getView<TextView>(R.id.grid_profit_rate)
        gridProfitRate.text = trimZeroPercent(item.rate.formatPercent(withSign = true))
        gridProfitRate.setTextColor(getThemeColor(isPositiveValue(item.rate.toBigDecimalSafe(), true)))

        // Each asset becomes "symbol-ratio" with ", " only between entries, so two assets give
        // "A-x, B-y". Null or empty assets leave an empty string.
        val coins = StringBuilder()
        item.assets?.let {
            for (i in 0..it.size - 1) {
                val holdingAssets = it[i]
                coins.append("${holdingAssets.symbol}-${trimZeroPercent(holdingAssets.ratio.formatPercent())}")
                if (i < it.size - 1) {
                    coins.append(", ")
                }
            }
        }
        holder.setText(R.id.grid_coins, coins)

        // Zero values are shown as a dash
        var dayNum: String? = item.smartRBTime
        // smartRBTime is parsed only to test for zero; a non-zero value is shown as the raw
        // string.
        if (isZero(dayNum.toBigDecimalSafe())) {
            dayNum = null
        }
        holder.setText(R.id.grid_count, dayNum ?: "-")

        var rbCondStr: String?
        if (item.smartRBType == RebalanceModel.BY_ASSET_RATIO) {
            rbCondStr = trimZeroPercent(item.smartRBCond.formatPercent())
        } else {
            rbCondStr = item.smartRBCond.toString() + " " + getStringRes(R.string.strategy_smart_rb_minute)
        }
        holder.setText(R.id.grid_range, rbCondStr)

        // rbCondStr is reused for take-profit and then stop-loss. formatPercent can return null
        // here, so trimZeroPercent runs only on a non-null result, and null falls back to the
        // dash.
        rbCondStr = item.martSP
        if (isZero(rbCondStr.toBigDecimalSafe())) {
            rbCondStr = null
        }
        if (rbCondStr != null) {
            rbCondStr = rbCondStr.formatPercent()
            if (rbCondStr != null) {
                rbCondStr = trimZeroPercent(rbCondStr)
            }
        }
        holder.setText(R.id.grid_tp, rbCondStr ?: "-")
        // Same zero-to-dash and percent handling as take-profit, applied to martSL.
        rbCondStr = item.martSL
        if (isZero(rbCondStr.toBigDecimalSafe())) {
            rbCondStr = null
        }
        if (rbCondStr != null) {
            rbCondStr = rbCondStr.formatPercent()
            if (rbCondStr != null) {
                rbCondStr = trimZeroPercent(rbCondStr)
            }
        }
        holder.setText(R.id.grid_sl, rbCondStr ?: "-")

        val gridAmountTv = holder.getView<TextView>(R.id.grid_amount_tv)
        gridAmountTv.text = getStringRes(R.string.grid_invest_amount) + baseCoin

        // The listener is set again on every bind, so the tip is always anchored to the label
        // currently shown.
        gridAmountTv.setOnClickListener { showInvestTip(gridAmountTv) }
        holder.setText(R.id.grid_amount, item.invest.formatAmount())
        val detailView = holder.getView<TextView>(R.id.grid_detail)
        detailView.setOnClickListener {
            // The relative path carries the item's id and type, and toH5Url turns it into the page
            // opened through the stored activity.
            openUrl(activity, toH5Url("strategy/running/${item.id}?type=${item.type}"))
        }
    }
}
