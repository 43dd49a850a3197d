/*
 * Lets the user pick the account on one side of an asset transfer, using a header of fixed account
 * rows above a list of margin pairs. onCreate reads the intent extras: the balances, the asset
 * symbol, the account already chosen on the other side and the current selection. From these it
 * decides which rows show, fills in balances, marks the current choice and turns off rows whose
 * module is disabled. Any row or pair tap ends the screen with RESULT_OK and an intent holding
 * is_from and type, plus the chosen pair for margin. Margin pairs load asynchronously into
 * mMarginAccountList, and the margin row expands or collapses a filtered copy of them in mAdapter.
 */
package com.jaltano.ui.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MarginAccount
import com.jaltano.model.TransferAccount
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_account_selector.*
import kotlinx.android.synthetic.main.view_account_selector_header.*
import kotlinx.android.synthetic.main.view_account_selector_header.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import transfer.AccountType
import transfer.TransferHelper
import util.*
import java.io.Serializable
import app.util.applySchedulers
import app.util.AppUtils.dataManager
import app.util.dp
import app.util.formatScaleDownString
import app.util.getSerializableCompat
import app.util.gone
import app.util.inflateLayout
import app.util.invisible
import app.util.AppUtils.isContractModuleEnabled
import app.util.AppUtils.isMgModuleEnabled
import app.util.AppUtils.isOtcModuleEnabled
import app.util.AppUtils.isCfModuleEnabled
import app.util.ErrorHandler
import app.util.AppUtils.isSubAccount2
import app.util.AppUtils.isXnModuleEnabled
import app.util.select
import app.util.suc
import app.util.toBigDecimalOrZero
import app.util.visible
import app.util.getThemeAttrValue
import app.util.attachLoading
import app.util.isNonZero

@SuppressLint("SetTextI18n")
class AccountSelectorActivity : BaseActivity() {

