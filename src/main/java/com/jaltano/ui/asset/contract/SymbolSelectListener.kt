/*
 * When a symbol is picked, opens its contract page and then finishes the detail activity that
 * created this listener.
 */
package com.jaltano.ui.asset.contract

import com.jaltano.basefex.Symbol
import app.util.ActivityLauncher

class SymbolSelectListener(private val activity: ContractAssetDetailActivity) : Function1<Symbol, Unit> {
    override fun invoke(symbol: Symbol) {
        ActivityLauncher.openContractPage(activity, symbol, true)
        activity.finish()
    }
}
