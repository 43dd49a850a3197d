package app.tips

import android.content.Context
import bigone.api.R

/**
 * The name and explanation of the extra field (memo, tag or payment id) that some networks need
 * beside the address, by asset symbol.
 */
class MarkingTipsHelper(private val context: Context) {

    class MarkingTips(@JvmField val name: String, @JvmField val tips: String)

    fun tipsFor(symbol: String): MarkingTips {
        val name = when (symbol.uppercase()) {
            "XRP" -> context.getString(R.string.marking_tips_tag)
            "XMR" -> context.getString(R.string.marking_tips_payment_id)
            else -> context.getString(R.string.marking_tips_memo)
        }
        return MarkingTips(
            name,
            context.getString(R.string.marking_tips_text, symbol, name)
        )
    }
}
