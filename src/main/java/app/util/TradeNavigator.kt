/*
 * Opens app screens, web pages, customer chat and transfer flows from a calling activity. Most
 * methods start an activity through Anko's internalStartActivity and pass extras as name/value
 * pairs. Others hand off to ActivityLauncher or TransferHelper. Withdraw entry points first go
 * through ensureLoggedIn. Network work is registered with the activity through addDisposable.
 */
package app.util

import app.util.AppUtils.getStringRes
import app.util.AppUtils.getUniqueAssetPairs
import app.util.AppUtils.hasAssetPin
import app.util.AppUtils.hasSecurityBinding
import app.util.AppUtils.isSubAccount2

import android.app.Activity
import android.content.Context
import app.api.OtcAccountHelper
import app.dialog2.BeforeWithdrawDialog
import transfer.AccountType
import transfer.TransferHelper
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.WithdrawActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Asset
import com.jaltano.model.Concept
import com.jaltano.model.ConceptAsset
import com.jaltano.ui.index.ConceptAllActivity
import com.jaltano.ui.index.ConceptDetailActivity
import com.jaltano.ui.index.ConceptRankActivity
import com.jaltano.ui.index.ExchangeONEActivity
import com.jaltano.ui.index.FlashExchangeActivity
import com.jaltano.ui.merchants.OTCMerchantsActivity
import com.jaltano.ui.trade.OTCTradeFragment
import com.jaltano.ui.wallet.AssetListWithdrawActivity
import io.reactivex.Single
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.PreChatFormFieldStatus
import zendesk.classic.messaging.MessagingActivity

object TradeNavigator {

    /**
     * A sub-account (isSubAccount2) never runs the action. If both the asset PIN and security
     * binding are set, the action runs at once with no network call. Otherwise the customer
     * profile is fetched behind a loading dialog and both flags are read again. If either is still
     * missing, a BeforeWithdrawDialog is shown instead.
     */
    private fun ensureLoggedIn(activity: BaseActivity, action: () -> Unit) {
        if (isSubAccount2) return
        if (hasAssetPin && hasSecurityBinding) {
            action()
            return
        }
        val dialog = LoadingDialog(activity)
        activity.addDisposable(
            attachLoading(OtcAccountHelper.fetchCustomerProfile(), dialog).subscribe(
                {
                    if (hasAssetPin && hasSecurityBinding) {
                        action()
                    } else {
                        BeforeWithdrawDialog(activity).show()
                    }
                },
                { err -> ErrorHandler.handleError(err, activity, null) }
            )
        )
    }

    /**
     * Opens messaging with the chat engine. The pre-chat form is off, and name, email and phone
     * are hidden, while department is required.
     */
    fun openCustomerService(activity: Activity) {
        MessagingActivity.builder()
            .withEngines(ChatEngine.engine())
            .withToolbarTitle(getStringRes(R.string.account_online_customer_service))
            .withBotLabelString(getStringRes(R.string.account_online_bigone_little_helper))
            .show(
                activity, ChatConfiguration.builder()
                    .withPreChatFormEnabled(false)
                    .withNameFieldStatus(PreChatFormFieldStatus.HIDDEN)
                    .withEmailFieldStatus(PreChatFormFieldStatus.HIDDEN)
                    .withPhoneFieldStatus(PreChatFormFieldStatus.HIDDEN)
                    .withDepartmentFieldStatus(PreChatFormFieldStatus.REQUIRED)
                    .build()
            )
    }

