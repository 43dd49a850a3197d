/*
 * Shows the paged list of trades for one grid strategy and, on request, the per-trade detail in a
 * dialog. The host activity calls bindDetail, which sets the profit header and starts the first
 * page load. Loads run through RxJava Singles: requestRecords and fetchTradeList feed an emitter,
 * and loadRecords or loadTradeDetails handle the result on subscription. The pageToken field
 * carries paging state between calls, and a null or empty token both marks the first page and ends
 * paging.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiException
import app.res.Callback
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Pagination
import com.jaltano.model.StrategyDetail
import com.jaltano.model.StrategyTrades
import com.jaltano.model.StrategyTradesDetail
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import app.dialog.GridTradeDetailDialog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatDateSafe
import app.util.formatScaleDownString
import app.util.isZero
import app.util.toBigDecimalOrDefault
import app.util.toObservableIo

@SuppressLint("SetTextI18n")
class GridDetailRecordFragment : AbsFragment() {
    /**
     * Cast on first use; fails if the parent activity is not a GridDetailActivity.
     */
    private val gridActivity: GridDetailActivity by lazy {
        parentAct as GridDetailActivity
    }
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(gridActivity)
    }

    /**
     * Lazy because requireView() needs the view to exist; the first access is in onViewCreated,
     * and each load-more scroll on rv_record calls loadRecords(true).
     */
    private val recordAdapter by lazy {
        RecordAdapter().apply {
            setEmptyView(EmptyView(gridActivity))
            setLoadMoreView(LoadMoreView2())
            setOnLoadMoreListener({ loadRecords(true) }, requireView().findViewById(R.id.rv_record))
        }
    }

    // A null or empty token means there are no further pages
    private var pageToken: String? = ""

    private fun loadRecords(isLoadMore: Boolean = false) {
        // A refresh clears the token so the success branch below replaces the list instead of
        // appending.
        if (!isLoadMore) pageToken = ""
        val task = Single.create<Pagination<List<StrategyTrades>>> {
            requestRecords(isLoadMore, it)
        }
        addSubscription(task.toObservableIo().subscribe({
            // The token checked here is the one the request was sent with, so an empty token means
            // this was the first page.
            if (pageToken.isNullOrEmpty()) {
                recordAdapter.setNewData(it.data)
            } else {
                recordAdapter.addData(it.data)
            }

            // The next token is stored only after the replace-or-append choice, because that
            // choice reads the previous token.
            pageToken = it.pageToken

            // loadMoreEnd(true) stops further load-more callbacks once the server returns no
            // token.
            if (pageToken.isNullOrEmpty()) {
                recordAdapter.loadMoreEnd(true)
            } else {
                recordAdapter.loadMoreComplete()
            }
        }, {
            // Only a load-more failure is reported to the adapter; a first-page failure just shows
            // the error.
            if (isLoadMore) recordAdapter.loadMoreFail()
            ErrorHandler.showError(it, parentAct)
        }))
    }

    /**
     * Asks for pages of 20, sending the saved token only for load-more so a refresh always starts
     * from the first page.
     */
    private fun requestRecords(isLoadMore: Boolean, e: SingleEmitter<Pagination<List<StrategyTrades>>>) {
        AppUtils.dataManager.getStrategyTrades(
            gridActivity.id,
            20,
            if (isLoadMore) pageToken else "",
            RecordCallback(e)
        )
    }

    private fun loadTradeDetails(id: String) {
        val task = Single.create<List<StrategyTradesDetail>> {
            fetchTradeList(id, it)
        }
        addSubscription(task.toObservableIo()
            .doOnSubscribe {
                loadingDialog.showWithTask(it)
            }
            .doFinally {
                loadingDialog.dismiss()
            }
            .subscribe({
                GridTradeDetailDialog(gridActivity, it).show()
            }, {
                ErrorHandler.showError(it, gridActivity)
            }))
    }

    /**
     * The detail list is returned directly rather than through a callback; a null list is
     * emitted as an error, so the loading dialog closes.
     */
    private fun fetchTradeList(id: String, e: SingleEmitter<List<StrategyTradesDetail>>) {
        AppUtils.dataManager.getStrategyTradesDetail(
            id,
        )?.let {
            e.emitSuccessIfActive(it)
        } ?: e.emitErrorIfActive(IllegalStateException("Grid trades unavailable"))
    }

    /**
     * The header reads "<label> (<quote name>)"; records are requested only when isFollow() is
     * false, so followed strategies keep an empty list.
     */
    fun bindDetail(detail: StrategyDetail) {
        requireView().findViewById<DiyFontTextView>(R.id.tv_grid_profit).text =
            "${getString(bigone.api.R.string.grid_detail_grid_profit)} (${detail.getQuoteName()})"

        if (!detail.isFollow()) {
            loadRecords()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvRecord = requireView().findViewById<RecyclerView>(R.id.rv_record)
        rvRecord.layoutManager = LinearLayoutManager(parentAct)
        rvRecord.adapter = recordAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grid_detail_record
    }

    /**
     * inner so item clicks can call the fragment's loadTradeDetails.
     */
    inner class RecordAdapter :
        BaseAdapter<StrategyTrades, BaseViewHolder>(R.layout.item_grid_record) {
        override fun convert(helper: BaseViewHolder, item: StrategyTrades) {
            // Profit shows "--" when it is null or parses to zero, e.g. "0.00" gives "--", and
            // otherwise it is formatted to 8 decimal places.
            helper.setText(
                R.id.item_grid_time,
                AppUtils.dateTimeSecondsFormat.formatDateSafe(item.time)
            ).setText(
                R.id.item_grid_profit,
                item.profit?.takeIf { it.toBigDecimalOrDefault().isZero().not() }?.formatScaleDownString(8) ?: "--"
            ).getView<View>(R.id.item_grid_detail).setOnClickListener {
                onDetailClick(item, it)
            }
        }

        private fun onDetailClick(item: StrategyTrades, view: View) {
            loadTradeDetails(item.id)
        }
    }

    /**
     * Passes the data layer's callback result into the Single's emitter, emitting only if the
     * subscriber is still active.
     */
    class RecordCallback(private val e: SingleEmitter<Pagination<List<StrategyTrades>>>) :
        Callback<Pagination<List<StrategyTrades>>> {

        override fun onFailure(exception: ApiException) {
            e.emitErrorIfActive(exception)
        }

        override fun onSuccess(data: Pagination<List<StrategyTrades>>) {
            e.emitSuccessIfActive(data)
        }
    }
}
