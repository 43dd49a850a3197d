package app.dialog2

import android.content.Context
import com.jaltano.otc.IOTCComplainReason

/**
 * A bottom sheet listing complaint reasons by their text. Picking one passes its text and its
 * position in [reasons] to the [setOnSelected] listener; it is then shown as the chosen one.
 */
class ReasonsDialog(context: Context, private val reasons: List<IOTCComplainReason>) {

    private var onSelected: ((String, Int) -> Unit)? = null

    private val picker = OptionPicker(
        context,
        reasons.toTypedArray(),
        { it.content },
        { reason -> onSelected?.invoke(reason.content, reasons.indexOf(reason)) },
        -1
    )

    fun setOnSelected(listener: (String, Int) -> Unit) {
        onSelected = listener
    }

    fun show() {
        picker.show()
    }
}
