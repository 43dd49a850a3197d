/*
 * Routes a tapped push notification to the matching screen. The companion's
 * handleNotificationOpened parses the payload JSON and records its type in shared static fields.
 * When the type is in KNOWN_TYPE and the app is running, it starts this activity with the raw JSON
 * and the type as extras; otherwise it relaunches the app or brings the last task forward. Once
 * created, the activity reads those extras lazily, and processPushEvent picks a branch by type,
 * often after a cached or background lookup behind the loading dialog. The activity finishes when
 * that dialog is dismissed, when it pauses, or when a branch calls finish.
 */
package com.jaltano.app.push

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.api.OtcAccountHelper.fetchCustomerProfile
import app.api.OtcAccountHelper
import app.util.openMainTab
import bigone.api.R
import com.jaltano.MainActivity
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ApplicationLifecycleMonitor
import com.jaltano.basefex.Symbol
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.MarginAssetPair
import com.jaltano.model.MyAssetPair
import com.jaltano.otc.OTCApiException
import com.jaltano.ui.account.DepWdHistoryActivity
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.ui.index.CustomerServiceMessageActivity
import com.jaltano.ui.index.LiquidityMarketActivity
import com.jaltano.ui.loan.LoanHistoryActivity
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.ui.trade.OTCOrdersActivity
import app.contract2.SymbolManager
import io.reactivex.Single
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import transfer.AccountType
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.TradeNavigator
import app.util.emitSuccessIfActive
import app.util.emitErrorIfActive
import app.util.getStringExtraOrEmpty
import app.util.replaceH5Host
import app.util.ErrorHandler
import app.util.toH5Url
import app.util.toObservableIo

/**
 * Never sets content of its own; it turns one push payload into navigation to another screen and
 * then finishes.
 */
