/*
 * A full-width dialog anchored to the bottom of the screen that offers ways to add funds, for
 * either a contract `symbol`, a margin-enabled `pair` or a plain `pair`. `onCreate` inflates the
 * layout, runs `updateButtons` to set labels and hide the buy row, and then wires four click
 * targets. Two of those targets go through `OtcAccountHelper.checkBiometricLockWithCallback`
 * before calling `callBuyTransfer` or `callDepositTransfer`; each of these navigates and then
 * dismisses. `symbol` always wins over `pair`, and `quoteSide` decides whether the quote or the
 * base asset is used.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.TradeNavigator
import app.util.setGone
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Symbol
import com.jaltano.model.MyAssetPair
import app.util.PreferenceStore
import transfer.AccountType
import transfer.TransferHelper
import app.util.TextViewUtils

class AddBalanceDialog(
    private val act: BaseActivity,
    private val quoteSide: Boolean = true,
    private val pair: MyAssetPair? = null,
    private val symbol: Symbol? = null
) : Dialog(act, R.style.PXNFormDialogTheme) {
    /**
     * Returns `quoteName` when `quoteSide` is true, otherwise `baseName`. For a pair with quote
     * USDT and the default `quoteSide`, this gives "USDT", which is the value `updateButtons`
     * compares against.
     */
    private fun getUnitName(pair: MyAssetPair): String {
        return if (quoteSide) pair.quoteName else pair.baseName
    }


    private fun callBuyTransfer() {
        if (symbol != null) {
            TradeNavigator.openAssetForSymbol(act, symbol)
        } else {
            if (pair != null) {
                // A false value is written under "is_withdraw_deposit_funding" only for pairs
                // without a margin pair, and it is written before the deposit page opens.
                if (pair.marginAssetPair == null) PreferenceStore.put("is_withdraw_deposit_funding", false)
                ActivityLauncher.openDepositPage(
                    act,
                    getUnitName(pair),
                    if (quoteSide) pair.quoteAssetUuid else pair.baseAssetUuid)
            }
        }
        // The dialog closes even when both `symbol` and `pair` are null, in which case nothing is
        // opened.
        dismiss()
    }

    private fun callDepositTransfer() {
        if (symbol != null) {
            TradeNavigator.openContractTrade(act, symbol)
        } else {
            if (pair?.marginAssetPair != null) {
                //逐仓，划转到 对应的逐仓
                val myAssetPair = pair.marginAssetPair
                // The uuid comes from the margin pair, while the asset name still comes from the
                // outer `pair` through `getUnitName`.
                TransferHelper.startTransferFlow(act, AccountType.MARGIN, getUnitName(pair), myAssetPair.uuid)

            } else if (pair != null) {
                TransferHelper.startTransferFlow(act, AccountType.XN, getUnitName(pair))
            }
        }
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onWithdrawClick(view: View) {
        OtcAccountHelper.showOtcMarkets(act, 0)
        dismiss()
    }

    private fun onBuyTransferClick(view: View) {
        // This does not dismiss the dialog itself; `callBuyTransfer` runs only through the
        // callback given to the check, and it dismisses once it finishes.
        OtcAccountHelper.checkBiometricLockWithCallback(act, ::callBuyTransfer)
    }

    private fun onDepositTransferClick(view: View) {
        OtcAccountHelper.checkBiometricLockWithCallback(act, ::callDepositTransfer)
    }

    private fun updateButtons() {
        // The buy row is hidden first because of account flags. The branches below can only hide
        // it too, never show it again.
        if (AppUtils.isSubAccount2 || AppUtils.isWithdrawOnly || !AppUtils.isOtcModuleEnabled) {
            setGone(findViewById<RelativeLayout>(ViewIds.buy_container))
        }
        if (symbol != null) {
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.buyTransfer), R.string.buy_trans_contract)
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.depTransfer), R.string.dep_trans_contract)
            // In the contract case the buy row stays only if the symbol text contains "USDT", so
            // "BTCUSDT" keeps it.
            if (!symbol.symbol.contains("USDT")) {
                setGone(findViewById<RelativeLayout>(ViewIds.buy_container))
            }
        } else if (pair?.marginAssetPair != null) {
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.buyTransfer), R.string.buy_trans_margin)
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.depTransfer), R.string.dep_trans_margin)
            if (getUnitName(pair) != "USDT")
                setGone(findViewById<RelativeLayout>(ViewIds.buy_container))
        } else if (pair != null) {
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.buyTransfer), R.string.buy_trans_spot)
            // For a plain pair, the `depTitle` text is replaced instead of the `depTransfer` text,
            // and `depTransfer` itself is then hidden.
            TextViewUtils.setTextResource(findViewById<TextView>(ViewIds.depTitle), R.string.quick_deposit_spot)
            if (getUnitName(pair) != "USDT")
                setGone(findViewById<RelativeLayout>(ViewIds.buy_container))
            setGone(findViewById<TextView>(ViewIds.depTransfer))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_add_balance)
        window?.run {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }

        // This must come after `setContentView`, because `findViewById` needs the inflated layout.
        updateButtons()

        findViewById<TextView>(ViewIds.addBalanceClose).setOnClickListener(::onCloseClick)
        // `buy_container` opens the markets screen with argument 0 and dismisses straight away,
        // without the biometric check.
        findViewById<RelativeLayout>(ViewIds.buy_container).setOnClickListener(::onWithdrawClick)
        findViewById<LinearLayout>(ViewIds.depositContainer).setOnClickListener(::onBuyTransferClick)
        findViewById<TextView>(ViewIds.transferBtn).setOnClickListener(::onDepositTransferClick)
    }
}
