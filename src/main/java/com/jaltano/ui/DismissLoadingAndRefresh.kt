package com.jaltano.ui

import com.jaltano.dialog.LoadingDialog

internal class DismissLoadingAndRefresh(
    private val dialog: LoadingDialog,
    private val view: XNTradeCreateOrderView
) : () -> Unit {

    override fun invoke() {
        // Success path: close the dialog, then refresh the order form.
        dialog.dismiss()
        OrderFormRefresher.refresh(view)
    }
}

internal object OrderFormRefresher {

    /** Clears the typed amount and reloads the balances, as after a placed order. */
    fun refresh(view: XNTradeCreateOrderView) {
        view.resetInputs()
        view.getBalance()
    }
}
