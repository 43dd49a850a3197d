/*
 * Shows three order lists as tabbed child pages and holds the filters they share: a market or base
 * asset, a time window and a side. Other code can read these filters through public properties,
 * which only this fragment can set. Three popups edit the filters. Each confirming action writes
 * the fields and then calls reloadItems, which asks every child to load again. onViewCreated first
 * seeds the id, starting tab, time range and side from the arguments, then setupView builds the
 * pager. The time window is held twice: as Date values for the popup, and as ISO-8601 instant
 * strings set when the range is submitted or taken from arguments.
 */
package com.jaltano.ui.order

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView

import bigone.api.R

import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.OrderListTabView

import app.adapter.FragmentListPagerAdapter
import app.util.TextViewUtils
import app.util.AppUtils
import app.util.inflateLayout
import app.util.isGone
import app.util.minusDays
import app.util.select
import app.util.setGone
import app.util.setHiddenPassword
import app.util.setVisible
import app.util.unselect
import app.shell.FavouriteMarkets
import app.dialog2.DateTimePickerDialog2

import kotlinx.android.synthetic.main.fragment_all_orders.*
import kotlinx.android.synthetic.main.view_order_direction_filter.view.*
import kotlinx.android.synthetic.main.view_order_market_name_filter.view.*
import kotlinx.android.synthetic.main.view_order_time_filter.view.*

import org.threeten.bp.Instant

import java.util.Calendar
import java.util.Date
import java.util.Locale

class SpotOrdersFragment : AbsFragment() {

    val pageSize: Int = 10
    /**
     * Read from the "uuId" argument; a non-blank value hides the market name filter in setupView.
     */
    var uuid: String? = null
        private set
    /**
     * Holds an uppercase "BASE-QUOTE" string, assigned only when a dashed name is found in
     * FavouriteMarkets. Setting it clears baseAssetUuid and baseName, and setting those clears it,
     * so at most one name filter is active.
     */
    var marketName: String? = null
        private set
    /**
     * Used here only to prefill the name popup when no marketName is set.
     */
    private var baseName: String? = null
    var baseAssetUuid: String? = null
        private set
    /**
     * Null until initTime runs or a positive "startTime" argument arrives; likewise for endTime.
     */
    var startTime: String? = null
        private set
    var endTime: String? = null
        private set
    private var endTimeDate: Date = Date()
    /**
     * The default start is taken with minusDays(29) from the end, the same offset the one-month
     * preset uses, so that preset can light up on first open.
     */
    private var startTimeDate: Date = endTimeDate.minusDays(29)
    var side: String? = null
        private set
    private var current = AllOrdersActivity.ContractCurrent.Present
    /**
     * The order is fixed: indexes 0, 1 and 2 must line up with the tab titles in setupView and
     * with the ContractCurrent mapping to currentItem.
     */
    private val items: MutableList<AbsFragment> = mutableListOf(
        PresentEntrustFragment(),
        HistoryEntrustFragment(),
        SpotOrderHistoryFragment()
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_orders
    }

    /**
     * Each child type has its own reload method. A child that matches none of the three types is
     * skipped.
     */
    private fun reloadItems() {
        for (i in items) {
            when (i) {
                is PresentEntrustFragment -> {
                    i.loadOrders()
                }
                is HistoryEntrustFragment -> {
                    i.loadData()
                }
                is SpotOrderHistoryFragment -> {
                    i.loadPage()
                }
            }
        }
    }

    /**
     * The start is floored to local midnight and the end is raised to 23:59:59.000 local time,
     * then both are written as UTC instants. For example, in a UTC+8 zone a start on 5 March
     * becomes 4 March at 16:00:00Z.
     */
    private fun initTime(select: Date, selectEnd: Date) {
        val c = Calendar.getInstance()
        c.time = select
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        startTime = Instant.ofEpochMilli(c.timeInMillis).toString()
        // Clearing resets the calendar fields before the end date is loaded, so nothing set for
        // the start carries over.
        c.clear()
        c.time = selectEnd
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 0
        endTime = Instant.ofEpochMilli(c.timeInMillis).toString()
    }

