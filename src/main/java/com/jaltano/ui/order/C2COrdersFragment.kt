/*
 * Shows a user's peer-to-peer orders in three status tabs under a shared filter bar for coin, date
 * range and buy/sell side. Each tab is its own OTCOrdersFragment, paged by a ViewPager with tab
 * labels set afterwards. Three drop-down popups anchored under the filter bar edit the fragment's
 * filter fields. applyFilters then pushes the whole set of filters to every tab at once. The time
 * popup edits startTime and endTime directly, but only its confirm button turns them into the
 * filter strings that the tabs receive.
 */
package com.jaltano.ui.order

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentListPagerAdapter
import app.dialog2.DateTimePickerDialog2
import bigone.api.R.id as ViewIds
import app.util.TextViewUtils
import app.util.AppUtils
import app.util.*
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.tabs.TabLayout
import com.jaltano.fragment.AbsFragment
import com.jaltano.otc.Constants
import com.jaltano.ui.OrderListTabView
import com.jaltano.ui.trade.OTCOrdersFragment
import com.jaltano.view.DrawableTextView
import java.util.Calendar
import java.util.Date
import org.threeten.bp.Instant

class C2COrdersFragment : AbsFragment() {

    /**
     * Holds the pages in tab order: in process, done, cancelled. setupTabs assumes this same order
     * for its labels.
     */
    private val tabFragments = mutableListOf<OTCOrdersFragment>()

    override fun getLayoutId(): Int = R.layout.fragment_all_orders

    /**
     * A null filter means that field is not filtered. coinFilter is also null while the "total"
     * option is chosen.
     */
    private var coinFilter: String? = null
    private var startTimeFilter: String? = null
    private var endTimeFilter: String? = null
    private var orderSideFilter: Constants.OrderSide = Constants.OrderSide.ALL
    /**
     * The working range that the time popup shows and edits. It starts 29 days back, the same
     * offset the one-month preset passes.
     */
    private var endTime = Date()
    private var startTime = minusDays(endTime, 29)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orderStatusList = listOf(
            Constants.OrderStatus.ORDER_PROCESS,
            Constants.OrderStatus.ORDER_DONE,
            Constants.OrderStatus.ORDER_CANCEL
        )

