/*
 * Shows a full-width PIN dialog pinned to the bottom of the screen, which an outside tap cannot
 * cancel. A tap on the container focuses the PIN field and opens the soft keyboard, whether the
 * tap is real or simulated 500 ms after construction. The text listener submits the PIN, and
 * dismissing the dialog hides the keyboard.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.jaltano.dialog.PwdEditText

class OtcPinDialog(context: Context, okListener: (String) -> Unit) :
    Dialog(context, R.style.PXNFormDialogTheme) {

    private val okCallback = okListener

    init {
        setContentView(R.layout.dialog_otc_pin)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
        findViewById<DittoLinearLayout>(ViewIds.otcPinContainer).setOnClickListener {
            findViewById<PwdEditText>(ViewIds.otcPin).requestFocus()
            AppUtils.showSoftKeyboard(findViewById<PwdEditText>(ViewIds.otcPin))
        }
        // Submit as soon as the PIN reaches six characters
        findViewById<PwdEditText>(ViewIds.otcPin).setOnTextChanged { text ->
            if (text.length == 6) {
                // The callback runs before dismiss, so it receives the six-character text while
                // the dialog is still showing.
                okCallback(text)
                dismiss()
            }
        }
        setOnDismissListener { AppUtils.hideKeyboard() }
        findViewById<DittoLinearLayout>(ViewIds.otcPinContainer).postDelayed({
            findViewById<DittoLinearLayout>(ViewIds.otcPinContainer).callOnClick()
        }, 500)
    }
}
