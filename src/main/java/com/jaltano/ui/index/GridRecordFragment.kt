/*
 * Shows a user's grid strategies in one of two modes, chosen by the "isHistory" argument. Ongoing
 * mode has a summary header above the list, and history mode shows stopped strategies. reload
 * picks a loader for the mode, which fetches data off the main thread through a Single and stores
 * the result in strategies. filterByName then pushes the matching subset into whichever adapter is
 * attached. The search box reads the same strategies list: typing rebuilds a suggestion list, and
 * picking a suggestion sets selectedName and filters the main list again. Ongoing rows also start
 * dialogs for editing ranges and take-profit/stop-loss, adding investment, stopping a grid,
 * sharing and opening details.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MyStrategy
import com.jaltano.model.StrategyFollow
import com.jaltano.model.StrategyMD
import com.jaltano.model.StrategyStatus
import com.jaltano.model.StrategyType
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.BubbleLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EditTextPlushView
import com.jaltano.view.EmptyView
import io.reactivex.Single
import app.dialog.GridInvestDialog
import app.dialog.GridRangeDialog
import app.dialog.StopGridDialog
import app.dialog.TpSlDialog
import bigone.api.R.id as ViewIds
import org.jetbrains.anko.support.v4.startActivity
import app.grid.share.GridShareDialog
import app.util.addTextChangedCallback
import app.util.applySchedulers
import app.util.AppUtils.buildStaticLayout
import app.util.AppUtils.createLightDivider
import app.util.AppUtils.dpToPxInt
import app.util.formatAmount
import app.util.formatDateSafe
import app.util.formatPercent
import app.util.formatScaleDownPlain
import app.util.formatSigned
import app.util.formatSignedString
import app.util.AppUtils.getAppDrawable
import app.util.getDataManager
import app.util.AppUtils.getDateTimeSecondsFormat
import app.util.getProfitColor
import app.util.AppUtils.getThemeAttr
import app.util.AppUtils.hideKeyboard
import app.util.inflateFromView
import app.util.isGone
import app.util.isPositiveValue
import app.util.isVisible
import app.util.isZero
import app.util.replaceDashWithSlash
import app.util.roundScale
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.ErrorHandler
import app.util.startsWithIgnoreCase
import app.util.suc
import util.err
import app.util.toBigDecimalSafe

/**
 * 网格记录
 */
class GridRecordFragment : AbsFragment() {

    /**
     * The cast throws ClassCastException on first use if the host activity is not a
     * GridGroupActivity; lazy delays this until an adapter, dialog or error handler first needs
     * it.
     */
    private val groupActivity by lazy { parentAct as GridGroupActivity }
    /**
     * Defaults to true when the fragment has no arguments, so an instance created without
     * newInstance shows history.
     */
    private val historyMode by lazy { arguments?.getBoolean("isHistory") ?: true }
    /**
     * Both row adapters are declared, but onViewCreated attaches only the one matching
     * historyMode, so the other is normally never created.
     */
    private val onGoingAdapter by lazy { OnGoingAdapter().apply { setEmptyView(EmptyView(groupActivity)) } }
    private val historyAdapter by lazy { HistoryAdapter().apply { setEmptyView(EmptyView(groupActivity)) } }
    private val searchAdapter by lazy { SearchAdapter() }
    /**
     * Used only by editStrategy, to cover the ticker fetch before the take-profit/stop-loss dialog
     * opens.
     */
    private val loadingDialog by lazy { LoadingDialog(groupActivity) }

    /**
     * Full, unfiltered result of the last load; each load clears and refills it, and filterByName
     * and updateSearchSuggestions only read it.
     */
    private val strategies = arrayListOf<MyStrategy>()
    /**
     * Current search box text, used as the case-insensitive prefix that suggestions must match.
     */
    private var searchKeyword = ""
    /**
     * Name picked from the suggestion list, in slash form such as "BTC/USDT"; the "all" row sets
     * it back to an empty string.
     */
    private var selectedName = ""

