/*
 * A confirmation dialog whose confirm button stays disabled until the agree checkbox is ticked.
 * `onCreate` inflates the layout onto a white background with 6dp rounded corners, starts the
 * confirm button disabled and hooks up the three views. After that, `onAgreeChanged` switches the
 * button between a theme-dependent drawable and the shared `disabledBackground`. Confirming
 * invokes `onConfirm` and then dismisses, while cancelling only dismisses.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.CommonUtils
import app.util.inflateLayout
import bigone.api.R
import com.jaltano.app.ThemeHelper
import app.util.TextViewUtils

class ConfirmCancelDialog(context: Context, private val onConfirm: (() -> Unit)?) :
    Dialog(context, R.style.PXNFormDialogTheme) {

    /**
     * This drawable is built once and reused each time the box is unticked. Its colour is resolved
     * from the `b1_16blue` theme attribute of `context`, with 3dp corners.
     */
    private val disabledBackground: GradientDrawable =
        GradientDrawable().apply {
            color = ColorStateList.valueOf(CommonUtils.getThemeAttrValue(context,R.attr.b1_16blue))
            cornerRadius = AppUtils.dpToPxInt(3).toFloat()
        }

    private fun onConfirmClick(view: View) {
        // When `onConfirm` is null, confirming just closes the dialog.
        onConfirm?.invoke()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onAgreeChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            findViewById<TextView>(ViewIds.otcConfirm).run {
                // The drawable is chosen from the theme active when the box is ticked: the light
                // theme gets the `_light` variant and any other theme gets the plain one.
                TextViewUtils.setBackgroundResource(this, if (ThemeHelper.getCurrentThemeName() == ThemeHelper.ThemeName.LIGHT)
                    R.drawable.bg_common_confirm_btn_light else R.drawable.bg_common_confirm_btn)
                isEnabled = true
            }
        } else {
            findViewById<TextView>(ViewIds.otcConfirm).run {
                background = disabledBackground
                // Setting `isEnabled` to false keeps taps from reaching `onConfirmClick` until the
                // box is ticked again.
                isEnabled = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = inflateLayout(context, R.layout.view_otc_confirm_cancel)
        view.background = GradientDrawable().apply {
            color = ColorStateList.valueOf(Color.WHITE)
            cornerRadius = AppUtils.dpToPxInt(6).toFloat()}
        setContentView(view)

        findViewById<TextView>(ViewIds.otcConfirm).run {
            // The disabled start state matches an unticked box, because the listener fires only
            // when the checked state changes.
            background = disabledBackground
            isEnabled = false
            setOnClickListener(::onConfirmClick)
        }
        findViewById<TextView>(ViewIds.otcCancel).setOnClickListener(::onCancelClick)
        findViewById<CheckBox>(ViewIds.otcAgreeCheck).setOnCheckedChangeListener(::onAgreeChanged)
    }
}