class PushRouterActivity : BaseActivity() {
    /**
     * Shown during lookups. Its dismiss listener, set in onCreate, finishes the activity, so each
     * dismiss() below also ends this screen unless it is already finishing. Being lateinit, it
     * must be assigned before processPushEvent runs.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * 轉發後的推播訊息內容
     */
    private val mPushExtra by lazy {
        // Parsed on first use from the json_str extra. A missing extra or malformed JSON yields an
        // empty object, so each optString lookup below returns an empty string instead of
        // throwing.
        try {
            JSONObject(getStringExtraOrEmpty(intent, "json_str"))
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * 當前要處理的推播事件類型，空白則為非預期的事件類型
     */
    private val currentType by lazy {
        // Matched against the branch constants in processPushEvent; an empty or unlisted value
        // matches no routing branch and falls to the empty else.
        getStringExtraOrEmpty(intent, "type")
    }

    /**
     * Type codes are strings compared by exact value. The sets group them so that KNOWN_TYPE and
     * the when branches can match a whole family with one membership check.
     */
    companion object {
        const val TYPE_OPEN_URL = "996"

        /**
         * 後台吸籌: 上架通知
         */
        const val TYPE_MARGIN_NEW = "1004"

        /**
         * 負債角色推播
         */
        private const val TYPE_DEBIT_BILLING_TIP = "6101"
        private const val TYPE_DEBIT_BILLING_PAID_SUCCESS = "6102"
        private const val TYPE_DEBIT_BILLING_PAID_FAILED = "6103"
        private const val TYPE_DEBIT_AVERAGE_BURST = "6104"
        private const val TYPE_DEBIT_PLATFORM_BURST = "6105"
        private const val TYPE_DEBIT_AVERAGE_BURST_THROUGH = "6106"
        private const val TYPE_DEBIT_PLATFORM_BURST_THROUGH = "6107"
        private const val TYPE_DEBIT_RISK_TIP = "6108"
        /**
         * For a logged-in user, each debit type opens the payload's url_path when it is not blank.
         */
        val DEBIT_TYPE_SET = setOf(
                TYPE_DEBIT_BILLING_TIP,
                TYPE_DEBIT_BILLING_PAID_SUCCESS,
                TYPE_DEBIT_BILLING_PAID_FAILED,
                TYPE_DEBIT_AVERAGE_BURST,
                TYPE_DEBIT_PLATFORM_BURST,
                TYPE_DEBIT_AVERAGE_BURST_THROUGH,
                TYPE_DEBIT_PLATFORM_BURST_THROUGH,
                TYPE_DEBIT_RISK_TIP
        )
        private const val TYPE_FUND_ORDER_PENDING_TIPS = "6121"
        const val TYPE_FUND_ORDER_SUCCESS_TIPS = "6122"
        private const val TYPE_FUND_ORDER_EXPIRED_TIPS = "6124"
        private const val TYPE_FUND_ORDER_FAILED_TIPS = "6123"
        /**
         * 创建基金计划成功
         */
        const val TYPE_FUND_PLAN_CREATED_TIPS: String = "6125"
        /**
         * The success and plan-created types belong to this set but are excluded from URL opening
         * in processPushEvent.
         */
        val FUND_TYPE_SET = setOf(
                TYPE_FUND_ORDER_PENDING_TIPS,
                TYPE_FUND_ORDER_EXPIRED_TIPS,
                TYPE_FUND_ORDER_FAILED_TIPS,
                TYPE_FUND_ORDER_SUCCESS_TIPS,
                TYPE_FUND_PLAN_CREATED_TIPS)
        /**
         * 价格设置: 涨破提醒 / 跌破提醒
         */
        const val TYPE_PRICE_UP_WARNING = "1105"
        const val TYPE_PRICE_DOWN_WARNING = "1106"
        /**
         * 币币交易: 上架通知
         */
        const val TYPE_SPOT_NEW = "4004"

        /**
         * OTC push TYPE
         */
        const val TYPE_OTC_NEW_ORDER = "3101"
        const val TYPE_OTC_TOKEN_RELEASE = "3102"
        const val TYPE_OTC_WAIT_PAYMENT = "3103"
        const val TYPE_OTC_WAIT_TOKEN_RELEASE = "3104"
        const val TYPE_OTC_CHAT = "3105"

        /**
         * TYPE_OTC_CHAT has its own branch in processPushEvent; the other four types share
         * handleOTCNewOrderPush.
         */
        private val OTC_TYPE_SET = setOf(
                TYPE_OTC_NEW_ORDER,
                TYPE_OTC_TOKEN_RELEASE,
                TYPE_OTC_WAIT_PAYMENT,
                TYPE_OTC_WAIT_TOKEN_RELEASE,
                TYPE_OTC_CHAT
        )
        /**
         * KYC push TYPE
         */
        private const val TYPE_KYC_BASIC_PASSED = "4000"
        private const val TYPE_KYC_BASIC_FAILED = "4001"
        private const val TYPE_KYC_ADV_PASSED = "4002"
        private const val TYPE_KYC_ADV_FAILED = "4003"
        private const val TYPE_KYC_FLUTTER = "100010"

        /**
         * Each KYC type leads to identity verification behind the biometric lock check.
         */
        val KYC_TYPE_SET = setOf(
                TYPE_KYC_BASIC_PASSED,
                TYPE_KYC_BASIC_FAILED,
                TYPE_KYC_ADV_PASSED,
                TYPE_KYC_ADV_FAILED,
                TYPE_KYC_FLUTTER
        )

        /**
         * 交易訊息：后台委托、止盈止损通知
         */
        const val TYPE_SPOT_TRIGGERED = "5000"
        const val TYPE_MARGIN_TRIGGERED = "5001"
        const val TYPE_CONTRACT_STOP_LOSS_FAILED = "7000"
        const val TYPE_CONTRACT_STOP_LOSS_PRICE_GAP = "7001"
        const val TYPE_CONTRACT_STOP_LOSS_REJECT = "7002"
        const val TYPE_CONTRACT_NEW = "7003"
        const val TYPE_CONTRACT_HIGH_FUNDS_RATE = "7004"

        /**
         * 交易 PUSH TYPE
         */
        private val TRADE_TYPE_SET = setOf(
                TYPE_SPOT_NEW,
                TYPE_SPOT_TRIGGERED,
                TYPE_MARGIN_NEW,
                TYPE_MARGIN_TRIGGERED,
                TYPE_CONTRACT_NEW,
                TYPE_CONTRACT_STOP_LOSS_FAILED,
                TYPE_CONTRACT_STOP_LOSS_REJECT,
                TYPE_CONTRACT_STOP_LOSS_PRICE_GAP,
                TYPE_CONTRACT_HIGH_FUNDS_RATE
        )

        /**
         * 量化交易push
         */
        const val TYPE_GRID_CREATE = "8000"  // 创建网格成功 通知至量化交易页
        const val TYPE_GRID_STOP = "8001" // 终止网格成功 通知至 量化交易页
        const val TYPE_GRID_INDEX = "8002"// 通知至量化交易介绍页
        const val TYPE_GRID_DETAIL = "8003"// 通知至策略详情页

        /**
         * 由 PushRouterActivity 處理的推播類型，其餘類型只把 App 帶回前景
         */
        private val KNOWN_TYPE = setOf(
                "1100", "1101", "1102", "1103", "1104", "1001", "1002", "1003",
                "2100", "2101", "2102", TYPE_PRICE_UP_WARNING, TYPE_PRICE_DOWN_WARNING, TYPE_OTC_NEW_ORDER,
                "100011", "100012", "100013", "100014", "100015", "100016", "110000",
                TYPE_GRID_CREATE, TYPE_GRID_STOP, TYPE_GRID_INDEX, TYPE_GRID_DETAIL,
                "120000", "130000", "140000", "150000", "160000", "160001",
                "5002", "7005", "3106", "9000", "200001"
        ) + DEBIT_TYPE_SET + FUND_TYPE_SET + KYC_TYPE_SET + TRADE_TYPE_SET + TYPE_OPEN_URL + OTC_TYPE_SET

        /**
         * Process-wide state written by handleNotificationOpened: the last parsed payload, its
         * type, and a one-shot flag that processPushEvent clears. They live in the companion, so
         * every instance and caller sees the same values.
         */
        var oriExtra = JSONObject()
        var oriType = ""
        /**
         * Set to true only for a known type, before either launch path. When the app had exited,
         * the launch intent carries no extras, so after this call returns only these static fields
         * hold the payload.
         */
        var shouldConsumePushIntent = false

        /**
         * Entry point for a tapped notification, where json is the whole payload. Its type field
         * picks one of three paths: a known type with the app running starts this activity; any
         * type with the app exited starts the package launch intent; an unknown type with the app
         * running only moves the last resumed task to the front.
         */
        fun handleNotificationOpened(context: Context, json: String) {
            oriType = try {
                // If the constructor throws, oriExtra keeps its previous value and oriType becomes
                // empty, which is not in KNOWN_TYPE.
                oriExtra = JSONObject(json)
                oriExtra.optString("type")
            } catch (e: Exception) {
                ""
            }
            // Read once so that both the known and unknown branches act on the same answer.
            val appExit = ApplicationLifecycleMonitor.getInstance().isAppExit
            if (oriType in KNOWN_TYPE) {
                shouldConsumePushIntent = true
                if (appExit) {
                    // Starts the package's launch intent; the payload is not forwarded on this
                    // path.
                    context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
                } else {
                    // NEW_TASK is needed because context may not be an Activity. The raw json is
                    // passed on so mPushExtra can parse it again, and type is passed separately
                    // for currentType; a payload with type 996 arrives here as type "996".
                    context.startActivity(Intent(context, PushRouterActivity::class.java)
                            .putExtra("json_str", json)
                            .putExtra("type", oriType)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } else if (appExit) {
                context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
            } else {
                // App 仍在執行時，只把最後顯示的 task 帶回前景
                (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .moveTaskToFront(ApplicationLifecycleMonitor.getInstance().lastResumedActivityTaskId,
                                ActivityManager.MOVE_TASK_WITH_HOME)
            }
        }
    }

    /**
     * Ignores themeId and picks a light or dark style from the app-wide theme flag.
     */
    override fun getCustomTheme(themeId: Int): Int {
        return if (AppUtils.isLightTheme) R.style.PushRouterActivityLight else R.style.PushRouterActivityDark
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before processPushEvent because its branches show and dismiss this dialog.
        // Dismissal ends the activity, so lookups that end quietly still close this screen.
        loadingDialog = LoadingDialog(this).apply {
            setOnDismissListener {
                if (!isFinishing) finish()
            }
        }
        // Any exception thrown synchronously while routing is printed, and the activity closes
        // instead of staying open; errors raised later inside callbacks are not caught here.
        try {
            processPushEvent()
        } catch (e: Exception) {
            e.printStackTrace()
            if (!isFinishing) finish()
        }
    }

    /**
     * Finishing on pause removes this activity once a routed screen comes to the front, which is
     * why many branches in processPushEvent never call finish themselves.
     */
    override fun onPause() {
        super.onPause()
        loadingDialog.dismiss()
        if (!isFinishing) finish()
    }

    /**
     * 透過 AssetPair uuid 來找到對應的 AssetPair
     */
    private fun getAssetPairByUuid(uuid: String, callback: (MyAssetPair) -> Unit) {
        // Checks the in-memory unique pair list first and calls back synchronously on a hit,
        // without showing the dialog. On a miss it loads the pair from the data manager through
        // toObservableIo, showing the dialog while subscribed and hiding it in doFinally, which
        // also finishes the activity.
        AppUtils.getUniqueAssetPairs().firstOrNull { it.uuid == uuid }?.let { assetPair ->
            callback.invoke(assetPair)
        } ?: run {
            addDisposable(Single.create<MyAssetPair> { emitter ->
                AppUtils.dataManager.getAssetPair(uuid)?.let {
                    emitter.emitSuccessIfActive(MyAssetPair(it))
                }
            }.toObservableIo()
                    .doOnSubscribe { loadingDialog.showWithTask(it) }
                    .doFinally { loadingDialog.dismiss() }
                    .subscribe { callback.invoke(it) })
        }
    }

    /**
     * 透過 AssetPair uuid 來找到對應的 MarginAssetPair
     */
    private fun getMarginAssetPairByUuid(uuid: String, callback: (MarginAssetPair) -> Unit) {
        // This always goes to the data manager. A null result signals an error and skips the
        // callback. doFinally hides the dialog on success, error or disposal.
        addDisposable(Single.create<MarginAssetPair> { emitter ->
            AppUtils.dataManager.getMarginAssetPair(uuid)?.let {
                emitter.emitSuccessIfActive(it)
            } ?: emitter.emitErrorIfActive(NoSuchElementException("margin pair not cached"))
        }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ callback.invoke(it) }, { }))
    }

    /**
     * 透過 AssetPair name 來找到對應的 Symbol
     */
    private fun getSymbolByName(name: String, callback: (Symbol) -> Unit) {
        // Uses the cached symbol list first. On a miss it refreshes the list once and retries the
        // lookup; if the name is still unknown or the refresh fails, the callback never runs, and
        // only the dialog dismissal closes the activity.
        SymbolManager.findSymbol(name)?.let {
            callback.invoke(it)
        } ?: run {
            loadingDialog.show()
            SymbolManager.refreshSymbols(
                    onSuccess = {
                        loadingDialog.dismiss()
                        SymbolManager.findSymbol(name)?.let {
                            callback.invoke(it)
                        }
                    },
                    onError = { _ ->
                        loadingDialog.dismiss()
                    })
        }
    }

    /**
     * 處理 OTC 新訂單訊息
     */
    private fun handleOTCNewOrderPush(activity: Activity) {
        // The dialog stays up until the order fetch reports back or the OTC login check fails;
        // either path dismisses it, which closes this activity.
        loadingDialog.show()
        addDisposable(OtcAccountHelper.ensureOtcLogin(
                {
                    // order_serial is an empty string when the payload lacks it and is passed on
                    // unchanged.
                    ActivityLauncher.fetchOrderAndOpen(activity, mPushExtra.optString("order_serial"), true, false) {
                        loadingDialog.dismiss()
                    }
                },
                { e ->
                    // OTC 登入狀態失效時清除登入資訊
                    if (e is OTCApiException && (e.errorCode == 400001 || e.errorCode == 400002)) {
                        AppUtils.getSessionManager().updateOTCLoginStatus(null, true)
                        AppConfig2.setDeviceName(null)
                    }
                    loadingDialog.dismiss()
                })
        )
    }

    /**
     * CLEAR_TOP brings an existing MainActivity to the top by removing the activities above it.
     * The update check runs only when AppUtils.mainActivity is non-null.
     */
    private fun handleUpdate() {
        val intent = intentFor<MainActivity>()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        AppUtils.mainActivity?.checkAppUpdate()
    }

    /**
     * Loads the account by uuid, then opens the deposit page for its asset's symbol and uuid. Load
     * errors go to ErrorHandler, and doFinally hides the dialog on success or error.
     */
    private fun openDeposit(activity: BaseActivity, uuid: String) {
        addDisposable(Single.create<Account> { emitter ->
            AppUtils.dataManager.getAccount(uuid)?.let { emitter.emitSuccessIfActive(it) }
        }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({
                    ActivityLauncher.openDepositPage(activity, it.asset.symbol, it.asset.uuid)
                }, { error ->
                    ErrorHandler.showError(error, activity)
                }))
    }

    /**
     * Fetches the customer profile before withdrawing. Without an asset PIN it shows a toast and
     * dismisses the dialog, which finishes the activity. With a PIN it opens withdraw and finishes
     * when that call completes, and on that path onPause dismisses the dialog.
     */
    private fun openWithdraw(activity: BaseActivity, uuid: String) {
        addDisposable(fetchCustomerProfile()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .subscribe({
                    if (!it.isAssetPinEnabled) {
                        loadingDialog.dismiss()
                        Toast.makeText(this, R.string.str_not_asset_pin_title, Toast.LENGTH_SHORT).show()
                        return@subscribe
                    }
                    TradeNavigator.openWithdraw(activity, uuid) {
                        finish()
                    }
                }, {
                    loadingDialog.dismiss()
                    // Errors that SessionExpiryHandler handles stop here. OTC error code 40310
                    // gets its own toast, and anything else goes to the generic handler.
                    if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
                    if (it is OTCApiException) {
                        if (it.errorCode == 40310) {
                            Toast.makeText(this, R.string.bc_reset_password, Toast.LENGTH_SHORT).show()
                            return@subscribe
                        }
                    }
                    ErrorHandler.handleError(it, activity, "")
                }))
    }

    /**
     * 處理 Push 通知類型
     */
    private fun processPushEvent() {
        // One-shot guard: the static flag is cleared before routing. A second onCreate of this
        // activity, including a recreated instance, routes nothing unless handleNotificationOpened
        // has set the flag again.
        if (!shouldConsumePushIntent) return
        shouldConsumePushIntent = false
        // Login state is read once; several branches below only finish when the user is logged
        // out.
        val mIsLoggedIn = AppUtils.isLoggedIn
        when (currentType) {
            // A non-empty url_path wins and is turned into an H5 url; otherwise url_link is opened
            // with its host replaced. When both are empty nothing opens, and the activity just
            // finishes.
            TYPE_OPEN_URL -> {
                val urlPath = mPushExtra.optString("url_path").takeIf { it.isNotEmpty() }
                if (urlPath != null) {
                    ActivityLauncher.openUrl(this, urlPath.toH5Url())
                } else {
                    mPushExtra.optString("url_link").takeIf { it.isNotEmpty() }?.let {
                        ActivityLauncher.openUrl(this, it.replaceH5Host())
                    }
                }
                finish()
            }
            "1101", "1102", "1103", "1104" -> {
                if (mIsLoggedIn) ActivityLauncher.openAllLoans(this)
                finish()
            }
            "1001", "1002", "1003", TYPE_PRICE_UP_WARNING, TYPE_PRICE_DOWN_WARNING, TYPE_SPOT_NEW, TYPE_SPOT_TRIGGERED -> {
                // uuid takes priority and market_uuid is the fallback, so uuid "" with market_uuid
                // "m1" gives "m1". With neither, the trade page opens with no pair.
                val marketUuid = mPushExtra.optString("uuid").takeIf { it.isNotEmpty() }
                        ?: mPushExtra.optString("market_uuid")
                if (!TextUtils.isEmpty(marketUuid)) {
                    getAssetPairByUuid(marketUuid) {
                        ActivityLauncher.openTradePage(this, it, true)
                    }
                } else {
                    ActivityLauncher.openTradePage(this, null, true)
                }
            }
            in DEBIT_TYPE_SET -> {
                // A blank url_path opens nothing; the activity finishes either way.
                if (mIsLoggedIn) {
                    mPushExtra.optString("url_path").takeIf { !it.isNullOrBlank() }?.let {
                        ActivityLauncher.openUrl(this, it.toH5Url())
                    }
                }
                finish()
            }
            in FUND_TYPE_SET -> {
                // Only the pending, expired and failed fund types open url_path. Success and
                // plan-created types just finish, as does any type for a logged-out user.
                if (mIsLoggedIn && currentType != TYPE_FUND_ORDER_SUCCESS_TIPS && currentType != TYPE_FUND_PLAN_CREATED_TIPS) {
                    mPushExtra.optString("url_path").takeIf { it.isNotBlank() }?.let {
                        ActivityLauncher.openUrl(this, it.toH5Url())
                    }
                }
                finish()
            }
            // Logged out, these OTC types only finish. Logged in, the order flow closes the
            // activity when its dialog is dismissed.
            TYPE_OTC_NEW_ORDER, TYPE_OTC_TOKEN_RELEASE, TYPE_OTC_WAIT_PAYMENT, TYPE_OTC_WAIT_TOKEN_RELEASE -> {
                if (mIsLoggedIn) handleOTCNewOrderPush(this)
                else finish()
            }
            TYPE_OTC_CHAT -> {
                // OTC login must succeed before the chat for this order opens. The dismissal in
                // either callback closes this screen.
                if (mIsLoggedIn) {
                    val orderSerial = mPushExtra.optString("order_serial")
                    if (!TextUtils.isEmpty(orderSerial)) {
                        loadingDialog.show()
                        addDisposable(OtcAccountHelper.ensureOtcLogin({
                            ActivityLauncher.openOtcChat(this, orderSerial)
                            loadingDialog.dismiss()
                        }, {
                            loadingDialog.dismiss()
                        }))
                    }
                } else finish()
            }
            in KYC_TYPE_SET -> {
                // Most account screens below sit behind checkBiometricLockWithCallback; each
                // lambda runs only if that helper invokes it.
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    ActivityLauncher.verifyIdentity(this)
                }
            }
            "1100", TYPE_MARGIN_NEW, TYPE_MARGIN_TRIGGERED -> {
                // A blank or missing uuid opens the margin page with no pair. Otherwise the pair
                // is loaded first, and if the load fails the callback is skipped.
                mPushExtra.optString("uuid").takeIf { !it.isNullOrBlank() }?.let { uuid ->
                    getMarginAssetPairByUuid(uuid) {
                        ActivityLauncher.openMarginPage(this, it, true)
                    }
                } ?: ActivityLauncher.openMarginPage(this, null, true)
            }
            "2100", "2101", "2102",
            TYPE_CONTRACT_STOP_LOSS_FAILED, TYPE_CONTRACT_STOP_LOSS_PRICE_GAP, TYPE_CONTRACT_STOP_LOSS_REJECT,
            TYPE_CONTRACT_NEW, TYPE_CONTRACT_HIGH_FUNDS_RATE -> {
                // Contract pushes carry a symbol name instead of a uuid. A blank name opens the
                // contract page with no symbol.
                val symbolName = mPushExtra.optString("symbol")
                if (!symbolName.isNullOrBlank()) {
                    getSymbolByName(symbolName) {
                        ActivityLauncher.openContractPage(this, it, true)
                    }
                } else {
                    ActivityLauncher.openContractPage(this, null, true)
                }
            }
            "100011", "100012" ->
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    // isDep is true only for 100012 and false for 100011.
                    val isDep = currentType == "100012"
                    startActivity<DepWdHistoryActivity>("isDep" to isDep)
                }
            "100013", "100014" ->
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    val marketUuid = mPushExtra.optString("uuid")
                    if (!marketUuid.isNullOrEmpty()) {
                        // isPayback is true only for 100014. When the uuid is empty, nothing
                        // opens.
                        val isPayback = currentType == "100014"
                        startActivity<LoanHistoryActivity>("isPayback" to isPayback, "market_uuid" to marketUuid)
                    }
                }
            TYPE_GRID_INDEX -> TradeNavigator.openStrategy(this)
            TYPE_GRID_CREATE, TYPE_GRID_STOP -> {
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    // Create passes 2 and stop passes 3 to openStrategy.
                    TradeNavigator.openStrategy(this, if (currentType == TYPE_GRID_CREATE) 2 else 3)
                }
            }
            TYPE_GRID_DETAIL -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                // An absent id is passed on as an empty string.
                val id = mPushExtra.optString("id")
                TradeNavigator.openRunningStrategy(this, id)
            }
            "100015" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                val uuid = mPushExtra.optString("uuid")
                // openDeposit and openWithdraw each look up by this uuid and manage the loading
                // dialog themselves.
                openDeposit(this, uuid)
            }
            "100016" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                val uuid = mPushExtra.optString("uuid")
                openWithdraw(this, uuid)
            }
            "110000" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                startActivity<SecurityCenterActivity>()
            }
            "120000" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                TransferHelper.openTransfer(this, AccountType.XN, "USDT")
            }
            "130000" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                openMainTab(0)
            }
            "140000" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                OtcAccountHelper.showOtcMarkets(this)
            }
            "150000" ->
                startActivity<LiquidityMarketActivity>()
            "160000" -> startActivity<CustomerServiceMessageActivity>()
            "160001" -> {
                handleUpdate()
            }
            "5002" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                // The two order lists differ only in order type: Coin for 5002 and Contract for
                // 7005.
                ActivityLauncher.openAllOrdersWithStatus(this, null, AllOrdersActivity.OrderType.Coin, "",
                        AllOrdersActivity.ContractCurrent.Present)
            }
            "7005" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                ActivityLauncher.openAllOrdersWithStatus(this, null, AllOrdersActivity.OrderType.Contract, "",
                        AllOrdersActivity.ContractCurrent.Present)
            }
            "9000" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                ActivityLauncher.openWalletPageDetailed(this, "COFFER", "POSITION", null)
            }
            "3106" -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                startActivity<OTCOrdersActivity>()
            }
            "200001" -> {
                ActivityLauncher.openWalletPage(this, "FUND")
            }
            else -> {

            }
        }
    }

}
