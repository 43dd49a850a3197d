/*
 * Lists the asset records of one margin account, fetched 15 at a time by page token and appended
 * as the user scrolls. An asset picker narrows the query to the base or quote asset, and a kind
 * popup narrows it by kind; each filter change reloads from the first page. loadData keeps the
 * paging state in pageToken, wraps the callback-based data manager call in a Single, and toggles
 * the swipe spinner around the request.
 */
package com.jaltano.ui.loan

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.ApiException
import app.res.Callback
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctMarginAccount
import com.jaltano.model.MarginAssetDetail
import com.jaltano.model.MarginKind
import com.jaltano.model.Pagination
import com.jaltano.ui.asset.margin.MarginAssetInformationActivity
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import app.dialog2.OptionPicker
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.asset.filter.AssetDetailText as KindHelper
import java.io.Serializable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_loan_history_detail.*
import kotlinx.android.synthetic.main.view_picker_pop.view.*
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.getSerializableExtraCompat
import app.util.inflateLayout
import app.util.toObservableIo
import com.jaltano.view.LoadMoreView2 as FooterLoadMoreView

class LoanHistoryDetailActivity : BaseActivity() {

  private lateinit var modeDialog: OptionPicker<LoanHistoryDetailActivity.FilterType>
  private lateinit var adapter: LoanHistoryDetailAdapter
  private lateinit var account: AcctMarginAccount
  private var marketUuid = ""
  private var assetUuid: String? = null
  private var kindName: String? = null
  /**
   * Token of the next page to fetch. When it is null or blank, the next result replaces the list
   * instead of extending it.
   */
  private var pageToken: String? = null
  /**
   * Text preselected in the kind popup. It is set to the all label in setupViews and updated on
   * each popup selection.
   */
  private var filterLabel: String? = null
  private lateinit var loadingDialog: LoadingDialog

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_loan_history_detail)

    val accountArg = getSerializableExtraCompat(intent, "margin_account", AcctMarginAccount::class.java)
    // Without the account nothing can be queried or labelled, so the screen closes. The account
    // must be set before setupViews, because the picker labels and applyFilter read it.
    if (accountArg == null) {
      Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
      finish()
      return
    }
    account = accountArg
    marketUuid = account.marketUuid
    loadingDialog = LoadingDialog(this)

    setupViews()
    bindListeners()
  }

  private fun setupViews() {
    findViewById<SuperSwipeRefreshLayout>(R.id.page_down).setOnRefreshListener {
      loadData()
    }

    adapter = LoanHistoryDetailAdapter()
    adapter.bindToRecyclerView(rv_margin_list)
    adapter.disableLoadMoreIfNotFullPage()
    adapter.setLoadMoreView(FooterLoadMoreView())
    adapter.setOnLoadMoreListener({ loadData(isLoadMore = true) }, rv_margin_list)
    adapter.setEmptyView(EmptyView.Builder(this).apply {
      withMessage(getString(R.string.str_have_no_data))
      withButtonClickListener { loadData() }
    }.build())
    rv_margin_list.layoutManager = LinearLayoutManager(this)
    // Passes the tapped record to the information screen under loanData. The cast throws unless
    // the record is Serializable.
    adapter.setOnItemClickListener { _, _, position ->
      val intent = Intent(this, MarginAssetInformationActivity::class.java)
      intent.putExtra("loanData", adapter.data[position] as Serializable)
      startActivity(intent)
    }

    page_down.post {
      loadData()
    }

    // Offers all, base and quote, labelled with the total string or the asset symbols. A pick is
    // passed to applyFilter.
    modeDialog = OptionPicker(
      this,
      arrayOf(FilterType.All, FilterType.Currency1, FilterType.Currency2),
      {
        when (it) {
          FilterType.All -> getString(R.string.str_total)
          FilterType.Currency1 -> account.base.asset.symbol
          FilterType.Currency2 -> account.quote.asset.symbol
        }
      },
      { applyFilter(it) },
    )
    filterLabel = getString(R.string.bc_all)
  }

  @SuppressLint("StringFormatMatches")
  private fun showKindPicker() {
    // Maps each shown label to its kind, with the all label mapped to null so that picking it
    // clears kindName. Commission is left out. The map keeps insertion order, so the all label is
    // listed first.
    val floatSymbolMap: MutableMap<String, MarginKind?> = mutableMapOf()
    val tempAll = getString(R.string.bc_all)
    floatSymbolMap[tempAll] = null
    for (item in MarginKind.values()) {
      if (item == MarginKind.Commission) continue
      val text = getString(KindHelper.marginKindRes(item))
      floatSymbolMap[text] = item
    }

    val pop = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    val menuView = inflateLayout(this, R.layout.view_picker_pop)
    menuView.picker_view.setData(floatSymbolMap.keys.toList())

    menuView.picker_view.setSelected(filterLabel)
    menuView.tv_cancel.setOnClickListener { pop.dismiss() }
    // A selection updates filterLabel and kindName at once, but the list reloads only when the
    // select button is pressed.
    menuView.picker_view.setOnSelectListener { text: String ->
      filterLabel = text
      val atomic = floatSymbolMap[text]
      kindName = atomic?.name
    }
    menuView.tv_select.setOnClickListener {
      pop.dismiss()
      loadData()
    }
    pop.contentView = menuView

    pop.isFocusable = true
    pop.isOutsideTouchable = true
    pop.setBackgroundDrawable(ColorDrawable())
    pop.showAtLocation(rv_margin_list_lay, Gravity.BOTTOM, 0, 0)
  }

  private fun applyFilter(mode: FilterType) {
    // All stores an empty uuid. The other modes store the base or quote asset uuid and show that
    // asset's symbol.
    assetUuid = when (mode) {
      FilterType.All -> {
        dtv_filter.text = getString(R.string.str_total)
        ""
      }

      FilterType.Currency1 -> {
        dtv_filter.text = account.base.asset.symbol
        account.base.asset.uuid
      }

      FilterType.Currency2 -> {
        dtv_filter.text = account.quote.asset.symbol
        account.quote.asset.uuid
      }
    }
    loadData()
  }

  private fun loadData(isLoadMore: Boolean = false) {
    // A refresh drops the token so the result replaces the list. A load-more keeps the token so it
    // requests the following page.
    if (!isLoadMore) {
      this.pageToken = null
    }
    val requestedToken = pageToken

    // Wraps the callback API: PaginationCallback forwards failure or success to the emitter. The
    // request asks for 15 records at the current token.
    val s = Single.create<Pagination<List<MarginAssetDetail>>> { emitter ->
      AppUtils.dataManager.getMarginAssetDetails(
        marketUuid,
        assetUuid,
        null,
        null,
        kindName,
        15,
        pageToken,
        PaginationCallback(emitter),
      )
    }
    addDisposable(
      s.toObservableIo()
        .doOnSubscribe(RefreshToggler(isLoadMore, this))
        .doFinally { findViewById<SuperSwipeRefreshLayout>(R.id.page_down).setRefreshing(false) }
        .subscribe({
          // A later page whose paging state was reset or moved on meanwhile is dropped.
          if (isLoadMore && this.pageToken != requestedToken) return@subscribe
          // Example: a refresh sends token null and replaces the list with page one. If the
          // response returns token T, the next scroll sends T and appends. A blank returned token
          // ends load-more.
          if (this.pageToken.isNullOrBlank()) adapter.setNewData(it.data) else adapter.addData(it.data)
          this.pageToken = it.pageToken
          if (this.pageToken.isNullOrBlank()) {
            adapter.loadMoreEnd(true)
          } else {
            adapter.loadMoreComplete()
          }
        }, {
          // Only a load-more marks the footer as failed; a failed refresh just shows the error.
          ErrorHandler.showError(it, this)
          if (isLoadMore) adapter.loadMoreFail()
        })
    )
  }

  private class PaginationCallback(private val emitter: SingleEmitter<Pagination<List<MarginAssetDetail>>>) : Callback<Pagination<List<MarginAssetDetail>>> {
    override fun onFailure(ex: ApiException) {
      emitter.emitErrorIfActive(ex)
    }

    override fun onSuccess(data: Pagination<List<MarginAssetDetail>>) {
      emitter.emitSuccessIfActive(data)
    }
  }

  /**
   * Serves as the doOnSubscribe action and shows the swipe spinner only for a full refresh.
   * doFinally hides the spinner after either kind of request.
   */
  private class RefreshToggler(private val isLoadMore: Boolean, private val activity: LoanHistoryDetailActivity) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
      if (!isLoadMore) {
        activity.findViewById<SuperSwipeRefreshLayout>(R.id.page_down).setRefreshing(true)
      }
    }
  }

  private fun bindListeners() {
    back_btn_1.setOnClickListener { finish() }
    dtv_filter.setOnClickListener { modeDialog.show() }
    dtv_kind_picker.setOnClickListener { showKindPicker() }
  }

  /**
   * Currency1 stands for the account's base asset and Currency2 for its quote asset, as the picker
   * labels and applyFilter map them.
   */
  private enum class FilterType {
    All,
    Currency1,
    Currency2,
  }
}
