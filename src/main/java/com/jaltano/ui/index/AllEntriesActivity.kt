/*
 * Builds a screen that lists every shortcut entry, grouped into a remotely configured top row and
 * five fixed groups. The fixed groups are lists of text ids. createAdapter pairs each id with a
 * theme-specific icon from iconMap, and a tap on a row sends its id to handleEntry, which picks
 * the destination. Many destinations first pass OtcAccountHelper.checkBiometricLockWithCallback.
 * The loan-trade entry also resolves its margin pair through a Single that shows a loading dialog
 * while it runs.
 */
package com.jaltano.ui.index

import app.util.AppUtils
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import bigone.api.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppUpdate
import com.jaltano.dialog.LoadingDialog
import com.jaltano.index.IndexDataCache
import com.jaltano.model.IndexTopAssetPair
import com.jaltano.model.MarginAssetPair
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.ui.trade.OTCOrdersActivity
import com.jaltano.ui.wallet.AssetListDepositActivity

import app.api.OtcAccountHelper
import app.dialog.DeepLinkHandler
import util.*
import app.util.*

import app.config.Constants2

import io.reactivex.Single

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

import transfer.AccountType
import transfer.TransferHelper

class AllEntriesActivity : BaseActivity() {

    /**
     * The order of each id list is the on-screen order of its group. An id also needs an iconMap
     * entry, or its icon is 0, and a branch in handleEntry, or tapping it does nothing.
     */
    private val fundingIds = listOf(
        R.string.str_deposit,
        R.string.otc_transfer,
        R.string.otc_str,
        R.string.str_withdraw,
        R.string.str_exchange,
        R.string.str_liquidity
    )
    /**
     * Trading entries and the order-history entries, shown in the group bound to tradeRv.
     */
    private val tradeIds = listOf(
        R.string.coin_to_coin_exchange,
        R.string.str_loan_trade,
        R.string.str_contract_trade,
        R.string.str_otc_bs,
        R.string.str_index_margin_etf,
        R.string.str_orders_xn_mg,
        R.string.str_orders_ct,
        R.string.str_orders_otc,
        R.string.grid_strategy
    )
    /**
     * Earning entries; all but the last open web pages through openWebPage.
     */
    private val earnIds = listOf(
        R.string.str_yubibao,
        R.string.str_high_profit,
        R.string.str_low_profit,
        R.string.str_fixed_days,
        R.string.str_eth2_0,
        R.string.str_dual,
        R.string.str_boka,
        R.string.str_just_mixin_name,
        R.string.str_borrowing,
        R.string.str_structure_inv,
        R.string.str_my_positions
    )
    /**
     * Invitation entries, both opened as web pages.
     */
    private val inviteIds = listOf(
        R.string.one_invite_people,
        R.string.str_star_plan
    )
    /**
     * Support entries: customer service, help, a diagnostic page and the update check.
     */
    private val supportIds = listOf(
        R.string.account_online_customer_service,
        R.string.str_index_help,
        R.string.str_find_problem,
        R.string.str_check_update
    )

