/*
 * Shows a one-button notice for a trading pair, with the text from note or, when note is blank,
 * from riskStr, plus a do-not-remind box. Confirming stores the opt-out under a key chosen by
 * riskWarning, calls confirmListener if it is set, then dismisses.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView

class RateNoticeDialog(
    context: Context,
    pairName: String,
    note: String,
    riskStr: String,
    riskWarning: Boolean,
    private val confirmListener: (() -> Unit)? = null
) : Dialog(context, R.style.PXNFormDialogTheme) {
    init {
        setContentView(R.layout.view_trading_rate)

        window?.run {
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        findViewById<TextView>(ViewIds.rateNoteText).text = if (note.isBlank()) riskStr else note
        findViewById<DittoTextView>(ViewIds.rateConfirmButton).setOnClickListener {
            // A preference is written only when the box is checked, and the key is the pair name
            // plus a suffix: pair BTC-USDT with riskWarning true stores BTC-USDT_risk_warning =
            // true.
            if (findViewById<CheckBox>(ViewIds.rateNoRemindCheck).isChecked) {
                if (riskWarning) {
                    PreferenceStore.put(
                        pairName + "_risk_warning",
                        true
                    )
                } else {
                    PreferenceStore.put(
                        pairName + "_rate_showed",
                        true
                    )
                }
            }
            confirmListener?.run {
                invoke()
            }
            dismiss()
        }
    }
}
