/*
 * Builds the wallet tab list as pairs of a title string resource and a tab type. Sub-accounts get
 * three tabs, and other accounts also get the coffer tab. The list is mutable so WalletFragment
 * can append or remove its Mixin tab later.
 */
package com.jaltano.ui.wallet

import app.util.AppUtils
import bigone.api.R

object TabListProvider: () -> MutableList<Pair<Int, WalletFragment.TabType>> {
    override fun invoke(): MutableList<Pair<Int, WalletFragment.TabType>> {
        // A new list is built on each call, so edits made through one result never reach another.
        return if (AppUtils.isSubAccount2) {
            mutableListOf(
                    Pair(R.string.str_wallet_tab_all, WalletFragment.TabType.ALL),  // 全部
                    Pair(R.string.str_wallet_tab_fund, WalletFragment.TabType.FUND),
                    Pair(R.string.str_wallet_tab_trade, WalletFragment.TabType.TRADE),  // 交易
            )
        } else {
            mutableListOf(
                    Pair(R.string.str_wallet_tab_all, WalletFragment.TabType.ALL),  // 全部
                    Pair(R.string.str_wallet_tab_fund, WalletFragment.TabType.FUND),
                    Pair(R.string.str_wallet_tab_trade, WalletFragment.TabType.TRADE),  // 交易
                    Pair(R.string.wallet_account_tab_coffer, WalletFragment.TabType.COFFER),
            )
        }
    }
}
