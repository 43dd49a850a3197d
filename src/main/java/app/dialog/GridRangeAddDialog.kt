package app.dialog

import android.content.Context
import app.dialog2.CheckBoxDialog
import com.jaltano.model.StrategyDetail
import java.math.BigDecimal

/**
 * Asked when a new grid range needs more funds: the message shows the quote amount to add, the
 * checkbox the base amount instead. On confirm [onResult] gets whether the box was ticked, that is
 * whether the base amount is transferred.
 */
class GridRangeAddDialog(
    context: Context,
    baseAdd: BigDecimal,
    quoteAdd: BigDecimal,
    strategy: StrategyDetail,
    onResult: (addTransfer: Boolean) -> Unit
) {
    private val coins = strategy.name.split("-")

    private val dialog = CheckBoxDialog(
        context,
        message = "+${quoteAdd.toPlainString()} ${coins.getOrElse(1) { "" }}",
        note = "+${baseAdd.toPlainString()} ${coins[0]}",
        requireCheck = false,
        onResult = onResult
    )

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