    private fun setupView() {
        // A limit of 3 keeps both neighbours of any page alive, so none of the three children is
        // destroyed while the user switches tabs.
        pager.offscreenPageLimit = 3
        pager.adapter = FragmentListPagerAdapter(items, childFragmentManager)
        tabLayout.setupWithViewPager(pager)
        // Because this when is used as an expression, it must cover every ContractCurrent
        // constant.
        pager.currentItem = when (current) {
            AllOrdersActivity.ContractCurrent.Present -> {
                0
            }
            AllOrdersActivity.ContractCurrent.History -> {
                1
            }
            AllOrdersActivity.ContractCurrent.TransactionHistory -> {
                2
            }
        }

        if (!uuid.isNullOrBlank()) {
            nameLayout.setGone()
        }

        nameLayout.setOnClickListener {
            showNameFilter()
        }

        timeFilter.setOnClickListener {
            showTimeFilter()
        }
        directionLayout.setOnClickListener {
            showSideFilter()
        }
        val strIds = mutableListOf(
            R.string.order_current_ongoing,
            R.string.order_history_orders,
            R.string.str_order_filled_history
        )
        // Tabs exist only after setupWithViewPager, and getTabAt(index)!! needs the adapter to
        // have at least three pages, which items provides.
        for ((index, i) in strIds.withIndex()) {
            val tab = tabLayout.getTabAt(index)!!
            val v = OrderListTabView(parentAct)
            v.setText(i)
            tab.customView = v
        }
    }

    private fun showTimeFilter() {
        val p = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val v = inflateLayout(parentAct, R.layout.view_order_time_filter)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endTimeDate
        // DAY_OF_YEAR is compared, and the length of each year the range crosses is added.
        // For example, an end on day 100 and a start on day 94 give 6, which highlights the
        // one-week preset.
        val endYear = endCalendar.get(Calendar.YEAR)
        val betweenDays =  endCalendar.get(Calendar.DAY_OF_YEAR)
        endCalendar.clear()
        endCalendar.time = startTimeDate
        var selectBetweenDays = betweenDays - endCalendar.get(Calendar.DAY_OF_YEAR)
        // Across a year boundary: a start on 28 Dec of a 365-day year (day 362) and an end on 3
        // Jan (day 3) give 3 − 362 + 365 = 6, which selects one week.
        while (endCalendar.get(Calendar.YEAR) < endYear) {
            selectBetweenDays += endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
            endCalendar.add(Calendar.YEAR, 1)
        }

        // Highlight the preset that matches the current range
        when (selectBetweenDays) {
            // Any other count, such as a custom range picked by hand, leaves all three presets
            // unselected.
            6 -> {
                select(v.oneWeekTv)
            }
            29 -> {
                select(v.oneMonthTv)
            }
            89 -> {
                select(v.threeMonthTv)
            }
        }

        // Each preset moves the end to the current time, selects itself and unselects the other
        // two. Nothing is applied until submit.
        v.oneWeekTv.setOnClickListener {
            select(v.oneWeekTv)
            endTimeDate = Date()
            startTimeDate = endTimeDate.minusDays(6)
            updateTimeUI(v)
            unselect(v.oneMonthTv)
            unselect(v.threeMonthTv)
        }
        v.oneMonthTv.setOnClickListener {
            select(v.oneMonthTv)
            endTimeDate = Date()
            startTimeDate = endTimeDate.minusDays(29)
            updateTimeUI(v)
            unselect(v.oneWeekTv)
            unselect(v.threeMonthTv)
        }
        v.threeMonthTv.setOnClickListener {
            select(v.threeMonthTv)
            endTimeDate = Date()
            startTimeDate = endTimeDate.minusDays(89)
            updateTimeUI(v)
            unselect(v.oneWeekTv)
            unselect(v.oneMonthTv)
        }

        // Fills the two date labels before the popup is shown.
        updateTimeUI(v)

        v.startTime.setOnClickListener {
            // The callback shows a toast and returns false when the picked start is after the
            // current end, leaving startTimeDate unchanged. It returns true once the new value is
            // stored.
            DateTimePickerDialog2(
                parentAct,
                R.string.str_start_time,
                startTimeDate,
                callback = {
                    if (it.after(endTimeDate)) {
                        showToastById(R.string.error_start_time_after_end_time, 1)
                        false
                    } else {
                        startTimeDate = it
                        updateTimeUI(v)
                        true
                    }
                }
            ).show()
        }
        v.endTime.setOnClickListener {
            DateTimePickerDialog2(
                parentAct,
                R.string.str_end_time,
                endTimeDate,
                callback = {
                    if (it.before(startTimeDate)) {
                        showToastById(R.string.error_end_time_before_start_time, 1)
                        false
                    } else {
                        endTimeDate = it
                        updateTimeUI(v)
                        true
                    }
                }
            ).show()
        }

        // Reuses the one-month handler, so a reset moves the end to now and the start 29 days
        // back.
        v.resetButton.setOnClickListener {
            v.oneMonthTv.callOnClick()
        }
        // Only submit turns the Dates into query strings and reloads. If the popup is closed
        // instead, the edited Dates stay in the fields, so the next popup shows them while the
        // lists keep the last submitted range.
        v.submitButton.setOnClickListener {
            initTime(startTimeDate, endTimeDate)
            reloadItems()
            p.dismiss()
        }
        v.timeFilterClose.setOnClickListener {
            p.dismiss()
        }

        // The same popup setup is used by all three filters. With focus, outside touch and a
        // background drawable set, a tap outside the popup dismisses it.
        p.contentView = v
        p.isFocusable = true
        p.isOutsideTouchable = true
        p.setBackgroundDrawable(ColorDrawable())
        p.showAsDropDown(topLinearLayout, 0, 0, Gravity.BOTTOM)
    }

