/*
 * Lets the user pick an asset, either to start a withdrawal or, when the intent carries a
 * "from_account" extra, to choose an asset for a transfer and hand its symbol back as the activity
 * result. onCreate settles the mode and wires the search list. fetchAccounts then loads and
 * filters balances through an Rx Single, and only after it succeeds does setupViews build the main
 * list, a header of up to six recent picks read from PreferenceStore, and the search box. Each
 * text change runs filterAccounts, which refills the search list and toggles the empty text. A tap
 * goes to confirmWithdraw or selectAndFinish, and each of them records the symbol in the history
 * of the current mode.
 */
package com.jaltano.ui.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.ui.SlideBarView
import com.jaltano.view.EmptyView
import io.reactivex.Single
import app.util.PreferenceStore
import app.util.LayoutUtils
import app.util.TextViewUtils
import transfer.AccountType
import transfer.TransferHelper
import utils.*
import app.util.AppUtils.API
import app.util.CommonUtils
import app.util.SpacingItemDecoration2
import app.util.SupportedCoins
import app.util.suc
import app.util.isPositiveValue
import app.util.toObservableIo
import app.util.TradeNavigator
import app.util.addTextChangedCallback
import app.util.AppUtils.dpToPxInt
import app.util.getSerializableExtraCompat
import app.util.gone
import app.util.highlightTextSpanned
import app.util.inflateLayout
import app.util.AppUtils.isEtfPair
import app.util.isGone
import app.util.roundToScale
import app.util.startsWithIgnoreCase
import app.util.visible
import app.util.attachLoading

class AssetListWithdrawActivity : BaseActivity() {

    // 是否为划转资产选择页面
    private var transferMode = false

    /**
     * Target account for a transfer, read only in transfer mode; while it is null, fetchAccounts
     * does no target-based filtering.
     */
    private var toAccount: AccountType? = null
    /**
     * Chooses the balance source that fetchAccounts queries; onCreate always overwrites it, with
     * the extra or with null.
     */
    private var fromAccount: AccountType? = AccountType.FUND

    /**
     * Preference key for the recent-pick list; transfer mode switches it so that withdraw and
     * transfer histories stay separate.
     */
    private var historyKey = "cache_key_search_withdraw_records"

    private val historyAdapter = SearchRecordAdapter()
    private val sortAdapter = SortAdapter()

    /**
     * Complete loaded list, sorted once in fetchAccounts; history lookup and search both read from
     * it rather than from the visible list.
     */
    private val allAccounts = ArrayList<AcctValuatedAccount>()
    /**
     * Content of the main list; updateEmptyView also reads it.
     */
    private var shownAccounts: List<AcctValuatedAccount> = emptyList()

