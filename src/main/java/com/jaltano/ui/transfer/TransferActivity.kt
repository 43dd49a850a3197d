/*
 * Moves an amount of one asset between two of the user's account types, including margin pairs and
 * Mixin wallets. onCreate seeds the types, accounts and asset from intent extras. updateAccounts
 * turns the fetched accounts into labels, the decimal scale, the available balance and the
 * canSubmit flag. refreshAccounts reloads both sides inside an Rx Single through fetchAccountsInfo
 * and then calls updateAccounts again; asset changes, account-type changes and finished transfers
 * all go through that refresh. Submitting takes one of two Mixin paths (a PIN-confirmed transfer
 * to Mixin, or a transfer from Mixin followed by a Mixin payment link) or a plain createTransfer
 * call, and each success path reloads the balances.
 */
package com.jaltano.ui.transfer

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AccTypes
import com.jaltano.model.Account
import com.jaltano.model.Asset
import com.jaltano.model.ContractAccount
import com.jaltano.model.CreateTransferInput
import com.jaltano.model.MarginAccount
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinTransferInInput
import com.jaltano.model.MixinTransferInfo
import com.jaltano.model.MixinTransferOutInput
import com.jaltano.model.MixinTransferResult
import com.jaltano.model.WithdrawQuota
import com.jaltano.ui.wallet.AssetListWithdrawActivity
import com.jaltano.view.RTextView
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.api.OtcAccountHelper
import app.asset.filter.handleAccountError
import app.dialog2.OptionPicker
import app.dialog2.BeforeWithdrawDialog as SecuritySetupDialog
import app.dialog2.OtcPinDialog as TransferOutConfirmDialog
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.DialogUtils
import app.util.SupportedCoins
import app.util.TradeNavigator
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.endsWithIgnoreCase
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.ErrorHandler
import app.util.isPositiveValue
import app.util.isVisible
import app.util.isZero
import app.util.loadCoinIcon
import app.util.observeKeyboardToggle
import app.util.ActivityLauncher.openExternalUrl
import app.util.ActivityLauncher.openWallet
import app.util.setGone
import app.util.setHighlightText
import app.util.setRightDrawable
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.subtractStrings
import app.util.toBigDecimalOrDefault
import app.util.toObservableIo
import app.util.ActivityLauncher.verifyIdentity
import io.reactivex.Single
import io.reactivex.SingleEmitter
import com.orhanobut.hawk.Hawk
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textResource
import transfer.AccountType
import transfer.TransferHelper
import java.math.BigDecimal
import java.util.UUID

/**
 * Holds the whole transfer state in mutable fields that updateAccounts rewrites together. The
 * lateinit type and asset fields are first set by the updateAccounts call in onCreate, before any
 * click handler can read them.
 */
class TransferActivity : BaseActivity() {

    /**
     * Hawk keys for the "do not show again" flags. The callback of the new-user dialog writes
     * within24hKey and the callback of the no-quota dialog writes after24hKey. refreshMixinTip
     * skips each dialog once its flag reads true.
     */
    private val within24hKey: String by lazy(RegisteredWithin24hKeyProvider)
    private val after24hKey: String by lazy(RegisteredAfter24hKeyProvider)
    /**
     * The asset row opens AssetListWithdrawActivity only when both sides are among these types;
     * other pairs use the in-place OptionPicker.
     */
    private val supportedTypes: List<AccountType> = listOf(AccountType.FUND, AccountType.XN, AccountType.COFFER)
    /**
     * Read once. The value "wallet" makes an OK result from the Mixin result screen reopen the
     * wallet and close this screen.
     */
    private val whereFrom: String by lazy {
        intent.getStringExtraOrEmpty("where_from")
    }

    internal lateinit var fromType: AccountType
    internal lateinit var toType: AccountType
    internal lateinit var assetName: String
    /**
     * Transferable balance of the source as a decimal string. refreshAvailable forces it to "0"
     * while canSubmit is false, so the Max button and the balance check in onSubmitClick then also
     * work with zero.
     */
    private lateinit var availableAmount: String

    /**
     * Number of decimal places the amount field accepts, derived in updateAccounts. While it is 0,
     * the watcher cuts everything after the point.
     */
    private var amountScale: Int = 0
    /**
     * Whether the current pair, asset and quota allow a transfer. updateSubmitState combines it
     * with a positive amount and the button label.
     */
    private var canSubmit: Boolean = false
    /**
     * True only while onCreate runs, so the first updateAccounts does not open the security-setup
     * dialog.
     */
    private var creating: Boolean = true
    internal var mixinReady: Boolean = false
    /**
     * When true, a MIXIN_OLD side gets the old-wallet caption so it can be told apart from
     * MIXIN_NEW.
     */
    internal var newMixin: Boolean = false
    /**
     * Set from the intent. When true, the asset row ignores taps and loses its arrow.
     */
    private var lockAsset: Boolean = false

    private var fromAccount: InnerAccount? = null
    private var toAccount: InnerAccount? = null
    /**
     * Selected margin pairs for each side. They are only read when the matching type is MARGIN,
     * and request 117 clears them for any other type.
     */
    internal var fromMargin: MarginAccount? = null
    internal var toMargin: MarginAccount? = null

    /**
     * Destination of a Mixin transfer still pending, mapped from the server's SPOT or FUNDING
     * label. While it is set, onSubmitClick rejects a Mixin-sourced transfer to any other type.
     */
    internal var pendingType: AccountType? = null
    /**
     * Both quota values are copied in refreshMixinTip. A totalQuota of at least one switches on
     * the per-keystroke remainQuota check in the text watcher.
     */
    private var remainQuota: String = "0"
    private var totalQuota: BigDecimal = "0".toBigDecimalOrDefault()