    private fun showSideFilter() {
        val p = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val v = inflateLayout(parentAct, R.layout.view_order_direction_filter)
        // Only "BID" and "ASK" are recognised. Null or any other value highlights the All option.
        when (side) {
            "BID" -> {
                unselect(v.directionAllTv)
                select(v.directionBuyTv)
                unselect(v.directionSellTv)
            }
            "ASK" -> {
                unselect(v.directionAllTv)
                unselect(v.directionBuyTv)
                select(v.directionSellTv)
            }
            else -> {
                select(v.directionAllTv)
                unselect(v.directionBuyTv)
                unselect(v.directionSellTv)
            }
        }
        // Each option updates the header label and side, reloads every child list and closes the
        // popup.
        v.directionAllTv.setOnClickListener {
            TextViewUtils.setTextResource(directionLayout, R.string.str_direction)
            side = null
            reloadItems()
            p.dismiss()
        }
        v.directionBuyTv.setOnClickListener {
            TextViewUtils.setTextResource(directionLayout, R.string.str_buy)
            side = "BID"
            reloadItems()
            p.dismiss()
        }
        v.directionSellTv.setOnClickListener {
            TextViewUtils.setTextResource(directionLayout, R.string.str_sell)
            side = "ASK"
            reloadItems()
            p.dismiss()
        }
        v.directionFilterClose.setOnClickListener {
            p.dismiss()
        }
        p.contentView = v
        p.isFocusable = true
        p.isOutsideTouchable = true
        p.setBackgroundDrawable(ColorDrawable())
        p.showAsDropDown(topLinearLayout, 0, 0, Gravity.BOTTOM)
    }

    /**
     * Both labels are formatted with AppUtils.dashDateFormat from the current Date fields, not
     * from the submitted strings.
     */
    private fun updateTimeUI(v: View) {
        v.startTime.text =
            AppUtils.dashDateFormat.format(startTimeDate)
        v.endTime.text = AppUtils.dashDateFormat.format(endTimeDate)
    }

    /**
     * An inner class, so it can reach parentAct. Its own items list hides the fragment's items of
     * the same name. setItems replaces the contents and then notifies the ListView.
     */
    private inner class QuoteNameAdapter : BaseAdapter() {
        val items = mutableListOf<String>()
        fun setItems(q: List<String>) {
            items.clear()
            items.addAll(q)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): String {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Rows are reused through convertView. The row layout's root must be a TextView, or the
         * cast fails.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            if (row == null) {
                row = inflateLayout(parentAct, R.layout.row_order_name_unit_filter)
            }
            val v = (row as TextView)
            v.text = items[position]
            return v
        }
    }

