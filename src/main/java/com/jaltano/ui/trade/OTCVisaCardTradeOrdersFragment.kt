/*
 * Shows a buyer's or seller's card-order history as tabs, one list per channel, and lets the user
 * filter every list through a drop-down popup. The tab setup in onActivityCreated builds the two
 * list fragments and a pager whose page count depends on the buy flag. The popup keeps draft
 * filter values in local variables seeded from the first list and writes them into both lists only
 * when the user confirms. The coin picker loads its choices from the network each time it is
 * opened, and that request is tied to a blocking loading dialog.
 */
package com.jaltano.ui.trade

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.res.ApiClient
import bigone.api.R.id as ViewIds
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.tabs.TabLayout
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.VisaCardOrder
import com.jaltano.model.VisaCardOrder.Status
import com.jaltano.ui.OTCCoinTabView
import app.dialog2.OptionPicker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textResource
import app.shell.SessionExpiryHandler
import app.util.CommonUtils
import app.util.ErrorHandler

/**
 * The two list fragment fields must be assigned in onActivityCreated before the pager adapter or
 * the filter popup touches them.
 */
class OTCVisaCardTradeOrdersFragment : AbsFragment() {

    companion object {
        /**
         * Arguments carry only the buy flag; the page count, the tab titles and whether the second
         * list is refreshed all follow from it.
         */
        fun newInstance(isBuy: Boolean) = OTCVisaCardTradeOrdersFragment().withArguments(
            "is_buy" to isBuy
        )
    }

    /**
     * Falls back to false, meaning sell mode with a single tab, when the fragment was created
     * without arguments or without the key.
     */
    private val isBuy: Boolean by lazy {
        arguments?.getBoolean("is_buy", false) ?: false
    }

    /**
     * Replaced in instantiateItem with whatever instance the pager actually attaches, so filters
     * set here reach the visible list.
     */
    private lateinit var mSimplexOrderFragment: OTCVisaCardOrderListFragment
    private lateinit var mAdvcashOrderFragment: OTCVisaCardOrderListFragment
    /**
     * Holds one title per page. Its size must equal the adapter count, because each title is
     * matched to an existing tab by index.
     */
    private val tabTitles = mutableListOf<String>()

    override fun getLayoutId(): Int = R.layout.fragment_otc_visa_trade_orders

