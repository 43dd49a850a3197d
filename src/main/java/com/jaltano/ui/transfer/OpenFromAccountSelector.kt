/*
 * Opens AccountSelectorActivity to choose the source account. It passes the tapped account, the
 * asset symbol, the current source type as the selection and the destination type as the other
 * account, along with the Mixin flags. Margin types add their base and quote symbols under the
 * matching selected_ or another_ keys. is_from is true here and false in OpenToAccountSelector,
 * which uses the same request code 117.
 */
package com.jaltano.ui.transfer

import android.content.Intent
import com.jaltano.model.TransferAccount
import transfer.AccountType

internal class OpenFromAccountSelector(private val activity: TransferActivity) : (TransferAccount) -> Unit {
    override fun invoke(account: TransferAccount) {
        Intent(activity, AccountSelectorActivity::class.java).apply {
            putExtra("account_amount", account)
            putExtra("asset_symbol", (activity.assetName))
            putExtra("selected_account", (activity.fromType))
            // Margin accounts also need base and quote symbols; fromMargin must be
            // non-null here or this throws.
            if (AccountType.MARGIN == (activity.fromType)) {
                putExtra("selected_base", activity.fromMargin!!.baseAsset.symbol)
                putExtra("selected_quote", activity.fromMargin!!.quoteAsset.symbol)
            }
            putExtra("another_account", (activity.toType))
            // toMargin must be non-null when the destination is margin, or the !! throws.
            if (AccountType.MARGIN == (activity.toType)) {
                putExtra("another_base", activity.toMargin!!.baseAsset.symbol)
                putExtra("another_quote", activity.toMargin!!.quoteAsset.symbol)
            }
            putExtra("is_from", true)
            putExtra("mixin_ready", activity.mixinReady)
            putExtra("has_new_mixin", activity.newMixin)
        }.let { activity.startActivityForResult(it, 117) }
    }
}