    /**
     * Each pair is (dark icon, light icon). createAdapter takes second when AppUtils.isLightTheme
     * is true and first otherwise. For example, str_deposit on a light theme shows ic_qe_dep_l.
     */
    private val iconMap: Map<Int, Pair<Int, Int>> = mapOf(
        R.string.str_deposit to (R.drawable.ic_qe_dep to R.drawable.ic_qe_dep_l),
        R.string.otc_transfer to (R.drawable.ic_qe_tran to R.drawable.ic_qe_tran_l),
        R.string.otc_str to (R.drawable.ic_qe_fiat to R.drawable.ic_qe_fiat_l),
        R.string.str_withdraw to (R.drawable.ic_qe_withdraw to R.drawable.ic_qe_withdraw_l),
        R.string.str_exchange to (R.drawable.ic_qe_exchange to R.drawable.ic_qe_exchange_l),
        R.string.str_liquidity to (R.drawable.ic_qe_liq2 to R.drawable.ic_qe_liq2_l),
        R.string.coin_to_coin_exchange to (R.drawable.ic_qe_xn to R.drawable.ic_qe_xn_l),
        R.string.str_loan_trade to (R.drawable.ic_qe_mg to R.drawable.ic_qe_mg_l),
        R.string.str_contract_trade to (R.drawable.ic_qe_rate to R.drawable.ic_qe_rate_l),
        R.string.str_otc_bs to (R.drawable.ic_qe_fiat to R.drawable.ic_qe_fiat_l),
        R.string.str_index_margin_etf to (R.drawable.ic_qe_etf to R.drawable.ic_qe_etf_l),
        R.string.str_orders_xn_mg to (R.drawable.ic_qe_how_repay to R.drawable.ic_qe_how_repay_l),
        R.string.str_orders_ct to (R.drawable.ic_qe_order_ct to R.drawable.ic_qe_order_ct_l),
        R.string.str_orders_otc to (R.drawable.ic_qe_order_otc to R.drawable.ic_qe_order_otc_l),
        R.string.grid_strategy to (R.drawable.ic_qe_grid2 to R.drawable.ic_qe_grid2_l),
        R.string.str_yubibao to (R.drawable.ic_qe_ea_yubibao to R.drawable.ic_qe_ea_yubibao_l),
        R.string.str_high_profit to (R.drawable.ic_qe_ea_high to R.drawable.ic_qe_ea_high_l),
        R.string.str_low_profit to (R.drawable.ic_qe_ea_low to R.drawable.ic_qe_ea_low_l),
        R.string.str_fixed_days to (R.drawable.ic_qe_warning to R.drawable.ic_qe_warning_l),
        R.string.str_eth2_0 to (R.drawable.ic_qe_ea_eth to R.drawable.ic_qe_ea_eth_l),
        R.string.str_dual to (R.drawable.ic_qe_ea_dual to R.drawable.ic_qe_ea_dual_l),
        R.string.str_boka to (R.drawable.ic_qe_ea_boka to R.drawable.ic_qe_ea_boka_l),
        R.string.str_just_mixin_name to (R.drawable.ic_qe_ea_mixin to R.drawable.ic_qe_ea_mixin_l),
        R.string.str_borrowing to (R.drawable.ic_qe_loan to R.drawable.ic_qe_loan_l),
        R.string.str_structure_inv to (R.drawable.ic_qe_concept to R.drawable.ic_qe_concept_l),
        R.string.str_my_positions to (R.drawable.ic_qe_ea_pos to R.drawable.ic_qe_ea_pos_l),
        R.string.one_invite_people to (R.drawable.ic_qe_invite to R.drawable.ic_qe_invite_l),
        R.string.str_star_plan to (R.drawable.ic_qe_star to R.drawable.ic_qe_start_l),
        R.string.account_online_customer_service to (R.drawable.ic_qe_service to R.drawable.ic_qe_service_l),
        R.string.str_index_help to (R.drawable.ic_qe_rules to R.drawable.ic_qe_rules_l),
        R.string.str_find_problem to (R.drawable.ic_qe_dic to R.drawable.ic_qe_dic_l),
        R.string.str_check_update to (R.drawable.ic_qe_update to R.drawable.ic_qe_update_l),
    )

