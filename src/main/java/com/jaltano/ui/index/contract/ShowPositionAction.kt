/*
 * Action that switches the contract order list view to its position tab.
 */
package com.jaltano.ui.index.contract

class ShowPositionAction(private val view: ContractOrderListView) : (() -> Unit){
    override fun invoke() {
        view.setTab(ContractOrderListView.PageTab.POSITION)
    }

}
