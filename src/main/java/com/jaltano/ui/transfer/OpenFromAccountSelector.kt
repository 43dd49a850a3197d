package com.jaltano.ui.transfer

import android.content.Intent
import com.jaltano.model.TransferAccount
import transfer.AccountType

/**
 * Opens the selector for the source side; the current destination is passed as the other account.
 */
internal class OpenFromAccountSelector(private val activity: TransferActivity) : (TransferAccount) -> Unit {
    override fun invoke(account: TransferAccount) {
        Intent(activity, AccountSelectorActivity::class.java).apply {
            putExtra("account_amount", account)
            putExtra("asset_symbol", (activity.cAssetName))
            putExtra("selected_account", (activity.cFromType))
            // Margin accounts also need base and quote symbols; getFromMarginAccount must be
            // non-null here or this throws.
            if (AccountType.MARGIN == (activity.cFromType)) {
                putExtra("selected_base", activity.getFromMarginAccount()!!.baseAsset.symbol)
                putExtra("selected_quote", activity.getFromMarginAccount()!!.quoteAsset.symbol)
            }
            putExtra("another_account", (activity.cToType))
            if (AccountType.MARGIN == (activity.cToType)) {
                putExtra("another_base", activity.getToMarginAccount()!!.baseAsset.symbol)
                putExtra("another_quote", activity.getToMarginAccount()!!.quoteAsset.symbol)
            }
            // Tells the selector which side is being picked.
            putExtra("is_from", true)
            putExtra("mixin_ready", activity.isMixinReady)
            putExtra("has_new_mixin", activity.hasNewMixin)
        }.let { activity.startActivityForResult(it, 117) }
    }
}
