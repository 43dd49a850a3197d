/*
 * A two-option dialog at the bottom of the screen whose choices run callbacks that callers
 * register with `setOnFirstChoice` and `setOnSecondChoice`. The layout and click wiring happen in
 * `init`, so the setters can be called at any point before the user taps. Each tap first dismisses
 * the dialog and then invokes the stored callback, if there is one.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bigone.api.R.id as ViewIds
import bigone.api.R

class CardTypeDialog(context: Context) : Dialog(context, R.style.PXNFormDialogTheme) {
    private var firstChoice: (() -> Unit)? = null
    private var secondChoice: (() -> Unit)? = null

    fun setOnFirstChoice(listener: (() -> Unit)?) {
        firstChoice = listener
    }

    fun setOnSecondChoice(listener: (() -> Unit)?) {
        secondChoice = listener
    }

    /**
     * The dialog is closed before the callback runs; if no callback is set, the tap only closes
     * the dialog.
     */
    private fun onFirstChoiceClick(view: View) {
        dismiss()
        firstChoice?.invoke()
    }

    private fun onSecondChoiceClick(view: View) {
        dismiss()
        secondChoice?.invoke()
    }

    init {
        setContentView(R.layout.view_choose_card_type)
        window?.run {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }

        findViewById<TextView>(ViewIds.cardTypeFirst).setOnClickListener(::onFirstChoiceClick)
        findViewById<TextView>(ViewIds.cardTypeSecond).setOnClickListener(::onSecondChoiceClick)
    }
}
