/*
 * Caches the user's per-account asset lists and opens the transfer screen between account types.
 * Most entry points lead into startTransferFlow. It shows one loading dialog, reloads the lists
 * through loadAccountsThen, and then tries four paths in order: a redirect when the target module
 * is off, a margin-pair lookup when no asset is given, a reduced screen when the asset can't move
 * between the two accounts, and finally the full screen with both accounts looked up. Only
 * loadAccountsThen writes the shared assetsAccounts cache and the accountsLoaded flag, so the
 * helpers that read the cache need a successful load first. Each subscription is registered with
 * the activity through addDisposable.
 */
package transfer

import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AssetsAccounts
import com.jaltano.model.MarginAccount
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinOAuthState
import com.jaltano.model.TransferAccount
import com.jaltano.ui.transfer.TransferActivity
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.suc
import app.util.toObservableIo
import app.shell.SessionExpiryHandler

object TransferHelper {

    /**
     * Set to true only after a successful load in loadAccountsThen and never reset here, so a
     * later failed reload keeps the older lists and the flag stays true.
     */
    var accountsLoaded = false
    /**
     * This is lateinit, so reading it before the first successful load throws. Only
     * getAssetsAccounts checks isInitialized; the other readers here depend on a load having
     * finished.
     */
    private lateinit var assetsAccounts: AssetsAccounts

    /**
     * Matches the exact symbol and returns the first hit. It returns null when the account type
     * has no list or when nothing matches.
     */
    fun findAsset(account: AccountType, name: String): AssetsAccounts.Asset? {
        val assets = getAssetsForAccount(account)

        return assets?.find { it.symbol == name }
    }

    /**
     * Returns the cache if it exists. Otherwise it starts a background load with no callbacks and
     * returns null at once, so the caller must ask again later.
     */
    fun getAssetsAccounts(): AssetsAccounts? {
        if (::assetsAccounts.isInitialized) return assetsAccounts
        loadAccountsThen()
        return null
    }

    /**
     * Maps each listed account type to its list in the cache, and any other type gives null. The
     * mixin lists can be null themselves, as the safe calls in getAccountTypesForSymbol show.
     */
    fun getAssetsForAccount(account: AccountType): List<AssetsAccounts.Asset>? {
        return when (account) {
            AccountType.FUND -> assetsAccounts.fundAssets
            AccountType.XN -> assetsAccounts.spotAssets
            AccountType.OTC -> assetsAccounts.otcAssets
            AccountType.COFFER -> assetsAccounts.cofferAssets
            AccountType.MARGIN -> assetsAccounts.marginAssets
            AccountType.CONTRACT -> assetsAccounts.contractAssets
            AccountType.MIXIN_OLD -> assetsAccounts.mixinAssets
            AccountType.MIXIN_NEW -> assetsAccounts.newMixinAssets
            else -> null
        }
    }

    /**
     * Both sides must hold the symbol. For example, FUND to XN where FUND's asset has
     * transferOutEnabled true but XN's has transferInEnabled false gives false, and so does a
     * symbol missing from either list.
     */
    fun canTransfer(from: AccountType, to: AccountType, symbol: String): Boolean {
        val fa = findAsset(from, symbol) ?: return false
        val ta = findAsset(to, symbol) ?: return false
        return fa.transferOutEnabled && ta.transferInEnabled
    }

    /**
     * Checks the lists in a fixed order, so the result is ordered FUND, XN, OTC, COFFER, MARGIN,
     * CONTRACT, MIXIN_OLD, MIXIN_NEW, with each type at most once. processFromToTransfer relies on
     * this order when it picks the first enabled target.
     */
    fun getAccountTypesForSymbol(symbol: String): List<AccountType> {
        val types = mutableListOf<AccountType>()
        val accounts = assetsAccounts
        if (accounts.fundAssets.any { it.symbol == symbol }) types.add(AccountType.FUND)
        if (accounts.spotAssets.any { it.symbol == symbol }) types.add(AccountType.XN)
        if (accounts.otcAssets.any { it.symbol == symbol }) types.add(AccountType.OTC)
        if (accounts.cofferAssets.any { it.symbol == symbol }) types.add(AccountType.COFFER)
        if (accounts.marginAssets.any { it.symbol == symbol }) types.add(AccountType.MARGIN)
        if (accounts.contractAssets.any { it.symbol == symbol }) types.add(AccountType.CONTRACT)
        // The mixin lists are nullable, and the "== true" check treats a null list as not holding
        // the symbol.
        if (accounts.mixinAssets?.any { it.symbol == symbol } == true) types.add(AccountType.MIXIN_OLD)
        if (accounts.newMixinAssets?.any { it.symbol == symbol } == true) types.add(AccountType.MIXIN_NEW)
        return types
    }

