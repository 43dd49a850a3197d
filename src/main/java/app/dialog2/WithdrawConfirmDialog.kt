/*
 * Confirms a pending withdrawal in a bottom window, showing the amount, the amount received after
 * the fee, the fee, the address type and the address from the WithdrawalMD item and the passed
 * values. Confirm calls sureListener and then dismisses; cancel only dismisses.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.TextViewUtils
import app.util.ViewUtils
import app.util.subtractStrings
import bigone.api.R
import com.jaltano.model.WithdrawalMD

/**
 * SetTextI18n is suppressed because the amount lines are built by joining the formatted number
 * with symbol.
 */
@SuppressLint("SetTextI18n")
class WithdrawConfirmDialog(
    mContext: Context, private val withdrawMD: WithdrawalMD,
    private val whitelistAddress: Boolean,
    private val addressValue: String,
    private val symbol: String,
    private val sureListener: () -> Unit
) :
    Dialog(
        mContext,
        R.style.PXNFormDialogTheme
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_withdraw_confirmation_dialog)
        window?.let {
            ViewUtils.setBottomWindow(it)
        }

        // One asset scale formats all three numbers, so the amount, received and fee lines are all
        // scaled the same way.
        val scale = withdrawMD.item.asset.scale

        val amount = withdrawMD.item.amount
        val fee = withdrawMD.item.fee
        findViewById<TextView>(ViewIds.withdrawAmountText).text =
            "${ViewUtils.formatScaleDownString(amount, scale)} ${symbol}"
        // Shown as amount minus fee, both scaled by the asset scale; amount 1.5 and fee 0.01
        // display as "1.49 <symbol>".
        findViewById<TextView>(ViewIds.withdrawReceiveText).text =
            "${ViewUtils.formatScaleDownString(amount.subtractStrings(fee), scale)} ${symbol}"
        findViewById<TextView>(ViewIds.withdrawFeeText).text = ViewUtils.formatScaleDownString(fee, scale)
        // The label shows the whitelist string only when whitelistAddress is true, and the
        // normal-address string otherwise.
        TextViewUtils.setTextRes(
            findViewById(ViewIds.addressType),
            if (!whitelistAddress) R.string.wl_normal_address else R.string.wl_whitelist_address
        )
        findViewById<TextView>(ViewIds.withdrawAddressText).text = addressValue
        // Each confirm tap invokes sureListener first and closes the dialog afterwards.
        findViewById<TextView>(ViewIds.withdrawConfirmButton).setOnClickListener {
            sureListener.invoke()
            dismiss()
        }

        findViewById<TextView>(ViewIds.withdrawCancelButton).setOnClickListener {
            dismiss()
        }
    }
}
