package dialogs

import android.app.AlertDialog
import android.content.Context

/**
 * Lists why a KYC submission was rejected, one numbered reason a line, closed with OK.
 */
class RejectReasonsDialog(context: Context, reasons: List<String>) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(reasons.mapIndexed { i, reason -> "${i + 1}. $reason" }.joinToString("\n"))
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() {
        dialog.show()
    }
}
