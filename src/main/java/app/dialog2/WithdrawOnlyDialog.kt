/*
 * Builds a full-width withdraw-only alert in the constructor, so it is ready before show(). The
 * back key and outside taps cannot close it, which leaves the confirm button as the only way out;
 * that button records a preference flag and then dismisses.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.util.setTextRes

/**
 * Non-cancelable alert showing the withdraw-only notice.
 * Confirming records the dialog as already shown.
 */
class WithdrawOnlyDialog(context: Context) :
    Dialog(context, R.style.PXNFormDialogTheme) {

    init {
        setContentView(R.layout.view_com_alert_dialog)

        window?.let {
            it.attributes.width = LinearLayout.LayoutParams.MATCH_PARENT
            it.attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }

        // Both calls are needed, since disabling cancel alone would still allow taps outside the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val contentView = findViewById<TextView>(ViewIds.com_content)
        contentView.setTextRes(R.string.withdraw_only_alert)

        val confirmButton = findViewById<DittoTextView>(ViewIds.com_confirm)
        confirmButton.setOnClickListener { markShownAndDismiss(it) }
    }

    private fun markShownAndDismiss(v: View) {
        // The flag is written before dismiss, so it is set even if dismiss listeners run.
        PreferenceStore.put("withdraw_only_showed", true)
        dismiss()
    }
}