    /**
     * Chooses the new or old mixin list by isNew. It returns null if that list is null or has no
     * asset with the symbol.
     */
    fun getMixinAssetGuid(symbol: String, isNew: Boolean): String? {
        val accounts = assetsAccounts
        val list = if (isNew) accounts.newMixinAssets else accounts.mixinAssets
        return list?.find { it.symbol == symbol }?.guid
    }

    /**
     * Loads the transfer account for the asset in the background with the dialog attached, then
     * passes it to the callback. Failures, including a null result, go to ErrorHandler.showError.
     */
    fun fetchTransferAccount(act: BaseActivity, asset: String, callback: (TransferAccount) -> Unit) {
        val dialog = LoadingDialog(act)
        // If the data manager returns null, the error handler runs.
        val d = Single.create<TransferAccount> { emitter ->
            AppUtils.dataManager.getTransferAccount(asset)?.let { account ->
                emitter.suc(account)
            } ?: emitter.emitErrorIfActive(IllegalStateException("Transfer account unavailable"))
        }.toObservableIo().attachLoading(dialog)
            .subscribe({ callback(it) }, { e -> ErrorHandler.showError(e, act) })
        act.addDisposable(d)
    }

    /**
     * Does nothing if the account isn't transferable or has no binding asset. Otherwise it starts
     * a transfer out of the mixin account into FUND, using the binding's guid.
     */
    fun transferFromMixinAccount(act: BaseActivity, mixin: MixinAccount, isNew: Boolean) {
        if (mixin.isTransferable.not()) {
            return
        }
        mixin.bindingAsset?.let { binding ->
            val symbol = binding.asset.symbol
            val guid = binding.guid
            val fromType = if (isNew) AccountType.MIXIN_NEW else AccountType.MIXIN_OLD
            startTransferFlow(act, AccountType.FUND, symbol, fromType = fromType, mixinGuid = guid)
        }
    }

    /**
     * Needs the guid from the cached mixin lists, so if they aren't loaded yet it loads them first
     * behind a loading dialog. When no guid is found for the symbol, nothing opens and no message
     * is shown.
     */
    fun transferMixinAsset(act: BaseActivity, symbol: String, isNew: Boolean) {
        val fromType = if (isNew) AccountType.MIXIN_NEW else AccountType.MIXIN_OLD
        if (accountsLoaded.not()) {
            val dialog = LoadingDialog(act)
            dialog.show()
            act.addDisposable(loadAccountsThen({
                // The dialog is dismissed on both outcomes before anything else happens.
                dialog.dismiss()
                val guid = getMixinAssetGuid(symbol, isNew)
                if (guid != null) {
                    startTransferFlow(act, AccountType.FUND, symbol, fromType = fromType, mixinGuid = guid)
                }
            }, {
                dialog.dismiss()
                ErrorHandler.showError(it, act)
            }))
        } else {
            val guid = getMixinAssetGuid(symbol, isNew)
            if (guid != null) {
                startTransferFlow(act, AccountType.FUND, symbol, fromType = fromType, mixinGuid = guid)
            }
        }
    }

    fun startTransfer(
        act: BaseActivity, toType: AccountType, assetSymbol: String,
        marketId: String?,
    ) {
        // Uses FUND as the source and the default whereFrom.
        startTransferFlow(act, toType, assetSymbol, marketId, AccountType.FUND)
    }

    /**
     * Opens the transfer screen towards [toType] for [asset]; [source] is passed on as where the
     * transfer was started from, and the source account defaults to FUND.
     */
    fun openTransfer(
        act: BaseActivity, toType: AccountType, asset: String, marketId: String? = null,
        fromType: AccountType? = null, mixinGuid: String? = null, source: String = "normal",
    ) {
        // A null fromType falls back to FUND before the call is passed on.
        startTransferFlow(act, toType, asset, marketId, fromType ?: AccountType.FUND, mixinGuid, source)
    }

