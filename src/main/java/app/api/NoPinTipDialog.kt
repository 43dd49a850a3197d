/*
 * Shows a bottom-anchored, full-width dialog telling the user that no PIN is set. One button only
 * closes it, and the other opens the security center screen and then closes the dialog.
 */
package app.api

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.ui.account.SecurityCenterActivity
import org.jetbrains.anko.internals.AnkoInternals

class NoPinTipDialog(context: Context) : Dialog(context, R.style.PXNFormDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_no_pin_tip)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        findViewById<DittoTextView>(R.id.dismiss).setOnClickListener {
            dismiss()
        }
        findViewById<DittoTextView>(R.id.setting).setOnClickListener {
            // Starts the activity from the dialog's context with no extras, before the dialog
            // dismisses itself.
            AnkoInternals.internalStartActivity(context, SecurityCenterActivity::class.java, arrayOf())
            dismiss()
        }
    }
}
