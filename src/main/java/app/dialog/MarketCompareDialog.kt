/*
 * Shows a dialog that lists the asset pairs found for baseName, each with its close price, fiat
 * value and change percent. A tapped pair goes back through callBack, and then the dialog closes.
 * onCreate does all setup once: it sizes the window, wires the inner adapter that draws each row,
 * and loads the data.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bigone.api.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.MyAssetPair

import bigone.api.R.id as ViewIds

import app.util.SpacingItemDecoration
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.findAssetPairs
import util.formatChangePercent
import app.util.formatDecimal
import app.util.AppUtils.getScreenWidth
import app.util.getThemeColor
import app.util.getTickerChangeText
import app.util.getTintedDrawable
import app.util.isPositiveValue
import app.util.toDecimal

/**
 * callBack runs at most once per tap and only for a non-null item. The dialog is dismissed after
 * it runs.
 */
class MarketCompareDialog(activity: BaseActivity, private val baseName: String, private val callBack: (MyAssetPair) -> Unit) : Dialog(activity, R.style.PXNFormDialogTheme) {

    private inner class MarketCompareAdapter : BaseQuickAdapter<MyAssetPair, BaseViewHolder>(R.layout.item_market_compare) {
        override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
            // Pair names are shown with their dash widened, so "X-Y" reads as "X / Y".
            helper.setText(R.id.marketName, item.name.replace("-", " / "))
            val change = item.ticker.getTickerChangeText()
            // This one flag drives the arrow icon and the colour of both the price and the change
            // text, so all three always agree.
            val isUp = change.toDecimal().isPositiveValue(true)
            val close = item.ticker.close

            helper.getView<ImageView>(R.id.marketTri).setImageDrawable(getTintedDrawable(if (isUp) R.drawable.ic_triangle_up_green else R.drawable.ic_triangle_down_red, getThemeColor(isUp)))
            helper.getView<TextView>(R.id.marketFiat).apply {
                // If FiatPrice has no value for this quote, the text is cleared. The holder is
                // reused, so this stops the previous row's fiat value from showing.
                FiatPrice.get(item.quoteName, close)?.let { render(it) } ?: run { text = "" }
                // Strips the "≈ " prefix from whatever render wrote, leaving only the amount.
                text = text.toString().replace("≈ ", "")
            }

            helper.getView<TextView>(R.id.marketPrice).apply {
                // The price is formatted to the pair's own quoteScale decimals.
                text = close.formatDecimal(item.quoteScale.toInt())
                setTextColor(getThemeColor(isUp))
            }

            helper.getView<TextView>(R.id.marketChange).apply {
                text = item.ticker.getTickerChangeText().formatChangePercent(showSign = true)
                setTextColor(getThemeColor(isUp))
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContent()
    }

    private fun setupContent() {
        setContentView(R.layout.dialog_market_compare)
        window?.apply {
            attributes = attributes.apply {
                // The dialog width is the screen width minus 32dp. The height follows the list
                // content.
                width = getScreenWidth() - dpToPxInt(32)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        val rv = findViewById<RecyclerView>(ViewIds.rlVarlist)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.addItemDecoration(SpacingItemDecoration(dpToPxInt(12)))
        val adapter = MarketCompareAdapter()
        // getItem can return null for a stale position. In that case nothing is delivered, but the
        // dialog still closes.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { callBack.invoke(it) }
            dismiss()
        }
        // The list is fetched once, here, from findAssetPairs. It does not refresh while the
        // dialog is open.
        adapter.setNewData(findAssetPairs(baseName))
        rv.adapter = adapter
    }
}