    private fun showNameFilter() {
        val p = PopupWindow(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val v = inflateLayout(parentAct, R.layout.view_order_market_name_filter)
        v.baseNameEt.setHiddenPassword()
        val oldMarketName = marketName
        if (oldMarketName.isNullOrBlank()) {
            val ob = baseName
            if (!ob.isNullOrBlank()) {
                v.baseNameEt.setText(ob)
            }
        } else {
            // marketName is only ever assigned a string that contains a dash, so parts has at
            // least two entries. Any text after a second dash is dropped.
            val parts = oldMarketName.split("-")
            val marketNamePair = Pair(parts[0], parts[1])
            v.baseNameEt.setText(marketNamePair.first)
            v.quoteNameTv.text = marketNamePair.second
            select(v.quoteNameTv)
        }
        // Tapping the quote label shows or hides the list of quote names.
        v.quoteNameTv.setOnClickListener {
            val s = v.quotes
            if (s.isGone) {
                s.setVisible()
            } else {
                s.setGone()
            }
        }
        // Quote names are made distinct with toSet, which keeps first-seen order. If no pairs are
        // known, three fixed quotes are offered instead.
        val quotes = mutableListOf<String>()
        for (i in AppUtils.getUniqueAssetPairs()) {
            quotes.add(i.quoteName)
        }
        val quotesUniq = quotes.toSet().toMutableList()
        if (quotesUniq.isEmpty()) {
            quotesUniq.add("USDT")
            quotesUniq.add("BTC")
            quotesUniq.add("ETH")
        }
        val adapter = QuoteNameAdapter()
        adapter.setItems(quotesUniq)
        // Marking the label selected is how submit tells a chosen quote apart from the placeholder
        // text.
        v.quotes.setOnItemClickListener { _, _, i, _ ->
            v.quoteNameTv.text = adapter.items[i]
            select(v.quoteNameTv)
        }
        v.quotes.adapter = adapter
        // Clears only the popup's inputs; the fragment's filter changes only on submit.
        v.reset.setOnClickListener {
            v.baseNameEt.setText(null)
            TextViewUtils.setTextResource(v.quoteNameTv, R.string.choice_order_quote_unit)
            unselect(v.quoteNameTv)
        }
        v.submit.setOnClickListener {
            // The name filters are replaced only after validation. An invalid entry returns before
            // reloadItems and keeps the previous filter.
            val baseNameText = v.baseNameEt.text.toString()

            // The label text counts only while it is selected, since otherwise it holds the
            // placeholder.
            val quoteName: String = if (v.quoteNameTv.isSelected) {
                v.quoteNameTv.text.toString()
            } else {
                ""
            }
            // A quote with no base is rejected.
            if (baseNameText.isBlank() && !quoteName.isBlank()) {
                showToastById(R.string.error_invalid_market_name, 1)
                return@setOnClickListener
            }
            var marketNameText: String
            if (!baseNameText.isBlank()) {
                marketNameText = baseNameText
                if (!quoteName.isBlank()) {
                    marketNameText = "$marketNameText-$quoteName"
                }
            } else {
                marketNameText = ""
            }
            // Worked cases: "eth" alone becomes "ETH", has no dash, and is matched against base
            // symbols ignoring case, which sets baseAssetUuid and baseName. "eth" with USDT
            // becomes "ETH-USDT" and must exist in FavouriteMarkets. When both are blank, every
            // name filter is cleared.
            if (!marketNameText.isBlank()) {
                marketNameText = marketNameText.uppercase(Locale.ROOT)
                if (!marketNameText.contains("-")) {
                    val pair: MyAssetPair? =
                        AppUtils.getUniqueAssetPairs().firstOrNull {
                            it.baseAsset.symbol.equals(marketNameText, true)
                        }
                    if (pair == null) {
                        showToastById(R.string.error_invalid_market_name, 1)
                        return@setOnClickListener
                    } else {
                        baseAssetUuid = pair.baseAssetUuid
                        baseName = pair.baseName
                        marketName = null
                    }
                } else {
                    if (FavouriteMarkets.getInstance().getPairByName(marketNameText) != null) {
                        marketName = marketNameText
                        baseAssetUuid = null
                        baseName = null
                    } else {
                        showToastById(R.string.error_invalid_market_name, 1)
                        return@setOnClickListener
                    }
                }
                // The header shows the uppercased text that was accepted.
                nameLayout.text = marketNameText
            } else {
                TextViewUtils.setTextResource(nameLayout, R.string.str_market_list_market)
                baseAssetUuid = null
                baseName = null
                marketName = null
            }
            reloadItems()
            p.dismiss()
        }

        v.nameFilterClose.setOnClickListener {
            p.dismiss()
        }

        p.contentView = v
        p.isFocusable = true
        p.isOutsideTouchable = true
        p.setBackgroundDrawable(ColorDrawable())
        p.showAsDropDown(topLinearLayout, 0, 0, Gravity.BOTTOM)
    }

    /**
     * The arguments are read before setupView, so the starting tab, the name-filter visibility and
     * the range come from them. The cast throws if "current" is missing. A missing time argument
     * reads as 0 and keeps the defaults, and a positive one is used exactly, without the midnight
     * flooring that initTime applies.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uuid = requireArguments().getString("uuId")
        current = requireArguments().getSerializable("current") as AllOrdersActivity.ContractCurrent
        val s = requireArguments().getLong("startTime")
        if (s > 0) {
            startTime = Instant.ofEpochMilli(s).toString()
            startTimeDate = Date(s)
        }
        val e = requireArguments().getLong("endTime")
        if (e > 0) {
            endTime = Instant.ofEpochMilli(e).toString()
            endTimeDate = Date(e)
        }
        val sd = requireArguments().getString("side")
        if (!sd.isNullOrBlank()) {
            side = sd
        }
        setupView()
    }
}
