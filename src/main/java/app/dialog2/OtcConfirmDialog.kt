package app.dialog2

import org.jetbrains.anko.backgroundResource
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import bigone.api.R
import com.jaltano.app.ThemeHelper
import app.util.AppUtils
import app.util.CommonUtils
import app.util.inflateLayout
import kotlinx.android.synthetic.main.view_otc_confirm_release.*

class OtcConfirmDialog(
    context: Context,
    private val onConfirm: (() -> Unit)?
) : Dialog(context, R.style.PXNFormDialogTheme) {

    // Built once and reused whenever the agreement is unchecked, so confirm always looks the same
    // when disabled.
    private val disabledBackground = GradientDrawable().apply {
        setColor(
            ColorStateList.valueOf(
                CommonUtils.getThemeAttrValue(
                    context,
                    R.attr.b1_16blue
                )
            )
        )
        cornerRadius = AppUtils.dpToPxInt(3).toFloat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root gets a white background with 6dp corners in every theme.
        val root = context.inflateLayout(R.layout.view_otc_confirm_release).apply {
            background = GradientDrawable().apply {
                setColor(ColorStateList.valueOf(Color.WHITE))
                cornerRadius = AppUtils.dpToPxInt(6).toFloat()
            }
        }
        setContentView(root)

        // Confirm starts disabled and stays that way until the agreement box is checked.
        tvConfirm.apply {
            background = disabledBackground
            isEnabled = false
            setOnClickListener { onConfirmClick() }
        }
        tvCancel.setOnClickListener { onCancelClick() }
        cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            onAgreementChanged(isChecked)
        }
    }

    private fun onConfirmClick() {
        // The callback runs before the dialog closes.
        onConfirm?.invoke()
        dismiss()
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onAgreementChanged(isChecked: Boolean) {
        // Checking the agreement applies the drawable for the current theme. Unchecking restores
        // the shared disabled background.
        if (isChecked) {
            tvConfirm.apply {
                this.backgroundResource = if (ThemeHelper.getCurrentThemeName() == ThemeHelper.ThemeName.LIGHT) R.drawable.bg_common_confirm_btn_light
                    else R.drawable.bg_common_confirm_btn
                isEnabled = true
            }
        } else {
            tvConfirm.apply {
                background = disabledBackground
                isEnabled = false
            }
        }
    }

}