        // A view built again keeps the pages the child manager still holds.
        if (tabFragments.isEmpty()) orderStatusList.forEach {
            tabFragments.add(OTCOrdersFragment.newInstance(it))
        }
        // With three pages, a limit of 3 keeps every page attached, so applyFilters reaches tabs
        // that are off screen too.
        requireView().findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(ViewIds.viewPager).adapter =
            FragmentListPagerAdapter(tabFragments, childFragmentManager)
        // This creates one tab per adapter page, so setupTabs must run after it for getTabAt to
        // find three tabs.
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))

        TextViewUtils.setTextRes(requireView().findViewById<DrawableTextView>(ViewIds.nameLayout), R.string.bc_token)
        requireView().findViewById<DrawableTextView>(ViewIds.nameLayout).setOnClickListener {
            showCoinPopup()
        }
        requireView().findViewById<DrawableTextView>(ViewIds.timeLayout).setOnClickListener {
            showTimeFilterPopup()
        }
        requireView().findViewById<DrawableTextView>(ViewIds.directionLayout).setOnClickListener {
            showDirectionPopup()
        }
        setupTabs()
    }

    /**
     * Sends all four filters together on every change, so a tab never holds a mix of old and new
     * values.
     */
    private fun applyFilters() {
        for (tabFragment in tabFragments) {
            tabFragment.updateFilter(
                coinFilter,
                startTimeFilter,
                endTimeFilter,
                orderSideFilter
            )
        }
    }

    private fun showDirectionPopup() {
        val popupWindow = PopupWindow(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val mView = inflateLayout(parentAct, R.layout.view_order_direction_filter)
        // Highlights the current side when the popup opens. ALL, and any other value, falls to the
        // else branch.
        when (orderSideFilter) {
            Constants.OrderSide.BUY -> {
                unselect(mView.findViewById(ViewIds.directionAllTv))
                select(mView.findViewById(ViewIds.directionBuyTv))
                unselect(mView.findViewById(ViewIds.directionSellTv))
            }
            Constants.OrderSide.SELL -> {
                unselect(mView.findViewById(ViewIds.directionAllTv))
                unselect(mView.findViewById(ViewIds.directionBuyTv))
                select(mView.findViewById(ViewIds.directionSellTv))
            }
            else -> {
                select(mView.findViewById(ViewIds.directionAllTv))
                unselect(mView.findViewById(ViewIds.directionBuyTv))
                unselect(mView.findViewById(ViewIds.directionSellTv))
            }
        }
        mView.findViewById<DittoTextView>(ViewIds.directionAllTv)
            .setOnClickListener {
                TextViewUtils.setTextRes(
                    requireView().findViewById<DrawableTextView>(ViewIds.directionLayout),
                    R.string.str_direction
                )

                orderSideFilter = Constants.OrderSide.ALL
                applyFilters()
                popupWindow.dismiss()
            }

        mView.findViewById<DittoTextView>(ViewIds.directionBuyTv).setOnClickListener {
            TextViewUtils.setTextRes(
                requireView().findViewById<DrawableTextView>(ViewIds.directionLayout),
                R.string.str_buy
            )

            orderSideFilter = Constants.OrderSide.BUY
            applyFilters()

            popupWindow.dismiss()
        }

        mView.findViewById<DittoTextView>(ViewIds.directionSellTv).setOnClickListener {
            TextViewUtils.setTextRes(
                requireView().findViewById<DrawableTextView>(ViewIds.directionLayout),
                R.string.str_sell
            )

            orderSideFilter = Constants.OrderSide.SELL
            applyFilters()

            popupWindow.dismiss()
        }

        mView.findViewById<View>(ViewIds.directionFilterMask)
            .setOnClickListener { popupWindow.dismiss() }

        // Focusable plus outside-touchable with a background drawable lets a touch outside close
        // the popup. The mask view below the options also closes it.
        popupWindow.contentView = mView
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(requireView().findViewById(ViewIds.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    private fun showCoinPopup() {
        val popupWindow = PopupWindow(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val mView = inflateLayout(parentAct, R.layout.view_otc_coins)
        val mOptView: LinearLayout = mView.findViewById(ViewIds.nameList)
        // The last child index, because the range below is inclusive: 0..count visits every child
        // once.
        val count = mOptView.childCount - 1

        for (i in 0..count) {
            val view = mOptView.getChildAt(i)
            fun updateTabView(tabUIView: DittoTextView) {

                // A null coinFilter highlights the "total" entry, so exactly one option shows as
                // current.
                if (coinFilter == tabUIView.getTextString()) {
                    select(tabUIView)
                } else if (coinFilter == null && tabUIView.getTextString() == getString(R.string.str_total)) {
                    select(tabUIView)
                }
                tabUIView.setOnClickListener {
                    // Tapping the option that is already current does nothing, and the popup stays
                    // open.
                    if (tabUIView.isSelected) {
                        return@setOnClickListener
                    }

                    // Choosing "total" clears the filter and puts the default label back. Any
                    // other option uses its own text as both the filter and the label.
                    if (tabUIView.getTextString() == getString(R.string.str_total)) {
                        coinFilter = null
                        TextViewUtils.setTextRes(
                            requireView().findViewById<DrawableTextView>(ViewIds.nameLayout),
                            R.string.bc_token
                        )
                    } else {
                        coinFilter = tabUIView.getTextString()
                        requireView().findViewById<DrawableTextView>(ViewIds.nameLayout)
                            .setText(coinFilter)
                    }
                    applyFilters()

                    popupWindow.dismiss()
                }

            }


            // Only DittoTextView children are options. Other children, such as dividers, are
            // skipped.
            when (view) {
                is DittoTextView -> {
                    updateTabView(view)
                }
            }


        }

        mView.findViewById<View>(ViewIds.coinFilterMask)
            .setOnClickListener { popupWindow.dismiss() }

        popupWindow.contentView = mView
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(requireView().findViewById(ViewIds.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    private fun showTimeFilterPopup() {
        val popupWindow = PopupWindow(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val mView = inflateLayout(parentAct, R.layout.view_order_time_filter)
        val calendar = Calendar.getInstance()

        calendar.time = this.endTime
        // The preset buttons are matched by the span in calendar days. Example: end on day 40 and
        // start on day 11 give 29, which selects one month.
        val endDay = calendar.get(Calendar.DAY_OF_YEAR)

        calendar.clear()
        calendar.time = this.startTime
        val startDay = calendar.get(Calendar.DAY_OF_YEAR)

        var dayDiff = endDay - startDay
        // Range crosses a year boundary: add the length of the start year
        if (dayDiff < 0) {
            // getActualMaximum reads the calendar's current time, which is startTime, so this adds
            // the start year's length. Example: end on day 10 and start on day 346 of a 365-day
            // year give -336 + 365 = 29.
            dayDiff += calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
        }

        // A span that matches no preset, such as a range picked by hand, leaves no preset button
        // selected.
        when (dayDiff) {
            6 -> {
                select(mView.findViewById(ViewIds.oneWeekTv))
            }
            29 -> {
                select(mView.findViewById(ViewIds.oneMonthTv))
            }
            89 -> {
                select(mView.findViewById(ViewIds.threeMonthTv))
            }
        }
        // Each preset resets the end to now and moves the start back by a fixed count. It then
        // refreshes the labels and deselects the other two presets. Nothing is applied until
        // confirm.
        mView.findViewById<DittoTextView>(ViewIds.oneWeekTv).setOnClickListener {
            select(mView.findViewById(ViewIds.oneWeekTv))

            endTime = Date()
            startTime = minusDays(endTime, 6)
            updateDateLabels(mView, this)
            unselect(mView.findViewById(ViewIds.oneMonthTv))
            unselect(mView.findViewById(ViewIds.threeMonthTv))
        }

        mView.findViewById<DittoTextView>(ViewIds.oneMonthTv).setOnClickListener {
            select(mView.findViewById(ViewIds.oneMonthTv))

            endTime = Date()
            startTime = minusDays(endTime, 29)
            updateDateLabels(mView, this)
            unselect(mView.findViewById(ViewIds.oneWeekTv))
            unselect(mView.findViewById(ViewIds.threeMonthTv))
        }

        mView.findViewById<DittoTextView>(ViewIds.threeMonthTv).setOnClickListener {
            select(mView.findViewById(ViewIds.threeMonthTv))
            endTime = Date()
            startTime = minusDays(endTime, 89)
            updateDateLabels(mView, this)
            unselect(mView.findViewById(ViewIds.oneWeekTv))
            unselect(mView.findViewById(ViewIds.oneMonthTv))
        }
        updateDateLabels(mView, this)
        mView.findViewById<DittoTextView>(ViewIds.startTimeTv).setOnClickListener {
            DateTimePickerDialog2(
                parentAct,
                R.string.str_start_time, this.startTime
            ) {
                // A start after the current end is refused: the callback shows a toast, returns
                // false and leaves startTime unchanged.
                if (it.after(this.endTime)) {
                    showToastById(R.string.error_start_time_after_end_time, 1)
                    false
                } else {
                    this.startTime = it
                    updateDateLabels(mView, this)
                    true
                }
            }.show()
        }

        mView.findViewById<DittoTextView>(ViewIds.endTimeTv).setOnClickListener {
            DateTimePickerDialog2(
                parentAct,
                R.string.str_end_time, this.endTime
            ) {
                // The same check in mirror form: an end before the current start is refused and
                // endTime stays as it was.
                if (it.before(this.startTime)) {
                    showToastById(R.string.error_end_time_before_start_time, 1)
                    false
                } else {
                    this.endTime = it
                    updateDateLabels(mView, this)
                    true
                }
            }.show()
        }

        // Reset reuses the one-month handler, so it also moves the end to now.
        mView.findViewById<DittoTextView>(ViewIds.resetTv).setOnClickListener {
            mView.findViewById<DittoTextView>(ViewIds.oneMonthTv).callOnClick()
        }

        // Only this button turns the working range into filter strings and sends it to the tabs.
        mView.findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener {
            updateDateFilter(this.startTime, this.endTime)
            applyFilters()
            popupWindow.dismiss()
        }

        mView.findViewById<View>(ViewIds.timeFilterMask)
            .setOnClickListener { popupWindow.dismiss() }

        popupWindow.contentView = mView
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.showAsDropDown(requireView().findViewById(ViewIds.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    /**
     * Shows both working dates in the popup. The fragment argument supplies the dates, and this
     * class always passes itself.
     */
    private fun updateDateLabels(
        numberInputView: View,
        fragment: C2COrdersFragment
    ) {
        numberInputView.findViewById<DittoTextView>(ViewIds.startTimeTv).text =
            AppUtils.dashDateFormat.format(fragment.startTime)
        numberInputView.findViewById<DittoTextView>(ViewIds.endTimeTv).text =
            AppUtils.dashDateFormat.format(fragment.endTime)
    }

    /**
     * Widens the range to whole local days. The start moves to 00:00:00.000 and the end to
     * 23:59:59.000.
     */
    private fun updateDateFilter(startTime: Date, endTime: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = startTime
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Instant.toString gives ISO-8601 text in UTC, so local midnight shifts. Example: in a
        // zone at UTC+8, it becomes 16:00Z of the previous day.
        startTimeFilter = Instant.ofEpochMilli(calendar.timeInMillis).toString()

        calendar.clear()
        calendar.time = endTime
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        // The end keeps millisecond 0, so the last second of the day counts as its start.
        endTimeFilter = Instant.ofEpochMilli(calendar.timeInMillis).toString()
    }


    /**
     * Replaces each tab's default title with a custom view. The label at each index must match the
     * order in tabFragments.
     */
    private fun setupTabs() {
        val tabIds = intArrayOf(
            R.string.otc_trade_underway,
            R.string.otc_trade_finish,
            R.string.otc_trade_cancel
        )

        tabIds.asIterable().withIndex().forEach { pair ->
            val index = pair.index
            val tabId = pair.value

            // The non-null assertion relies on the pager having created three tabs, one per entry
            // in tabFragments.
            val tabTextView = requireView().findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(index)!!
            val tabUIView = OrderListTabView(parentAct)
            tabUIView.setText(tabId)
            tabTextView.setCustomView(tabUIView)
        }
    }
}