    companion object {
        /**
         * Stores the flag under the same "isHistory" key that historyMode reads back.
         */
        fun newInstance(isHistory: Boolean): GridRecordFragment {
            val args = Bundle()
            args.putBoolean("isHistory", isHistory)
            val fragment = GridRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Wires the refresh layout, the record list, the search box and its dropdown, then schedules
     * the first load 200 ms later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ongoing header and its split line are made visible only in ongoing mode; in history
        // mode they keep whatever state the layout gives them.
        if (!historyMode) {
            requireView().findViewById<RelativeLayout>(ViewIds.gridGoingLayout).setVisible()
            requireView().findViewById<View>(ViewIds.gridSplit).setVisible()
        }

        // A tap on the refresh area dismisses the keyboard, and a pull starts reload.
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).setOnClickListener { hideKeyboard(true) }
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).setOnRefreshListener { reload() }

        requireView().findViewById<RecyclerView>(ViewIds.gridRecordRv).run {
            layoutManager = LinearLayoutManager(context)
            // The adapter is chosen once here, so historyMode must not change after the view is
            // created.
            adapter = if (historyMode) historyAdapter else onGoingAdapter
        }
        requireView().findViewById<RecyclerView>(ViewIds.gridSearchRv).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(createLightDivider(context))
            adapter = searchAdapter
        }
        requireView().findViewById<RelativeLayout>(ViewIds.gridGoingLayout).setOnClickListener { hideKeyboard(true) }
        // Does nothing until a load has filled strategies, so focusing an empty search never opens
        // a blank dropdown; otherwise the dropdown and mask follow the focus state.
        requireView().findViewById<EditTextPlushView>(ViewIds.gridSearch).setOnFocusChangeListener { _, hasFocus ->
            if (strategies.isEmpty()) return@setOnFocusChangeListener
            requireView().findViewById<RecyclerView>(ViewIds.gridSearchRv).run { if (hasFocus) setVisible() else setGone() }
            requireView().findViewById<View>(ViewIds.gridSearchMask).run { if (hasFocus) setVisible() else setGone() }
            // Rebuilds the suggestions only when the dropdown has just been shown, so they match
            // the current keyword.
            if (requireView().findViewById<RecyclerView>(ViewIds.gridSearchRv).isVisible) updateSearchSuggestions()
        }
        // Every text change stores the keyword and rebuilds the suggestions;
        // updateSearchSuggestions also reopens a hidden dropdown, so typing shows it again.
        requireView().findViewById<EditTextPlushView>(ViewIds.gridSearch).addTextChangedCallback { s ->
            searchKeyword = s
            updateSearchSuggestions()
        }
        requireView().findViewById<View>(ViewIds.gridSearchMask).setOnClickListener { hideKeyboard(true) }
        requireView().findViewById<EditTextPlushView>(ViewIds.gridSearch).setClearable(true)

        // 刷新列表
        requireView().findViewById<RecyclerView>(ViewIds.gridRecordRv).postDelayed({ reload() }, 200)
    }

    /**
     * Entry point for every refresh: the pull gesture, the delayed first load and the callback
     * from TpSlDialog after editing.
     */
    fun reload() {
        if (historyMode) loadHistoryStrategies() else loadGridSummary()
    }

    override fun getLayoutId(): Int = R.layout.fragment_grid_record

    /**
     * 我的网格摘要
     */
    private fun loadGridSummary() {
        // A null summary becomes an IllegalStateException, so the error branch below shows it
        // through ErrorHandler instead of leaving the header unchanged without notice.
        val single = Single.create<StrategyMD> { emitter ->
            // 正在进行
            getDataManager().getSummary()?.let { summary -> emitter.suc(summary) } ?: emitter.err(IllegalStateException("Grid summary unavailable"))
        }
        // doOnSubscribe starts the refresh spinner and doFinally stops it, so it stops after both
        // success and error.
        addSubscription(single.applySchedulers()
                .doOnSubscribe { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).isRefreshing = true }
                .doFinally { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).isRefreshing = false }
                .subscribe({
                    // 总投资额
                    requireView().findViewById<DiyFontTextView>(ViewIds.gridTotal).text = it.totalAmount.formatAmount(2)
                    // The fiat line is rendered only when a USDT conversion exists; otherwise the
                    // text from an earlier load stays.
                    FiatPrice.getInUSDT(it.totalAmount)?.let { inUSDT -> requireView().findViewById<DiyFontTextView>(ViewIds.gridTotalFiat).render(inUSDT) }

                    // 总收益
                    val totalProfit = it.totalProfit.toBigDecimalSafe().roundScale(2)
                    // The text and the colour choice both use the value after roundScale(2), so a
                    // profit that becomes zero at two decimals is drawn in the neutral theme
                    // colour.
                    requireView().findViewById<DiyFontTextView>(ViewIds.gridProfit).text = totalProfit.formatSigned()
                    // Zero gets the white-or-black theme attribute; any other value gets the gain
                    // or loss colour from its sign.
                    if (!totalProfit.isZero()) requireView().findViewById<DiyFontTextView>(ViewIds.gridProfit).setTextColor(getProfitColor(totalProfit.isPositiveValue())) else requireView().findViewById<DiyFontTextView>(ViewIds.gridProfit).setTextColor(getThemeAttr(R.attr.b1_text_white_or_black))
                    FiatPrice.getInUSDT(it.totalProfit)?.let { inUSDT -> requireView().findViewById<DiyFontTextView>(ViewIds.gridProfitFiat).render(inUSDT) }

                    // strategies must be replaced before filterByName runs, because the filter
                    // reads this list.
                    strategies.clear()
                    strategies.addAll(it.strategies)

                    // Applies the current selectedName again, so a pair chosen earlier stays
                    // filtered after a refresh.
                    filterByName()
                }, { e -> ErrorHandler.showError(e, groupActivity) }))
    }

    /**
     * 查询所有历史记录
     */
    private fun loadHistoryStrategies() {
        // Same pattern as loadGridSummary: a null list becomes an error, and the spinner is driven
        // by doOnSubscribe and doFinally.
        val single = Single.create<List<MyStrategy>> { emitter ->
            // 停单记录
            getDataManager().getStrategyList()?.let { list -> emitter.suc(list) } ?: emitter.err(IllegalStateException("Grid history unavailable"))
        }
        addSubscription(single.applySchedulers()
                .doOnSubscribe { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).isRefreshing = true }
                .doFinally { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.gridRefresh).isRefreshing = false }
                .subscribe({
                    // Replaces the shared list so that both the filter and the search suggestions
                    // see the history data.
                    strategies.clear()
                    strategies.addAll(it)

                    filterByName()
                }, { e -> ErrorHandler.showError(e, groupActivity) }))
    }

    /**
     * 筛选交易对
     */
    private fun filterByName() {
        // Suggestions show names in slash form, but stored names use dashes, so the slash is
        // turned back into a dash before the prefix match: choosing "BTC/USDT" keeps names
        // starting with "BTC-USDT", ignoring case.
        val newStrategies = strategies.filter { it.name.startsWithIgnoreCase(selectedName.replace("/", "-")) }
        // Only the adapter attached in onViewCreated gets the new data.
        if (historyMode) historyAdapter.setNewData(newStrategies) else onGoingAdapter.setNewData(newStrategies)
    }

    /**
     * 刷新搜索下拉列表
     */
    private fun updateSearchSuggestions() {
        // Builds the dropdown in three steps: it removes duplicate raw names, converts dashes to
        // slashes and keeps names starting with searchKeyword. The cast works because Kotlin's
        // filter returns an ArrayList. The "all" string goes in at index 0, which SearchAdapter
        // reads as "clear the filter". Example: names BTC-USDT, BTC-USDT and ETH-USDT with the
        // keyword "b" give [all, BTC/USDT].
        searchAdapter.setNewData((strategies.distinctBy { it.name }.map { it.name.replaceDashWithSlash() }.filter { it.startsWithIgnoreCase(searchKeyword) } as MutableList<String>).apply { add(0, getString(R.string.bc_all)) })

        // Text changes can arrive while the dropdown is hidden, so it and its mask are shown again
        // here.
        if (requireView().findViewById<RecyclerView>(ViewIds.gridSearchRv).isGone) {
            requireView().findViewById<RecyclerView>(ViewIds.gridSearchRv).setVisible()
            requireView().findViewById<View>(ViewIds.gridSearchMask).setVisible()
        }
    }

    /**
     * 显示气泡
     */
    private fun showTipBubble(anchor: View) {
        // The bubble's arrow points at the middle of the anchor's measured width.
        val bubbleLayout = anchor.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
        bubbleLayout.setLookPosition(anchor.measuredWidth / 2)
        val tipTv = bubbleLayout.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        // The popup is 200 dp wide and its height wraps its content; because it is focusable and
        // touchable outside, a tap outside the bubble reaches the popup.
        val popupWindow = PopupWindow(bubbleLayout, dpToPxInt(200), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
            tipTv.setText(R.string.grid_invest_tip)
            // The text is set before measuring; the y offset is the text height laid out at the
            // popup width plus 45 dp, negated, so the bubble sits above the anchor instead of
            // below it.
            showAsDropDown(anchor, 0, -(buildStaticLayout(tipTv.text.toString(), tipTv.paint, width).height + dpToPxInt(45)))
        }
    }

    /**
     * 隐藏数值，显示闭眼图标
     */
    private fun setAmountHidden(view: TextView) {
        // Used for follow strategies; rows in other states call setRightDrawable(null) to remove
        // this icon from recycled views.
        view.setRightDrawable(getAppDrawable(R.drawable.ic_eye_close_thin_black))
        view.text = ""
    }

    /**
     * 编辑止盈止损
     */
    private fun editStrategy(strategy: MyStrategy) {
        // Fetches the latest close price for strategy.uuid because TpSlDialog needs it; a missing
        // ticker or close becomes an error.
        val single = Single.create<String> { emitter ->
            getDataManager().getTicker(strategy.uuid)?.close?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("Grid price unavailable"))
        }
        // The loading dialog receives the Disposable when the fetch subscribes and is dismissed
        // after both success and error.
        addSubscription(single.applySchedulers()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe(
                        { price ->
                            TpSlDialog(groupActivity, price, strategy) { this.reload() }
                                    .show()
                        },
                        { e -> ErrorHandler.showError(e, groupActivity) }
                ))
    }

    /**
     * 我的网格正在进行
     */
    inner class OnGoingAdapter : BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_grid_going) {
        /**
         * Rows are recycled, so every view that one branch changes (icon, click listener,
         * visibility) is set again in the other branch.
         */
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: MyStrategy) {
            // Quote currency in parentheses, added to the invested-amount label below.
            val quoteName = " (${item.getQuoteName()})"
            // 交易对
            holder.setText(R.id.grid_name, item.name.replaceDashWithSlash())
            // 类型
            holder.getView<TextView>(R.id.grid_type).text = when (item.type) {
                // Only SPOT_GRID has a label; any other type gives an empty string, and the next
                // line hides the view.
                StrategyType.SPOT_GRID -> getString(R.string.grid_spot_trading)
                else -> ""
            }
            // Visibility comes from the text just set, so an unknown type leaves no empty gap in
            // the row.
            if (holder.getView<TextView>(R.id.grid_type).text.isNullOrBlank()) holder.getView<TextView>(R.id.grid_type).setGone() else holder.getView<TextView>(R.id.grid_type).setVisible()
            // FOLLOW and CARRY get labels; any other value is blank and the view is hidden.
            holder.getView<TextView>(R.id.grid_follow_type).text = when (item.followType) {
                StrategyFollow.FOLLOW -> getString(R.string.str_grid_follow)
                StrategyFollow.CARRY -> getString(R.string.str_grid_carry)
                else -> ""
            }
            if (holder.getView<TextView>(R.id.grid_follow_type).text.isNullOrBlank()) holder.getView<TextView>(R.id.grid_follow_type).setGone() else holder.getView<TextView>(R.id.grid_follow_type).setVisible()
            // 创建时间
            holder.setText(R.id.grid_time, getDateTimeSecondsFormat().formatDateSafe(item.createTime))
            // 收益（收益率）
            holder.getView<TextView>(R.id.grid_profit).run {
                // Amount formatted at the quote scale with its sign, then the signed rate in
                // parentheses.
                text = "${item.totalProfit.formatAmount(item.quoteScale).formatSignedString()} (${item.rate.formatPercent(withSign = true)})"
                // Colour comes from the raw profit value: zero uses the light-gray theme
                // attribute, otherwise gain or loss colour by sign.
                if (!item.totalProfit.toBigDecimalSafe().isZero()) setTextColor(getProfitColor(item.totalProfit.toBigDecimalSafe().isPositiveValue())) else setTextColor(getThemeAttr(R.attr.b1_text_light_dark_gray))
            }

            // Follow strategies cannot be edited: edit icons and listeners are removed, and range,
            // count and take-profit values are hidden behind the closed-eye icon.
            if (item.isFollow()) {
                // 跟单不提供编辑
                holder.getView<TextView>(R.id.grid_range_tv).run { setRightDrawable(null); setOnClickListener(null) }
                holder.getView<TextView>(R.id.grid_tp_tv).run { setRightDrawable(null); setOnClickListener(null) }
                holder.getView<TextView>(R.id.grid_range).run { setAmountHidden(this@run) }
                holder.getView<TextView>(R.id.grid_count).run { setAmountHidden(this@run) }
                holder.getView<TextView>(R.id.grid_tp).run { setAmountHidden(this@run) }
            } else {
                // Non-follow rows get edit icons; the range opens GridRangeDialog with the
                // strategy id, while take-profit/stop-loss goes through editStrategy so the dialog
                // gets a current price.
                holder.getView<TextView>(R.id.grid_range_tv).run {
                    setRightDrawable(getAppDrawable(R.drawable.ic_edit))
                    setOnClickListener { GridRangeDialog.open(groupActivity, item.id, null) }
                }
                holder.getView<TextView>(R.id.grid_tp_tv).run {
                    setRightDrawable(getAppDrawable(R.drawable.ic_edit))
                    setOnClickListener { editStrategy(item) }
                }
                // 价格范围
                holder.getView<TextView>(R.id.grid_range).run {
                    // Both bounds are formatted at the quote scale.
                    text = "${item.minPrice.formatAmount(item.quoteScale)} - ${item.maxPrice.formatAmount(item.quoteScale)}"
                    // Removes any closed-eye icon left from an earlier follow row in this recycled
                    // view.
                    setRightDrawable(null)
                }
                // 网格数量
                holder.getView<TextView>(R.id.grid_count).run {
                    text = item.count
                    setRightDrawable(null)
                }
                // 止盈/止损
                holder.getView<TextView>(R.id.grid_tp).run {
                    // Each side appears only when its value parses as positive, otherwise "-":
                    // tpProfit "120" with tpLoss "0" gives "120/-".
                    text = "${item.tpProfit.takeIf { it.toBigDecimalSafe().isPositiveValue() } ?: "-"}/${item.tpLoss.takeIf { it.toBigDecimalSafe().isPositiveValue() } ?: "-"}"
                    setRightDrawable(null)
                }
            }
            // 套利次数
            holder.setText(R.id.grid_times, item.argCnt)
            // 分享
            holder.getView<View>(R.id.grid_share).setOnClickListener { GridShareDialog.showShareDialog(groupActivity, item) }
            // 已投资额
            holder.getView<TextView>(R.id.grid_amount_tv).run {
                // Tapping the label shows the investment tip bubble above it.
                text = getString(R.string.grid_invest_amount) + quoteName
                setOnClickListener { showTipBubble(this@run) }
            }
            // Opens GridInvestDialog for this strategy id.
            holder.getView<View>(R.id.grid_amount_add).setOnClickListener { GridInvestDialog.show(groupActivity, item.id, null) }
            // Invested amount formatted plainly at the quote scale.
            holder.setText(R.id.grid_amount, item.invest.formatScaleDownPlain(item.quoteScale))
            // 停止网格
            holder.getView<TextView>(R.id.grid_stop).setOnClickListener { StopGridDialog(groupActivity, item.id, item.name, item.isCarry()) { groupActivity.refreshRecords() }.show() }
            // 网格详情
            holder.getView<TextView>(R.id.grid_detail).setOnClickListener { startActivity<GridDetailActivity>("strategy" to item) }
        }

    }

    /**
     * 历史记录
     */
    inner class HistoryAdapter : BaseAdapter<MyStrategy, BaseViewHolder>(R.layout.item_grid_history) {
        /**
         * History rows are read-only: there are no edit, invest or stop controls, and a tap
         * anywhere on the item opens details with "isHistory" set.
         */
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: MyStrategy) {
            // Quote currency in parentheses, added to the invest, profit, take-profit and
            // stop-loss labels.
            val quoteName = " (${item.getQuoteName()})"
            // 交易对
            holder.setText(R.id.grid_name, item.name.replaceDashWithSlash())
            // 类型
            holder.getView<TextView>(R.id.grid_type).text = when (item.type) {
                StrategyType.SPOT_GRID -> getString(R.string.grid_spot_trading)
                else -> ""
            }
            if (holder.getView<TextView>(R.id.grid_type).text.isNullOrBlank()) holder.getView<TextView>(R.id.grid_type).setGone() else holder.getView<TextView>(R.id.grid_type).setVisible()
            holder.getView<TextView>(R.id.grid_follow_type).text = when (item.followType) {
                StrategyFollow.FOLLOW -> getString(R.string.str_grid_follow)
                StrategyFollow.CARRY -> getString(R.string.str_grid_carry)
                else -> ""
            }
            if (holder.getView<TextView>(R.id.grid_follow_type).text.isNullOrBlank()) holder.getView<TextView>(R.id.grid_follow_type).setGone() else holder.getView<TextView>(R.id.grid_follow_type).setVisible()
            // 停止原因
            holder.getView<TextView>(R.id.grid_stopped).run {
                // Each stop status has its own reason label; any other status is blank and hidden
                // below.
                text = when (item.status) {
                    StrategyStatus.AUTO_STOP -> getString(R.string.grid_stop_auto)
                    StrategyStatus.MANUAL_STOP -> getString(R.string.grid_stop_manual)
                    StrategyStatus.LOSS_STOP -> getString(R.string.grid_stop_sl)
                    StrategyStatus.PROFIT_STOP -> getString(R.string.grid_stop_tp)
                    StrategyStatus.RISK_STOP -> getString(R.string.grid_stop_risk)
                    else -> ""
                }
            }
            if (holder.getView<TextView>(R.id.grid_stopped).text.isNullOrBlank()) holder.getView<TextView>(R.id.grid_stopped).setGone() else holder.getView<TextView>(R.id.grid_stopped).setVisible()
            // 创建时间
            holder.setText(R.id.grid_time, getDateTimeSecondsFormat().formatDateSafe(item.createTime))
            // 收益（收益率）
            holder.setText(R.id.grid_profit, item.totalProfit.formatAmount(item.quoteScale))
            // Profit and rate go in separate views, and unlike ongoing rows neither is coloured by
            // sign.
            holder.setText(R.id.grid_rate, item.rate.formatPercent(withSign = true))
            // Follow strategies hide range, count, take-profit and stop-loss, including the
            // stop-loss view that only history rows have.
            if (item.isFollow()) {
                // 跟单隐藏
                holder.getView<TextView>(R.id.grid_range).run { setAmountHidden(this@run) }
                holder.getView<TextView>(R.id.grid_count).run { setAmountHidden(this@run) }
                holder.getView<TextView>(R.id.grid_tp).run { setAmountHidden(this@run) }
                holder.getView<TextView>(R.id.grid_sl).run { setAmountHidden(this@run) }
            } else {
                // 价格范围
                holder.getView<TextView>(R.id.grid_range).run {
                    // Prices are shown as their raw strings, without the quote-scale formatting
                    // used in ongoing rows.
                    text = "${item.minPrice} - ${item.maxPrice}"
                    setRightDrawable(null)
                }
                // 网格数量
                holder.getView<TextView>(R.id.grid_count).run {
                    text = item.count
                    setRightDrawable(null)
                }
                // 止盈
                holder.getView<TextView>(R.id.grid_tp).run {
                    // A value that does not parse as positive is shown as "--".
                    text = item.tpProfit.takeIf { it.toBigDecimalSafe().isPositiveValue() } ?: "--"
                    setRightDrawable(null)
                }
                // 止损
                holder.getView<TextView>(R.id.grid_sl).run {
                    text = item.tpLoss.takeIf { it.toBigDecimalSafe().isPositiveValue() } ?: "--"
                    setRightDrawable(null)
                }
            }
            // 套利次数
            holder.setText(R.id.grid_times, item.argCnt)
            // 分享
            holder.getView<View>(R.id.grid_share).setOnClickListener { GridShareDialog.showShareDialog(groupActivity, item) }
            // 已投资额
            holder.getView<TextView>(R.id.grid_amount_tv).run {
                // Tapping the label shows the same tip bubble as ongoing rows.
                text = getString(R.string.grid_invest_amount) + quoteName
                setOnClickListener { showTipBubble(this@run) }
            }
            holder.setText(R.id.grid_amount, item.invest.formatScaleDownPlain(item.quoteScale))
            // 累计盈利
            holder.setText(R.id.grid_profit_tv, getString(R.string.grid_going_total_profit) + quoteName)
            // 止盈
            holder.setText(R.id.grid_tp_tv, getString(R.string.order_check_surplus) + quoteName)
            // 止损
            holder.setText(R.id.grid_sl_tv, getString(R.string.order_stop_loss) + quoteName)
            // 点击进入网格详情页
            holder.getView<ViewGroup>(R.id.grid_history_item).setOnClickListener { startActivity<GridDetailActivity>("strategy" to item, "isHistory" to true) }
        }
    }

    /**
     * Rows are the strings built by updateSearchSuggestions, with the "all" entry first.
     */
    inner class SearchAdapter : BaseAdapter<String, BaseViewHolder>(R.layout.item_single_tv) {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.single_tv, item)

            holder.itemView.setOnClickListener {
                // Position 0 is always the "all" row, so picking it clears the filter; any other
                // row stores its slash-form name.
                selectedName = if (holder.adapterPosition == 0) "" else item
                // The search box shows the chosen name, or empty text after "all".
                requireView().findViewById<EditTextPlushView>(ViewIds.gridSearch).setText(this@GridRecordFragment.selectedName)
                hideKeyboard(true)
                // Filters the main list again with the new selection.
                filterByName()
            }
        }
    }
}
