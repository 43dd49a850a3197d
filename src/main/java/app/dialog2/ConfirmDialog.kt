package app.dialog2

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color

/**
 * Asks to confirm an action: the message with cancel and confirm buttons; confirm closes the
 * dialog and runs [onConfirm]. A destructive action shows its confirm button in red.
 */
class ConfirmDialog private constructor(
    context: Context,
    title: CharSequence?,
    message: CharSequence,
    confirmText: CharSequence,
    private val destructive: Boolean,
    onConfirm: () -> Unit
) {
    constructor(context: Context, titleRes: Int, messageRes: Int, confirmRes: Int, destructive: Boolean, onConfirm: () -> Unit) :
        this(context, context.getString(titleRes), context.getString(messageRes), context.getString(confirmRes), destructive, onConfirm)

    constructor(context: Context, message: CharSequence, onConfirm: () -> Unit) :
        this(context, null, message, context.getString(android.R.string.ok), false, onConfirm)

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(confirmText) { _, _ -> onConfirm() }
        .create()

    fun show() {
        dialog.show()
        if (destructive) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(Color.parseColor("#E5484D"))
        }
    }
}
