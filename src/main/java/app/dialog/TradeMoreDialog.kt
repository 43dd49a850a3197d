package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MyAssetPair
import com.jaltano.model.XNTradeRules
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.index.contract.CalculatorActivity
import app.api.OtcAccountHelper
import app.dialog2.TradeRulesDialog
import app.res.ApiClient
import bigone.api.R.id as ViewIds
import io.reactivex.Single
import org.jetbrains.anko.startActivity
import transfer.AccountType
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.MarketType
import app.util.TradeNavigator
import app.util.applySchedulers
import app.util.emitSuccessIfActive
import app.util.setGone
import app.util.withLoading

/**
 * The trade screen's "more" menu, a bottom sheet. A contract screen passes instrument and symbol;
 * spot and margin screens pass assetPair. Whenever symbol is set it wins over assetPair.
 * Contract offers market detail, transfer, the calculator and trade preferences; spot and margin
 * offer trading rules in place of the calculator.
 */
class TradeMoreDialog(
    private val act: BaseActivity,
    private val isBuy: Boolean,
    private val assetPair: MyAssetPair?,
    private val instrument: Instrument? = null,
    private val symbol: Symbol? = null
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Picks the preference set PreferenceActivity shows. A pair built from a margin pair is MARGIN.
     */
    private val marketType: MarketType
        get() = when {
            symbol != null -> MarketType.CONTRACT
            assetPair?.marginAssetPair != null -> MarketType.MARGIN
            else -> MarketType.SPOT
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_trade_more)
        window?.run {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setGravity(Gravity.BOTTOM)
        }

        // The calculator is for contracts only, the trading rules for spot and margin pairs only.
        if (symbol != null) {
            setGone(findViewById<TextView>(ViewIds.moreTradeRules))
        } else {
            setGone(findViewById<TextView>(ViewIds.moreCalculator))
        }

        findViewById<TextView>(ViewIds.moreMarketDetail).setOnClickListener {
            dismiss()
            openMarketDetail()
        }
        findViewById<TextView>(ViewIds.moreTransfer).setOnClickListener {
            dismiss()
            // The transfer runs only after the login and biometric checks.
            OtcAccountHelper.checkBiometricLockWithCallback(act, ::openTransfer)
        }
        findViewById<TextView>(ViewIds.moreCalculator).setOnClickListener {
            dismiss()
            symbol?.let { act.startActivity<CalculatorActivity>("symbol" to it.symbol) }
        }
        findViewById<TextView>(ViewIds.moreTradeRules).setOnClickListener {
            dismiss()
            assetPair?.let { loadTradeRules(it) }
        }
        findViewById<TextView>(ViewIds.morePreference).setOnClickListener {
            dismiss()
            act.startActivity<PreferenceActivity>("type" to marketType)
        }
        findViewById<TextView>(ViewIds.moreCancel).setOnClickListener { dismiss() }
    }

    /**
     * Contract detail needs the instrument, so nothing opens before its first push has arrived.
     */
    private fun openMarketDetail() {
        if (symbol != null) {
            instrument?.let { ActivityLauncher.openContractMarket(act, it) }
        } else if (assetPair != null) {
            ActivityLauncher.openMarketTradeDetail(act, assetPair)
        }
    }

    /**
     * A contract transfers its settle currency into the contract account. A pair transfers the
     * asset the current side spends: the quote asset for a buy, the base asset for a sell. A margin
     * pair goes into its own margin account, keyed by the margin pair's uuid.
     */
    private fun openTransfer() {
        if (symbol != null) {
            TradeNavigator.openContractTrade(act, symbol)
        } else if (assetPair != null) {
            val asset = if (isBuy) assetPair.quoteName else assetPair.baseName
            val marginAssetPair = assetPair.marginAssetPair
            if (marginAssetPair != null) {
                TransferHelper.startTransferFlow(act, AccountType.MARGIN, asset, marginAssetPair.uuid)
            } else {
                TransferHelper.startTransferFlow(act, AccountType.XN, asset)
            }
        }
    }

    /**
     * Loads the rules of this pair's market and shows them in TradeRulesDialog, which links on to
     * the rules of every market.
     */
    private fun loadTradeRules(pair: MyAssetPair) {
        act.addDisposable(Single.create<XNTradeRules> { emitter ->
            emitter.emitSuccessIfActive(ApiClient.getInstance().getTradeRules(pair.uuid))
        }.applySchedulers().withLoading(LoadingDialog(act)).subscribe({ rules ->
            TradeRulesDialog(act, rules).show()
        }, {
            ErrorHandler.showError(it, act)
        }))
    }
}
