/*
 * Opens contract trading for the view's current symbol; the view's activity and symbol must be
 * set.
 */
package com.jaltano.ui.index.contract

import app.util.TradeNavigator

class OpenContractTradeAction(private val view: ContractOrderListView) : (() -> Unit){
    override fun invoke() {
        TradeNavigator.openContractTrade(view.activity!!, view.mSymbol!!)
    }
}