    private var withdrawAdapter: WithdrawListAdapter? = null
    private val self by lazy { this }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_select)

        findViewById<ImageView>(R.id.searchEtBack).setOnClickListener { finish() }

        // The presence of "from_account" alone turns on transfer mode; "to_account" is read only
        // in that case and may still be null.
        intent.getSerializableExtraCompat("from_account", AccountType::class.java)?.let {
            toAccount = intent.getSerializableExtraCompat("to_account", AccountType::class.java)
            fromAccount = it
            transferMode = true

            historyKey = "cache_key_search_transfer_records"

            TextViewUtils.setTextRes(findViewById<TextView>(R.id.depTitle), R.string.otc_transfer)
        } ?: run {
            // A null source makes fetchAccounts load the asset-balance branch used for
            // withdrawals.
            fromAccount = null
            TextViewUtils.setTextRes(findViewById<TextView>(R.id.depTitle), R.string.str_withdraw)
        }

        sortAdapter.bindToRecyclerView(findViewById(R.id.searchRecyclerview))
        sortAdapter.setEmptyView(EmptyView(self))

        findViewById<RecyclerView>(R.id.searchRecyclerview).layoutManager = LinearLayoutManager(self)
        // Same dispatch as the main list and history taps: withdraw mode opens the withdraw flow,
        // transfer mode returns the symbol.
        sortAdapter.setOnItemClickListener { _, _, pos ->
            val account = sortAdapter.data[pos]
            if (transferMode.not()) {
                confirmWithdraw(account)
            } else {
                selectAndFinish(account)
            }
        }
        findViewById<SlideBarView>(R.id.sideBar).gone()
        findViewById<SlideBarView>(R.id.slideBar).gone()


        // setupViews needs allAccounts filled, so it runs only after a successful load; on failure
        // the activity closes instead.
        fetchAccounts {
            setupViews()
        }
    }

    /**
     * Everything inside Single.create runs when subscribed; an exception thrown by an API call
     * there reaches the error callback through RxJava.
     */
    private fun fetchAccounts(onLoaded: () -> Unit) {
        val loading = LoadingDialog(this)
        addDisposable(Single.create<List<AcctValuatedAccount>> { emitter ->
            val accounts = ArrayList<AcctValuatedAccount>()
            // Account types without a branch yield an empty list.
            when (fromAccount) {
                AccountType.FUND -> {
                    accounts.addAll(API().fundAccounts().accounts)
                }
                AccountType.COFFER -> {
                    accounts.addAll(API().getCofferAccounts().accounts)
                }
                AccountType.XN -> {
                    accounts.addAll(API().spotAccounts().accounts)
                }
                AccountType.OTC -> {
                    accounts.addAll(API().otcAccounts().accounts)
                }
                null -> {
                    // Withdraw mode leaves out every symbol in SupportedCoins.supportedCoins.
                    accounts.addAll(API().getAssetBalance().assets
                        .filter { !SupportedCoins.supportedCoins.contains(it.asset.symbol) })
                }
                else -> {}
            }
            // Removes assets the target account does not list, matching by symbol. Only the first
            // account with each such symbol is removed.
            toAccount?.let { checkAccount ->
                TransferHelper.getAssetsForAccount(checkAccount)?.let { checkAssets ->
                    val allSymbol = accounts.map { it.asset.symbol }
                    val checkSymbol = checkAssets.map { it.symbol }
                    // Example: loaded BTC, ETH, XYZ while the target lists BTC, ETH gives a
                    // difference of {XYZ}, so the first XYZ account is removed. A null asset list
                    // from TransferHelper skips this step.
                    allSymbol.subtract(checkSymbol.toSet()).forEach { removeSymbol ->
                        accounts.firstOrNull { account -> account.asset.symbol == removeSymbol }?.let {
                            accounts.remove(it)
                        }
                    }
                }
            }
            // ETF pair symbols are dropped in both modes.
            val result = accounts.filterNot {
                isEtfPair(it.asset.symbol)
            }
            emitter.suc(result)
        }.toObservableIo()
            .attachLoading(loading)
            .subscribe({ result ->
                allAccounts.addAll(result.sortedWith(compareBy(EstimatedBtcKey, SymbolKey)))
                onLoaded()
            }, {
                // Any load error shows a toast and closes the page.
                Toast.makeText(self, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                finish()
            }))
    }

    private fun setupViews() {
        val layoutManager = LinearLayoutManager(self)
        // Prefer accounts with a positive available balance; if none qualify, show every account
        // in symbol order. For example, all-zero balances give the full list alphabetically.
        shownAccounts = allAccounts.filter { it.availableBalance.isPositiveValue() }
        if (shownAccounts.isEmpty()) {
            shownAccounts = allAccounts.sortedWith(EstimatedBtcOrder)
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        withdrawAdapter = WithdrawListAdapter().apply {
            bindToRecyclerView(findViewById(R.id.rv))
            setNewData(shownAccounts)
            setOnItemClickListener { _, _, pos ->
                val account = data[pos]
                if (transferMode.not()) {
                    confirmWithdraw(account)
                } else {
                    selectAndFinish(account)
                }
            }
        }

        //添加头列表===============
        val headView = inflateLayout(R.layout.view_account_list_header)
        //搜索历史
        val historys = PreferenceStore.get(historyKey, listOf<String>())
            .map { symbol -> allAccounts.firstOrNull { it.asset.symbol == symbol } }
            .filterIsInstance<AcctValuatedAccount>()
            .take(6)
        // shownAccounts is empty here only when nothing was loaded at all, so the list title is
        // hidden too.
        if (shownAccounts.isEmpty()) {
            headView.findViewById<View>(R.id.cryptoListTv).gone()
        }
        val recordRv = headView.findViewById<RecyclerView>(R.id.historyRecordRv).apply {
            addItemDecoration(SpacingItemDecoration2(3))
        }

        // Stored symbols are mapped to loaded accounts in stored order, symbols no longer present
        // are dropped, and at most six are kept.
        historyAdapter.setNewData(historys)
        updateEmptyView()
        historyAdapter.setOnItemClickListener { _, _, pos ->
            val account = historyAdapter.data[pos]

            if (transferMode.not()) {
                confirmWithdraw(account)
            } else {
                selectAndFinish(account)
            }
        }
        recordRv.adapter = historyAdapter

        val hisLayout = headView.findViewById<LinearLayout>(R.id.historyLayout)
        LayoutUtils.setTopPadding(hisLayout, dpToPxInt(16))
        // The history block shows only when at least one stored symbol still matched.
        if (historys.isEmpty()) {
            hisLayout.gone()
        } else {
            hisLayout.visible()
        }

        val historyClearIv = headView.findViewById<ImageView>(R.id.clearIv)
        historyClearIv.setOnClickListener {
            // Clears both the on-screen list and the stored symbols, so the history stays empty on
            // the next visit.
            historyAdapter.setNewData(null)
            PreferenceStore.put(historyKey, emptyList<String>())
            //回收
            hisLayout.gone()
            updateEmptyView()
        }

        val commonLayout = headView.findViewById<View>(R.id.commonLayout)
        commonLayout.gone()

        //添加头部==================
        withdrawAdapter?.addHeaderView(headView)


        // The search reruns on every text change.
        findViewById<EditText>(R.id.filterEdit).addTextChangedCallback {
            filterAccounts(it)
        }
    }

    private fun updateEmptyView() {
        // The empty text appears only when there is nothing at all to show: no main rows, no
        // history and no search list.
        if (shownAccounts.isEmpty() && historyAdapter.data.isEmpty() && findViewById<RecyclerView>(R.id.searchRecyclerview).isGone) {
            findViewById<TextView>(R.id.emptyTv).visible()
        } else {
            findViewById<TextView>(R.id.emptyTv).gone()
        }
    }

    private fun filterAccounts(it: String) {
        sortAdapter.setKeyword(it)
        // An empty keyword hides the search list and clears its results.
        val filterAccounts = if (TextUtils.isEmpty(it)) {
            findViewById<RecyclerView>(R.id.searchRecyclerview).gone()
            emptyList()
        } else {
            findViewById<RecyclerView>(R.id.searchRecyclerview).visible()
            // Case-insensitive prefix match on symbol or name; for example, "bt" matches a BTC
            // symbol.
            allAccounts.filter { account ->
                account.asset.symbol.startsWithIgnoreCase(it) || account.asset.name.startsWithIgnoreCase(it)
            }
        }
        // The keyword is set before the new data so that every rebound row highlights against the
        // current text.
        sortAdapter.setNewData(filterAccounts.sortedWith(SearchRankComparator(it)))
        updateEmptyView()
    }

    /**
     * 搜索的排序规则
     * */
    internal class SearchRankComparator(private val key: String) :
        Comparator<AcctValuatedAccount> {
        /**
         * Orders by ascending CommonUtils.searchRank of each symbol against the keyword; equal
         * ranks keep the input order, because sortedWith is stable.
         */
        override fun compare(
            o1: AcctValuatedAccount?, o2: AcctValuatedAccount?
        ): Int {
            val rank1 = CommonUtils.searchRank(o1!!.asset.symbol, key)
            val rank2 = CommonUtils.searchRank(o2!!.asset.symbol, key)
            return compareValues(rank1, rank2)
        }
    }

    /**
     * Compares symbols only; it serves as the fallback order when no account has a positive
     * balance.
     */
    private object EstimatedBtcOrder : Comparator<AcctValuatedAccount> {
        override fun compare(o1: AcctValuatedAccount?, o2: AcctValuatedAccount?): Int {
            return compareValues(
                o1!!.asset.symbol, o2!!.asset.symbol
            )
        }
    }

    /**
     * Negating the roundToScale result makes compareBy sort descending: 0.5 becomes -0.5 and sorts
     * ahead of 0.2, which becomes -0.2. SymbolKey then breaks ties.
     */
    private object EstimatedBtcKey :
        ((AcctValuatedAccount) -> Comparable<*>) {
        override fun invoke(it: AcctValuatedAccount): Comparable<*> = it.estimatedBtc.roundToScale().negate()
    }

    private object SymbolKey :
        ((AcctValuatedAccount) -> Comparable<*>) {
        override fun invoke(it: AcctValuatedAccount): Comparable<*> = it.asset.symbol
    }

    /**
     * History is saved and the page closed only when the navigator reports success; otherwise the
     * user stays on the list.
     */
    private fun confirmWithdraw(account: AcctValuatedAccount) {
        TradeNavigator.openWithdraw(this, account.asset.symbol) { isSuccess ->
            if (isSuccess) {
                saveHistory(account)
                finish()
            }
        }
    }

    private fun saveHistory(account: AcctValuatedAccount) {
        // Builds the new history from the adapter's current list: the picked symbol moves to the
        // front without duplication. For example, [ETH, BTC] plus BTC gives [BTC, ETH]. Only the
        // preference is written, since the page closes right after.
        val old = historyAdapter.data
            .filter { it.asset.symbol != account.asset.symbol }
            .toMutableList()
        old.add(0, account)
        // At most six symbols are stored.
        val keys = old.take(6).map { it.asset.symbol }
        PreferenceStore.put(historyKey, keys)
    }

    private fun selectAndFinish(account: AcctValuatedAccount) {
        saveHistory(account)
        // The caller receives the symbol under "asset_name".
        setResult(Activity.RESULT_OK, Intent().putExtra("asset_name", account.asset.symbol))
        finish()
    }

    private class SortAdapter :
        BaseAdapter<AcctValuatedAccount, BaseViewHolder>(R.layout.view_account_list_sort_item) {

        /**
         * Empty until the first text change; startsWithIgnoreCase with an empty keyword decides
         * whether anything is highlighted before then.
         */
        private var keyword = ""

        override fun convert(helper: BaseViewHolder, data: AcctValuatedAccount) {
            helper.getView<View>(R.id.tag).gone()
            helper.getView<View>(R.id.assetLogo).gone()
            helper.setText(R.id.assetSymbol, data.asset.symbol)
            helper.setText(R.id.assetName, data.asset.name)
            // Both texts are first reset to plain text so that recycled rows lose old highlights;
            // a symbol match takes precedence, and the name is highlighted only when the symbol
            // does not match.
            if (data.asset.symbol.startsWithIgnoreCase(keyword)) {
                helper.setText(R.id.assetSymbol, data.asset.symbol.highlightTextSpanned(keyword))
            } else if (data.asset.name.startsWithIgnoreCase(keyword)) {
                helper.setText(R.id.assetName, data.asset.name.highlightTextSpanned(keyword))
            }
        }

        fun setKeyword(it: String) {
            this.keyword = it
        }

    }

    private class SearchRecordAdapter :
        BaseAdapter<AcctValuatedAccount, BaseViewHolder>(R.layout.item_search_record) {
        /**
         * The row layout's root view itself is cast to a TextView and shows just the symbol.
         */
        override fun convert(holder: BaseViewHolder, item: AcctValuatedAccount) {
            (holder.itemView as TextView).text = item.asset.symbol
        }
    }
}
