/*
 * Shows a paged list of station messages of one type, with pull-to-refresh, load-more paging and a
 * tap that opens the detail screen. newInstance stores the type in the arguments, and
 * onViewCreated reads it back, wires the swipe layout, list and adapter, then calls refresh.
 * loadMessages fetches one page of 10 from the data manager off the main thread and replaces or
 * extends the adapter's data. The shared pageToken holds the paging state: null means start over,
 * and the token returned with each page is the cursor for the next page.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MsgState
import com.jaltano.model.MsgType
import com.jaltano.model.StationMsg
import com.jaltano.model.StationMsgMD
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.gone
import app.util.setLeftDrawable
import app.util.suc
import util.err
import app.util.toObservableIo
import app.util.visible
import kotlinx.android.synthetic.main.fragment_otc_orders.*

class StationMsgFragment: AbsFragment() {
    
    private var pageToken: String? = null
    private var msgType = MsgType.ALL
    private val adapter: StationMsgAdapter by lazy {
        StationMsgAdapter()
    }

    private fun loadMessages(isLoadMore: Boolean = false) {
        if (!isLoadMore) {
            pageToken = null
        }
        // Keeps the token this request was sent with, so the reply can be checked against the
        // current paging state.
        val requestedToken = pageToken
        addSubscription(
            Single.create<StationMsgMD> { emitter ->
                AppUtils.dataManager.getStationMessages(null, msgType, pageToken, 10)?.let { emitter.suc(it) } ?: emitter.err(IllegalStateException("Station messages unavailable"))
            }
                .toObservableIo()
                .doOnSubscribe {
                    // Only a refresh shows the spinner; a load-more relies on the adapter's footer
                    // view instead.
                    when (isLoadMore) {
                        false -> {
                            swipeLayout.isRefreshing = true
                        }
                        else -> {}
                    }
                }.doFinally {
                    with(this) {
                        // Runs after both success and error, so the spinner never stays on after a
                        // failed refresh.
                        swipeLayout.isRefreshing = false
                    }
                }
                .subscribe({
                    // A later page whose paging state was reset or moved on meanwhile is dropped.
                    if (isLoadMore && pageToken != requestedToken) return@subscribe
                    // On a refresh pageToken was reset to null, so the list is replaced; on a
                    // later page it still holds the cursor that was sent, so rows are appended.
                    if (pageToken.isNullOrEmpty()) {
                        getAdapter().setNewData(it.messages)
                    } else {
                        getAdapter().addData(it.messages)
                    }
                    // The reply's token becomes the cursor for the next load-more. For example, a
                    // first page carrying token "p2" makes the next scroll request "p2".
                    pageToken = it.pageToken
                    // A null or empty next token means no further pages, so the footer is told
                    // paging has ended.
                    if (pageToken.isNullOrEmpty()) {
                        getAdapter().loadMoreEnd(true)
                    } else {
                        getAdapter().loadMoreComplete()
                    }
                }, {
                    // Only a failed load-more resets the footer so it can be retried; a failed
                    // refresh keeps the old rows and only shows the error.
                    if (isLoadMore) getAdapter().loadMoreFail()
                    ErrorHandler.showError(it, parentAct)
                })
        )
    }

    // Returns the single lazily built adapter, so every caller works on the same list data.
    @JvmName("adapterInstance") private fun getAdapter(): StationMsgAdapter {
        return adapter
    }


    override fun getLayoutId(): Int {
        // Supplies the swipeLayout and orderList views used throughout.
        return R.layout.fragment_otc_orders
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or one that is not a MsgType leaves the type as ALL.
        arguments?.getSerializable("msg_type")?.let {
            if (it is MsgType) {
                msgType = it
            }
        }

        swipeLayout.setOnRefreshListener {
            loadMessages()
        }
        orderList.layoutManager = LinearLayoutManager(parentAct)
        orderList.addItemDecoration(SpacingItemDecoration())

        getAdapter().let {
            // Load-more keeps the current pageToken, so the next page continues from the last
            // reply.
            it.setOnLoadMoreListener({
                loadMessages(true)
            }, orderList)
            it.setLoadMoreView(LoadMoreView2())
            it.emptyView = EmptyView(parentAct).apply {
                setMessage(getString(R.string.msg_no_result))
            }
            // getOrNull ignores a click whose position is no longer in the data.
            it.setOnItemClickListener { _, _, position ->
                it.data.getOrNull(position)?.let { msg ->
                    AnkoInternals.internalStartActivity(requireActivity(), StationMsgDetailActivity::class.java, arrayOf<Pair<String, Any?>>("msg" to msg))
                    // Marks the row read only in memory; notifyItemChanged rebinds it so convert
                    // re-evaluates the unread dot.
                    msg.state = MsgState.READED
                    it.notifyItemChanged(position)
                }

            }
        }
        orderList.adapter = getAdapter()

        refresh()
    }

    fun refresh() {
        // Start the first load shortly after the layout is shown
        swipeLayout?.postDelayed({
            // If the view is gone, swipeLayout is null and no load is scheduled.
            loadMessages()
        }, 300)
    }

    // True once any page has been shown, since all rows live in the adapter's data.
    fun hasData(): Boolean {
        return getAdapter().data.isNotEmpty()
    }

    companion object {
        fun newInstance(type: MsgType): StationMsgFragment {
            return StationMsgFragment().apply {
                arguments = Bundle().apply {
                    // Uses the same "msg_type" key that onViewCreated reads back.
                    putSerializable("msg_type", type)
                }
            }
        }
    }


    // Binds one message row: title with a type icon, unread dot, content and time.
    internal class StationMsgAdapter : BaseAdapter<StationMsg, BaseViewHolder>(R.layout.item_station_msg) {
        override fun convert(helper: BaseViewHolder, item: StationMsg) {

            val title = helper.getView<TextView>(R.id.msgTitle)
            title.text = item.getPlainTitle()
            // The icon depends on both type and theme; for example, TRADE in the light theme gives
            // ic_msg_trade_l, and any other type, ALL included, falls back to the system icon.
            val icon = when (item.type) {
                MsgType.ACTIVITY -> {
                    val isLight = AppUtils.isLightTheme
                    if (isLight)R.drawable.ic_msg_activity_l else R.drawable.ic_msg_activity
                }
                MsgType.COFFER -> {
                    val isLight = AppUtils.isLightTheme
                    if (isLight)R.drawable.ic_msg_earn_l else R.drawable.ic_msg_earn
                }
                MsgType.TRADE -> {
                    val isLight = AppUtils.isLightTheme
                    if (isLight)R.drawable.ic_msg_trade_l else R.drawable.ic_msg_trade
                }
                MsgType.INFO -> {
                    val isLight = AppUtils.isLightTheme
                    if (isLight)R.drawable.ic_msg_info_l else R.drawable.ic_msg_info
                }
                else -> {
                    val isLight = AppUtils.isLightTheme
                    if (isLight)R.drawable.ic_msg_system_l else R.drawable.ic_msg_system
                }
            }
            title.setLeftDrawable(AppUtils.getAppDrawable(icon))
            val dot = helper.getView<View>(R.id.msgDot)
            if (item.isUnRead()) {
                dot.visible()
            } else {
                dot.gone()
            }
            helper.setText(R.id.msgContent, item.getPlainContent())
            // The time text is set only when the message has a time.
            item.time?.let {
                helper.setText(R.id.msgTime, AppUtils.dateTimeSecondsFormat.format(it))
            }
        }

    }
}
