package dialogs

import android.app.AlertDialog
import android.content.Context
import bigone.api.R
import com.jaltano.model.Asset
import java.math.BigDecimal

/**
 * Asks before a withdrawal that goes beyond the funding balance: the message names the [amount]
 * of [asset] that will be taken from the spot account, and Confirm runs [onConfirm]; Cancel only
 * closes the dialog.
 */
class WithdrawOverQuotaDialog(context: Context, asset: Asset, amount: BigDecimal, onConfirm: () -> Unit) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.withdraw_over_quota_spot_part, amount.toPlainString(), asset.symbol))
        .setNegativeButton(R.string.str_cancel, null)
        .setPositiveButton(R.string.str_confirm) { _, _ -> onConfirm() }
        .create()

    fun show() {
        dialog.show()
    }
}
