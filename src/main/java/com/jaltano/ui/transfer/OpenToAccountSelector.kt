package com.jaltano.ui.transfer

import android.content.Intent
import com.jaltano.model.TransferAccount
import transfer.AccountType

/**
 * Mirror of OpenFromAccountSelector: the destination is picked and the source becomes the other
 * account.
 */
internal class OpenToAccountSelector(private val activity: TransferActivity) : (TransferAccount) -> Unit {
    override fun invoke(account: TransferAccount) {
        Intent(activity, AccountSelectorActivity::class.java).apply {
            putExtra("account_amount", account)
            putExtra("asset_symbol", activity.cAssetName)
            putExtra("selected_account", (activity.cToType))
            if (AccountType.MARGIN == (activity.cToType)) {
                putExtra("selected_base", activity.getToMarginAccount()!!.baseAsset.symbol)
                putExtra("selected_quote", activity.getToMarginAccount()!!.quoteAsset.symbol)
            }
            putExtra("another_account", (activity.cFromType))
            // getFromMarginAccount must be non-null when the source is margin, or this throws.
            if (AccountType.MARGIN == (activity.cFromType)) {
                putExtra("another_base", activity.getFromMarginAccount()!!.baseAsset.symbol)
                putExtra("another_quote", activity.getFromMarginAccount()!!.quoteAsset.symbol)
            }
            putExtra("is_from", false)
            putExtra("mixin_ready", activity.isMixinReady)
            putExtra("has_new_mixin", activity.hasNewMixin)
            // Only the destination picker receives the pending account.
            putExtra("mixin_pending_account", activity.getMixinPendingAccount())
        }.let { activity.startActivityForResult(it, 117) }
    }
}
