package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.WindowManager
import bigone.api.R
import kotlinx.android.synthetic.main.view_common_check_box_dialog.*

class CheckBoxDialog(
    context: Context,
    private val title: String? = null,
    private val message: String? = null,
    private val note: String? = null,
    private val cancelText: String? = null,
    private val confirmText: String? = null,
    private val requireCheck: Boolean = true,
    private var onConfirm: (() -> Unit)? = null,
    private var onResult: ((isChecked: Boolean) -> Unit)? = null,
) : Dialog(context, R.style.PXNFormDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_common_check_box_dialog)

        // A plain rectangle with no colour or corner radius.
        flContent.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
        }

        // A null or blank text keeps the layout's default. The same applies to the four texts
        // below.
        title?.let {
            if (!it.isNullOrBlank()) {
                tvTitle.text = it
            }
        }

        message?.let {
            if (!it.isNullOrBlank()) {
                tvMessage.text = it
            }
        }

        note?.let {
            if (!it.isNullOrBlank()) {
                tvCheckLabel.text = it
            }
        }

        cancelText?.let {
            if (!it.isNullOrBlank()) {
                tvCancel.text = it
            }
        }

        confirmText?.let {
            if (!it.isNullOrBlank()) {
                tvConfirm.text = it
            }
        }

        tvCancel.setOnClickListener { onCancelClick() }
        tvConfirm.setOnClickListener { onConfirmClick() }

        // When no check is required, confirm is always enabled and the checkbox never affects it.
        if (requireCheck) {
            tvConfirm.isEnabled = cbAgreement.isChecked
            tvConfirm.isSelected = cbAgreement.isChecked
        } else {
            tvConfirm.isEnabled = true
            tvConfirm.isSelected = true
        }
        cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            onCheckChanged(isChecked)
        }

        // Makes the window full width, sized to its content.
        window!!.attributes = window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onConfirmClick() {
        // The checkbox state is reported before onConfirm runs, and both run before the dialog
        // closes.
        onResult?.invoke(cbAgreement.isChecked)
        onConfirm?.invoke()
        dismiss()
    }

    private fun onCheckChanged(isChecked: Boolean) {
        if (requireCheck) {
            tvConfirm.isEnabled = isChecked
            tvConfirm.isSelected = isChecked
        }
    }
}