    /**
     * The order matters: setupWithViewPager creates the tabs from the adapter, and only after that
     * can the custom title views be attached to them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.filterIv).setImageDrawable(CommonUtils.getThemedIcon(requireActivity(), R.drawable.ic_filter_white))
        requireView().findViewById<ImageView>(ViewIds.filterIv).setOnClickListener {
            showFilterPopup()
        }

        // The second list is created even in sell mode. It is never shown then, but the filter
        // popup still assigns to it.
        mSimplexOrderFragment = OTCVisaCardOrderListFragment.newInstance(isBuy, "SIMPLEX")
        mAdvcashOrderFragment = OTCVisaCardOrderListFragment.newInstance(isBuy, "ADVCASH")

        // 设置 ViewPager
        requireView().findViewById<ViewPager>(ViewIds.viewPager).setAdapter(OrdersPagerAdapter())
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))

        // Titles are cleared first so a repeated onActivityCreated does not duplicate them and go
        // past the tab count.
        tabTitles.clear()
        tabTitles.add("Simplex")

        if (isBuy) {
            tabTitles.add("ADVcash")
        }

        // 为 tabs 设置自定义样式
        tabTitles.forEachIndexed { index, title ->
            val tab = requireView().findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(index)!!
            // The adapter does not override getPageTitle, so these custom views are the only
            // visible tab labels.
            val tabView = OTCCoinTabView(activity!!)
            tabView.setText(title)
            tab.setCustomView(tabView)
        }
    }

    private inner class OrdersPagerAdapter : androidx.fragment.app.FragmentPagerAdapter(childFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> mSimplexOrderFragment
                else -> mAdvcashOrderFragment
            }
        }

        /**
         * When pages are restored, FragmentPagerAdapter can return a fragment already held by
         * childFragmentManager instead of calling getItem, so the fields are repointed to that
         * instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as OTCVisaCardOrderListFragment
            if (position == 0) mSimplexOrderFragment = fragment else mAdvcashOrderFragment = fragment
            return fragment
        }

        /**
         * The count is 2 when buying and 1 when selling, matching the titles added below, since
         * ADVcash takes buys only. Positions map as 0 to Simplex and any other to ADVcash.
         */
        override fun getCount(): Int = if (isBuy) 2 else 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The callback runs only with a non-empty list. An empty result or an error means the picker
     * never opens.
     */
    private fun loadCoinNames(onSuccess: (List<String>) -> Unit) {
        val context = activity!!
        val mLoadingDialog = LoadingDialog(context)
        // Both API calls block and run on the io scheduler. Results are delivered on the main
        // thread.
        val loadCoinObs = Single.create<List<String>> {
            val channelsResult = ApiClient.getInstance().getVisaChannels("zh-CN", "ALL")
            // Only the first returned channel is used to look up currencies. An empty channel list
            // throws here, and the exception reaches the error branch below.
            val currenciesResult = ApiClient.getInstance().getVisaCurrencies(channelsResult[0].channel)
            if (!it.isDisposed) {
                it.onSuccess(currenciesResult.digitals.map { it.symbol })
            }
        }.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d: Disposable ->
                mLoadingDialog.show()
                // Cancelling the loading dialog disposes the request, so no picker appears after a
                // late response.
                mLoadingDialog.setOnCancelListener {
                    if (!d.isDisposed) d.dispose()
                }
            }.doFinally {
                // Runs on success, error and dispose, so the dialog never stays open.
                mLoadingDialog.dismiss()
            }.subscribe({ coinNames ->
                if (coinNames.isNotEmpty()) {
                    onSuccess(coinNames)
                }
            }, {
                // A session-expiry error is handed off first. Only errors that handler does not
                // consume are shown through the generic handler.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    ErrorHandler.handleError(it, activity!!, "")
                }
            })
        addSubscription(loadCoinObs)
    }

    /**
     * Edits draft copies of the filters. Nothing changes in the lists until confirm is pressed,
     * and dismissing any other way discards the edits.
     */
    private fun showFilterPopup() {
        val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(activity)
        val popupView = inflater.inflate(R.layout.view_visa_order_filter, null)

        // Drafts are seeded only from the first list, which assumes both lists always hold the
        // same filters; confirm keeps them in step.
        var cCoinName: String? = mSimplexOrderFragment.idFilter
        var cStatus: VisaCardOrder.Status? = mSimplexOrderFragment.statusFilter
        var cTimePeriod: OTCVisaCardOrderListFragment.DateRange = mSimplexOrderFragment.dateRange

        val coin = cCoinName
        popupView.findViewById<DittoTextView>(ViewIds.selectCoinTv).setText(if (coin.isNullOrBlank()) getString(R.string.str_total) else coin)
        popupView.findViewById<DittoTextView>(ViewIds.selectCoinTv).setOnClickListener {
            loadCoinNames {
                // The "_ALL" sentinel is appended last. For coins BTC and ETH the array is [BTC,
                // ETH, _ALL]. A draft of "ETH" preselects index 1, while a null draft gives
                // indexOf -1 and falls back to index 2, the "_ALL" entry.
                val coinArray = it.toTypedArray() + "_ALL"
                OptionPicker(
                    activity!!,
                    coinArray,
                    { item -> if (item == "_ALL") getString(R.string.str_total) else item },
                    { item ->
                        if (item == "_ALL") {
                            popupView.findViewById<DittoTextView>(ViewIds.selectCoinTv).setText(getString(R.string.str_total))
                            // Null, not the sentinel string, means "no coin filter", so the
                            // sentinel never reaches a list fragment.
                            cCoinName = null
                        } else {
                            popupView.findViewById<DittoTextView>(ViewIds.selectCoinTv).setText(item)
                            cCoinName = item
                        }
                    },
                    coinArray.indexOf(cCoinName).takeIf { index -> index >= 0 } ?: (coinArray.size - 1))
                    .show()
            }
        }

        val status = cStatus
        // The when has no else branch, so adding a Status constant will not compile until it gets
        // a label here.
        popupView.findViewById<DittoTextView>(ViewIds.selectStatusTv).setText(when (status) {
            null -> getString(R.string.str_total)
            Status.PROCESSING -> getString(R.string.otc_trade_underway)
            Status.COMPLETED -> getString(R.string.otc_trade_finish)
            Status.CANCELLED -> getString(R.string.otc_trade_cancel)
        })

        popupView.findViewById<DittoTextView>(ViewIds.selectStatusTv).setOnClickListener {
            // The picker shows the enum names plus "ALL" at the end. The display lambda maps each
            // name to its localized label.
            val statusArray = (Status.values().map { it.name } + "ALL").toTypedArray()
            OptionPicker(
                activity!!,
                statusArray,
                { item ->
                    when (item) {
                        Status.PROCESSING.name -> getString(R.string.otc_trade_underway)
                        Status.COMPLETED.name -> getString(R.string.otc_trade_finish)
                        Status.CANCELLED.name -> getString(R.string.otc_trade_cancel)
                        else -> getString(R.string.str_total)
                    }
                },
                { item ->
                    popupView.findViewById<DittoTextView>(ViewIds.selectStatusTv).setText(when (item) {
                        Status.PROCESSING.name -> getString(R.string.otc_trade_underway)
                        Status.COMPLETED.name -> getString(R.string.otc_trade_finish)
                        Status.CANCELLED.name -> getString(R.string.otc_trade_cancel)
                        else -> getString(R.string.str_total)
                    })
                    // "ALL" is not a Status name, so valueOf throws and the draft becomes null,
                    // which means no status filter.
                    cStatus = try { Status.valueOf(item) } catch (e: Exception) { null }
                },
                when (cStatus) {
                    // These indices match statusArray only while Status.values() lists PROCESSING,
                    // COMPLETED and CANCELLED in that order, with "ALL" at index 3.
                    null -> 3
                    Status.PROCESSING -> 0
                    Status.COMPLETED -> 1
                    Status.CANCELLED -> 2
                })
                .show()
        }

        // 时间段选择
        when (cTimePeriod) {
            // Any range other than 7, 30 or 90 days, including ALL, highlights the all-time
            // option.
            OTCVisaCardOrderListFragment.DateRange.DAY_7 -> popupView.findViewById<DittoTextView>(ViewIds.day7Tv).isSelected = true
            OTCVisaCardOrderListFragment.DateRange.DAY_30 -> popupView.findViewById<DittoTextView>(ViewIds.day30Tv).isSelected = true
            OTCVisaCardOrderListFragment.DateRange.DAY_90 -> popupView.findViewById<DittoTextView>(ViewIds.day90Tv).isSelected = true
            else -> popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).isSelected = true
        }

        // Each of the four period handlers clears the other three selections, so exactly one
        // option stays highlighted.
        popupView.findViewById<DittoTextView>(ViewIds.day7Tv).setOnClickListener {
            popupView.findViewById<DittoTextView>(ViewIds.day7Tv).isSelected = true
            popupView.findViewById<DittoTextView>(ViewIds.day30Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day90Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).isSelected = false
            cTimePeriod = OTCVisaCardOrderListFragment.DateRange.DAY_7
        }

        popupView.findViewById<DittoTextView>(ViewIds.day30Tv).setOnClickListener {
            popupView.findViewById<DittoTextView>(ViewIds.day7Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day30Tv).isSelected = true
            popupView.findViewById<DittoTextView>(ViewIds.day90Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).isSelected = false
            cTimePeriod = OTCVisaCardOrderListFragment.DateRange.DAY_30
        }

        popupView.findViewById<DittoTextView>(ViewIds.day90Tv).setOnClickListener {
            popupView.findViewById<DittoTextView>(ViewIds.day7Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day30Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day90Tv).isSelected = true
            popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).isSelected = false
            cTimePeriod = OTCVisaCardOrderListFragment.DateRange.DAY_90
        }

        popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).setOnClickListener {
            popupView.findViewById<DittoTextView>(ViewIds.day7Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day30Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.day90Tv).isSelected = false
            popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).isSelected = true
            cTimePeriod = OTCVisaCardOrderListFragment.DateRange.ALL
        }

        // 重置
        popupView.findViewById<View>(R.id.resetTv).setOnClickListener {
            popupView.findViewById<DittoTextView>(ViewIds.selectCoinTv).textResource = R.string.str_total
            popupView.findViewById<DittoTextView>(ViewIds.selectStatusTv).textResource = R.string.str_total
            // Runs the all-time click handler, which updates the highlight and sets the draft
            // period to ALL in one step.
            popupView.findViewById<DittoTextView>(ViewIds.allTimeTv).callOnClick()
            cCoinName = null
            cStatus = null
        }

        // Applies the drafts to both lists, so switching tabs afterwards shows the same filter.
        popupView.findViewById<View>(R.id.confirmTv).setOnClickListener {
            // 更新两个 fragment 的过滤条件
            mSimplexOrderFragment.idFilter = cCoinName
            mSimplexOrderFragment.statusFilter = cStatus
            mSimplexOrderFragment.dateRange = cTimePeriod
            mSimplexOrderFragment.refresh()

            mAdvcashOrderFragment.idFilter = cCoinName
            mAdvcashOrderFragment.statusFilter = cStatus
            mAdvcashOrderFragment.dateRange = cTimePeriod
            // In sell mode the second list has no page, so it only stores the filters and is not
            // refreshed.
            if (isBuy) mAdvcashOrderFragment.refresh()

            popupWindow.dismiss()
        }

        // Tapping the shaded area closes the popup without applying the drafts.
        popupView.findViewById<View>(R.id._shadowView).setOnClickListener {
            popupWindow.dismiss()
        }

        popupWindow.contentView = popupView
        // Focusable plus outside-touchable lets the popup take key and back events and close on
        // touches outside it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Set transparent background
        val drawable = ColorDrawable()
        // A background drawable is set because PopupWindow's outside-touch dismissal does not work
        // on some Android versions without one.
        popupWindow.setBackgroundDrawable(drawable)

        // 设置弹窗显示位置，从 TabLayout 底部开始，向下展开
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        // Anchored under the tab bar with no offset, so the panel drops down over the pager
        // content and the tabs stay visible.
        popupWindow.showAsDropDown(tabLayout, 0, 0)
    }

}
