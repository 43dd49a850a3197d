/*
 * Shows one of four liquidity record lists, picked by the "page" argument: the user's own
 * positions, add and remove trades, base rewards, or platform reward assets. Each loader wraps a
 * data manager call in a Single and runs it through toObservableIo. It shows the loading dialog on
 * subscribe and calls onLoadFinished when done. The paged loaders share pageToken: empty means the
 * first page, which replaces the list. Any other value appends, and the token that comes back
 * decides whether paging goes on. On becoming visible again, the fragment reloads if the host
 * activity's coin, market or type has changed since the last load, or if an add or remove event
 * marked the data dirty.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiException
import app.res.Callback
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoLinearLayout
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.LiquidityAddRemoveEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Liquidity
import com.jaltano.model.LiquidityReward
import com.jaltano.model.LiquidityRewardAsset
import com.jaltano.model.LiquidityTrade
import com.jaltano.model.MyLiquidity
import com.jaltano.model.Pagination
import com.jaltano.ui.DashTextView
import com.jaltano.ui.SimpleLineView
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.Date
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.fragment_liq_history.*
import app.util.addStrings
import app.util.AppUtils.createDivider
import app.util.AppUtils.dashDateFormat
import app.util.AppUtils.dateTimeSecondsFormat
import app.util.divideStrings
import app.util.AppUtils.dpToPxInt
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatDateSafe
import app.util.formatDotHalf
import util.formatGrouped
import util.formatYield
import app.util.formatPercent
import app.util.formatScaleDown
import app.util.formatScaleDownString
import app.util.getDataManager
import app.util.AppUtils.getPrecision
import app.util.AppUtils.getStringRes
import app.util.inflateFromView
import app.util.loadImage
import util.parseFloatOrDefault
import app.util.AppUtils.resolveThemeAttr
import app.util.setGone
import app.util.setNumberWithUnit
import app.util.setVisible
import app.util.ErrorHandler
import app.util.toObservableIo

class LiquidityRecordFragment : AbsFragment() {

  /**
   * Host activity, set in onViewCreated. onHiddenChanged and onResume read it, so they rely on the
   * view having been created first.
   */
  private lateinit var act: LiquidityRecordActivity
  /**
   * Picks the adapter and the loader: 0 own liquidity, 1 add and remove trades, 2 base rewards, 3
   * platform rewards.
   */
  private var pageType: Int = 0

  /**
   * Shared by all four adapters, but onViewCreated attaches only one of them to the list.
   */
  private val emptyView by lazy { EmptyView(parentAct) }
  /**
   * Shown for first-page loads, adding liquidity and claiming rewards. A touch outside the dialog
   * does not cancel it.
   */
  private val loadingDialog by lazy {
    LoadingDialog(parentAct).apply { setCanceledOnTouchOutside(false) }
  }

  /**
   * The own-liquidity list loads in one call, so this adapter has no load-more listener.
   */
  private val myLiqAdapter by lazy { MyLiqAdapter().apply { setEmptyView(this@LiquidityRecordFragment.emptyView) } }
  /**
   * One footer view shared by the three paged adapters.
   */
  private val loadMoreView by lazy { LoadMoreView2() }
  /**
   * The initializer reads liq_record_rv, so first access must happen after the view exists, as it
   * does in onViewCreated. Load-more calls loadPage(true), which keeps the current pageToken so
   * the next page is fetched.
   */
  private val addRemoveAdapter by lazy {
    AddRemoveAdapter().apply {
      setEmptyView(this@LiquidityRecordFragment.emptyView)
      setLoadMoreView(loadMoreView)
      setOnLoadMoreListener({ loadPage(true) }, liq_record_rv)
    }
  }
  private val baseRewardAdapter by lazy {
    BaseRewardAdapter().apply {
      setEmptyView(this@LiquidityRecordFragment.emptyView)
      setLoadMoreView(loadMoreView)
      setOnLoadMoreListener({ loadPage(true) }, liq_record_rv)
    }
  }
  private val platRewardAdapter by lazy {
    PlatRewardAdapter().apply {
      setEmptyView(this@LiquidityRecordFragment.emptyView)
      setLoadMoreView(loadMoreView)
      setOnLoadMoreListener({ loadPage(true) }, liq_record_rv)
    }
  }

  /**
   * Becomes true after the first load finishes, on success or failure. Until then onHiddenChanged
   * never reloads.
   */
  private var loaded = false
  /**
   * Set by the add or remove event and cleared by each successful list load.
   */
  private var dirty = false
  /**
   * True only during pull-to-refresh, so showLoadingIfNeeded skips the dialog while the swipe
   * indicator is already showing.
   */
  private var refreshing = false

  /**
   * Null or empty means the next request is for the first page. Otherwise it holds the token the
   * server returned for the next page.
   */
  private var pageToken: String? = ""
  /**
   * lastCoin, lastMarket and lastType hold the activity's values at the last successful paged
   * load, for comparison in onHiddenChanged.
   */
  private var lastCoin: String = ""
  private var lastMarket: String = ""
  private var lastType: String = ""

  override fun getLayoutId(): Int {
    return R.layout.fragment_liq_history
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.pageType = arguments?.getInt("page") ?: 0
    this.act = parentAct as LiquidityRecordActivity
    val recyclerView = liq_record_rv
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext())
    recyclerView.addItemDecoration(createDivider(recyclerView.getContext()))
    recyclerView.setHasFixedSize(true)
    // Item animations are turned off for this list.
    recyclerView.setItemAnimator(null as RecyclerView.ItemAnimator?)
    // Any pageType other than 0, 1 or 2 gets the platform reward adapter.
    recyclerView.setAdapter(when (pageType) {
        0 -> myLiqAdapter
        1 -> addRemoveAdapter
        2 -> baseRewardAdapter
        else -> platRewardAdapter
    })
    liq_record_refresh.setOnRefreshListener { onRefresh() }
    loadPage()
  }

  /**
   * Reloads when the page is shown after a first load and the data is stale. For page 0, only
   * dirty counts, because the first clause fails when pageType is 0 and dirty is false. For
   * example, page 1 with dirty false and a market changed from lastMarket reloads. Page 0 with a
   * changed market but dirty false does not.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden && loaded && (pageType != 0 || dirty)
        && (lastMarket != act.market
            || lastType != act.type
            || lastCoin != act.coin
            || dirty)) {
      loadPage()
    }
  }

  /**
   * Only the fragment matching the activity's current page rechecks, reusing the visibility logic
   * above.
   */
  override fun onResume() {
    super.onResume()
    if (act.currentPage == pageType) {
      onHiddenChanged(false)
    }
  }

  /**
   * refreshing is set before loadPage so the loading dialog is suppressed for this reload.
   */
  private fun onRefresh() {
    pageToken = ""
    refreshing = true
    loadPage()
  }

  /**
   * Without loadMore the token is cleared, so the request fetches the first page and the result
   * replaces the list.
   */
  fun loadPage(loadMore: Boolean = false) {
    if (!loadMore) pageToken = ""
    when (pageType) {
      0 -> loadMyLiquidity()
      1 -> loadTrades()
      2 -> loadBaseRewards()
      3 -> loadPlatRewards()
    }
  }

  /**
   * Only marks the data stale. The reload waits for the next show or resume.
   */
  @Subscribe
  fun onLiquidityAddRemoveEvent(event: LiquidityAddRemoveEvent) {
    dirty = true
  }

  /**
   * Runs from doFinally on both success and error, so the swipe indicator and dialog are always
   * cleared.
   */
  private fun onLoadFinished() {
    loaded = true
    refreshing = false
    loadingDialog.dismiss()
    liq_record_refresh.run {
      if (isRefreshing) {
        setRefreshing(false)
      }
    }
  }

  /**
   * Fetches platform reward assets, 20 per page, filtered by the activity's coin, market and type.
   */
  private fun loadPlatRewards() {
    Single.create { emitter: SingleEmitter<Pagination<List<LiquidityRewardAsset>>> ->
      getDataManager().fetchLiquidityRewardAssets(act.coin,
          20, pageToken, act.market, act.type,
          object : Callback<Pagination<List<LiquidityRewardAsset>>> {
            override fun onSuccess(data: Pagination<List<LiquidityRewardAsset>>) {
              emitter.emitSuccessIfActive(data)
            }

            override fun onFailure(e: ApiException) {
              emitter.emitErrorIfActive(e)
            }
          })
    }.toObservableIo()
        .doOnSubscribe { showLoadingIfNeeded() }
        .doFinally { onLoadFinished() }
        .subscribe({
          // one list item per creation time
          val data = LinkedHashMap<Date?, MutableList<LiquidityRewardAsset>>()
          // LinkedHashMap keeps groups in order of first appearance. For example, create times A,
          // A, B give the rows [[a1, a2], [b1]]. Grouping covers only this response.
          for (asset in it.data) {
            val value = data[asset.create]
            if (value == null) {
              data[asset.create] = arrayListOf(asset)
            } else {
              value.add(asset)
            }
          }
          // pageToken still holds the token used for this request here, since it is overwritten
          // only below. Moving that assignment earlier would make a first page append instead of
          // replace.
          if (pageToken.isNullOrEmpty()) {
            platRewardAdapter.setNewData(data.values.toList())
          } else {
            platRewardAdapter.addData(data.values.toList())
          }
          // Records the filters this data was loaded with, so onHiddenChanged can tell when they
          // change.
          lastCoin = act.coin
          dirty = false
          lastMarket = act.market
          lastType = act.type
          pageToken = it.pageToken
          // A null or empty next token ends paging. Otherwise loadMoreComplete lets the next
          // scroll to the end trigger loadPage(true).
          if (pageToken.isNullOrEmpty()) {
            platRewardAdapter.loadMoreEnd(true)
          } else {
            platRewardAdapter.loadMoreComplete()
          }
        }, {
          // Load-more failure is reported to the adapter only for a later page. A first-page
          // failure just shows the error.
          onError(it)
          if (!pageToken.isNullOrEmpty()) platRewardAdapter.loadMoreFail()
        })
        .let(::addSubscription)
  }

  /**
   * Same flow as loadPlatRewards with 10 items per page and no grouping.
   */
  private fun loadTrades() {
    Single.create { emitter: SingleEmitter<Pagination<List<LiquidityTrade>>> ->
      getDataManager().fetchLiquidityTrades(act.coin,
          10, pageToken, act.market, act.type,
          object : Callback<Pagination<List<LiquidityTrade>>> {
            override fun onSuccess(data: Pagination<List<LiquidityTrade>>) {
              emitter.emitSuccessIfActive(data)
            }

            override fun onFailure(e: ApiException) {
              emitter.emitErrorIfActive(e)
            }
          })
    }.toObservableIo()
        .doOnSubscribe { showLoadingIfNeeded() }
        .doFinally { onLoadFinished() }
        .subscribe({
          if (pageToken.isNullOrEmpty()) {
            addRemoveAdapter.setNewData(it.data)
          } else {
            addRemoveAdapter.addData(it.data)
          }
          lastCoin = act.coin
          dirty = false
          lastMarket = act.market
          lastType = act.type
          pageToken = it.pageToken
          if (pageToken.isNullOrEmpty()) {
            addRemoveAdapter.loadMoreEnd(true)
          } else {
            addRemoveAdapter.loadMoreComplete()
          }
        }, {
          onError(it)
          if (!pageToken.isNullOrEmpty()) addRemoveAdapter.loadMoreFail()
        })
        .let(::addSubscription)
  }

  /**
   * listMyLiquidities returns the list directly inside Single.create. An exception it throws
   * reaches the error consumer through RxJava. This load does not update the last filter values,
   * so this page reloads only when dirty.
   */
  private fun loadMyLiquidity() {
    Single.create { emitter: SingleEmitter<List<MyLiquidity>> ->
      getDataManager().listMyLiquidities()
          .also {
            emitter.emitSuccessIfActive(it)
          }
    }.toObservableIo()
        .doOnSubscribe { showLoadingIfNeeded() }
        .doFinally { onLoadFinished() }
        .subscribe({
          dirty = false
          myLiqAdapter.setNewData(it)
        }, ::onError)
        .let(::addSubscription)
  }

  /**
   * Same flow as loadTrades, for base rewards, with 10 items per page.
   */
  private fun loadBaseRewards() {
    Single.create { emitter: SingleEmitter<Pagination<List<LiquidityReward>>> ->
      getDataManager().fetchLiquidityRewards(act.coin,
          10, pageToken, act.market, act.type,
          object : Callback<Pagination<List<LiquidityReward>>> {
            override fun onSuccess(data: Pagination<List<LiquidityReward>>) {
              emitter.emitSuccessIfActive(data)
            }

            override fun onFailure(e: ApiException) {
              emitter.emitErrorIfActive(e)
            }
          })
    }.toObservableIo()
        .doOnSubscribe { showLoadingIfNeeded() }
        .doFinally { onLoadFinished() }
        .subscribe({
          if (pageToken.isNullOrEmpty()) {
            baseRewardAdapter.setNewData(it.data)
          } else {
            baseRewardAdapter.addData(it.data)
          }
          lastCoin = act.coin
          dirty = false
          lastMarket = act.market
          lastType = act.type
          pageToken = it.pageToken
          if (pageToken.isNullOrEmpty()) {
            baseRewardAdapter.loadMoreEnd(true)
          } else {
            baseRewardAdapter.loadMoreComplete()
          }
        }, {
          onError(it)
          if (!pageToken.isNullOrEmpty()) baseRewardAdapter.loadMoreFail()
        })
        .let(::addSubscription)
  }

  /**
   * The dialog appears only for a fresh first-page load, never during pull-to-refresh or
   * load-more.
   */
  private fun showLoadingIfNeeded() {
    if (!refreshing && pageToken.isNullOrEmpty()) {
      loadingDialog.show()
    }
  }

  /**
   * Hands every load or action failure to ErrorHandler with the host activity.
   */
  private fun onError(error: Throwable) {
    ErrorHandler.showError(error, act)
  }

  /**
   * An inner class because rows call the fragment's claimReward, openAddLiquidity, showTipDialog
   * and parentAct.
   */
  inner class MyLiqAdapter : BaseAdapter<MyLiquidity, BaseViewHolder>(R.layout.item_liq_mine) {

    override fun convert(holder: BaseViewHolder, item: MyLiquidity) {
      holder.getView<ImageView>(R.id.item_liq_base_logo).loadImage(item.baseAsset.logo)
      holder.getView<ImageView>(R.id.item_liq_quote_logo).loadImage(item.quoteAsset.logo)
      // The name must hold at least two parts separated by "-", or indexing names[1] throws. For
      // example, "BTC-USDT" is shown as BTC/USDT.
      val names = item.name.split("-")
      holder.setText(R.id.item_liq_name, "${names[0]}/${names[1]}")
      // The user's share divided by the total share, shown as a percent with 6 decimals.
      holder.setText(R.id.item_liq_share,
          divideStrings(item.share, item.totalShare).formatPercent(scale = 6))
      holder.setText(R.id.item_liq_share_num, item.share.formatScaleDown())
      holder.setText(R.id.item_liq_total_tv, getString(R.string.str_liquidity_total_provided) + " (USDT)")
      holder.setText(R.id.item_liq_total, item.totalProvide.formatGrouped())

      val detailBase = holder.getView<TextView>(R.id.item_liq_detail_base)
      detailBase.setNumberWithUnit(formatScaleDownString(item.baseProvide, item.baseScale), names[0])
      val detailQuote = holder.getView<TextView>(R.id.item_liq_detail_quote)
      detailQuote.setNumberWithUnit(formatScaleDownString(item.quoteProvide, item.quoteScale), names[1])

      val tvBaseBase = holder.getView<TextView>(R.id.item_liq_base_reward_b)
      tvBaseBase.setNumberWithUnit(formatScaleDownString(item.baseReward, item.baseScale), names[0])
      val tvBaseQuote = holder.getView<TextView>(R.id.item_liq_base_reward_q)
      tvBaseQuote.setNumberWithUnit(formatScaleDownString(item.quoteReward, item.quoteScale), names[1])

      val tvApr = holder.getView<DashTextView>(R.id.item_liq_apr)
      val platYields = item.platYields
      // With no platform yields, the plain 7-day yield is shown. The click listener is cleared
      // because a recycled view may still hold one from a row that had yields.
      if (platYields.isNullOrEmpty()) {
        tvApr.setDashed(false)
        tvApr.text = formatYield(item.yield7D)
        tvApr.setOnClickListener(null)
      } else {
        tvApr.setDashed(true)
        // Total APR is the base 7-day yield plus each platform yield, in percent. For example, 5 + 1 +
        // 2 gives 8.
        var totalApr: String = item.yield7D
        for (platYield in platYields) totalApr = addStrings(totalApr, platYield.yield7D)
        tvApr.text = formatYield(totalApr)
        // Tapping builds a breakdown: total, base, then one line per platform yield, shown in a
        // tip dialog.
        tvApr.setOnClickListener { v ->
          val view = inflateFromView(v, R.layout.view_liquidity_7day_apr) as LinearLayout
          view.findViewById<TextView>(R.id.tv_total).text = formatYield(totalApr)
          view.findViewById<TextView>(R.id.tv_base).text = formatYield(item.yield7D)
          for (platYield in platYields) {
            val item = inflateFromView(view, R.layout.view_apr_line)
            item.findViewById<TextView>(R.id.title).text = getString(R.string.liquidity_additional_apr, platYield.symbol)
            item.findViewById<TextView>(R.id.value).text = formatYield(platYield.yield7D)
            view.addView(item)
          }
          showTipDialog(view)
        }
      }
      // This field mirrors the APR text computed above, total or plain.
      holder.getView<TextView>(R.id.item_liq_change).text = tvApr.text

      val btnClaim = holder.getView<TextView>(R.id.item_liq_claim)
      btnClaim.setOnClickListener {
        claimReward(item.uuid)
      }

      // Every child after the first is removed before refilling, since a recycled holder may still
      // hold reward rows from another item.
      val layout = holder.getView<LinearLayout>(R.id.item_liq_plat_layout)
      if (item.platRewards.isNullOrEmpty())
        layout.setGone()
      else layout.setVisible()
      if (layout.childCount > 1) {
        layout.removeViews(1, layout.childCount - 1)
      }
      // One LayoutParams with a 6 dp top margin is shared by every reward row added below.
      val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
      lp.topMargin = dpToPxInt(6)
      item.platRewards?.forEach { reward ->
        val v = TextView(parentAct)
        v.textSize = 12f
        // Reward amounts are scaled by the precision looked up for their symbol.
        v.setNumberWithUnit(formatScaleDownString(reward.amount, getPrecision(reward.symbol)),
            reward.symbol)
        v.setTextColor(resolveThemeAttr(v.context, R.attr.b1_text_white_or_black))
        layout.addView(v, lp)
      }

      val btnAdd = holder.getView<DrawableTextView>(R.id.item_liq_add)
      btnAdd.setOnClickListener {
        openAddLiquidity(item.uuid)
      }
      val btnRemove = holder.getView<DrawableTextView>(R.id.item_liq_remove)
      btnRemove.setOnClickListener {
        // The remove screen receives both the uuid and the whole MyLiquidity item as extras.
        AnkoInternals.internalStartActivity(act, LiquidityRemoveActivity::class.java,
                arrayOf("uuId" to item.uuid, "myLiquidity" to item))
      }
    }
  }

  /**
   * Missing asset data falls back to an empty logo and a scale of 8 for every reward amount.
   */
  class BaseRewardAdapter : BaseAdapter<LiquidityReward, BaseViewHolder>(R.layout.item_liq_reward) {

    override fun convert(holder: BaseViewHolder, item: LiquidityReward) {
      holder.getView<ImageView>(R.id.item_liq_base_logo).loadImage(item.baseAsset?.logo ?: "")
      holder.getView<ImageView>(R.id.item_liq_quote_logo).loadImage(item.quoteAsset?.logo ?: "")
      val names = item.name.split("-")
      holder.setText(R.id.item_liq_name, "${names[0]}/${names[1]}")
      holder.setText(R.id.item_liq_day_apr, item.`yield`.formatPercent(scale = 4))
      holder.setText(R.id.item_liq_share,
          divideStrings(item.share, item.totalShare).formatPercent(scale = 6))
      holder.setText(R.id.item_liq_apr, item.yieldAnnual.formatPercent())
      holder.setText(R.id.item_liq_total_tv, getStringRes(R.string.str_liquidity_total_provided) + " (USDT)")
      holder.setText(R.id.item_liq_total, item.totalLock.formatGrouped())
      val tvTotalBase = holder.getView<TextView>(R.id.item_liq_total_base)
      tvTotalBase.setNumberWithUnit(formatScaleDownString(item.totalBaseReward, item.baseAsset?.scale
          ?: 8), names[0])
      val tvTotalQuote = holder.getView<TextView>(R.id.item_liq_total_quote)
      tvTotalQuote.setNumberWithUnit(formatScaleDownString(item.totalQuoteReward, item.quoteAsset?.scale
          ?: 8), names[1])
      val tvMyBase = holder.getView<TextView>(R.id.item_liq_my_base)
      tvMyBase.setNumberWithUnit(formatScaleDownString(item.baseReward, item.baseAsset?.scale
          ?: 8), names[0])
      val tvMyQuote = holder.getView<TextView>(R.id.item_liq_my_quote)
      tvMyQuote.setNumberWithUnit(formatScaleDownString(item.quoteReward, item.quoteAsset?.scale
          ?: 8), names[1])
      holder.setText(R.id.item_liq_time, formatDateSafe(dashDateFormat, item.time))
    }
  }

  class AddRemoveAdapter : BaseAdapter<LiquidityTrade, BaseViewHolder>(R.layout.item_liq_trade) {

    override fun convert(holder: BaseViewHolder, item: LiquidityTrade) {
      holder.getView<ImageView>(R.id.item_liq_base_logo).loadImage(item.baseAsset?.logo ?: "")
      holder.getView<ImageView>(R.id.item_liq_quote_logo).loadImage(item.quoteAsset?.logo ?: "")
      val names = item.name.split("-")
      // Any type other than "ADD" is shown as a removal.
      val isAdd = item.type == "ADD"
      holder.setText(R.id.item_liq_name, "${names[0]}/${names[1]}")
      holder.setText(R.id.item_liq_type,
          getStringRes(if (isAdd) R.string.str_liquidity_add else R.string.str_liquidity_remove))
      holder.setText(R.id.item_liq_share, formatDotHalf(item.share, 4, false))
      val deltaStr = formatDotHalf(item.deltaShare, 4, false)
      // Adds get "+". A removal gets "-" only when the formatted delta parses to zero. For
      // example, "0.0000" shows as "-0.0000", and any other removal delta is shown as formatted.
      val delta = if (isAdd) "+" else if (deltaStr.parseFloatOrDefault() == 0F) "-" else ""
      holder.setText(R.id.item_liq_share_change, "$delta$deltaStr")
      // A scale of 8 is used when the asset is absent.
      val decBase = item.baseAsset?.scale ?: 8
      val decQuote = item.quoteAsset?.scale ?: 8
      val detailBase = holder.getView<TextView>(R.id.item_liq_detail_base)
      detailBase.setNumberWithUnit(formatScaleDownString(item.baseAmount, decBase), names[0])
      val detailQuote = holder.getView<TextView>(R.id.item_liq_detail_quote)
      detailQuote.setNumberWithUnit(formatScaleDownString(item.quoteAmount, decQuote), names[1])
      val llReward = holder.getView<LinearLayout>(R.id.item_liq_reward_layout)
      // The reward row is hidden only when addStrings returns exactly "0" for the two rewards
      // summed.
      if ("0" == addStrings(item.baseReward, item.quoteReward)) {
        llReward.setGone()
      } else {
        llReward.setVisible()
        val itemBase = holder.getView<TextView>(R.id.item_liq_base_reward)
        itemBase.setNumberWithUnit(formatScaleDownString(item.baseReward, decBase), names[0])
        val itemQuote = holder.getView<TextView>(R.id.item_liq_quote_reward)
        itemQuote.setNumberWithUnit(formatScaleDownString(item.quoteReward, decQuote), names[1])
      }
      holder.setText(R.id.item_liq_time, formatDateSafe(dateTimeSecondsFormat, item.time))
    }
  }

  /**
   * Each item is one group built by loadPlatRewards. Groups are created with one asset, so item[0]
   * exists and supplies the shared time.
   */
  class PlatRewardAdapter : BaseAdapter<List<LiquidityRewardAsset>, BaseViewHolder>(R.layout.item_liq_plat_reward) {

    override fun convert(holder: BaseViewHolder, item: List<LiquidityRewardAsset>) {
      val layout = holder.getView<DittoLinearLayout>(R.id.item_liq_plat_layout)
      // Clears rows left from a previously bound group before adding this group's lines.
      layout.removeAllViews()
      item.forEach {
        val line = SimpleLineView(layout.context)
        line.icon.loadImage(it.logo)
        line.leftTv.text = it.symbol
        line.rightTv.text = formatScaleDownString(it.amount, getPrecision(it.symbol))
        layout.addView(line)
      }
      holder.setText(R.id.item_liq_time, formatDateSafe(dateTimeSecondsFormat, item[0].create))
    }
  }

  companion object {
    /**
     * Stores the page index that onViewCreated reads back as pageType.
     */
    fun create(page: Int): LiquidityRecordFragment {
      val fragment = LiquidityRecordFragment()
      val args = Bundle()
      args.putInt("page", page)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Fetches the full Liquidity before opening the add screen, with the dialog shown even during a
   * refresh.
   */
  private fun openAddLiquidity(uuid: String) {
    Single.create { emitter: SingleEmitter<Liquidity> ->
      getDataManager().getLiquidity(uuid).also { emitter.emitSuccessIfActive(it) }
    }.toObservableIo()
        .doOnSubscribe { loadingDialog.show() }
        .doFinally { loadingDialog.dismiss() }
        .subscribe({
          AnkoInternals.internalStartActivity(act, LiquidityAddActivity::class.java,
              arrayOf("uuId" to uuid, "liquidity" to it)
          )
        }, ::onError)
        .let(::addSubscription)
  }

  /**
   * Fetches the reward assets for this position. On success it reloads the list and shows the
   * claimed assets.
   */
  private fun claimReward(uuid: String) {
    Single.create { emitter: SingleEmitter<List<LiquidityRewardAsset>> ->
      getDataManager()
          .listLiquidityRewardAssets(uuid)
          .also {
            emitter.emitSuccessIfActive(it)
          }
    }.toObservableIo()
        .doOnSubscribe { loadingDialog.show() }
        .doFinally { loadingDialog.dismiss() }
        .subscribe({
          // A first-page reload, so the list reflects the claim.
          loadPage()
          val container = inflateFromView(liq_record_rv, R.layout.view_liquidity_apr)
          val layout = container as LinearLayout
          layout.findViewById<TextView>(R.id.tv_apr_title).text = getString(R.string.liquidity_claim_suc)
          // Reuses the APR layout: the title is replaced, the description removed, and one line is
          // added per claimed asset with its raw amount string.
          layout.removeView(layout.findViewById<TextView>(R.id.tv_apr_desc))
          for (asset in it) {
            val item = inflateFromView(layout, R.layout.view_apr_line)
            item.findViewById<TextView>(R.id.title).text = asset.symbol
            item.findViewById<TextView>(R.id.value).text = asset.amount
            layout.addView(item)
          }
          showTipDialog(layout)
        }, ::onError)
        .let(::addSubscription)
  }

  /**
   * A dialog with a single button whose handler does nothing extra.
   */
  private fun showTipDialog(view: View) {
    CommonDialog.Builder(act)
        .setContentView(view)
        .setOkText(R.string.str_i_know) { }
        .build()
        .show()
  }
}