    /**
     * The receiving activity must read the extras under the same keys, concepts and assets.
     */
    fun openConceptAll(context: Context, concepts: List<Concept>, assets: List<ConceptAsset>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            context, ConceptAllActivity::class.java, arrayOf(
                "concepts" to concepts,
                "assets" to assets,
            )
        )
    }

    fun openConceptDetail(context: Context, concept: Concept, assets: List<ConceptAsset>) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            context, ConceptDetailActivity::class.java, arrayOf(
                "concept" to concept,
                "assets" to assets,
            )
        )
    }

    fun openConceptRank(activity: Activity, type: Int) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            activity, ConceptRankActivity::class.java, arrayOf(
                "rankType" to type
            )
        )
    }

    /**
     * Uses the base currency for inverse symbols and the quote currency otherwise. It matches that
     * against the same side of each unique asset pair; for example, inverse base BTC matches a
     * pair whose baseName is BTC and uses its baseAssetUuid.
     */
    fun openAssetForSymbol(activity: BaseActivity, symbol: Symbol) {
        val assetPair = getUniqueAssetPairs().find { pair ->
            (if (symbol.isInverse) pair.baseName else pair.quoteName) == (if (symbol.isInverse) symbol.baseCurrency else symbol.quoteCurrency)
        }
        // No matching pair means nothing opens and no message is shown.
        if (assetPair == null) {
            return
        }
        ActivityLauncher.openDepositPage(
            activity,
            if (symbol.isInverse) assetPair.baseName else assetPair.quoteName,
            if (symbol.isInverse) assetPair.baseAssetUuid else assetPair.quoteAssetUuid
        )
    }

    fun openExchangeOne(activity: BaseActivity, spot: Boolean = true) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            activity, ExchangeONEActivity::class.java, arrayOf(
                "isSpot" to spot
            )
        )
    }

    fun openFlashExchange(activity: Activity) {
        // Does nothing when AppSettingsManager.showConvert() is false.
        if (!AppSettingsManager.showConvert()) return
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
            activity, FlashExchangeActivity::class.java,
            arrayOf()
        )
    }

    fun openStrategy(activity: BaseActivity, type: Int = 1) {
        // Type 2 maps to strategy/running and 3 to strategy/log. Any other value, including the
        // default 1, gives the bare strategy path.
        val origin = when (type) {
            2 -> "/running"
            3 -> "/log"
            else -> ""
        }
        ActivityLauncher.openUrl(activity, toH5Url("strategy$origin"))
    }

    fun openRunningStrategy(activity: Activity, id: String) {
        // A blank id opens nothing, so no URL is built with an empty id segment.
        if (!id.isBlank()) {
            ActivityLauncher.openUrl(activity, toH5Url("strategy/running/$id"))
        }
    }

    fun openOtcMerchants(activity: BaseActivity) {
        // The screen starts only inside the callback given to requestWithLoading, so it opens only
        // if that callback is invoked.
        OTCTradeFragment.requestWithLoading(activity) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                activity,
                OTCMerchantsActivity::class.java,
                arrayOf()
            )
        }
    }

    fun openContractTrade(activity: BaseActivity, symbol: Symbol) {
        // Uses the same currency choice as openAssetForSymbol: base when inverse, quote otherwise.
        TransferHelper.startTransferFlow(
            activity,
            AccountType.CONTRACT,
            if (symbol.isInverse) symbol.baseCurrency else symbol.quoteCurrency
        )
    }

    fun openUpgrade(activity: Activity) {
        ActivityLauncher.openUrl(activity, AppSettingsManager.upgradeUrl)
    }

    // 跳转到钱包->资产->提币tab
    fun openWithdrawList(activity: BaseActivity) {
        ensureLoggedIn(activity) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                activity,
                AssetListWithdrawActivity::class.java,
                arrayOf()
            )
        }
    }

    // 从当前页面跳转到提币页面（直接带入选中的币种及数量）
    fun openWithdraw(activity: BaseActivity, assetId: String?, amount: String? = null, l: ((Boolean) -> Unit)? = null) {
        // A missing or blank asset id reports false straight away. If ensureLoggedIn does not run
        // its action, l is not called at all.
        if (assetId == null || assetId.isBlank()) {
            l?.invoke(false)
            return
        }
        ensureLoggedIn(activity) {
            val dialog = LoadingDialog(activity)
            // The local asset lookup is wrapped in a Single, passed through toObservableIo and
            // attachLoading with a new LoadingDialog, and registered with the activity.
            activity.addDisposable(
                attachLoading(
                    toObservableIo(
                        Single.create<Asset> { em ->
                            getDataManager().getAssetById(assetId)?.let {
                                // A null lookup emits an error, so the dialog closes and the callback is told false.
                                em.suc(it)
                            } ?: em.emitErrorIfActive(IllegalStateException("Asset not found"))
                        }
                    ), dialog
                )
                    .subscribe(
                        { asset ->
                            if (asset.bindingGateways == null || asset.bindingGateways.isEmpty()) {
                                // An asset with no binding gateways cannot be withdrawn: a toast
                                // is shown, false is reported, and the screen is not opened.
                                activity.toastError(R.string.str_not_withdraw)
                                l?.invoke(false)
                                return@subscribe
                            }
                            // The amount extra may be null when the caller gave no prefilled
                            // amount.
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                                activity,
                                WithdrawActivity::class.java,
                                arrayOf(
                                    "withdraw_asset" to asset,
                                    "amount" to amount
                                )
                            )
                            // True is reported right after the start request, not after any
                            // withdrawal completes.
                            l?.invoke(true)
                        },
                        { err ->
                            l?.invoke(false)
                            // The callback gets false before the error handler runs.
                            ErrorHandler.handleError(err, activity, null)
                        }
                    )
            )
        }
    }
}
