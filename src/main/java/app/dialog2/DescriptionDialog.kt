package app.dialog2

import android.app.AlertDialog
import android.content.Context

/**
 * Shows a title and its full description text, closed with OK.
 */
class DescriptionDialog(context: Context, title: CharSequence?, description: CharSequence?) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(description)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() {
        dialog.show()
    }
}