    /**
     * whereFrom and lockAsset are passed unchanged into the screen's extras.
     */
    fun startTransferFlow(
        act: BaseActivity, toType: AccountType, assetSymbol: String,
        marketId: String? = null, fromType: AccountType = AccountType.FUND,
        mixinGuid: String? = null, whereFrom: String = "normal", lockAsset: Boolean = false,
    ) {
        // For isSubAccount2, any transfer that touches OTC, COFFER, MARGIN or either mixin type is
        // dropped silently, before any dialog is shown.
        if (AppUtils.isSubAccount2) {
            if (fromType in restrictedAccounts || toType in restrictedAccounts) {
                return
            }
        }
        // One dialog covers the whole flow, and each branch below must dismiss it, either directly
        // or through doFinally.
        val sharedInfo = LoadingDialog(act).also { it.show() }
        // Always reloads the lists, even when accountsLoaded is already true, so the checks below
        // see fresh data.
        val disposable = loadAccountsThen({
            // Branch order matters. The module redirect runs first, so a MARGIN target with the
            // margin module off is redirected before any pair lookup.
            if (processFromToTransfer(toType, assetSymbol, sharedInfo, act)) return@loadAccountsThen

            // An empty symbol for MARGIN means no pair was chosen, so the first margin account
            // supplies one and the flow restarts with it.
            if (toType == AccountType.MARGIN && assetSymbol == "") {
                loadMarginAccountsAndTransfer(act, sharedInfo, whereFrom)
                return@loadAccountsThen
            }

            if (openTransferWhenMixinReady(fromType, toType, assetSymbol, act, sharedInfo, whereFrom, lockAsset)) return@loadAccountsThen

            openTransferAfterLoad(act, fromType, toType, assetSymbol, marketId, mixinGuid, sharedInfo, whereFrom, lockAsset)
        }, {
            sharedInfo.dismiss()
            ErrorHandler.showError(it, act)
        })
        act.addDisposable(disposable)
    }

    /**
     * Stores the lists and sets accountsLoaded before calling onSuccess, so onSuccess can read the
     * cache. Both callbacks are optional. A null result from the data manager goes to onFailed,
     * and the caller gets the subscription back to dispose of.
     */
    fun loadAccountsThen(onSuccess: (() -> Unit)? = null, onFailed: ((Throwable) -> Unit)? = null): Disposable {
        // If the data manager returns null, onFailed runs.
        return Single.create<AssetsAccounts> { emitter ->
            AppUtils.dataManager.getAssetsAccounts()?.let { account ->
                emitter.suc(account)
            } ?: emitter.emitErrorIfActive(IllegalStateException("Accounts unavailable"))
        }.toObservableIo().subscribe({
            assetsAccounts = it
            accountsLoaded = true
            onSuccess?.invoke()
        }, {
            onFailed?.invoke(it)
        })
    }

