/*
 * Turns a home-screen quick entry into navigation: handleQuickEntry logs the entry, then either
 * sends its link URL to handleLinkUrl or reads the "event" query parameter of its native URL and
 * dispatches to a private helper. Helpers that need data first check a local source
 * (SymbolManager, FavouriteMarkets) and otherwise look it up through AppUtils.dataManager inside
 * an Rx Single. While a lookup runs, a LoadingDialog is shown, and the subscription is registered
 * with the activity. Several events are wrapped in requireLoginThen, so they only run through
 * OtcAccountHelper's biometric-lock callback.
 */
package app.dialog

import android.net.Uri
import app.api.OtcAccountHelper
import app.contract2.SymbolManager
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.getQueryParamOrEmpty
import app.util.replaceH5Host
import app.util.toObservableIo
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.IndexTopAssetPair
import com.jaltano.model.MarginAssetPair
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.index.CustomerServiceMessageActivity
import com.jaltano.ui.index.LiquidityMarketActivity
import com.jaltano.ui.order.AllOrdersActivity
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import transfer.AccountType
import transfer.TransferHelper

/**
 * Routes quick entries to native screens by their "event" parameter, or to their link URL.
 */
class DeepLinkHandler {

    companion object {

        // With needLogin the action always goes through the check; otherwise only when logged in.
        private fun requireLoginThen(activity: BaseActivity, needLogin: Boolean = true, action: () -> Unit) {
            // The action is never run directly on these two paths; it is handed to
            // checkBiometricLockWithCallback as its callback.
            if (needLogin) {
                OtcAccountHelper.checkBiometricLockWithCallback(activity) { action() }
            } else if (AppUtils.isLoggedIn) {
                OtcAccountHelper.checkBiometricLockWithCallback(activity) { action() }
            } else {
                action()
            }
        }

        private fun fetchAccount(activity: BaseActivity, uuid: String) {
            val loadingDialog = LoadingDialog(activity)
            // A null lookup result becomes an error carrying a bare Throwable, so a missing
            // account is reported through ErrorHandler.showError instead of opening the deposit
            // page.
            val disposable = Single.create<Account> { e ->
                AppUtils.dataManager.getAccountByUuid(uuid)?.also { e.emitSuccessIfActive(it) } ?: e.emitErrorIfActive(Throwable())
            }.toObservableIo().attachLoading(loadingDialog).subscribe(
                { ActivityLauncher.openDepositPage(activity, it.asset.symbol, it.asset.uuid) },
                { ErrorHandler.showError(it, activity) }
            )
            // Registering the subscription with the activity ties its disposal to the activity
            // rather than leaving it to this static helper.
            activity.addDisposable(disposable)
        }

        private fun openSymbol(activity: BaseActivity, symbol: String) {
            val symbolObj = SymbolManager.findSymbol(symbol)
            // Cached symbols open at once; the refresh and the loading dialog are only needed on a
            // cache miss.
            if (symbolObj != null) {
                ActivityLauncher.openContractPage(activity, symbolObj, true)
            } else {
                val loadingDialog = LoadingDialog(activity)
                // Both callbacks dismiss the dialog themselves. If the symbol is still not found
                // after the refresh, nothing opens and no error is shown.
                val disposable = SymbolManager.refreshSymbols(
                    { loadingDialog.dismiss(); SymbolManager.findSymbol(symbol)?.let { s -> ActivityLauncher.openContractPage(activity, s, true) } },
                    { loadingDialog.dismiss(); ErrorHandler.handleError(it, activity, "") }
                )
                loadingDialog.showWithTask(disposable)
            }
        }

        private fun handleLinkUrl(activity: BaseActivity, linkUrl: String?) {
            if (linkUrl.isNullOrBlank()) return
            if (linkUrl.contains("/local/liquiditymining")) {
                AnkoInternals.internalStartActivity(activity, LiquidityMarketActivity::class.java, arrayOf())
            } else if (linkUrl.startsWith("https://local")) {
                val uri = Uri.parse(linkUrl)
                // A "type" value not listed here does nothing, and these local URLs never fall
                // through to openUrl.
                when (uri.getQueryParamOrEmpty("type")) {
                    "8002" -> TradeNavigator.openStrategy(activity, 1)
                    "8000" -> TradeNavigator.openStrategy(activity, 2)
                    "8001" -> TradeNavigator.openStrategy(activity, 3)
                    "8100" -> TradeNavigator.openFlashExchange(activity)
                }
            } else {
                // The URL's host is rewritten by replaceH5Host before the page is opened.
                ActivityLauncher.openUrl(activity, linkUrl.replaceH5Host())
            }
        }

        private fun fetchMarginPair(activity: BaseActivity, uuid: String) {
            val loadingDialog = LoadingDialog(activity)
            // Works like fetchAccount, but its errors go to ErrorHandler.handleError with an empty
            // message argument.
            val disposable = Single.create<MarginAssetPair> { e ->
                AppUtils.dataManager.getMarginAssetPairByUuid(uuid)?.also { e.emitSuccessIfActive(it) } ?: e.emitErrorIfActive(Throwable())
            }.toObservableIo().attachLoading(loadingDialog).subscribe(
                { ActivityLauncher.openMarginPage(activity, it, true) },
                { ErrorHandler.handleError(it, activity, "") }
            )
            activity.addDisposable(disposable)
        }

        private fun openAssetPair(activity: BaseActivity, uuid: String) {
            // A pair in FavouriteMarkets opens at once without a loading dialog; otherwise it is
            // fetched and wrapped in MyAssetPair before opening.
            val pair = FavouriteMarkets.getInstance().getPairByUuid(uuid)
            if (pair != null) {
                ActivityLauncher.openTradePage(activity, pair, true)
            } else {
                val loadingDialog = LoadingDialog(activity)
                val disposable = Single.create<MyAssetPair> { e ->
                    AppUtils.dataManager.getAssetPairByUuid(uuid)?.also { e.emitSuccessIfActive(MyAssetPair(it)) } ?: e.emitErrorIfActive(Throwable())
                }.toObservableIo().attachLoading(loadingDialog).subscribe(
                    { ActivityLauncher.openTradePage(activity, it, true) },
                    { ErrorHandler.handleError(it, activity, "") }
                )
                activity.addDisposable(disposable)
            }
        }

        /** Handles a quick entry: native URL events first, else its link URL */
        fun handleQuickEntry(act: BaseActivity, entry: IndexTopAssetPair.ConfigsBean.QuickEntriesBean) {
            // The tracking tag uses the native URL only when it is not blank, so an entry with a
            // whitespace-only native URL is logged under its link URL.
            AppUtils.trackHomeEvent("centerEntrance2/${entry.nativeUrl?.takeIf { it.isNotBlank() } ?: entry.linkUrl}")
            // Only a null or empty native URL skips parsing. A whitespace-only one is still
            // parsed, finds no listed event, and reaches handleLinkUrl through the else branch.
            if (entry.nativeUrl.isNullOrEmpty()) {
                handleLinkUrl(act, entry.linkUrl)
                return
            }
            val uri = Uri.parse(entry.nativeUrl)
            // For example, a native URL with "event=1024&uuid=ab" calls openAssetPair(act, "ab").
            // Any unlisted event falls back to the entry's link URL.
            when (uri.getQueryParamOrEmpty("event")) {
                "1024" -> openAssetPair(act, uri.getQueryParamOrEmpty("uuid"))
                "1025" -> fetchMarginPair(act, uri.getQueryParamOrEmpty("uuid"))
                "1026" -> openSymbol(act, uri.getQueryParamOrEmpty("symbol"))
                "2000" -> requireLoginThen(act) {
                    ActivityLauncher.openAllOrdersWithStatus(act, null, AllOrdersActivity.OrderType.All, "", AllOrdersActivity.ContractCurrent.Present)
                }
                "3000" -> requireLoginThen(act, true) {
                    // Withdraw-only users pass the login check but are silently shown nothing.
                    if (!AppUtils.isWithdrawOnly) {
                        OtcAccountHelper.showOtcMarkets(act, 0)
                    }
                }
                "4000" -> {
                    // This is the only event that opens its screen without going through
                    // requireLoginThen.
                    AnkoInternals.internalStartActivity(act, CustomerServiceMessageActivity::class.java, arrayOf())
                }
                "5000" -> requireLoginThen(act) {
                    if (!AppUtils.isWithdrawOnly) {
                        // The uuid is read inside the callback, so the account lookup starts only
                        // after the biometric check lets the action run.
                        fetchAccount(act, uri.getQueryParamOrEmpty("uuid"))
                    }
                }
                "5001" -> requireLoginThen(act) { TradeNavigator.openWithdraw(act, uri.getQueryParamOrEmpty("uuid")) }
                "6000" -> requireLoginThen(act) { TransferHelper.startTransfer(act, AccountType.OTC, "BTC", "") }
                else -> handleLinkUrl(act, entry.linkUrl)
            }
        }
    }
}
