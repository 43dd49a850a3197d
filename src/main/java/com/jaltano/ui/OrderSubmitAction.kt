/*
 * Runs the submit checks in order, stopping at the first that fails: margin terms must be agreed,
 * otherwise the compliance dialog opens; isPostOnlyOrderState must hold; then balances and an
 * order book snapshot are needed before checkDeviationThen continues with ApplyOrderModeAction.
 */
package com.jaltano.ui

import app.api.OtcAccountHelper
import app.dialog2.ComplianceDialog
import app.dialog2.ComplianceDialog.TradeType

internal class OrderSubmitAction(private val view: XNTradeCreateOrderView) : () -> Unit {

    override fun invoke() {
        if (view.isMargin()) {// 杠杆交易需先同意条款
            if (!OtcAccountHelper.isLeverageAgreed()) {
                ComplianceDialog(view.act, TradeType.MARGIN).show()
                return
            }
        }

        if (!view.isPostOnlyOrderState()) {
            return
        }

        // Either flag counts as balances ready; if a condition is missing, the tap does nothing.
        val balanceReady = view.balanceLoaded || view.availableReady
        if (balanceReady && view.orderBookSnapshotReceived) {
            view.checkDeviationThen(ApplyOrderModeAction(view))
        }
    }
}
