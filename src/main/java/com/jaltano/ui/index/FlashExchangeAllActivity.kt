/*
 * Shows the user's flash-exchange trade history as a paged list. onCreate sets up the views and
 * loads the first page, and the adapter's load-more listener later calls loadTrades(true). Each
 * request asks getFlashTrades for 5 trades, wraps the call in a Single through PageResultCallback,
 * shows the loading dialog while it runs, and registers the subscription with addDisposable.
 * pageToken is the state shared between calls: it is cleared for a fresh load, replaced by each
 * response's token, and a null or empty token ends paging.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R.id as ViewIds
import app.util.attachLoading
import app.util.AppUtils
import app.util.formatDateSafe
import app.util.formatScaleDownPlain
import app.util.formatScaleDownString
import app.util.AppUtils.getDateTimeSecondsFormat
import app.util.AppUtils.getListDecoration
import app.util.getThemeColor
import app.util.parseDecimal
import app.util.reciprocal
import app.util.ErrorHandler
import app.util.toObservableIo
import app.widget.setStatusText
import app.util.textColor
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.FlashAcct
import com.jaltano.model.FlashTrade
import com.jaltano.model.Pagination
import com.jaltano.model.TradeState
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import java.util.Date

class FlashExchangeAllActivity : BaseActivity() {
    private val loadingDialog by lazy { LoadingDialog(this) }
    private val adapter by lazy { MyAdapter() }

    private var pageToken: String? = null

    private fun loadTrades(isLoadMore: Boolean = false) {
        // A fresh load clears the token so the request fetches the first page and its rows replace
        // the list.
        if (!isLoadMore) pageToken = null
        val req = Single.create<Pagination<List<FlashTrade>>> {
            AppUtils.dataManager.getFlashTrades(5, pageToken, PageResultCallback(it))
        }.toObservableIo().attachLoading(loadingDialog).subscribe({
            // This tests the token that was sent, not the new one. Example: the first load sends
            // null, so setNewData runs and token "x" is stored; the next load sends "x", so
            // addData appends.
            if (pageToken != null && pageToken!!.isNotEmpty())
                adapter.addData(it.data)
            else
                adapter.setNewData(it.data)
            pageToken = it.pageToken
            // A null or empty token in the response means there are no further pages, so load-more
            // stops.
            if (pageToken.isNullOrEmpty()) {
                adapter.loadMoreEnd(true)
            } else
                adapter.loadMoreComplete()
        }, {
            ErrorHandler.showError(it, this)
            // Only load-more failures mark the footer as failed; a failed first load just shows
            // the error.
            if (isLoadMore) adapter.loadMoreFail()
        })
        addDisposable(req)
    }

    private fun initViews() {
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }
        adapter.setEmptyView(EmptyView(this))
        adapter.setLoadMoreView(LoadMoreView2())
        val rvList = findViewById<RecyclerView>(ViewIds.tradeListRv)
        // The load-more listener is bound to this RecyclerView before the adapter is attached on
        // the following lines.
        adapter.setOnLoadMoreListener({ loadTrades(true) }, rvList)
        rvList.addItemDecoration(getListDecoration(this))
        rvList.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_all)
        initViews()
        loadTrades()
    }


    inner class MyAdapter : BaseAdapter<FlashTrade, BaseViewHolder>(R.layout.item_flash_exchange) {
        override fun convert(holder: BaseViewHolder, item: FlashTrade) {
            holder.setText(R.id.excLogTime, formatDateSafe(getDateTimeSecondsFormat(), Date(item.ts)))
            holder.setText(R.id.excLogAmount, "${item.payAmount} ${item.payAsset}")
            holder.setText(R.id.excLogPrice, "1 ${item.payAsset} ≈ ${item.rate.formatScaleDownString(8)} ${item.getAsset}")
            // The reverse rate is the reciprocal of the parsed rate, so a rate of 0.5 displays as
            // 2.
            holder.setText(R.id.excLogPriceReverse, "1 ${item.getAsset} ≈ ${item.rate.parseDecimal().reciprocal().formatScaleDownPlain(8)} ${item.payAsset}")
            holder.setText(R.id.excLogGetAmount, "${item.getAmount} ${item.getAsset}")
            val rawAcctName = getString(R.string.exchange_account_str)
            val fundAcctName = getString(R.string.str_fund_account)
            // An ALL account shows both names joined with "+"; any type that is not listed shows
            // an empty label.
            val accName = when (item.accType) {
                FlashAcct.SPOT -> rawAcctName
                FlashAcct.FUNDING -> fundAcctName
                FlashAcct.ALL -> "$rawAcctName + $fundAcctName"
                else -> ""
            }
            holder.setText(R.id.excLogAccount, accName)
            // Only the FULLFILLED state counts as success; any other state shows the fail text and
            // the non-success theme color.
            val success = item.state == TradeState.FULLFILLED
            val statusView = holder.getView<TextView>(R.id.excLogStatus)
            statusView.setStatusText(if (success) R.string.str_suc else R.string.str_fail)
            statusView.textColor = getThemeColor(success)
        }
    }
}