    /**
     * Sets up the back button, fills the top row from cached config, then binds the five fixed
     * groups.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_entries)

        // The back arrow only finishes this activity.
        findViewById<android.widget.ImageView>(R.id.backIv).setOnClickListener { finish() }

        // 置顶入口 (引用首页快捷入口配置)
        val topRv: RecyclerView = findViewById(R.id.topRv)
        // The top row reads the cached index config once. If the config, its configs or its
        // quickEntries is null, the row stays empty and is not refreshed later.
        val topAdapter = QuickEntryAdapter()
        IndexDataCache.getInstance().indexConfig?.let { config ->
            config.configs?.quickEntries?.let { topAdapter.setNewData(it) }
        }
        topRv.adapter = topAdapter

        // 5 个分组
        val spacing = SpacingItemDecoration2(5)
        // Each group is linked to its list by position, so this order must match idsList below.
        val rvList = listOf<RecyclerView>(
            findViewById(R.id.fundingRv),
            findViewById(R.id.tradeRv),
            findViewById(R.id.earnRv),
            findViewById(R.id.inviteRv),
            findViewById(R.id.supportRv)
        )
        // idsList[index] feeds rvList[index]: fundingIds go to fundingRv, tradeIds to tradeRv, and
        // so on.
        val idsList = listOf(fundingIds, tradeIds, earnIds, inviteIds, supportIds)
        rvList.forEachIndexed { index, rv ->
            rv.addItemDecoration(spacing)
            rv.adapter = createAdapter(idsList[index])
        }
        // The top row gets the same decoration instance as the five groups, so all six lists share
        // one spacing.
        topRv.addItemDecoration(spacing)
    }

    /**
     * Each id becomes (id, icon id), falling back to icon 0 when iconMap has no entry. The theme
     * is read only here, so a theme change shows only when the adapters are built again.
     */
    private fun createAdapter(ids: List<Int>): PairAdapter {
        val adapter = PairAdapter()
        // For example, with a dark theme, str_withdraw maps to (str_withdraw, ic_qe_withdraw).
        adapter.setNewData(ids.map { id -> id to (iconMap[id]?.let { if (AppUtils.isLightTheme) it.second else it.first } ?: 0) })
        // If getItem returns null for the tapped position, the click is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            handleEntry(adapter.getItem(position)?.first ?: return@setOnItemClickListener)
        }
        return adapter
    }

    /**
     * The when has no else branch, so an id without a branch does nothing.
     */
    private fun handleEntry(id: Int) {
        when (id) {
            // --- 资金 ---
            R.string.str_deposit -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                startActivity<AssetListDepositActivity>()
            }
            // otc_str and str_otc_bs both open the same market list with argument 0, each behind
            // the biometric check.
            R.string.otc_str -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                OtcAccountHelper.showOtcMarkets(this, 0)
            }
            R.string.otc_transfer -> openOtcTransfer()
            R.string.str_withdraw -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                TradeNavigator.openWithdrawList(this)
            }
            R.string.str_exchange -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                TradeNavigator.openExchangeOne(this)
            }
            // Opens without the biometric check, unlike the other funding entries except transfer,
            // which checks inside openOtcTransfer.
            R.string.str_liquidity -> startActivity<LiquidityMarketActivity>()

            // --- 交易 ---
            R.string.coin_to_coin_exchange -> openBtcUsdtPair()
            // Needs the margin pair to be known locally; see openLoanTrade.
            R.string.str_loan_trade -> openLoanTrade()
            R.string.str_contract_trade -> ActivityLauncher.openContractPage(this, null, true)
            R.string.str_otc_bs -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                OtcAccountHelper.showOtcMarkets(this, 0)
            }
            R.string.str_index_margin_etf -> openIndexMarginEtf()
            R.string.str_orders_xn_mg -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                // Coin and contract order lists differ only in the OrderType argument; both pass
                // an empty string and ContractCurrent.Present.
                ActivityLauncher.openAllOrdersWithStatus(this, null, AllOrdersActivity.OrderType.Coin, "", AllOrdersActivity.ContractCurrent.Present)
            }
            R.string.str_orders_ct -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                ActivityLauncher.openAllOrdersWithStatus(this, null, AllOrdersActivity.OrderType.Contract, "", AllOrdersActivity.ContractCurrent.Present)
            }
            R.string.str_orders_otc -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                startActivity<OTCOrdersActivity>()
            }
            R.string.grid_strategy -> TradeNavigator.openStrategy(this)

            // --- 赚币 ---
            R.string.str_yubibao -> openWebPage("financial?tag=3")
            // The four financial pages share one path and differ only in the tag value.
            R.string.str_high_profit -> openWebPage("financial?tag=4")
            R.string.str_low_profit -> openWebPage("financial?tag=2")
            R.string.str_fixed_days -> openWebPage("financial?tag=1")
            R.string.str_eth2_0 -> openWebPage("activity/eth")
            R.string.str_dual -> openWebPage("dual")
            R.string.str_boka -> openWebPage("activity/flow/dot")
            R.string.str_just_mixin_name -> openWebPage("mixin")
            R.string.str_borrowing -> openWebPage("coffer/b2c")
            R.string.str_structure_inv -> openWebPage("structure")
            // The only earning entry that opens a native page, behind the biometric check.
            R.string.str_my_positions -> OtcAccountHelper.checkBiometricLockWithCallback(this) {
                ActivityLauncher.openWalletPageDetailed(this, "COFFER", "POSITION", null)
            }

            // --- 邀请 ---
            R.string.one_invite_people -> openWebPage("star/data/board")
            R.string.str_star_plan -> openWebPage("star")

            // --- 客服 ---
            R.string.account_online_customer_service -> startActivity<CustomerServiceMessageActivity>()
            // A localized URL built from Constants2.USER_FORGOT_PIN_URL is passed through
            // openWebPage, so it gets the same toH5Url conversion as the relative paths.
            R.string.str_index_help -> openWebPage(Constants2.USER_FORGOT_PIN_URL.getLocalizedZendeskUrl())
            // A full URL is also routed through openWebPage and its toH5Url conversion.
            R.string.str_find_problem -> openWebPage("https://b.example/html/h5/appSpeedTest/index.html?ver=9")
            // Update check runs with true as its second argument.
            R.string.str_check_update -> AppUpdate.check(this, true)
        }
    }

    // --- helpers ---
    private fun openBtcUsdtPair() {
        // Takes the first unique pair whose name ends with "BTC-USDT", ignoring case. If there is
        // none, the tap does nothing.
        AppUtils.getUniqueAssetPairs().firstOrNull { it.name.endsWithIgnoreCase("BTC-USDT") }?.let {
            ActivityLauncher.openTradePage(this, it, true)
        }
    }

    private fun openLoanTrade() {
        // Uses the same BTC-USDT lookup as openBtcUsdtPair and returns silently when nothing
        // matches.
        val btcFiiPair = AppUtils.getUniqueAssetPairs().firstOrNull { it.name.endsWithIgnoreCase("BTC-USDT") } ?: return
        // The dialog is shown on subscribe and given the disposable, so its task is tied to this
        // request.
        val loader = LoadingDialog(this)
        // emits when the margin pair is known locally, errors otherwise
        val request = Single.create<MarginAssetPair> { emitter ->
            val marginPair = AppUtils.dataManager.getMarginAssetPair(btcFiiPair.uuid)
            // The margin pair is looked up by the spot pair's uuid in the data manager. A null
            // result becomes a NoSuchElementException instead of a value.
            if (marginPair != null) {
                emitter.suc(marginPair)
            } else {
                emitter.emitErrorIfActive(NoSuchElementException("margin pair not cached"))
            }
        }.applySchedulers()
            .doOnSubscribe { disposable -> loader.showWithTask(disposable) }
            .doFinally { loader.dismiss() }

        // The error handler is empty, so a missing margin pair only dismisses the dialog through
        // doFinally. doFinally also runs on success and on dispose.
        addDisposable(request.subscribe({ marginAssetPair ->
            ActivityLauncher.openMarginPage(this, marginAssetPair, true)
        }, { }))
    }

    /**
     * Unlike the other lookups, this match is case-sensitive on a "BTC" prefix and also requires
     * assetPair.isETF(). The first such pair is opened; if none matches, nothing happens.
     */
    private fun openIndexMarginEtf() {
        AppUtils.getUniqueAssetPairs().firstOrNull { it.name.startsWith("BTC") && it.assetPair.isETF() }?.let {
            ActivityLauncher.openTradePage(this, it, true)
        }
    }

    /**
     * Opens a transfer with AccountType.XN and asset "USDT", only after the biometric check
     * passes.
     */
    private fun openOtcTransfer() {
        OtcAccountHelper.checkBiometricLockWithCallback(this) {
            TransferHelper.openTransfer(this, AccountType.XN, "USDT")
        }
    }

    /**
     * Every path, relative or full, goes through toH5Url before ActivityLauncher.openUrl.
     */
    private fun openWebPage(path: String) {
        ActivityLauncher.openUrl(this, path.toH5Url())
    }

    // --- Adapters ---
    private inner class PairAdapter :
        BaseQuickAdapter<Pair<Int, Int>, BaseViewHolder>(R.layout.row_index_quick_entry_item) {

        /**
         * Binds one (text id, icon id) pair. The text is capped at two lines, and icon 0 comes
         * from a missing iconMap entry.
         */
        override fun convert(helper: BaseViewHolder, item: Pair<Int, Int>) {
            val tv = helper.getView<TextView>(R.id.titleTv)
            tv.textResource = item.first
            tv.maxLines = 2
            helper.setImageResource(R.id.imageView, item.second)
        }
    }

    /**
     * Uses the same row layout as PairAdapter, but the title comes as text and the icon and badge
     * load from URLs. Clicks are set on each row's itemView, so they go to DeepLinkHandler instead
     * of handleEntry.
     */
    private inner class QuickEntryAdapter :
        BaseQuickAdapter<IndexTopAssetPair.ConfigsBean.QuickEntriesBean, BaseViewHolder>(R.layout.row_index_quick_entry_item) {

        override fun convert(helper: BaseViewHolder, item: IndexTopAssetPair.ConfigsBean.QuickEntriesBean) {
            val titleTv = helper.getView<TextView>(R.id.titleTv)
            titleTv.text = item.title
            titleTv.maxLines = 2
            helper.getView<android.widget.ImageView>(R.id.imageView).loadImage(item.iconUrl)
            helper.getView<android.widget.ImageView>(R.id.badgeIv).loadImage(item.badgeUrl)
            // The listener is replaced on every bind, so a recycled row always opens the entry it
            // currently shows.
            helper.itemView.setOnClickListener { DeepLinkHandler.handleQuickEntry(this@AllEntriesActivity, item) }
        }
    }
}
