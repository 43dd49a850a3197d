/*
 * Fills a grid-strategy detail screen from a StrategyDetail. setData splits the pair name into
 * base and quote units, then writes asset amounts, per-order amount, rate, start price, counts
 * and, unless isFollow() is true, the range, grid type and exit prices into views. Every view is
 * fetched through getCachedView, which memoizes findViewById results in viewCache until
 * onDestroyView clears it. The host GridDetailActivity's isHistory flag hides current balances and
 * withholds the add and edit actions that open GridInvestDialog and GridRangeDialog.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.StrategyDetail
import com.jaltano.model.StrategyModel
import com.jaltano.view.DiyFontTextView
import app.dialog.GridInvestDialog
import app.dialog.GridRangeDialog
import app.util.setTextResource
import app.util.AppUtils
import app.util.endsWithIgnoreCase
import app.util.formatRate
import app.util.formatScaleDownString
import app.util.gone
import util.isPositiveNumber
import app.util.isVisible
import app.util.setNumberWithUnit
import app.util.setRightDrawable
import util.trimNumeric

class GridDetailInfoFragment : AbsFragment() {

    override fun getLayoutId() = R.layout.fragment_grid_detail_info


    /**
     * Masks one field: clears its text, puts the given icon at its end and turns off clicking so
     * no earlier listener can fire.
     */
    private fun resetTextView(amount: TextView, drawable: Drawable) {
        amount.text = ""
        amount.setRightDrawable(drawable)
        amount.isClickable = false
    }

    /**
     * setData must run while the fragment's view exists, since each lookup result is cast to a
     * non-null DiyFontTextView and a null would throw.
     */
    @SuppressLint("SetTextI18n")
    fun setData(detail: StrategyDetail) {
        // The cast fails unless the fragment is attached to a GridDetailActivity.
        val activity = activity as GridDetailActivity

        // The name is read as "BASE-QUOTE", so "BTC-USDT" gives base BTC and quote USDT; a name
        // with no "-" makes split[1] throw.
        val split = detail.name.split("-")
        val baseUnit = split[0]
        val quoteUnit = split[1]

        // For history, the whole current-balance row (the text view's parent) is hidden, not just
        // the value.
        if (activity.isHistory)
            ((getCachedView(R.id.gridDetailCurrentBase) as DiyFontTextView).parent as ViewGroup).gone()
        else {
            // Takes the first current asset whose symbol ends with the base unit, ignoring case; a
            // null list or no match falls to the elvis branch and hides the field.
            detail.curAsset?.firstOrNull {
                endsWithIgnoreCase(it.symbol, baseUnit)
            }?.run {
                (getCachedView(R.id.gridDetailCurrentBase) as DiyFontTextView).apply {
                    visibility = View.VISIBLE
                    text = "${formatScaleDownString(this@run.amount, this@run.scale)} $baseUnit"
                }
            } ?: (getCachedView(R.id.gridDetailCurrentBase) as DiyFontTextView).gone()
            detail.curAsset?.firstOrNull {
                endsWithIgnoreCase(it.symbol, quoteUnit)
            }?.run {
                (getCachedView(R.id.gridDetailCurrentQuote) as DiyFontTextView).apply {
                    visibility = View.VISIBLE
                    text = "${formatScaleDownString(this@run.amount, this@run.scale)} $quoteUnit"
                }
            } ?: (getCachedView(R.id.gridDetailCurrentQuote) as DiyFontTextView).gone()
        }

        // Invested amounts use the same match-or-hide rule but are shown for history strategies as
        // well.
        detail.investAsset?.firstOrNull {
            endsWithIgnoreCase(it.symbol, baseUnit)
        }?.run {
            (getCachedView(R.id.gridDetailInitBase) as DiyFontTextView).apply {
                visibility = View.VISIBLE
                text = "${formatScaleDownString(this@run.amount, this@run.scale)} $baseUnit"
            }
        } ?: (getCachedView(R.id.gridDetailInitBase) as DiyFontTextView).gone()
        detail.investAsset?.firstOrNull {
            endsWithIgnoreCase(it.symbol, quoteUnit)
        }?.run {
            (getCachedView(R.id.gridDetailInitQuote) as DiyFontTextView).apply {
                visibility = View.VISIBLE
                text = "${formatScaleDownString(this@run.amount, this@run.scale)} $quoteUnit"
            }
        } ?: (getCachedView(R.id.gridDetailInitQuote) as DiyFontTextView).gone()

        if (!activity.isHistory) {
            // The add icon goes on the base amount when it is shown, otherwise on the quote amount
            val add = getCachedView(R.id.gridDetailInitBase) as DiyFontTextView
            val view = getCachedView(if (add.isVisible()) R.id.gridDetailInitBase else R.id.gridDetailInitQuote) as DiyFontTextView

            val drawable = AppUtils.getAppDrawable(R.drawable.ic_plus_blue)
            view.setRightDrawable(drawable)
            // Tapping the marked amount opens the add-investment dialog for this strategy.
            view.setOnClickListener { onAddClick(activity, detail, it) }
        }

        // A null orders object or a null amount hides the whole per-order row; otherwise the
        // amount is shown in base units.
        detail.orders?.run {
            if (amount == null) {
                ((getCachedView(R.id.gridDetailAmountPer) as DiyFontTextView).parent as ViewGroup).gone()
            } else {
                ((getCachedView(R.id.gridDetailAmountPer) as DiyFontTextView).parent as ViewGroup).visibility = View.VISIBLE
                (getCachedView(R.id.gridDetailAmountPer) as DiyFontTextView).setNumberWithUnit(
                    amount,
                    baseUnit
                )
            }
        } ?: ((getCachedView(R.id.gridDetailAmountPer) as DiyFontTextView).parent as ViewGroup).gone()

        (getCachedView(R.id.gridDetailRate) as DiyFontTextView).text =
            "${detail.minRate.formatRate()}${if (detail.maxRate == detail.minRate) "" else " - ${
                detail.maxRate.formatRate()
            }"}"
        (getCachedView(R.id.gridDetailStartPrice) as DiyFontTextView).setNumberWithUnit(
            formatScaleDownString(
                if (detail.initPrice.trimNumeric()
                        .isPositiveNumber()
                ) detail.initPrice else detail.triggerPrice, detail.quoteScale
            ),
            quoteUnit
        )

        (getCachedView(R.id.gridDetailDealCount) as DiyFontTextView).text = detail.dealCount
        (getCachedView(R.id.gridDetailProfitCount) as DiyFontTextView).text = detail.argCnt

        // When isFollow() is true, range, count, type and both exit prices are blanked behind the
        // closed-eye icon instead of being filled.
        if (detail.isFollow()) {
            val drawable = AppUtils.getAppDrawable(R.drawable.ic_eye_close_thin_black)
            resetTextView(getCachedView(R.id.gridDetailRange) as DiyFontTextView, drawable)
            resetTextView(getCachedView(R.id.gridDetailCount) as DiyFontTextView, drawable)
            resetTextView(getCachedView(R.id.gridDetailType) as DiyFontTextView, drawable)
            resetTextView(getCachedView(R.id.gridDetailProfitPrice) as DiyFontTextView, drawable)
            resetTextView(getCachedView(R.id.gridDetailLossPrice) as DiyFontTextView, drawable)
        } else {
            (getCachedView(R.id.gridDetailCount) as DiyFontTextView).text = detail.count
            (getCachedView(R.id.gridDetailRange) as DiyFontTextView).setNumberWithUnit(
                "${formatScaleDownString(detail.minPrice, detail.quoteScale)} - ${
                    formatScaleDownString(
                        detail.maxPrice,
                        detail.quoteScale
                    )
                }", quoteUnit
            )
            // Only live strategies get the edit icon and a click that opens the range dialog;
            // history keeps the range read-only.
            if (!activity.isHistory) {
                val maxPrice = getCachedView(R.id.gridDetailRange) as DiyFontTextView
                val drawable = AppUtils.getAppDrawable(R.drawable.ic_edit)
                maxPrice.setRightDrawable(drawable)
                maxPrice.setOnClickListener { onEditClick(activity, detail, it) }
            }
            (getCachedView(R.id.gridDetailType) as DiyFontTextView).setTextResource(if (detail.model == StrategyModel.ARITHMETIC) R.string.grid_ari else R.string.grid_geo)
            // The take-profit price is kept only when its trimmed text is a positive number, so
            // "0" or an empty value shows the hold string instead.
            val tpProfit = detail.tpProfit.takeIf { it.trimNumeric().isPositiveNumber() }
            (getCachedView(R.id.gridDetailProfitPrice) as DiyFontTextView).apply {
                if (tpProfit != null) {
                    setNumberWithUnit(
                        formatScaleDownString(tpProfit, detail.quoteScale),
                        quoteUnit
                    )
                } else
                    setTextResource(R.string.hold)
            }
            // Stop-loss follows the same rule: a non-positive or non-numeric value shows the hold
            // string.
            val tpLoss = detail.tpLoss.takeIf { it.trimNumeric().isPositiveNumber() }
            (getCachedView(R.id.gridDetailLossPrice) as DiyFontTextView).apply {
                if (tpLoss != null) {
                    setNumberWithUnit(formatScaleDownString(tpLoss, detail.quoteScale), quoteUnit)
                } else
                    setTextResource(R.string.hold)
            }
        }
    }

    private fun onAddClick(
        activity: GridDetailActivity,
        detail: StrategyDetail,
        it: View
    ) {
        // Passes both the strategy id and the whole detail to the invest dialog.
        GridInvestDialog.show(activity, detail.id, detail)
    }

    private fun onEditClick(
        activity: GridDetailActivity,
        data: StrategyDetail,
        it: View
    ) {
        // Passes both the strategy id and the whole detail to the range-edit dialog.
        GridRangeDialog.open(activity, data.id, data)
    }

    /**
     * Maps a view id to the View found for it; entries are added only by getCachedView and removed
     * only by clearViewCache.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here drops views of the destroyed hierarchy, so after the view is recreated
        // lookups find the new views rather than updating detached old ones.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view when present, else looks it up in the current view; a null result is
     * not cached, so a later call retries the lookup.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this@GridDetailInfoFragment.view?.findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }


}
