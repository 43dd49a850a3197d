/*
 * Mirror of the source-account launcher for choosing the destination. The destination type is sent
 * as the selection and the source type as the other account, and is_from is false. It also sends
 * the pending Mixin account type, which the source launcher does not.
 */
package com.jaltano.ui.transfer

import android.content.Intent
import com.jaltano.model.TransferAccount
import transfer.AccountType

internal class OpenToAccountSelector(private val activity: TransferActivity) : (TransferAccount) -> Unit {
    override fun invoke(account: TransferAccount) {
        Intent(activity, AccountSelectorActivity::class.java).apply {
            putExtra("account_amount", account)
            putExtra("asset_symbol", activity.assetName)
            putExtra("selected_account", (activity.toType))
            // toMargin must be non-null when the destination is margin, or the !! throws.
            if (AccountType.MARGIN == (activity.toType)) {
                putExtra("selected_base", activity.toMargin!!.baseAsset.symbol)
                putExtra("selected_quote", activity.toMargin!!.quoteAsset.symbol)
            }
            putExtra("another_account", (activity.fromType))
            // fromMargin must be non-null when the source is margin, or this throws.
            if (AccountType.MARGIN == (activity.fromType)) {
                putExtra("another_base", activity.fromMargin!!.baseAsset.symbol)
                putExtra("another_quote", activity.fromMargin!!.quoteAsset.symbol)
            }
            putExtra("is_from", false)
            putExtra("mixin_ready", activity.mixinReady)
            putExtra("has_new_mixin", activity.newMixin)
            putExtra("mixin_pending_account", activity.pendingType)
        }.let { activity.startActivityForResult(it, 117) }
    }
}