    /**
     * Set only by a successful loadMarginAccounts, so it stays uninitialized for isSubAccount2
     * users and while loading or after a failure; onMarginToggleClick checks isInitialized before
     * reading it.
     */
    private lateinit var mMarginAccountList: List<MarginAccount>
    /**
     * Assigned at the end of onCreate once the header and item listener are attached;
     * onMarginToggleClick swaps its data to expand or collapse the margin list.
     */
    private lateinit var mAdapter: AccountSelectorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked before setContentView, so the screen closes without inflating any layout when
        // the asset accounts are unavailable.
        if(TransferHelper.getAssetsAccounts() == null){
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setContentView(R.layout.activity_account_selector)

        backIv.setOnClickListener { onBackClick(it) }

        // account_amount carries every balance shown below; without it the activity finishes right
        // after the layout is set.
        val accountAmount = intent.getSerializableCompat("account_amount", TransferAccount::class.java) ?: run {
            finish()
            return
        }

        val assetSymbol = intent.getStringExtra("asset_symbol")
        val anotherAccount = intent.getSerializableCompat("another_account", AccountType::class.java)
        // The other side's pair is read only when it is MARGIN; otherwise empty strings leave
        // onMarginToggleClick's second filter unused.
        val (anotherBase, anotherQuote) = if (anotherAccount == AccountType.MARGIN) {
            (intent.getStringExtra("another_base") to intent.getStringExtra("another_quote"))
        } else {
            "" to ""
        }
        // The current selection's pair is read the same way and goes to the adapter with the asset
        // symbol.
        val selectedAccount = intent.getSerializableCompat("selected_account", AccountType::class.java)
        val (selectedBase, selectedQuote) = if (selectedAccount == AccountType.MARGIN) {
            (intent.getStringExtra("selected_base") to intent.getStringExtra("selected_quote"))
        } else {
            "" to ""
        }
        // is_from is passed through unchanged into every result intent.
        val isFrom = intent.getBooleanExtra("is_from", false)
        // When this equals FUND or XN, tapping the matching row shows mixinPendingTip instead of
        // finishing.
        val mixinPendingAccount = intent.getSerializableCompat("mixin_pending_account", AccountType::class.java)

        val adapter = AccountSelectorAdapter(assetSymbol, selectedBase, selectedQuote).also {
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.itemAnimator = null
            it.bindToRecyclerView(rv)
        }

        val headerView: View = inflateLayout(R.layout.view_account_selector_header)
        val mixinReady = intent.getBooleanExtra("mixin_ready", false)
        val hasNewMixin = intent.getBooleanExtra("has_new_mixin", false)

        // Only account types returned for this asset are visited; header rows for other types keep
        // the visibility they were inflated with.
        TransferHelper.getAccountTypesForSymbol(assetSymbol).let { accounts ->
            accounts.forEach {
                // When the other side is either mixin account, shiftSelectedAccount is false, so
                // the OTC, COFFER, CONTRACT and MARGIN rows are hidden. For example, with
                // anotherAccount = OTC, the OTC row hides but CONTRACT still shows.
                val mixinSelected = anotherAccount == AccountType.MIXIN_OLD || anotherAccount == AccountType.MIXIN_NEW
                val shiftSelectedAccount = anotherAccount != it && !mixinSelected
                when (it) {
                    AccountType.FUND -> {
                        headerView.fundLayout.run {
                            // The fund and xn rows ignore mixinSelected and hide only when they
                            // are the other side's account.
                            if (anotherAccount != AccountType.FUND) visible() else gone()
                        }
                    }
                    AccountType.XN -> {
                        headerView.xnLayout.run {
                            if (anotherAccount != AccountType.XN) visible() else gone()
                        }
                    }
                    AccountType.OTC -> {
                        headerView.otcLayout.run {
                            if (shiftSelectedAccount && !isSubAccount2()) visible() else gone()
                        }
                    }
                    AccountType.COFFER -> {
                        headerView.cofferLayout.run {
                            if (shiftSelectedAccount && !isSubAccount2()) visible() else gone()
                        }
                    }
                    AccountType.MIXIN_OLD -> {
                        // Shown only when the mixin account is ready
                        if (!mixinSelected && mixinReady) {

                            // Uses the first old-mixin entry, formatted at its asset scale or 8
                            // when that is missing; an empty list gives "0".
                            val amount = accountAmount.mixin.getOrNull(0)?.let { acc ->
                                acc.transferableAmount.formatScaleDownString(acc.mixinAsset?.scale ?: 8)
                            } ?: "0"

                            val amountDesc = getString(R.string.str_active) + ":  " + amount + " " + assetSymbol

                            // With a new mixin present, the mixin row becomes an expandable group.
                            // The old balance moves into its sub-row, and mixinOldLayout is marked
                            // so onMixinToggleClick will reveal it.
                            if (hasNewMixin) {
                                headerView.mixinOldAmountTv.text = amountDesc
                                headerView.mixinLayoutChecked.visible()
                                headerView.mixinOldLayout.select()
                                headerView.mixinAmountTv.gone()
                            } else {
                                // Without a new mixin, the row itself is the choice: a zero
                                // balance hides the amount, and the arrow icon is restyled as a
                                // padded, blue-tinted check mark.
                                if (amount.toBigDecimalOrZero().isNonZero()) {
                                    headerView.mixinAmountTv.text = amountDesc
                                } else {
                                    headerView.mixinAmountTv.gone()
                                }
                                headerView.mixinLayoutChecked.run {
                                    val padding = 9.dp
                                    setPadding(padding, padding, padding, padding)
                                    imageResource = R.drawable.ic_check_shape
                                    imageTintList = ColorStateList.valueOf(getThemeAttrValue(R.attr.b1_blue))
                                }
                            }

                            headerView.mixinLayout.visible()
                        }
                    }
                    AccountType.MIXIN_NEW -> {
                        // Shown only when the mixin account is ready and the new mixin exists
                        if (!mixinSelected && mixinReady && hasNewMixin) {

                            val hold = getString(R.string.hold)
                            // Falls back to the hold text when there is no entry, the amount is
                            // blank, or formatting yields null.
                            val amount = accountAmount.newMixin.getOrNull(0)?.let { acc ->
                                acc.transferableAmount?.takeIf { it.isNotBlank() }?.let {
                                    it.formatScaleDownString(acc.mixinAsset?.scale ?: 8) ?: hold
                                }
                            } ?: hold
                            val amountDesc = getString(R.string.str_active) + ":  " + amount + " " + assetSymbol

                            headerView.mixinNewAmountTv.text = amountDesc
                            headerView.mixinLayout.visible()
                            headerView.mixinAmountTv.gone()
                            headerView.mixinLayoutChecked.visible()
                            headerView.mixinNewLayout.select()
                        }
                    }
                    AccountType.CONTRACT -> {
                        headerView.contractLayout.run {
                            if (shiftSelectedAccount) visible() else gone()
                        }
                    }
                    AccountType.MARGIN -> {
                        headerView.marginLayout.run {
                            if (shiftSelectedAccount && !isSubAccount2()) visible() else gone()
                        }
                    }
                    else -> {}
                }
            }
        }

        // Runs after the loop and overrides it: the mixin row stays only when the other side is
        // FUND or XN, which includes hiding it when anotherAccount is null.
        if (anotherAccount != AccountType.FUND && anotherAccount != AccountType.XN) {
            headerView.mixinLayout.gone()
        }

        // Each call also hides its TextView when the balance is zero; see bindAmountText.
        headerView.fundAmountTv.bindAmountText(assetSymbol, accountAmount.funding)
        headerView.xnAmountTv.bindAmountText(assetSymbol, accountAmount.spot)
        headerView.otcAmountTv.bindAmountText(assetSymbol, accountAmount.otc)
        headerView.cofferAmountTv.bindAmountText(assetSymbol, accountAmount.earn)
        headerView.contractAmountTv.bindAmountText(assetSymbol, accountAmount.contract)

        // The fund row's handler finishes with FUND, and the xn row's handler below finishes with
        // XN.
        headerView.fundLayout.setOnClickListener {
            onXnRowClick(mixinPendingAccount, headerView, isFrom, it)
        }
        headerView.xnLayout.setOnClickListener {
            onFundRowClick(mixinPendingAccount, headerView, isFrom, it)
        }
        headerView.otcLayout.setOnClickListener {
            onOtcClick(isFrom, it)
        }
        headerView.cofferLayout.setOnClickListener {
            onCofferClick(isFrom, it)
        }
        headerView.contractLayout.setOnClickListener {
            onContractClick(isFrom, it)
        }
        // Mixin
        if (hasNewMixin) {
            headerView.mixinLayout.setOnClickListener {
                onMixinToggleClick(headerView, it)
            }
            headerView.mixinOldLayout.setOnClickListener {
                onMixinOldClick(isFrom, it)
            }
            headerView.mixinNewLayout.setOnClickListener {
                onMixinNewClick(isFrom, it)
            }
        } else {
            headerView.mixinLayout.setOnClickListener {
                onMixinOnlyClick(isFrom, it)
            }
        }

        headerView.marginLayout.setOnClickListener {
            onMarginToggleClick(headerView, anotherAccount, assetSymbol, anotherBase, anotherQuote, it)
        }


        // Marks the incoming selection with a background and check icon. This has to come after
        // the listeners are set, because the mixin cases call callOnClick to expand the group
        // through the listener attached above.
        val backgroundColor = getThemeAttrValue(R.attr.b1_above_auxiliary_bg)
        when (selectedAccount) {
            AccountType.FUND -> {
                headerView.fundLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.fundLayoutChecked.visible()
                }
            }
            AccountType.XN -> {
                headerView.xnLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.xnLayoutChecked.visible()
                }
            }
            AccountType.OTC -> {
                headerView.otcLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.otcLayoutChecked.visible()
                }
            }
            AccountType.COFFER -> {
                headerView.cofferLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.cofferLayoutChecked.visible()
                }
            }
            // The margin row is only marked here; loadMarginAccounts later checks
            // marginLayout.isSelected and expands the pair list once data arrives.
            AccountType.MARGIN -> headerView.marginLayout.select()
            AccountType.CONTRACT -> {
                headerView.contractLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.contractLayoutChecked.visible()
                }
            }
            AccountType.MIXIN_OLD -> {
                if (hasNewMixin) {
                    // Expands the mixin group (rotation 0 to 180) so the selected old sub-row is
                    // visible before it is highlighted.
                    headerView.mixinLayout.callOnClick()
                    headerView.mixinOldLayout.run {
                        this.backgroundColor = backgroundColor
                        headerView.mixinOldLayoutChecked.visible()
                    }
                } else {
                    headerView.mixinLayout.run {
                        this.backgroundColor = backgroundColor
                        headerView.mixinLayoutChecked.visible()
                    }
                }
            }
            AccountType.MIXIN_NEW -> {
                headerView.mixinLayout.callOnClick()
                headerView.mixinNewLayout.run {
                    this.backgroundColor = backgroundColor
                    headerView.mixinNewLayoutChecked.visible()
                }
            }
            else -> {}
        }

        // Reflect module enabling
        if (!isXnModuleEnabled()) {
            headerView.xnTitleTv.run {
                isEnabled = false
            }
            headerView.xnAmountTv.gone()
            headerView.xnUnavailableLayout.visible()
            headerView.xnLayoutChecked.invisible()
            headerView.xnLayout.setOnClickListener(null)
        }
        if (!isOtcModuleEnabled()) {
            headerView.otcTitleTv.run {
                isEnabled = false
            }
            headerView.otcAmountTv.gone()
            headerView.otcUnavailableLayout.visible()
            headerView.otcLayoutChecked.invisible()
            headerView.otcLayout.setOnClickListener(null)
        }

        // With margin disabled, the arrow is hidden and the row has no listener, so the pair list
        // can never be expanded.
        if (!isMgModuleEnabled()) {
            headerView.marginTitleTv.run {
                isEnabled = false
            }
            headerView.marginUnavailableLayout.visible()
            headerView.marginArrowIv.invisible()
            headerView.marginLayout.setOnClickListener(null)
        }
        if (!isContractModuleEnabled()) {
            headerView.contractTitleTv.run {
                isEnabled = false
            }
            headerView.contractAmountTv.gone()
            headerView.contractUnavailableLayout.visible()
            headerView.contractLayoutChecked.invisible()
            headerView.contractLayout.setOnClickListener(null)
        }
        if (!isCfModuleEnabled()) {
            headerView.cofferTitleTv.run {
                isEnabled = false
            }
            headerView.cofferAmountTv.gone()
            headerView.cofferUnavailableLayout.visible()
            headerView.cofferLayoutChecked.invisible()
            headerView.cofferLayout.setOnClickListener(null)
        }

        // Margin pairs are the adapter's items below the header. The header starts with no items,
        // because setNewData only fills them when the margin row expands.
        adapter.addHeaderView(headerView)
        adapter.setOnItemClickListener { _, view, position ->
            onMarginItemClick(isFrom, adapter, view, position)
        }
        mAdapter = adapter

        // Sub-accounts never load margin pairs; their margin row is also hidden by the loop above.
        if (!isSubAccount2()) {
            loadMarginAccounts()
        }
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Wired to the fund row. It blocks only when the pending mixin account is XN, and otherwise
     * returns FUND.
     */
    private fun onXnRowClick(mixinPendingAccount: AccountType?, headerView: View, isFrom: Boolean, it: View) {
        // Pending mixin transfer on the spot account: show the tip instead of selecting the fund account
        if (mixinPendingAccount == AccountType.XN) {
            headerView.mixinPendingTip.visible()
        } else {
            finishWithResult(isFrom, AccountType.FUND)
        }
    }

    /**
     * Wired to the xn row. It blocks only when the pending mixin account is FUND, and otherwise
     * returns XN.
     */
    private fun onFundRowClick(mixinPendingAccount: AccountType?, headerView: View, isFrom: Boolean, it: View) {
        // Pending mixin transfer on the fund account: show the tip instead of selecting the spot account
        if (mixinPendingAccount == AccountType.FUND) {
            headerView.mixinPendingTip.visible()
        } else {
            finishWithResult(isFrom, AccountType.XN)
        }
    }

    private fun onOtcClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.OTC)
    }

    private fun onCofferClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.COFFER)
    }

    private fun onContractClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.CONTRACT)
    }

    /**
     * The check icon's rotation holds the expand state: 0 is collapsed, 180 expanded. Expanding
     * reveals only sub-rows whose isSelected is true; collapsing hides both.
     */
    private fun onMixinToggleClick(headerView: View, it: View) {
        if (headerView.mixinLayoutChecked.rotation == 0f) {

            headerView.mixinOldLayout.run {
                if (isSelected) visible()
            }
            headerView.mixinNewLayout.run {
                if (isSelected) visible()
            }
            headerView.mixinLayoutChecked.rotation = 180f
        } else {
            headerView.mixinOldLayout.gone()
            headerView.mixinNewLayout.gone()
            headerView.mixinLayoutChecked.rotation = 0f
        }
    }

    private fun onMixinOldClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.MIXIN_OLD)
    }

    private fun onMixinNewClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.MIXIN_NEW)
    }

    /**
     * Used when no new mixin exists, so the single mixin row stands for the old mixin account.
     */
    private fun onMixinOnlyClick(isFrom: Boolean, it: View) {
        finishWithResult(isFrom, AccountType.MIXIN_OLD)
    }

    private fun onMarginToggleClick(headerView: View, anotherAccount: AccountType?, assetSymbol: String, anotherBase: String, anotherQuote: String, it: View) {
        // Nothing to show until loadMarginAccounts has set the list (still loading, cancelled or failed).
        if (!::mMarginAccountList.isInitialized) return
        // The margin arrow's rotation holds the expand state, just as the mixin check icon does.
        if (headerView.marginArrowIv.rotation == 0f) {
            // Keeps pairs where the asset is either base or quote. For example, with asset BTC,
            // BTC/USDT and ETH/BTC stay but ETH/USDT is dropped.
            var filtered = mMarginAccountList
                .filter { account ->
                    account.baseAsset.symbol == assetSymbol ||
                        account.quoteAsset.symbol == assetSymbol
                }

            // Leave out the margin pair already chosen on the other side
            if (anotherAccount == AccountType.MARGIN) {
                // If the other side is MARGIN on BTC/USDT, that exact pair is removed so both
                // sides cannot be the same pair.
                filtered = filtered.filter { account ->
                    !(account.baseAsset.symbol == anotherBase &&
                        account.quoteAsset.symbol == anotherQuote)
                }
            }
            // The toast is only a notice: the list still expands, empty, and the arrow still
            // rotates.
            if (filtered.isEmpty()) {
                toastError(R.string.str_transfer_asset_not_match_margin)
            }
            mAdapter.setNewData(filtered)
            headerView.marginArrowIv.rotation = 180f
        } else {
            // Collapsing clears the adapter's items; the full list stays in mMarginAccountList for
            // the next expand.
            mAdapter.setNewData(null)
            headerView.marginArrowIv.rotation = 0f
        }
    }

    private fun onMarginItemClick(isFrom: Boolean, adapter: AccountSelectorAdapter, view: View, position: Int) {

        // Returns the tapped pair itself under margin, alongside the same is_from and type extras
        // that finishWithResult sends.
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("is_from", isFrom)
                .putExtra("type", AccountType.MARGIN)
                .putExtra("margin", adapter.data[position] as Serializable)
        )
        finish()
    }

    /**
     * Shared exit for every non-margin row: the caller reads is_from to know which side was picked
     * and type for the account.
     */
    private fun finishWithResult(isFrom: Boolean, accountType: AccountType) {
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("is_from", isFrom)
                .putExtra("type", accountType)
        )
        finish()
    }

    private fun loadMarginAccounts() {
        // The dialog is handed to attachLoading for the duration of the request.
        val loadingDialog = LoadingDialog(this)
        // A null list from getMarginAccounts ends in an error.
        addDisposable(
            Single.create<List<MarginAccount>> { emitter ->
                dataManager.getMarginAccounts(null)?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("Margin accounts unavailable"))
            }
                .applySchedulers()
                .attachLoading(loadingDialog)
                .subscribe({ list ->
                    mMarginAccountList = list
                    // Re-runs the margin toggle when the row was marked selected in onCreate, so a
                    // preselected margin account opens its pair list once the data is ready.
                    if (marginLayout.isSelected) {
                        marginLayout.callOnClick()
                    }
                }, {
                    // On failure the list stays uninitialized, so later margin taps return early
                    // in onMarginToggleClick.
                    ErrorHandler.showError(it, this)
                })
        )
    }

    /**
     * Builds the str_active label, then ":  ", the amount at the asset's scale and the symbol. A
     * null account or amount shows "0", and any amount that parses to zero hides the view. For
     * example, "0.000" hides it, while "1.5" with symbol BTC stays visible.
     */
    private fun TextView.bindAmountText(assetSymbol: String, account: TransferAccount.Account?) {
        val activeAmount = account?.transferableAmount?.let {
            it.formatScaleDownString(account.asset.scale)
        } ?: "0"

        text = getString(R.string.str_active) + ":  " + activeAmount + " " + assetSymbol
        if (!activeAmount.toBigDecimalOrZero().isNonZero()) gone()
    }

}
