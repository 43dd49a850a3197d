/*
 * Connects the three buttons of an empty-state view (deposit, transfer, grid) to screens chosen
 * from either a contract symbol or a spot asset pair. Setting symbol also looks up a matching
 * assetPair, so a caller can supply either one. When symbol is non-null, deposit and transfer open
 * symbol-specific screens. Otherwise they use assetPair, with quoteMode choosing the quote or base
 * currency, and run only after the biometric lock check passes.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import app.api.OtcAccountHelper
import app.util.PreferenceStore as PrefsHelper
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.TradeNavigator
import app.util.setBottomDrawableRes
import app.util.toH5Url
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Symbol
import com.jaltano.model.MyAssetPair
import transfer.AccountType
import transfer.TransferHelper

class EmptyStateGuide(val activity: BaseActivity, guideView: View) {

    /**
     * True makes currencyShort and the deposit asset uuid use the quote side of assetPair; false
     * uses the base side.
     */
    var quoteMode = true
    var symbol: Symbol? = null
        set(value) {
            // If no pair matches the settle currency, assetPair keeps its previous value; a null
            // symbol leaves it untouched.
            if (value != null) {
                // Inverse contracts settle in the base currency, others in the quote currency
                AppUtils.getAssetPairs().firstOrNull { pair ->
                    value.isInverse && pair.baseName == value.settleCurrency
                            || !value.isInverse && pair.quoteName == value.settleCurrency
                }?.let { assetPair = it }
            }
            field = value
        }

    /**
     * Must be set, directly or through a matching symbol, before any click that falls through to
     * it, or the lateinit access throws.
     */
    lateinit var assetPair: MyAssetPair

    private val currencyShort get() = if (quoteMode) assetPair.quoteName else assetPair.baseName

    init {

        // Only the light theme swaps in the _l drawables; otherwise the layout's own drawables
        // stay.
        if (AppUtils.isLightTheme) {
            guideView.findViewById<TextView>(ViewIds.emptyDeposit).setBottomDrawableRes(R.drawable.ic_em_deposit_l)
            guideView.findViewById<TextView>(ViewIds.emptyTransfer).setBottomDrawableRes(R.drawable.ic_em_transfer_l)
            guideView.findViewById<TextView>(ViewIds.emptyGrid).setBottomDrawableRes(R.drawable.ic_em_grid_l)
        }

        guideView.findViewById<TextView>(ViewIds.emptyDeposit).setOnClickListener{onDepositClick(it)}
        guideView.findViewById<TextView>(ViewIds.emptyTransfer).setOnClickListener{onTransferClick(it)}
        guideView.findViewById<TextView>(ViewIds.emptyGrid).setOnClickListener{onGridClick(it)}
    }

    private fun onDepositClick(view: View) {
        OtcAccountHelper.checkBiometricLockWithCallback(activity) {
            symbol?.let{
                TradeNavigator.openAssetForSymbol(activity, it)
                return@checkBiometricLockWithCallback
            }
            val marginAssetPair = assetPair.marginAssetPair
            if (marginAssetPair == null) {
                PrefsHelper.put("is_withdraw_deposit_funding", false)
            }

            // Uses the same side as currencyShort, so the name and uuid sent to the deposit page
            // refer to one asset.
            val assetUuid = if (quoteMode) assetPair.quoteAssetUuid else assetPair.baseAssetUuid
            ActivityLauncher.openDepositPage(activity, currencyShort, assetUuid)
        }
    }

    private fun onTransferClick(view: View) {
        OtcAccountHelper.checkBiometricLockWithCallback(activity) {
            symbol?.let { symbol ->
                TradeNavigator.openContractTrade(activity, symbol)
                return@checkBiometricLockWithCallback
            }

            // A pair with a margin counterpart transfers into the MARGIN account with that
            // counterpart's uuid; otherwise the transfer targets the XN account.
            val marginAssetPair = assetPair.marginAssetPair
            if (marginAssetPair != null) {
                TransferHelper.startTransferFlow(activity, AccountType.MARGIN,
                    currencyShort, marginAssetPair.uuid)
                return@checkBiometricLockWithCallback
            }

            TransferHelper.startTransferFlow(activity, AccountType.XN, currencyShort)
        }
    }

    private fun onGridClick(view: View) {
        // A contract symbol ending in USD is turned into its USDT grid market name
        val targetName = symbol?.symbol?.let {
            val alphabet = if (it.endsWith("USD")) {
                "${it}T"
            } else {
                it
            }
            // For example BTCUSD becomes BTCUSDT then BTC-USDT, and ETHUSDT becomes ETH-USDT; with
            // no symbol the asset pair's name is used as is.
            alphabet.replace("USDT", "-USDT")
        } ?: assetPair.name
        ActivityLauncher.openUrl(activity, "strategy?market=$targetName".toH5Url())
    }
}
