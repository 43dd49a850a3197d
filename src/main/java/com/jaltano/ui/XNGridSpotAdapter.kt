/*
 * Fills one row of a spot grid strategy list from a MyStrategy, using the item's quote name as the
 * label suffix and its quoteScale for price and profit precision. convert binds the row. For
 * follow or carry strategies it also marks total profit as dashed and clickable to open
 * showProfitTip. The invest label opens showInvestTip, and the detail button opens a web page
 * built from the item's id and type. The grid parameter views (range, count, take-profit,
 * stop-loss) are toggled together on isFollow() and filled only for non-follow items. Views are
 * recycled between items, so every toggle sets both states rather than only one.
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
import app.util.setTextRes
import kotlinx.android.synthetic.main.view_grid_profit_tip.view.*
import app.util.AppUtils.buildStaticLayout
import app.util.AppUtils.dpToPxInt
import app.util.formatDateSafe
import app.util.formatPercent
import app.util.formatScaleDownString
import app.util.formatSignedString
import app.util.formatUpDecimal
import app.util.formatWithScale
import app.util.AppUtils.getDateTimeSecondsFormat
import app.util.AppUtils.getStringRes
import app.util.getThemeColor
import app.util.inflateFromView
import app.util.isPositiveValue
import app.util.isZero
import app.util.ActivityLauncher.openUrl
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible
import app.util.toBigDecimalSafe
import app.util.toH5Url
import app.util.trimZeroPercent

@SuppressLint("SetTextI18n")
internal class XNGridSpotAdapter(act: BaseActivity) : BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_xn_spot_grid) {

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
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        textView.setText(R.string.grid_invest_tip)
        val text = textView.text.toString()
        val paint = textView.paint
        val layout = buildStaticLayout(text, paint, popupWindow.width)
        // The tip text is measured at the popup's 200dp width, so the upward offset equals the
        // wrapped text height plus 45dp.
        popupWindow.showAsDropDown(v, 0, -layout.height - dpToPxInt(45))
    }

    // Follow strategies show the paid cut, carry strategies the gained cut
    private fun showProfitTip(v: View, item: MyStrategy) {
        val view = v.inflateFromView(R.layout.view_grid_profit_tip) as BubbleLayout
        view.setLookPosition(v.measuredWidth / 2)
        if (item.isFollow()) {
            view.profitCutTv.setTextRes(R.string.strategy_cut_pay)
            // Both amounts are formatted with formatUpDecimal at the quote scale and followed by
            // the quote name.
            view.profitCutAmountTv.text = "${item.followPay.formatUpDecimal(item.quoteScale)} ${item.getQuoteName()}"
        } else {
            view.profitCutTv.setTextRes(R.string.strategy_cut_gain)
            view.profitCutAmountTv.text = "${item.followGain.formatUpDecimal(item.quoteScale)} ${item.getQuoteName()}"
        }
        // The follow rate is shown as a percent with scale 0, so it has no decimal places.
        view.profitCutRateTv.text = item.followRate.formatPercent(scale = 0)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        // measure(0, 0) passes UNSPECIFIED specs, giving the bubble's natural size before it is
        // shown. Subtracting that height and the anchor's height moves it from below the anchor to
        // above it. For example, a 120px bubble over a 40px anchor gives -160px, putting the
        // bubble's bottom at the anchor's top.
        view.measure(0, 0)
        popupWindow.showAsDropDown(v, 0, -view.measuredHeight - v.height)
    }

    override fun convert(holder: BaseViewHolder, item: MyStrategy) {
        val baseCoin = " (${item.getQuoteName()})"
        holder.setText(R.id.grid_name, item.name.replaceDashWithSlash())

        val typeView = holder.getView<TextView>(R.id.grid_follow_type)
        // Items that are neither follow nor carry get an empty label, and the check below hides
        // it.
        typeView.text = when {
            item.isFollow() -> getStringRes(R.string.str_grid_follow)
            item.isCarry() -> getStringRes(R.string.str_grid_carry)
            else -> ""
        }
        if (typeView.text.isNullOrBlank()) {
            typeView.setGone()
        } else {
            typeView.setVisible()
        }

        holder.setText(R.id.grid_time, formatDateSafe(getDateTimeSecondsFormat(), item.createTime))

        holder.setText(R.id.grid_profit_tv, getStringRes(R.string.grid_going_total_profit) + baseCoin)
        val gridProfit = holder.getView<DashTextView>(R.id.grid_profit)
        gridProfit.text = item.totalProfit.formatWithScale(item.quoteScale).formatSignedString()
        gridProfit.setTextColor(getThemeColor(isPositiveValue(item.totalProfit.toBigDecimalSafe(), true)))

        // Both branches set the dashed state and the listener. Setting null on plain strategies
        // removes a tip listener left over from a follow or carry item that used this view
        // earlier.
        if (item.isCarry() || item.isFollow()) {
            gridProfit.setDashed(true)
            gridProfit.setOnClickListener { showProfitTip(gridProfit, item) }
        } else {
            gridProfit.setDashed(false)
            gridProfit.setOnClickListener(null)
        }

        val gridProfitRate = holder.getView<TextView>(R.id.grid_profit_rate)
        gridProfitRate.text = trimZeroPercent(item.rate.formatPercent(withSign = true))
        gridProfitRate.setTextColor(getThemeColor(isPositiveValue(item.rate.toBigDecimalSafe(), true)))

        val gridProfitRatePer = holder.getView<TextView>(R.id.grid_profit_rate_per)
        // perRate uses the same signed percent format and sign-based color as the overall rate.
        gridProfitRatePer.text = trimZeroPercent(item.perRate.formatPercent(withSign = true))
        gridProfitRatePer.setTextColor(getThemeColor(isPositiveValue(item.perRate.toBigDecimalSafe(), true)))

        // All eight label and value views use the same condition, so each parameter's caption and
        // value show or hide together.
        holder.setGone(R.id.grid_range_tv, !item.isFollow())
        holder.setGone(R.id.grid_range, !item.isFollow())
        holder.setGone(R.id.grid_count_tv, !item.isFollow())
        holder.setGone(R.id.grid_count, !item.isFollow())
        holder.setGone(R.id.grid_tp_tv, !item.isFollow())
        holder.setGone(R.id.grid_tp, !item.isFollow())
        holder.setGone(R.id.grid_sl_tv, !item.isFollow())
        holder.setGone(R.id.grid_sl, !item.isFollow())

        if (!item.isFollow()) {
            holder.setText(R.id.grid_count, item.count)
            // The range is shown as "min - max", with both prices at the quote scale.
            holder.setText(R.id.grid_range, item.minPrice.formatWithScale(item.quoteScale) + " - " + item.maxPrice.formatWithScale(item.quoteScale))

            // Zero values are shown as a dash
            var tpView: String? = item.tpProfit
            // tpProfit and tpLoss are shown as their raw strings, without percent formatting; only
            // zero turns into the dash.
            if (isZero(tpView.toBigDecimalSafe())) {
                tpView = null
            }
            holder.setText(R.id.grid_tp, tpView ?: "-")
            var slView: String? = item.tpLoss
            if (isZero(slView.toBigDecimalSafe())) {
                slView = null
            }
            holder.setText(R.id.grid_sl, slView ?: "-")
        }

        // The arbitrage count is set for every strategy type, outside the follow check.
        holder.setText(R.id.grid_times, item.argCnt)
        val gridAmountTv = holder.getView<TextView>(R.id.grid_amount_tv)
        gridAmountTv.text = getStringRes(R.string.grid_invest_amount) + baseCoin

        gridAmountTv.setOnClickListener { showInvestTip(gridAmountTv) }
        // Invest is formatted by formatScaleDownString at the quote scale, unlike the
        // default-scale formatting used for profit in the smart grid list.
        holder.setText(R.id.grid_amount, formatScaleDownString(item.invest, item.quoteScale))

        val detailView = holder.getView<TextView>(R.id.grid_detail)
        detailView.setOnClickListener {
            // Same detail link as the smart grid list: a path with id and type, converted by
            // toH5Url and opened with the stored activity.
            openUrl(activity, toH5Url("strategy/running/${item.id}?type=${item.type}"))
        }
    }
}
