package app.tips

import android.content.Context

/**
 * The name and explanation of the extra field (memo, tag or payment id) that some networks need
 * beside the address, by asset symbol.
 */
class MarkingTipsHelper(context: Context) {

    class MarkingTips(@JvmField val name: String, @JvmField val tips: String)

    fun tipsFor(symbol: String): MarkingTips {
        val name = when (symbol.uppercase()) {
            "XRP" -> "Tag"
            "XMR" -> "Payment ID"
            else -> "Memo"
        }
        return MarkingTips(
            name,
            "$symbol needs both the address and the $name. A missing or wrong $name can lose the funds."
        )
    }
}