    /**
     * Looks up both accounts and the mixin authorization state in one background task, then starts
     * TransferActivity. The results travel in an untyped array: index 0 is the from account, 1 the
     * to account, 2 the mixin state and 3 the new-mixin flag.
     */
    private fun openTransferAfterLoad(
        act: BaseActivity, fromType: AccountType, toType: AccountType, asset: String,
        marketId: String?, mixinGuid: String?, sharedInfo: LoadingDialog,
        whereFrom: String, lockAsset: Boolean,
    ) {
        val d = Single.create<Array<Any>> { emitter ->
            val fromAccount = findAccountByType(asset, marketId, mixinGuid, fromType)
            val toAccount = findAccountByType(asset, marketId, mixinGuid, toType)
            // For isSubAccount2 the OAuth query is skipped and the state is treated as
            // unauthorized and not new.
            val (mixinState, newMixin) = if (AppUtils.isSubAccount2) {
                MixinOAuthState.State.UNAUTHORIZED to false
            } else {
                AppUtils.dataManager.getMixinOAuthState().let { it.state to it.isNewMixin }
            }
            emitter.suc(arrayOf<Any>(fromAccount, toAccount, mixinState, newMixin))
        }.toObservableIo().doOnSubscribe {
            // The dialog gets the subscription, and doFinally dismisses the dialog on success,
            // error or disposal.
            sharedInfo.setTask(it)
        }.doFinally {
            sharedInfo.dismiss()
        }.subscribe({ p ->
            val isMixinReady = (p[2] as MixinOAuthState.State) == MixinOAuthState.State.AUTHORIZED
            // A transfer that involves no mixin type opens the screen whatever the mixin state is.
            if (toType !in listOf(AccountType.MIXIN_OLD, AccountType.MIXIN_NEW)
                && fromType !in listOf(AccountType.MIXIN_OLD, AccountType.MIXIN_NEW)
            ) {
                // mixin 以外快速转账
                val key = if (toType == AccountType.MARGIN) "to_margin_account" else "to_account"
                // The to-account goes under the key "to_margin_account" when the target is MARGIN,
                // and under "to_account" otherwise.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, TransferActivity::class.java, arrayOf<Pair<String, Any?>>(
                    "from_type" to fromType,
                    "to_type" to toType,
                    "from_account" to p[0],
                    key to p[1],
                    "mixin_ready" to isMixinReady,
                    "new_mixin" to p[3],
                    "where_from" to whereFrom,
                    "asset_name" to asset,
                    "lock_asset" to lockAsset,
                ))
            } else {
                // mixin快速转账
                if (isMixinReady.not()) return@subscribe
                // A mixin transfer opens the screen only when authorized, and only when every side
                // that is a MixinAccount has a binding asset and is transferable. Otherwise it
                // returns with no message.
                val mixinFrom = p[0] as? MixinAccount
                if (mixinFrom != null && (mixinFrom.bindingAsset == null || mixinFrom.isTransferable.not())) return@subscribe
                val mixinTo = p[1] as? MixinAccount
                if (mixinTo != null && (mixinTo.bindingAsset == null || mixinTo.isTransferable.not())) return@subscribe
                val key = if (toType == AccountType.MARGIN) "to_margin_account" else "to_account"
                // Uses the same extras as the non-mixin branch.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, TransferActivity::class.java, arrayOf<Pair<String, Any?>>(
                    "from_type" to fromType,
                    "to_type" to toType,
                    "from_account" to p[0],
                    key to p[1],
                    "mixin_ready" to isMixinReady,
                    "new_mixin" to p[3],
                    "where_from" to whereFrom,
                    "asset_name" to asset,
                    "lock_asset" to lockAsset,
                ))
            }
        }, { e ->
            ErrorHandler.showError(e, act)
        })
        act.addDisposable(d)
    }

    // When the target account's module is disabled, redirects to another enabled account holding the asset
    private fun processFromToTransfer(toType: AccountType, asset: String, sharedInfo: LoadingDialog, act: BaseActivity): Boolean {
        // Only five target types can count as closed: XN, MARGIN, OTC, CONTRACT and COFFER, each
        // checked against its own module flag.
        val isFromToClosed = toType == AccountType.XN && AppUtils.isXnModuleEnabled.not()
                || toType == AccountType.MARGIN && AppUtils.isMgModuleEnabled.not()
                || toType == AccountType.OTC && AppUtils.isOtcModuleEnabled.not()
                || toType == AccountType.CONTRACT && AppUtils.isContractModuleEnabled.not()
                || toType == AccountType.COFFER && AppUtils.isCfModuleEnabled.not()
        if (isFromToClosed) {
            // A blank asset falls back to "USDT" when choosing the redirect target.
            val symbol = if (asset.isBlank()) "USDT" else asset
            // FUND is excluded, and MARGIN is never picked below; the first type in list order
            // whose module is on wins. For example, a symbol held in FUND, XN and OTC, with XN off
            // and OTC on, redirects to OTC.
            val accounts = getAccountTypesForSymbol(symbol).filterNot { it == AccountType.FUND }
            val newToType = accounts.firstOrNull {
                it == AccountType.XN && AppUtils.isXnModuleEnabled
                        || it == AccountType.OTC && AppUtils.isOtcModuleEnabled
                        || it == AccountType.COFFER && AppUtils.isCfModuleEnabled
                        || it == AccountType.CONTRACT && AppUtils.isContractModuleEnabled
            }
            // The dialog is dismissed before the flow restarts, because startTransferFlow shows a
            // new one.
            sharedInfo.dismiss()
            if (newToType != null) {
                // The restart uses FUND as the source and default options, so marketId, whereFrom
                // and lockAsset are not carried over. If no type qualifies, nothing opens.
                startTransferFlow(act, newToType, symbol)
            }
            // True means the flow was handled here, even when nothing was opened.
            return true
        }
        return false
    }

    // When the asset can't be moved between the two accounts, opens the transfer screen with the mixin state only
    private fun openTransferWhenMixinReady(
        fromType: AccountType, toType: AccountType, asset: String, act: BaseActivity,
        sharedInfo: LoadingDialog, whereFrom: String, lockAsset: Boolean,
    ): Boolean {
        // When the asset can't move between the two types, the screen gets only the types, the
        // asset name and the mixin state, with no account objects.
        if (canTransfer(fromType, toType, asset).not()) {
            val disposable = Single.create<Pair<MixinOAuthState.State, Boolean>> { emitter ->
                if (AppUtils.isSubAccount2) {
                    emitter.suc(MixinOAuthState.State.UNAUTHORIZED to false)
                } else {
                    AppUtils.dataManager.getMixinOAuthState().let {
                        emitter.suc(it.state to it.isNewMixin)
                    }
                }
            }.toObservableIo()
                .doOnSubscribe {
                    sharedInfo.setTask(it)
                }
                .doFinally {
                    sharedInfo.dismiss()
                }
                .subscribe({ p ->
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(act, TransferActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "from_type" to fromType,
                        "to_type" to toType,
                        "asset_name" to asset,
                        "mixin_ready" to (p.first == MixinOAuthState.State.AUTHORIZED),
                        "new_mixin" to p.second,
                        "where_from" to whereFrom,
                        "lock_asset" to lockAsset,
                    ))
                }, { e ->
                    ErrorHandler.showError(e, act)
                })
            act.addDisposable(disposable)
            return true
        }
        return false
    }

    /**
     * Mixin types are looked up by mixinGuid and MARGIN by marketId. Any other type yields a plain
     * Any(), so the inferred return type is Any.
     */
    private fun findAccountByType(asset: String, marketId: String?, mixinGuid: String?, account: AccountType) = when (account) {
        AccountType.FUND -> AppUtils.dataManager.getFundAccount(asset)
        AccountType.XN -> AppUtils.dataManager.getSpotAccount(asset)
        AccountType.OTC -> AppUtils.dataManager.getOtcAccount(asset)
        AccountType.COFFER -> AppUtils.dataManager.getCofferAccount(asset)
        AccountType.MARGIN -> AppUtils.dataManager.getMarginAccounts(marketId)[0] // Use first margin pair
        AccountType.CONTRACT -> AppUtils.dataManager.getContractAccount(asset)
        AccountType.MIXIN_OLD -> AppUtils.dataManager.getMixinAccount(mixinGuid)
        AccountType.MIXIN_NEW -> AppUtils.dataManager.getNewMixinAccount(mixinGuid)
        else -> Any()
    }

    /**
     * These are the types blocked for isSubAccount2 in startTransferFlow.
     */
    private val restrictedAccounts = listOf(AccountType.OTC, AccountType.COFFER, AccountType.MARGIN, AccountType.MIXIN_OLD, AccountType.MIXIN_NEW)

    /**
     * Takes the first margin account with no market filter and restarts the flow into MARGIN with
     * its base asset and market. An empty list is reported through the "margin_empty" message.
     */
    private fun loadMarginAccountsAndTransfer(act: BaseActivity, sharedInfo: LoadingDialog, whereFrom: String) {
        val disposable = Single.create<MarginAccount> { emitter ->
            val margins = AppUtils.dataManager.getMarginAccounts(null)
            if (margins.isNotEmpty()) {
                emitter.suc(margins.first())
            } else {
                emitter.emitErrorIfActive(RuntimeException("margin_empty"))
            }
        }.toObservableIo()
            .doOnSubscribe {
                sharedInfo.setTask(it)
            }.doFinally {
                sharedInfo.dismiss()
            }.subscribe({ margin ->
                val asset = margin.baseAsset.symbol
                val marketId = margin.marketUuid
                startTransferFlow(act, AccountType.MARGIN, asset, marketId, whereFrom = whereFrom)
            }, {
                // Auth errors that SessionExpiryHandler handles stop here. The empty case is
                // recognized by its message and gets a specific toast, and every other error goes
                // to ErrorHandler.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it.message == "margin_empty") {
                        act.toastError(R.string.error_asset_cant_transfer)
                    } else {
                        ErrorHandler.handleError(it, act, "")
                    }
                }
            })
        act.addDisposable(disposable)
    }
}
