package rows

import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.MyAssetPair
import app.util.formatScaled
import app.util.getThemeColor
import app.util.getTickerChangeText
import util.toPercentStringSigned

/**
 * The common part of a market row: the pair's names, its last price at the quote scale and its
 * daily change with sign, coloured as a rise or a fall. A pair without a ticker shows empty price
 * and change texts.
 */
object MarketRowHelper {

    @JvmStatic
    fun bindRow(helper: BaseViewHolder, item: MyAssetPair) {
        helper.setText(R.id.baseName, item.baseName)
        helper.setText(R.id.quoteName, "/" + item.quoteName)
        helper.setText(R.id.priceTv, item.ticker?.close?.formatScaled(item.quoteScale.toInt()).orEmpty())
        helper.getView<TextView>(R.id.changeTv).apply {
            val change = item.ticker?.getTickerChangeText().orEmpty()
            text = if (change.isEmpty()) "" else change.toPercentStringSigned(showSign = true)
            setTextColor(getThemeColor(!change.startsWith("-")))
        }
    }
}
