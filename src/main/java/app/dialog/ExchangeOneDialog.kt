/*
 * Shows a centred confirmation dialog with a ONE amount and its fee, each labelled with the ONE
 * unit. Confirming runs the callback and then dismisses; cancelling only dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.setBottomWindow
import app.util.setNumberWithUnit
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.view.DiyFontTextView

class ExchangeOneDialog(context: Context, one: String, fee: String, callback: () -> Unit)
    : Dialog(context, R.style.PXNFormDialogTheme){
    init {
        setContentView(R.layout.view_exchange_one)
        // Gravity is set after this helper, so the window ends up centred whatever gravity
        // setBottomWindow applied.
        window?.let(Window::setBottomWindow)
        window?.setGravity(Gravity.CENTER)

        findViewById<DiyFontTextView>(ViewIds.excONE).setNumberWithUnit(one, "ONE")
        findViewById<DiyFontTextView>(ViewIds.excFee).setNumberWithUnit(fee, "ONE")
        findViewById<DittoTextView>(ViewIds.excCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.excConfirm).setOnClickListener {
            callback()
            dismiss()
        }


    }
}