    /**
     * Last results of the Mixin queries in fetchAccountsInfo. refreshMixinTip applies no quota
     * rule until both are non-null.
     */
    private var mixinTransferInfo: MixinTransferInfo? = null
    private var withdrawQuota: WithdrawQuota? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the cached asset and account lists nothing else can be built, so the screen
        // closes before inflating its layout.
        val assets = TransferHelper.getAssetsAccounts()
        if (assets == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setContentView(R.layout.activity_transfer)

        val backView: ImageView = findViewById(ViewIds.backIv)
        backView.setOnClickListener { onBackClick() }

        val fromDetail: LinearLayout = findViewById(ViewIds.fromAccountLayout)
        fromDetail.setOnClickListener { onFromAccountClick() }

        val toDetail: LinearLayout = findViewById(ViewIds.toAccountLayout)
        toDetail.setOnClickListener { onToAccountClick() }

        val swapView: ImageView = findViewById(ViewIds.exchangeIv)
        swapView.setOnClickListener { onSwapClick() }

        val assetLayout: DittoRelativeLayout = findViewById(ViewIds.transferSymbolLayout)
        assetLayout.setOnClickListener { onAssetLayoutClick() }

        val maxView: TextView = findViewById(ViewIds.allTv)
        maxView.setOnClickListener { onMaxClick() }

        val editText: EditText = findViewById(ViewIds.amount)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var text = s.toString()
                // Cut off digits beyond the asset scale
                if (text.contains(".")) {
                    // Counts the digits after the point against amountScale. With amountScale 2,
                    // "1.2345" has 4 decimals and is cut to substring(0, 1 + 2 + 1) = "1.23", with
                    // the cursor at the end. setText re-enters this watcher with the shorter text,
                    // which then passes unchanged.
                    if (text.length - 1 - text.indexOf(".") > amountScale) {
                        text = text.subSequence(0, text.indexOf(".") + amountScale + 1).toString()
                        findViewById<EditText>(ViewIds.amount).setText(Editable.Factory.getInstance().newEditable(text))
                        findViewById<EditText>(ViewIds.amount).setSelection(text.length)
                    }
                }
                val trimmedText = text.trim().substring(0)
                // A lone "." becomes "0."
                if (trimmedText == ".") {
                    val stringBuffer = StringBuffer()
                    // Prefixing keeps the user's point, and setting the selection to the new
                    // length puts the cursor after it.
                    val trimmed = stringBuffer.append("0").append(text.trim()).toString()
                    findViewById<EditText>(ViewIds.amount).setText(Editable.Factory.getInstance().newEditable(trimmed))
                    findViewById<EditText>(ViewIds.amount).setSelection(trimmed.length)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Any edit hides the secondary tip and lifts the block on canSubmit that came with
                // it.
                if (findViewById<RTextView>(ViewIds.transferTip2).isVisible) {
                    canSubmit = true
                    findViewById<RTextView>(ViewIds.transferTip2).setGone()
                }
                // For a transfer into Mixin with a total quota of at least one, each edit compares
                // the amount to remainQuota. With remainQuota "5", typing 6 disables submit and
                // shows the withdraw suggestion; typing 4 hides both tips. The tag is cleared
                // first, so a tap does nothing unless showQuotaTip sets a new one.
                if (isMixinTo() && totalQuota >= AppUtils.bigDecimalOne) {
                    findViewById<RTextView>(ViewIds.transferTip).tag = ""
                    val tip = getString(R.string.mixin_transfer_free_amount, "$remainQuota $assetName")
                    if (s.toString().toBigDecimalOrDefault() > remainQuota.toBigDecimalOrDefault()) {
                        canSubmit = false
                        showQuotaTip(tip, true)
                    } else {
                        canSubmit = true
                        findViewById<RTextView>(ViewIds.transferTip).setGone()
                        findViewById<RTextView>(ViewIds.transferTip2).setGone()
                    }
                }
                // Runs after every edit, so the button tracks the amount even when no quota rule
                // applies.
                updateSubmitState()
            }
        })

        val info: RTextView = findViewById(ViewIds.transferTip)
        // What a tap on the main tip does depends on the tag that showQuotaTip stored on the view.
        info.setOnClickListener { onTipClick(it) }

        val deposit: RTextView = findViewById(ViewIds.transferTip2)
        deposit.setOnClickListener { onWithdrawClick() }

        val actionView: TextView = findViewById(ViewIds.submit)
        actionView.setOnClickListener { onSubmitClick() }

        // Intent extras seed the first state. Types default to FUND and XN, accounts are wrapped
        // in InnerAccount, and only a destination margin pair is read, so the source pair starts
        // null.
        val fromAcc = intent.getSerializableExtra("from_account")?.let { InnerAccount(it) }
        var fromType = intent.getSerializableExtraCompat("from_type", AccountType::class.java)
        if (fromType == null) {
            fromType = AccountType.FUND
        }
        var toType = intent.getSerializableExtraCompat("to_type", AccountType::class.java)
        if (toType == null) {
            toType = AccountType.XN
        }
        val toAcc = intent.getSerializableExtra("to_account")?.let { InnerAccount(it) }
        val toMargin = intent.getSerializableExtraCompat("to_margin_account", MarginAccount::class.java)
        mixinReady = intent.getBooleanExtra("mixin_ready", false)
        newMixin = intent.getBooleanExtra("new_mixin", false)
        val asset = intent.getStringExtraOrEmpty("asset_name")
        lockAsset = intent.getBooleanExtra("lock_asset", false)
        if (lockAsset) {
            findViewById<TextView>(ViewIds.transferSymbolName).setRightDrawable(null)
        }

        // Each time the keyboard opens, the amount field is scrolled into view and focused after a
        // short delay.
        observeKeyboardToggle(this) { visible ->
            if (visible) {
                scrollToAmountSoon()
            }
        }

        // The first pass uses intent data only. Mixin pairs then need a server refresh, because
        // the quota, the pending transfer and the Mixin balances come only from fetchAccountsInfo.
        updateAccounts(fromType, toType, fromAcc, toAcc, null, toMargin, asset)

        if (isMixinFrom() || isMixinTo()) {
            refreshAccounts(true, null)
        }

        creating = false
    }

    /**
     * Handles an asset choice (116), an account-type choice (117) and the Mixin result screen
     * (10086). A result without data is ignored for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        when (requestCode) {
            116 -> {
                if (resultCode != RESULT_OK) {
                    return
                }
                // A blank name keeps the current asset. Otherwise the new asset is applied through
                // a full refresh with resetAmount true.
                val name = data.getStringExtraOrEmpty("asset_name")
                if (name.isNotBlank()) {
                    assetName = name
                    refreshAccounts(true, null)
                }
            }

            117 -> {
                if (resultCode != RESULT_OK) {
                    return
                }
                // A missing type aborts. A margin pair is kept only when the chosen type is
                // MARGIN, so switching away drops the stale pair before the refresh.
                val type = data.getSerializableExtraCompat("type", AccountType::class.java) ?: return
                val isFrom = data.getBooleanExtra("is_from", false)
                val margin = data.getSerializableExtraCompat("margin", MarginAccount::class.java)
                if (isFrom) {
                    fromType = type
                    fromMargin = if (type != AccountType.MARGIN) null else margin
                } else {
                    toType = type
                    toMargin = if (type != AccountType.MARGIN) null else margin
                }
                refreshAccounts(true, null)
            }

            10086 -> {
                if (resultCode != RESULT_OK) {
                    return
                }
                // Only a screen opened from the wallet returns there after a confirmed result;
                // otherwise this screen stays open.
                if (whereFrom == "wallet") {
                    openWallet(this)
                    finish()
                }
            }
        }
    }

    // ==================== Private implementation ====================

    private fun isMixinTo(): Boolean {
        // Both Mixin wallet generations count as Mixin for routing, quota and refresh decisions.
        return toType == AccountType.MIXIN_OLD || toType == AccountType.MIXIN_NEW
    }

    private fun isMixinFrom(): Boolean {
        return fromType == AccountType.MIXIN_OLD || fromType == AccountType.MIXIN_NEW
    }

    /**
     * Rebuilds the Mixin quota tips from withdrawQuota and mixinTransferInfo and may block
     * submitting; both tips start hidden and untagged. For users who are not new or are KYC
     * verified: a zero total without KYC blocks and shows a one-time dialog; a total below one
     * without KYC only offers more quota; a total of one or more blocks when the typed amount
     * exceeds remainQuota. New users without KYC are blocked outright, with their own one-time
     * dialog.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshMixinTip() {
        findViewById<RTextView>(ViewIds.transferTip).setGone()
        findViewById<RTextView>(ViewIds.transferTip2).setGone()
        findViewById<RTextView>(ViewIds.transferTip).tag = ""
        if (!AppUtils.isNewUser || AppUtils.isKycVerified) {
            val quota = withdrawQuota
            if (quota != null) {
                val transferInfo = mixinTransferInfo
                if (transferInfo != null) {
                    totalQuota = quota.totalQuota.toBigDecimalOrDefault()
                    remainQuota = transferInfo.remain
                    val freeTip = getString(R.string.mixin_transfer_free_amount, "$remainQuota $assetName")
                    if (!totalQuota.isZero()) {
                        if (totalQuota < AppUtils.bigDecimalOne) {
                            if (!AppUtils.isKycVerified) {
                                showQuotaTip(freeTip, false)
                            }
                        } else if (totalQuota >= AppUtils.bigDecimalOne
                            && amountText().toBigDecimalOrDefault() > remainQuota.toBigDecimalOrDefault()
                        ) {
                            canSubmit = false
                            showQuotaTip(freeTip, true)
                        }
                    } else if (!AppUtils.isKycVerified) {
                        canSubmit = false
                        // The stored flag stays false until the dialog callback writes true, so
                        // the dialog reappears on each refresh until then.
                        if (!Hawk.get(after24hKey, false)) {
                            DialogUtils.showInfoDialog(this, getString(R.string.hint_str), getString(R.string.transfer_mixin_no_quota)) {
                                suppressNoQuotaTip(it)
                            }
                        }
                    }
                }
            }
        } else {
            canSubmit = false
            if (!Hawk.get(within24hKey, false)) {
                DialogUtils.showInfoDialog(this, getString(R.string.hint_str), getString(R.string.transfer_mixin_reg_in_24h)) {
                    suppressRegisterTip(it)
                }
            }
        }
        // Runs last, so a block set above also shows the available balance as zero.
        refreshAvailable()
    }

    private fun suppressRegisterTip(view: View) {
        // Stores the flag that refreshMixinTip checks before showing the new-user dialog again.
        Hawk.put(within24hKey, true)
    }

    private fun suppressNoQuotaTip(view: View) {
        // Stores the flag that refreshMixinTip checks before showing the no-quota dialog again.
        Hawk.put(after24hKey, true)
    }

    private fun scrollToAmountSoon() {
        // Defers scrollToAmount by 200 ms through the scroll view's message queue. The keyboard
        // listener and showQuotaTip call this.
        findViewById<ScrollView>(ViewIds.transferScroll).postDelayed({ scrollToAmount() }, 200)
    }

    private fun scrollToAmount() {
        findViewById<ScrollView>(ViewIds.transferScroll).fullScroll(ScrollView.FOCUS_DOWN)
        findViewById<EditText>(ViewIds.amount).requestFocus()
    }

    /**
     * Shows one quota message on the main tip and tags it for onTipClick. With overAmount the text
     * adds a withdraw suggestion tagged "withdraw"; otherwise a more-quota prompt tagged "KYC". An
     * over-amount tip for an asset in SupportedCoins.supportedCoins is not shown at all, and the
     * tips keep their current state.
     */
    private fun showQuotaTip(tip: String, overAmount: Boolean) {
        if (!overAmount || assetName !in SupportedCoins.supportedCoins) {
            val text: String
            val action: String
            if (overAmount) {
                action = getString(R.string.str_sug_withdraw)
                text = "$tip, ${getString(R.string.str_sug_try)} $action"
                findViewById<RTextView>(ViewIds.transferTip).tag = "withdraw"
            } else {
                action = getString(R.string.str_get_more_quota)
                text = "$tip, $action"
                findViewById<RTextView>(ViewIds.transferTip).tag = "KYC"
            }
            // Only the action words are passed as the highlighted part of the longer sentence.
            findViewById<RTextView>(ViewIds.transferTip).setHighlightText(text, action)
            findViewById<RTextView>(ViewIds.transferTip).setVisible()
            findViewById<RTextView>(ViewIds.transferTip2).setGone()
            scrollToAmountSoon()
        }
    }

    private fun showOverQuoteTip() {
        canSubmit = false
        updateSubmitState()
        if (assetName in SupportedCoins.supportedCoins) {
            findViewById<RTextView>(ViewIds.transferTip2).textResource = R.string.transfer_mixin_over_quote
        } else {
            val action = getString(R.string.str_sug_withdraw)
            val text = "${getString(R.string.transfer_mixin_over_quote)}, ${getString(R.string.str_sug_try)} $action"
            findViewById<RTextView>(ViewIds.transferTip2).setHighlightText(text, action)
        }
        findViewById<RTextView>(ViewIds.transferTip2).setVisible()
        findViewById<RTextView>(ViewIds.transferTip).setGone()
        scrollToAmountSoon()
    }

    /**
     * Returns at once when both the security binding and the asset PIN exist. Otherwise it shows
     * the setup dialog, whose callback reloads the accounts. Meanwhile it clears canSubmit, which
     * refreshAvailable turns into a zero balance.
     */
    internal fun ensureSecurityDialog() {
        if (AppUtils.hasSecurityBinding && AppUtils.hasAssetPin) {
            return
        }
        SecuritySetupDialog(this@TransferActivity) {
            refreshAccounts(true, null)
        }.show()
        canSubmit = false
        refreshAvailable()
    }

    private fun showAssetPicker() {
        // Offers only the symbols both sides share; with one symbol or none there is nothing to
        // pick.
        val symbols = availableSymbols() ?: return
        if (symbols.size <= 1) {
            return
        }
        val adapter: (String) -> String = { it }
        // A pick is fed into onActivityResult as a 116 result, so the picker and the list screen
        // share one path.
        val selected: (String) -> Unit = { name ->
            val data = Intent()
            data.putExtra("asset_name", name)
            onActivityResult(116, RESULT_OK, data)
        }
        OptionPicker(this, symbols.toTypedArray(), adapter, selected, -1, false).show()
    }

    /**
     * Maps this screen's account types to the transfer API's enum; Mixin types give null.
     * onSubmitClick routes Mixin pairs to submitTransfer before calling this, so that null does
     * not reach createTransfer.
     */
    private fun toAccTypes(type: AccountType): AccTypes? {
        return when (type) {
            AccountType.FUND -> AccTypes.FUND
            AccountType.XN -> AccTypes.SPOT
            AccountType.OTC -> AccTypes.OTC
            AccountType.COFFER -> AccTypes.COFFER
            AccountType.CONTRACT -> AccTypes.CONTRACT
            AccountType.MARGIN -> AccTypes.MARGIN
            else -> null
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshAvailable() {
        if (!canSubmit) {
            availableAmount = "0"
        }
        val displayAmount = if (availableAmount.startsWithIgnoreCase("-")) {
            availableAmount
        } else {
            availableAmount.formatScaleDownString(amountScale)
        }
        findViewById<TextView>(ViewIds.availableTv).text = "$displayAmount $assetName"
        updateSubmitState()
    }

    private fun amountText(): String {
        return findViewById<EditText>(ViewIds.amount).getTextString().trim()
    }

    /**
     * Applies one complete state: labels and pair captions for both sides, the amount scale, the
     * available balance, the asset row, then canSubmit and the quota tips. It writes the account
     * fields, margin pairs and assetName together. onCreate, the swap button and each successful
     * refresh call it. Only callers passing resetAmount true get the amount field cleared.
     */
    @SuppressLint("SetTextI18n")
    private fun updateAccounts(fromType: AccountType, toType: AccountType, fromAccount: InnerAccount? = null, toAccount: InnerAccount? = null, fromMargin: MarginAccount? = null, toMargin: MarginAccount? = null, assetName: String, resetAmount: Boolean = false) {
        // accountTypeLabelRes throws for a type it does not list, so an unsupported type fails
        // here.
        findViewById<TextView>(ViewIds.fromAccountTv).textResource = accountTypeLabelRes(fromType)
        when (fromType) {
            AccountType.MARGIN -> {
                // Margin sides show "BASE/QUOTE", or an empty caption while no pair is chosen.
                val text = if (fromMargin == null) {
                    ""
                } else {
                    val base = fromMargin.baseAsset.symbol
                    val quote = fromMargin.quoteAsset.symbol
                    "$base/$quote"
                }
                findViewById<TextView>(ViewIds.fromPairs).text = text
                findViewById<TextView>(ViewIds.fromPairs).setVisible()
            }
            AccountType.MIXIN_OLD -> {
                if (newMixin) {
                    findViewById<TextView>(ViewIds.fromPairs).textResource = R.string.wallet_mixin_old
                    findViewById<TextView>(ViewIds.fromPairs).setVisible()
                } else {
                    findViewById<TextView>(ViewIds.fromPairs).setGone()
                }
            }
            AccountType.MIXIN_NEW -> {
                findViewById<TextView>(ViewIds.fromPairs).textResource = R.string.wallet_mixin_new
                findViewById<TextView>(ViewIds.fromPairs).setVisible()
            }
            else -> findViewById<TextView>(ViewIds.fromPairs).setGone()
        }
        findViewById<TextView>(ViewIds.toAccountTv).textResource = accountTypeLabelRes(toType)
        when (toType) {
            AccountType.MARGIN -> {
                val text = toMargin?.let {
                    val base = it.baseAsset.symbol
                    val quote = it.quoteAsset.symbol
                    "$base/$quote"
                } ?: ""
                findViewById<TextView>(ViewIds.toPairs).text = text
                findViewById<TextView>(ViewIds.toPairs).setVisible()
            }
            AccountType.MIXIN_OLD -> {
                if (newMixin) {
                    findViewById<TextView>(ViewIds.toPairs).textResource = R.string.wallet_mixin_old
                    findViewById<TextView>(ViewIds.toPairs).setVisible()
                } else {
                    findViewById<TextView>(ViewIds.toPairs).setGone()
                }
            }
            AccountType.MIXIN_NEW -> {
                findViewById<TextView>(ViewIds.toPairs).textResource = R.string.wallet_mixin_new
                findViewById<TextView>(ViewIds.toPairs).setVisible()
            }
            else -> findViewById<TextView>(ViewIds.toPairs).setGone()
        }
        // The type fields are stored before the scale and balance are derived, because isMixinFrom
        // and isMixinTo read the fields, not these parameters. After a swap, the fields would
        // otherwise still describe the old direction.
        this.fromType = fromType
        this.toType = toType
        // For margin, the asset's own side of the pair supplies the scale: base if the base symbol
        // ends with assetName, else quote. For Mixin the larger of the two scales wins; a Mixin
        // side of 8 and an exchange side of 6 give 8. When the destination is Mixin, the binding
        // asset's withdrawScale is used. Other pairs use the source asset's scale, or 0 when it is
        // unknown.
        amountScale = if (fromType == AccountType.MARGIN) {
            if (fromMargin != null) {
                val base = fromMargin.baseAsset.symbol
                val baseToUse = if (base.endsWithIgnoreCase(assetName)) {
                    fromMargin.baseAsset
                } else {
                    fromMargin.quoteAsset
                }
                baseToUse.scale
            } else {
                0
            }
        } else if (isMixinFrom()) {
            val scaleFrom = (fromAccount?.value as? MixinAccount)?.scale ?: 0
            val scaleTo = toAccount?.asset?.scale ?: 0
            scaleFrom.coerceAtLeast(scaleTo)
        } else if (isMixinTo()) {
            val scaleFrom = (toAccount?.value as? MixinAccount)?.bindingAsset?.withdrawScale ?: 0
            val scaleTo = fromAccount?.asset?.scale ?: 0
            scaleFrom.coerceAtLeast(scaleTo)
        } else {
            fromAccount?.asset?.scale ?: 0
        }

        // The available balance depends on the source type: balance minus locked balance for plain
        // accounts, contract available minus bonus, the margin side's transferable amount, or the
        // raw Mixin balance. A missing account yields "0".
        availableAmount = when (fromType) {
            AccountType.FUND -> {
                (fromAccount?.value as? Account)?.let {
                    it.balance.subtractStrings(it.lockedBalance) ?: "0"
                } ?: "0"
            }
            AccountType.XN -> {
                (fromAccount?.value as? Account)?.let {
                    it.balance.subtractStrings(it.lockedBalance) ?: "0"
                } ?: "0"
            }
            AccountType.COFFER -> {
                (fromAccount?.value as? Account)?.let {
                    it.balance.subtractStrings(it.lockedBalance) ?: "0"
                } ?: "0"
            }
            AccountType.CONTRACT -> {
                (fromAccount?.value as? ContractAccount)?.let {
                    // An available amount of 10 with a bonus of 12 gives -2. That is not positive,
                    // so "0" is stored.
                    var available = it.available.toBigDecimalOrDefault() - it.bonusBalance.toBigDecimalOrDefault()
                    if (!available.isPositiveValue(true)) {
                        available = "0".toBigDecimal()
                    }
                    available.toPlainString()
                } ?: "0"
            }
            AccountType.MARGIN -> {
                if (fromMargin != null) {
                    val base = fromMargin.baseAsset.symbol
                    val amount = if (base.endsWithIgnoreCase(assetName)) {
                        fromMargin.baseAsset.transferableAmount
                    } else {
                        fromMargin.quoteAsset.transferableAmount
                    }
                    amount ?: "0"
                } else {
                    "0"
                }
            }
            AccountType.MIXIN_OLD -> {
                (fromAccount?.value as? MixinAccount)?.balance ?: "0"
            }
            AccountType.MIXIN_NEW -> {
                val balance = (fromAccount?.value as? MixinAccount)?.balance
                // A blank MIXIN_NEW balance stores the R.string.hold text instead of a number.
                // onSubmitClick skips its balance check for this type, so that text is not parsed
                // there.
                if (balance.isNullOrBlank()) {
                    getString(R.string.hold)
                } else {
                    balance
                }
            }
            else -> {
                (fromAccount?.value as? Account)?.let {
                    it.balance.subtractStrings(it.lockedBalance)
                } ?: "0"
            }
        }

        findViewById<TextView>(ViewIds.transferSymbolName).text = assetName
        findViewById<ImageView>(ViewIds.transferChainIv).setGone()
        findViewById<TextView>(ViewIds.amountSymbolTv).text = assetName
        // The coin icon comes from the fund asset list entry whose symbol matches exactly; with no
        // match the current icon stays.
        val assetsAccounts = TransferHelper.getAssetsAccounts()
        if (assetsAccounts != null) {
            val list = assetsAccounts.fundAssets
            if (list != null) {
                val fundAsset = list.firstOrNull {
                    it.symbol == assetName
                }
                if (fundAsset != null) {
                    findViewById<ImageView>(ViewIds.transferSymbolIv).loadCoinIcon(getDefaultLogoUrl(fundAsset.logo))
                }
            }
        }

        // For USDT on a Mixin pair, the Mixin account's chain name is appended to the symbol and
        // its chain icon is shown; the source's Mixin account is preferred over the destination's.
        if (assetName == "USDT" && (isMixinFrom() || isMixinTo())) {
            val mixinAccount = (fromAccount?.value as? MixinAccount) ?: (toAccount?.value as? MixinAccount)
            if (mixinAccount != null) {
                val chainName = mixinAccount.getChainName()
                if (chainName != null) {
                    findViewById<TextView>(ViewIds.transferSymbolName).append(" - $chainName")
                }
                val chainIcon = mixinAccount.getChainIcon()
                if (chainIcon != null) {
                    findViewById<ImageView>(ViewIds.transferChainIv).loadCoinIcon(chainIcon)
                    findViewById<ImageView>(ViewIds.transferChainIv).setVisible()
                }
            }
        }
        if (resetAmount) {
            findViewById<EditText>(ViewIds.amount).setText(null)
            findViewById<EditText>(ViewIds.amount).clearFocus()
        }

        // A margin side is legal only when its pair contains the chosen asset as base or quote; a
        // missing pair is illegal. Together with TransferHelper.canTransfer, this decides
        // canSubmit and the button label.
        var legalFromMargin = true
        if (fromType == AccountType.MARGIN) {
            if (!(fromMargin != null && (fromMargin.baseAsset.symbol == assetName || fromMargin.quoteAsset.symbol == assetName))) {
                legalFromMargin = false
            }
        }
        var legalToMargin = true
        if (toType == AccountType.MARGIN) {
            if (!(toMargin != null && (toMargin.baseAsset.symbol == assetName || toMargin.quoteAsset.symbol == assetName))) {
                legalToMargin = false
            }
        }

        canSubmit = TransferHelper.canTransfer(fromType, toType, assetName) && legalFromMargin && legalToMargin
        // The label doubles as state. updateSubmitState enables the button only while it reads
        // transfer_now, so a pair that cannot transfer stays disabled even if the text watcher
        // later sets canSubmit true.
        findViewById<TextView>(ViewIds.submit).textResource = if (canSubmit) {
            R.string.transfer_now
        } else {
            R.string.error_transfer_cant_perform
        }
        this.fromAccount = fromAccount
        this.toAccount = toAccount
        this.fromMargin = fromMargin
        this.toMargin = toMargin
        this.assetName = assetName

        // Mixin destinations apply the quota rules and, after onCreate, require a security binding
        // and asset PIN. Other pairs just show the balance and hide both tips.
        if (isMixinTo()) {
            refreshMixinTip()
            if (!creating) {
                ensureSecurityDialog()
            }
        } else {
            refreshAvailable()
            findViewById<RTextView>(ViewIds.transferTip).setGone()
            findViewById<RTextView>(ViewIds.transferTip2).setGone()
        }

        // The asset row is tappable and shows an arrow only when the two sides share more than one
        // symbol.
        val symbols = availableSymbols()
        if (symbols != null && symbols.size > 1) {
            findViewById<TextView>(ViewIds.transferSymbolName).isEnabled = true
            findViewById<TextView>(ViewIds.transferSymbolName).setRightDrawable(AppUtils.getAppDrawable(R.drawable.ic_arrow_right_dark))
        } else {
            findViewById<TextView>(ViewIds.transferSymbolName).isEnabled = false
            findViewById<TextView>(ViewIds.transferSymbolName).setRightDrawable(null)
        }
    }

    private fun updateSubmitState() {
        // All three must hold: a positive amount, canSubmit, and the label set by updateAccounts
        // for a transferable pair.
        findViewById<TextView>(ViewIds.submit).isEnabled =
            amountText().toBigDecimalOrDefault().isPositiveValue() && canSubmit && findViewById<TextView>(ViewIds.submit).text == getString(R.string.transfer_now)
    }

    /**
     * Returns the symbols both sides can hold. A margin side offers only its pair's two symbols;
     * other sides use TransferHelper's list for the type. For example, FUND {BTC, ETH, USDT} and a
     * margin pair BTC/USDT give {BTC, USDT}. Returns null when the destination list is null or
     * empty, or when the source list is null.
     */
    private fun availableSymbols(): Set<String>? {
        val fromSymbols = if (fromType == AccountType.MARGIN) {
            fromMargin?.run { listOf(baseAsset.symbol, quoteAsset.symbol) }
        } else {
            TransferHelper.getAssetsForAccount(fromType)?.map { it.symbol }
        }
        val toSymbols = if (toType == AccountType.MARGIN) {
            toMargin?.run { listOf(baseAsset.symbol, quoteAsset.symbol) }
        } else {
            TransferHelper.getAssetsForAccount(toType)?.map { it.symbol }
        }
        if (toSymbols.isNullOrEmpty()) {
            return null
        }
        return fromSymbols?.intersect(toSymbols)
    }

    /**
     * Handles both Mixin directions. A Mixin destination asks for the PIN, then sends transferOut
     * with a fresh UUID trace id that also goes to the error handler. A Mixin source sends
     * transferIn, then opens a Mixin payment link built from the result and offers the result
     * screen through a confirm dialog.
     */
    private fun submitTransfer() {
        var amount = amountText()
        // Completes a bare point: ".5" becomes "0.5" and "5." becomes "5.0".
        if (amount.startsWith(".")) {
            amount = "0$amount"
        } else if (amount.endsWith(".")) {
            amount = "${amount}0"
        }

        if (isMixinTo()) {
            TransferOutConfirmDialog(this) { pin ->
                val dialog = LoadingDialog(this)
                val traceId = UUID.randomUUID().toString()
                val mixin = toAccount!!.value as? MixinAccount
                // If the destination value is not a MixinAccount, no request is sent.
                if (mixin != null) {
                    addDisposable(Single.create<MixinTransferResult> { emitter ->
                        transferOutFromMixin(mixin, amount, pin, traceId, emitter)
                    }.toObservableIo().doOnSubscribe(BindLoadingDialog(dialog)::invoke)
                        .subscribe(OnTransferSuccess(dialog, this)::invoke, OnTransferError(this, dialog, traceId, amount, mixin)::invoke))
                }
            }.show()
        } else {
            val dialog = LoadingDialog(this)
            addDisposable(Single.create<Any> { emitter ->
                transferIntoMixin(amount, emitter)
            }.toObservableIo().attachLoading(dialog).subscribe({ result ->
                findViewById<EditText>(ViewIds.amount).setText(null)
                findViewById<EditText>(ViewIds.amount).clearFocus()
                refreshAccounts(false, null)
                val transferResult = result as MixinTransferResult
                DialogUtils.showConfirmDialog(this, getString(R.string.go_to_mixin_setting), getString(R.string.mixin_transfer_from_mixin_tip), getString(R.string.i_have_transfered), { showTransferResult(transferResult) }, getString(R.string.str_cancel), null)
                // Query part shared by both link forms. MIXIN_NEW puts the recipient in the path
                // as pay/<recipient>?...; the other form passes it as recipient=... in the query.
                val s = "asset=${transferResult.assetId}&amount=${transferResult.amount}&memo=${transferResult.memo}&trace=${transferResult.traceId}"

                var to = if (fromType == AccountType.MIXIN_NEW) {
                    "pay/${transferResult.recipientId}?$s"
                } else {
                    "pay?recipient=${transferResult.recipientId}&$s"
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mixin://$to")))
                } catch (e: Exception) {
                    openExternalUrl(this, "https://${AppSettingsManager.mixinDomain}/$to")
                }
            }, { e ->
                if (!SessionExpiryHandler.handleAuthError(e)) {
                    if (!handleAccountError(this, e)) {
                        if (e !is HttpException || e.errorCode != 40353) {
                            ErrorHandler.handleError(e, this@TransferActivity, null)
                        } else {
                            toastError(getString(R.string.transfer_failed_deposit_unable))
                        }
                    }
                }
            }))
        }
    }

    /**
     * Builds the payload for a transfer whose destination is Mixin. It carries the asset guid of
     * the Mixin account's binding asset, the other side named FUNDING or SPOT from fromType (unset
     * for other types), the amount, the PIN encrypted by OtcAccountHelper and the trace id as
     * guid. The transferOut return value is emitted as the Single's result.
     */
    private fun transferOutFromMixin(mixinAccount: MixinAccount, amount: String, pin: String, traceId: String, emitter: SingleEmitter<MixinTransferResult>) {
        val api = AppUtils.getApi()
        val payload = MixinTransferOutInput().apply {
            setAssetGuid(mixinAccount.bindingAsset!!.guid)
            if (fromType == AccountType.FUND) {
                setTargetAccount("FUNDING")
            } else if (fromType == AccountType.XN) {
                setTargetAccount("SPOT")
            }
            setAmount(amount)
            setEncryptedPin(OtcAccountHelper.encryptData(pin))
            setGuid(traceId)
        }
        emitter.emitSuccessIfActive(api.transferOut(payload))
    }

    /**
     * Builds the payload for a transfer whose source is Mixin, naming the destination FUNDING or
     * SPOT from toType. The guid is the source account's binding asset guid; a non-Mixin source
     * throws on the cast.
     */
    private fun transferIntoMixin(amount: String, emitter: SingleEmitter<Any>) {
        val api = AppUtils.getApi()
        val payload = MixinTransferInInput().apply {
            if (toType == AccountType.FUND) {
                setTargetAccount("FUNDING")
            } else if (toType == AccountType.XN) {
                setTargetAccount("SPOT")
            }
            val mixinAccount = fromAccount!!.value as MixinAccount
            setGuid(mixinAccount.bindingAsset!!.guid)
            setAmount(amount)
        }
        emitter.emitSuccessIfActive(api.transferIn(payload))
    }

    /**
     * Any type not listed throws, so a new AccountType needs a label here before updateAccounts
     * can show it.
     */
    private fun accountTypeLabelRes(type: AccountType): Int {
        return when (type) {
            AccountType.FUND -> R.string.str_fund_account
            AccountType.XN -> R.string.exchange_account_str
            AccountType.OTC -> R.string.otc_account_str
            AccountType.COFFER -> R.string.coffer_account_str
            AccountType.CONTRACT -> R.string.str_contract_account
            AccountType.MARGIN -> R.string.str_margin_account
            AccountType.MIXIN_OLD, AccountType.MIXIN_NEW -> R.string.str_mixin_account
            else -> throw RuntimeException()
        }
    }

    /**
     * Opens the Mixin result screen for request 10086, telling it whether either side is the new
     * Mixin wallet.
     */
    internal fun showTransferResult(result: MixinTransferResult) {
        startActivityForResult<MixinTransferResultActivity>(
            10086,
            "mixin_transfer" to result,
            "is_new_mixin" to (fromType == AccountType.MIXIN_NEW || toType == AccountType.MIXIN_NEW)
        )
    }

    private fun onBackClick() {
        finish()
    }

    private fun onFromAccountClick() {
        // Lets TransferHelper load the accounts for the current asset and passes them to
        // OpenFromAccountSelector.
        TransferHelper.fetchTransferAccount(this, assetName, OpenFromAccountSelector(this))
    }

    /**
     * Checks run in order. An amount above the available balance is rejected, except for
     * MIXIN_NEW, whose balance may be text. A Mixin source with a pending transfer to a different
     * type is rejected. Mixin pairs then go to submitTransfer. Remaining pairs are rejected while
     * the source margin base asset is in LIQUIDATION or PIERCING state, and are otherwise sent as
     * one createTransfer call.
     */
    private fun onSubmitClick() {
        if (fromType != AccountType.MIXIN_NEW
            && amountText().toBigDecimalOrDefault() > availableAmount.toBigDecimalOrDefault()
        ) {
            toastError(R.string.otc_exchange_transfer_not_enough)
            return
        }

        // For example, a pending transfer into XN blocks a new Mixin transfer to FUND until it is
        // no longer reported.
        if (isMixinFrom() && pendingType != null) {
            if (toType != pendingType) {
                toastError(R.string.transfer_mixin_pending)
                return
            }
        }

        if (isMixinFrom() || isMixinTo()) {
            submitTransfer()
            return
        }

        val state = fromMargin?.baseAsset?.state
        if (state == MarginAccount.AssetState.LIQUIDATION) {
            toastError(R.string.str_transfer_account_error)
            return
        }
        if (state == MarginAccount.AssetState.PIERCING) {
            toastError(R.string.str_transfer_stop_out_error)
            return
        }

        // The asset is always identified by its FUND uuid; market uuids are sent only for margin
        // sides.
        val fundAssetId = TransferHelper.findAsset(AccountType.FUND, assetName)?.uuid
        val fromMarketId = if (fromType == AccountType.MARGIN) {
            fromMargin?.marketUuid
        } else {
            null
        }
        val toMarketId = if (toType == AccountType.MARGIN) {
            toMargin?.marketUuid
        } else {
            null
        }
        var amount = amountText()
        if (amount.startsWith(".")) {
            amount = "0$amount"
        } else if (amount.endsWith(".")) {
            amount = "${amount}0"
        }
        val fromAccType = toAccTypes(fromType)
        val toAccType = toAccTypes(toType)
        val dialog = LoadingDialog(this)
        addDisposable(Single.create<Any> {
            // The return value of createTransfer is ignored; finishing without an exception counts
            // as success.
            AppUtils.getApi().createTransfer(CreateTransferInput(fundAssetId, fromAccType, toAccType, amount, fromMarketId, toMarketId))
            it.emitSuccessIfActive("success")
        }.toObservableIo().attachLoading(dialog).subscribe({ onTransferDone() }, OnTransferErrorHandler(this)::invoke))
    }

    /**
     * Clears the amount and reloads both accounts. RESULT_OK is set once the reload ends, whether
     * or not it succeeded, because refreshAccounts runs onDone in doFinally.
     */
    private fun onTransferDone() {
        findViewById<EditText>(ViewIds.amount).setText(null)
        findViewById<EditText>(ViewIds.amount).clearFocus()
        refreshAccounts(true) { setResult(RESULT_OK) }
        PostTransferSuccess(this)()
    }

    private fun onToAccountClick() {
        TransferHelper.fetchTransferAccount(this, assetName, OpenToAccountSelector(this))
    }

    private fun onSwapClick() {
        // Swaps types, accounts and margin pairs locally, without a server call. The amount stays
        // because resetAmount defaults to false, while the scale, balance and canSubmit are
        // recomputed for the new direction.
        updateAccounts(toType, fromType, toAccount, fromAccount, toMargin, fromMargin, assetName)
    }

    private fun onAssetLayoutClick() {
        // A locked asset, or a row disabled because the sides share at most one symbol, ignores
        // taps.
        if (lockAsset) {
            return
        }
        if (!findViewById<TextView>(ViewIds.transferSymbolName).isEnabled) {
            return
        }

        if (fromType in supportedTypes && toType in supportedTypes) {
            startActivityForResult<AssetListWithdrawActivity>(
                116,
                "from_account" to fromType,
                "to_account" to toType
            )
        } else {
            showAssetPicker()
        }
    }

    private fun onMaxClick() {
        // Fills the field with the available balance cut to amountScale. The text watcher then
        // checks it like typed input, including the Mixin quota.
        findViewById<EditText>(ViewIds.amount).setTextKeepCursor(availableAmount.formatScaleDownString(amountScale))
    }

    private fun onTipClick(view: View) {
        // "withdraw" opens the withdraw screen with the typed amount, "KYC" opens identity
        // verification, and an empty tag does nothing.
        if (view.tag == "withdraw") {
            TradeNavigator.openWithdraw(this, assetName, amountText())
        } else if (view.tag == "KYC") {
            verifyIdentity(this)
        }
    }

    internal fun onWithdrawClick() {
        TradeNavigator.openWithdraw(this, assetName, amountText())
    }

    /**
     * Reloads both sides inside a Single and passes the result to updateAccounts. The loading
     * dialog is handed to BindLoadingDialogIf together with resetAmount. doFinally dismisses it
     * and runs onDone after both success and failure. The array slots are source account,
     * destination account, source margin and destination margin; the account slots are wrapped in
     * InnerAccount.
     */
    internal fun refreshAccounts(resetAmount: Boolean, onDone: (() -> Unit)?) {
        val dialog = LoadingDialog(this)
        addDisposable(Single.create<Array<Any?>> {
            fetchAccountsInfo(it)
        }.toObservableIo().doOnSubscribe(BindLoadingDialogIf(resetAmount, dialog)::invoke).doFinally {
            dialog.dismiss()
            onDone?.invoke()
        }.subscribe({ result ->
            val fromAccount = if (result[0] != null) {
                result[0]?.let { InnerAccount(it) }
            } else {
                null
            }
            val toAccount = if (result[1] != null) {
                result[1]?.let { InnerAccount(it) }
            } else {
                null
            }
            val fromMargin = result[2] as? MarginAccount
            val toMargin = result[3] as? MarginAccount
            updateAccounts(fromType, toType, fromAccount, toAccount, fromMargin, toMargin, assetName)
        }, { ErrorHandler.handleError(it, this, null) }))
    }

    /**
     * Runs inside the Single of refreshAccounts, after a one-second pause. Both sides go through
     * fetchAccountDetail, which shares mixinTargetTag, so the Mixin side's asset guid reaches
     * getMixinTransferInfo; the destination is fetched second, so its guid wins if both are Mixin.
     * Margin pairs are re-read by market uuid, and the first entry is taken. For Mixin pairs it
     * stores the withdraw quota, the transfer info and pendingType, which refreshMixinTip and
     * onSubmitClick read later.
     */
    @Throws(Exception::class)
    private fun fetchAccountsInfo(emitter: SingleEmitter<Array<Any?>>) {
        Thread.sleep(1000L)
        val mixinTargetTag = Ref.ObjectRef<String>()
        mixinTargetTag.element = ""
        val info = fetchAccountDetail(fromType, mixinTargetTag)
        val toAccount = fetchAccountDetail(toType, mixinTargetTag)
        val fromMargin = this.fromMargin?.marketUuid?.let { AppUtils.getApi().listMarginAccounts(it)[0] }
        val toMargin = this.toMargin?.marketUuid?.let { AppUtils.getApi().listMarginAccounts(it)[0] }
        if (isMixinFrom() || isMixinTo()) {
            withdrawQuota = AppUtils.getApi().getWithdrawQuota("BTC")
            val target = mixinTargetTag.element
            val transferInfo = AppUtils.getApi().getMixinTransferInfo(target)
            if (transferInfo != null) {
                // A pending count of zero or less gives null. Otherwise SPOT maps to XN, FUNDING
                // maps to FUND and any other label to null. A null transferInfo leaves pendingType
                // as it was.
                pendingType = when {
                    transferInfo.pendingCount <= 0 -> null
                    transferInfo.targetAccount == "SPOT" -> AccountType.XN
                    transferInfo.targetAccount == "FUNDING" -> AccountType.FUND
                    else -> null
                }
            }
            mixinTransferInfo = transferInfo
        } else {
            pendingType = null
        }
        emitter.emitSuccessIfActive(arrayOf<Any?>(info, toAccount, fromMargin, toMargin))
    }

    /**
     * Returns null when TransferHelper has no such asset for this type, so updateAccounts sees a
     * missing account and a zero balance. Otherwise it returns the account from the endpoint for
     * that type. Mixin types first resolve the asset's guid for the old or new wallet and record
     * it in mixinTargetTag.
     */
    @Throws(Exception::class)
    private fun fetchAccountDetail(type: AccountType, mixinTargetTag: Ref.ObjectRef<String>): Any? {
        if (TransferHelper.findAsset(type, assetName) == null) {
            return null
        }
        return when (type) {
            AccountType.FUND -> {
                AppUtils.getApi().getAccountByUuid(assetName)
            }
            AccountType.XN -> {
                AppUtils.getApi().getAccountByCurrency(assetName)
            }
            AccountType.OTC -> {
                AppUtils.getApi().getAccount(assetName)
            }
            AccountType.COFFER -> {
                AppUtils.getApi().getAccountByAsset(assetName)
            }
            AccountType.CONTRACT -> {
                AppUtils.getApi().getContractAccount(assetName)
            }
            AccountType.MIXIN_OLD -> {
                val targetTag = TransferHelper.getMixinAssetGuid(assetName, false)
                mixinTargetTag.element = targetTag
                AppUtils.getApi().getMixinAccount(mixinTargetTag.element)
            }
            AccountType.MIXIN_NEW -> {
                val targetTag = TransferHelper.getMixinAssetGuid(assetName, true)
                mixinTargetTag.element = targetTag
                AppUtils.getApi().getMixinAccountByUuid(mixinTargetTag.element)
            }
            else -> null
        }
    }

    /**
     * Wraps a MixinAccount or an Account and resolves its Asset once, from the binding asset for
     * Mixin. Any other value fails the cast, and a missing asset throws through !!, so a
     * constructed wrapper always has an asset.
     */
    private data class InnerAccount(val value: Any) {
        val asset: Asset = if (value is MixinAccount) {
            value.bindingAsset!!.asset!!
        } else {
            (value as Account).asset!!
        }
    }
}
