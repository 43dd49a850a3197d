/*
 * Shows three contract order lists (current entrusts, history entrusts and transaction history) in
 * a tabbed ViewPager, with a row of filter buttons above them that each open a PopupWindow for
 * market, time range or direction. Every popup edits this fragment's own filter state, and
 * applying a filter calls refreshFragments so all three child lists reload together. The market
 * and direction popups store their choice and reload in one step. The time popup changes startDate
 * and endDate as the user picks, and only turns them into startTimeText and endTimeText when the
 * user confirms. onViewCreated must run first, because it reads the "current" and "symbol"
 * arguments and wires the pager, tabs and filter buttons.
 */
package com.jaltano.ui.order

import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.adapter.FragmentListPagerAdapter
import app.contract2.SymbolManager
import app.dialog2.DateTimePickerDialog2
import org.threeten.bp.Instant
import app.util.AppUtils
import app.util.getTextString
import app.util.gone
import app.util.inflateLayout
import app.util.isGone
import app.util.minusDays
import app.util.select
import app.util.setHiddenPassword
import app.util.unselect
import app.util.visible
import app.util.TextViewUtils
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.tabs.TabLayout
import com.jaltano.fragment.AbsFragment
import com.jaltano.ui.OrderListTabView
import com.jaltano.view.DrawableTextView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ContractOrdersFragment : AbsFragment() {

    /**
     * The child fragments are created along with this fragment. The same instances are handed to
     * the pager adapter and called by refreshFragments, so reloads reach the pages that are on
     * screen.
     */
    private val presentFragment: ContractPresentEntrustFragment = ContractPresentEntrustFragment()
    private val historyFragment: ContractHistoryEntrustFragment = ContractHistoryEntrustFragment()
    private val transactionHistoryFragment: ContractTransactionHistoryFragment =
        ContractTransactionHistoryFragment()
    /**
     * This default is always replaced in onViewCreated by the "current" argument, which picks the
     * page shown first.
     */
    private var currentTab: AllOrdersActivity.ContractCurrent = AllOrdersActivity.ContractCurrent.Present

    /**
     * Holds the symbol argument, or the symbol found by the market popup. It is null when no
     * market filter applies. Only this class can set it.
     */
    var symbol: String? = null
        private set

    /**
     * These keep the last confirmed market inputs so the market popup can prefill them. They are
     * cleared when the filter is removed.
     */
    private var baseName: String? = null
    private var quoteName: String? = null

    /**
     * The default range ends at the moment the fragment is created.
     */
    private var endDate: Date = Calendar.getInstance().time
    /**
     * Starting 29 days before endDate matches the one-month preset check in showTimeFilter, so
     * that preset is highlighted the first time the popup opens.
     */
    private var startDate: Date = endDate.minusDays(29)

    /**
     * These are set only by updateDateRange, so they stay null until the user first confirms the
     * time popup.
     */
    var startTimeText: String? = null
        private set
    var endTimeText: String? = null
        private set

    /**
     * null means all directions. The direction popup otherwise sets "BUY" or "SELL".
     */
    var direction: String? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_orders
    }

    /**
     * Reloads all three pages. It runs after every applied filter change, whether market, time or
     * direction.
     */
    private fun refreshFragments() {
        presentFragment.loadOrders()
        historyFragment.loadOrders()
        transactionHistoryFragment.requestTrades()
    }

    // Range runs from the start of the first day to the end of the last day
    private fun updateDateRange(startDate: Date, endDate: Date) {
        // The start is moved back to 00:00:00.000 local time on its own day, so the range covers
        // the whole first day.
        val cal = Calendar.getInstance().apply {
            time = startDate
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Instant.toString prints ISO-8601 in UTC. For example, local midnight at UTC+8 becomes
        // 16:00:00Z on the day before.
        startTimeText = Instant.ofEpochMilli(cal.timeInMillis).toString()

        // clear resets every calendar field before endDate is loaded, so no field from the start
        // computation carries over.
        cal.clear()
        cal.time = endDate
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        // The end is fixed at 23:59:59.000 local time on endDate's day, whatever time of day
        // endDate held.
        cal.set(Calendar.MILLISECOND, 0)
        endTimeText = Instant.ofEpochMilli(cal.timeInMillis).toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment has no arguments. The cast throws if "current"
        // is missing or holds another type.
        currentTab = requireArguments().getSerializable("current") as AllOrdersActivity.ContractCurrent
        // A non-blank symbol argument fixes the market and hides the market filter button in
        // setupViewPager.
        symbol = requireArguments().getString("symbol")

        setupViewPager()
    }

    private fun setupViewPager() {
        // A limit of 3 keeps all three pages alive, so refreshFragments can reach each child even
        // when it is off screen.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            FragmentListPagerAdapter(
                listOf<AbsFragment>(
                    presentFragment,
                    historyFragment,
                    transactionHistoryFragment
                ),
                childFragmentManager
            )


        // setupWithViewPager rebuilds the tabs from the adapter. Because of that, setupTabTitles
        // must run after it, or the custom tab views would be replaced.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(
            requireView().findViewById(
                R.id.viewPager
            )
        )

        setupTabTitles()

        // The page indexes follow the order of the list given to FragmentListPagerAdapter:
        // present, history, transaction history.
        when (currentTab) {
            AllOrdersActivity.ContractCurrent.Present -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
            }
            AllOrdersActivity.ContractCurrent.History -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            }
            AllOrdersActivity.ContractCurrent.TransactionHistory -> {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
            }
        }

        // When a symbol came in as an argument, the market button is hidden. Its click listener is
        // still set below, but it cannot be reached.
        if (symbol.isNullOrBlank().not()) {
            requireView().findViewById<DrawableTextView>(R.id.nameLayout).gone()
        }

        requireView().findViewById<DrawableTextView>(R.id.nameLayout)
            .setOnClickListener { onNameLayoutClick(it) }
        requireView().findViewById<DrawableTextView>(R.id.timeLayout)
            .setOnClickListener { onTimeLayoutClick(it) }
        requireView().findViewById<DrawableTextView>(R.id.directionLayout)
            .setOnClickListener { onDirectionLayoutClick(it) }
    }

    private fun onNameLayoutClick(view: View) {
        showMarketFilter()
    }

    private fun onTimeLayoutClick(view: View) {
        showTimeFilter()
    }

    private fun onDirectionLayoutClick(view: View) {
        showDirectionFilter()
    }

    private fun setupTabTitles() {
        // The title order must match the page order in the adapter. The tab at index i gets the
        // title in slot i.
        val orderTypes = intArrayOf(
            R.string.order_current_ongoing,
            R.string.order_history_orders,
            R.string.ctr_transaction_histor
        ).toTypedArray()
        orderTypes.forEachIndexed { index, title ->
            val tab = requireView().findViewById<TabLayout>(
                R.id.tabLayout
            ).getTabAt(index)
            val view = OrderListTabView(parentAct)
            view.setText(title)
            // The !! throws if the TabLayout has fewer tabs than titles. The adapter supplies
            // exactly three pages, which matches the three titles.
            tab!!.setCustomView(view)
        }
    }

    /**
     * Each call inflates a new layout and builds a new PopupWindow. The highlights and labels are
     * rebuilt from startDate and endDate each time.
     */
    private fun showTimeFilter() {
        val mPopWindow = PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val contentView = parentAct.inflateLayout(
            R.layout.view_order_time_filter
        )


        val endCal = Calendar.getInstance()
            .apply { time = endDate }
        val endDay = endCal[Calendar.DAY_OF_YEAR]

        val startCal = Calendar.getInstance()
            .apply { time = startDate }
        // The start day is turned into a day number relative to endDate's year by subtracting the
        // length of the start year for each year between them. Example: the end is January 5 (day
        // 5) and the start is December 7 of the year before, a 365-day year (day 341). startDay is
        // 341 - 365 = -24, the difference is 29, and the one-month preset is highlighted.
        val startDay = startCal[Calendar.DAY_OF_YEAR] -
            (endCal[Calendar.YEAR] - startCal[Calendar.YEAR]) * startCal.getActualMaximum(Calendar.DAY_OF_YEAR)

        // Highlight the preset that matches the current range
        when (endDay - startDay) {
            6 -> contentView.findViewById<DittoTextView>(R.id.oneWeekTv).select()
            29 -> contentView.findViewById<DittoTextView>(R.id.oneMonthTv).select()
            89 -> contentView.findViewById<DittoTextView>(R.id.threeMonthTv).select()
        }



        contentView.findViewById<DittoTextView>(R.id.oneWeekTv)
            .setOnClickListener { onOneWeekClick(contentView, it) }
        contentView.findViewById<DittoTextView>(R.id.oneMonthTv)
            .setOnClickListener { onOneMonthClick(contentView, it) }
        contentView.findViewById<DittoTextView>(R.id.threeMonthTv)
            .setOnClickListener { onThreeMonthClick(contentView, it) }
        // The date labels are filled from the current fields before any click can change them.
        updateDateLabels(contentView)

        contentView.findViewById<DittoTextView>(R.id.startTimeTv)
            .setOnClickListener { onStartTimeClick(contentView, it) }
        contentView.findViewById<DittoTextView>(R.id.endTimeTv)
            .setOnClickListener { onEndTimeClick(contentView, it) }
        contentView.findViewById<DittoTextView>(R.id.resetTimeTv)
            .setOnClickListener { onDefaultTimeClick(contentView, it) }
        // Only confirm turns the picked dates into query text and reloads the lists. The preset
        // and picker handlers change only startDate, endDate and the labels.
        contentView.findViewById<DittoTextView>(R.id.confirmTimeTv)
            .setOnClickListener { onTimeFilterConfirm(mPopWindow, it) }
        // Tapping the mask closes the popup without restoring startDate or endDate. The next popup
        // shows any unconfirmed picks, while startTimeText and endTimeText keep their last
        // confirmed values.
        contentView.findViewById<View>(R.id.timeFilterMask)
            .setOnClickListener {
                onTimeFilterDismiss(
                    mPopWindow,
                    it
                )
            }
        mPopWindow.setContentView(contentView)
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        // PopupWindow needs a background drawable so that outside touches and the back key dismiss
        // it when isOutsideTouchable and isFocusable are set.
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    /**
     * Each preset ends at the current moment, time of day included. updateDateRange later widens
     * the range to whole days on confirm. The two other presets are unselected so only one stays
     * highlighted.
     */
    private fun onOneWeekClick(contentView: View, view: View) {
        contentView.findViewById<DittoTextView>(R.id.oneWeekTv).select()
        endDate = Calendar.getInstance().time
        startDate = endDate.minusDays(6)

        updateDateLabels(contentView)

        contentView.findViewById<DittoTextView>(R.id.oneMonthTv).unselect()
        contentView.findViewById<DittoTextView>(R.id.threeMonthTv).unselect()
    }

    private fun onOneMonthClick(contentView: View, view: View) {
        contentView.findViewById<DittoTextView>(R.id.oneMonthTv).select()
        endDate = Calendar.getInstance().time
        startDate = endDate.minusDays(29)

        updateDateLabels(contentView)

        contentView.findViewById<DittoTextView>(R.id.oneWeekTv).unselect()
        contentView.findViewById<DittoTextView>(R.id.threeMonthTv).unselect()
    }

    private fun onThreeMonthClick(contentView: View, view: View) {
        contentView.findViewById<DittoTextView>(R.id.threeMonthTv).select()
        endDate = Calendar.getInstance().time
        startDate = endDate.minusDays(89)

        updateDateLabels(contentView)

        contentView.findViewById<DittoTextView>(R.id.oneWeekTv).unselect()
        contentView.findViewById<DittoTextView>(R.id.oneMonthTv).unselect()
    }

    /**
     * The picker starts at the current startDate.
     */
    private fun onStartTimeClick(contentView: View, view: View) {
        val dialog = DateTimePickerDialog2(
            parentAct,
            R.string.str_start_time,
            startDate
        ) { date ->
            if (date.after(endDate)) {
                showToastById(R.string.error_start_time_after_end_time, 1)
                false
            } else {
                startDate = date
                updateDateLabels(contentView)
                true
            }
        }

        dialog.show()
    }

    /**
     * This mirrors onStartTimeClick: an end before startDate is rejected, and an equal date is
     * accepted.
     */
    private fun onEndTimeClick(contentView: View, view: View) {
        val dialog = DateTimePickerDialog2(
            parentAct,
            R.string.str_end_time,
            endDate
        ) { date ->
            if (date.before(startDate)) {
                showToastById(R.string.error_end_time_before_start_time, 1)
                false
            } else {
                endDate = date
                updateDateLabels(contentView)
                true
            }
        }

        dialog.show()
    }

    /**
     * Reset sends a click to the one-month preset, so the range becomes the last 29 days up to
     * now. It takes effect only when the user confirms.
     */
    private fun onDefaultTimeClick(contentView: View, view: View) {
        contentView.findViewById<DittoTextView>(R.id.oneMonthTv).callOnClick()
    }

    private fun onTimeFilterConfirm(mPopWindow: PopupWindow, view: View) {
        updateDateRange(startDate, endDate)
        refreshFragments()
        mPopWindow.dismiss()
    }

    private fun onTimeFilterDismiss(mPopWindow: PopupWindow, view: View) {
        mPopWindow.dismiss()
    }

    /**
     * The labels use AppUtils.dashDateFormat and show only what that format includes of startDate
     * and endDate.
     */
    private fun updateDateLabels(contentView: View) {
        contentView.findViewById<DittoTextView>(R.id.startTimeTv)
            .text = AppUtils.dashDateFormat.format(startDate)
        contentView.findViewById<DittoTextView>(R.id.endTimeTv)
            .text = AppUtils.dashDateFormat.format(endDate)
    }

    /**
     * Like the other popups, this one is rebuilt on each call. Its highlight is set from the
     * stored direction.
     */
    private fun showDirectionFilter() {
        val mPopWindow = PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val contentView = parentAct.inflateLayout(
            R.layout.view_order_direction_filter
        )

        // Any value other than "BUY" or "SELL", including null, highlights the "all" option.
        when (direction) {
            "BUY" -> {
                contentView.findViewById<DittoTextView>(R.id.directionAllTv).unselect()
                contentView.findViewById<DittoTextView>(R.id.directionBuyTv).select()
                contentView.findViewById<DittoTextView>(R.id.directionSellTv).unselect()
            }
            "SELL" -> {
                contentView.findViewById<DittoTextView>(R.id.directionAllTv).unselect()
                contentView.findViewById<DittoTextView>(R.id.directionBuyTv).unselect()
                contentView.findViewById<DittoTextView>(R.id.directionSellTv).select()
            }
            else -> {
                contentView.findViewById<DittoTextView>(R.id.directionAllTv).select()
                contentView.findViewById<DittoTextView>(R.id.directionBuyTv).unselect()
                contentView.findViewById<DittoTextView>(R.id.directionSellTv).unselect()
            }
        }

        // Each option applies at once: it sets the button label, stores the direction, reloads the
        // pages and closes the popup, with no separate confirm step.
        contentView.findViewById<DittoTextView>(R.id.directionAllTv)
            .setOnClickListener { onDirectionAllClick(mPopWindow, it) }
        contentView.findViewById<DittoTextView>(R.id.directionBuyTv)
            .setOnClickListener { onDirectionBuyClick(mPopWindow, it) }
        contentView.findViewById<DittoTextView>(R.id.directionSellTv)
            .setOnClickListener { onDirectionSellClick(mPopWindow, it) }
        contentView.findViewById<View>(R.id.directionFilterMask)
            .setOnClickListener {
                onDirectionCancelClick(
                    mPopWindow,
                    it
                )
            }
        mPopWindow.setContentView(contentView)
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    private fun onDirectionAllClick(mPopWindow: PopupWindow, view: View) {
        TextViewUtils.setTextResource(
            requireView().findViewById<DrawableTextView>(R.id.directionLayout),
            R.string.str_direction
        )
        // null means no direction filter.
        direction = null
        refreshFragments()
        mPopWindow.dismiss()
    }

    private fun onDirectionBuyClick(mPopWindow: PopupWindow, view: View) {
        TextViewUtils.setTextResource(
            requireView().findViewById<DrawableTextView>(R.id.directionLayout),
            R.string.str_buy
        )
        direction = "BUY"
        refreshFragments()
        mPopWindow.dismiss()
    }

    private fun onDirectionSellClick(mPopWindow: PopupWindow, view: View) {
        TextViewUtils.setTextResource(
            requireView().findViewById<DrawableTextView>(R.id.directionLayout),
            R.string.str_sell
        )
        direction = "SELL"
        refreshFragments()
        mPopWindow.dismiss()
    }

    /**
     * The mask only closes the popup. direction and the button label are not changed.
     */
    private fun onDirectionCancelClick(mPopWindow: PopupWindow, view: View) {
        mPopWindow.dismiss()
    }

    /**
     * The market popup prefills the base input from baseName and the quote label from quoteName.
     * The quote label's selected state marks whether a quote is chosen, and onMarketConfirm reads
     * that state.
     */
    private fun showMarketFilter() {
        val mPopWindow = PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val contentView = parentAct.inflateLayout(
            R.layout.view_order_market_name_filter
        )

        contentView.findViewById<EditText>(R.id.baseNameEt).setHiddenPassword()
        if (baseName != null) {
            contentView.findViewById<EditText>(R.id.baseNameEt).setText(baseName)
        }
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv).text = quoteName
        // The quote label starts out selected even when quoteName is null, so confirm treats
        // whatever it displays as the chosen quote.
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv).select()
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv)
            .setOnClickListener { toggleQuoteList(contentView, it) }
        // The quote options list is fixed to these two units.
        val adapter = QuoteUnitAdapter()
        adapter.items = listOf("USDT", "USD")
        // Picking a grid cell copies its text to the quote label and marks it selected. It does
        // not hide the grid.
        contentView.findViewById<GridView>(R.id.quoteNameGv)
            .setOnItemClickListener { parent, view, position, id ->
                onQuoteSelected(
                    contentView,
                    adapter,
                    parent,
                    view,
                    position,
                    id
                )
            }
        contentView.findViewById<GridView>(R.id.quoteNameGv).adapter = adapter
        contentView.findViewById<DittoTextView>(R.id.resetNameTv)
            .setOnClickListener { onClearMarketClick(contentView, it) }
        contentView.findViewById<DittoTextView>(R.id.confirmNameTv)
            .setOnClickListener { onMarketConfirm(contentView, mPopWindow, it) }
        contentView.findViewById<View>(R.id.nameFilterMask)
            .setOnClickListener {
                onMarketCancel(
                    mPopWindow,
                    it
                )
            }
        mPopWindow.setContentView(contentView)
        mPopWindow.isFocusable = true
        mPopWindow.isOutsideTouchable = true
        mPopWindow.setBackgroundDrawable(ColorDrawable())
        mPopWindow.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.filterLayout), 0, 0, Gravity.BOTTOM)
    }

    /**
     * Clearing empties the base input, shows the placeholder text and unselects the quote label.
     * Confirm then ignores that label and sends no quote. Nothing is applied until confirm.
     */
    private fun onClearMarketClick(contentView: View, view: View) {
        contentView.findViewById<EditText>(R.id.baseNameEt).setText(null)
        TextViewUtils.setTextResource(
            contentView.findViewById<DittoTextView>(R.id.quoteNameTv),
            R.string.choice_order_quote_unit
        )
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv).unselect()
    }

    private fun onMarketConfirm(contentView: View, mPopWindow: PopupWindow, view: View) {
        // The base is uppercased before lookup, so "btc" and "BTC" give the same key.
        val base = contentView.findViewById<EditText>(R.id.baseNameEt).getTextString().uppercase()
        // An unselected quote label counts as no quote, whatever text it shows.
        val quote = if (contentView.findViewById<DittoTextView>(R.id.quoteNameTv).isSelected) {
            contentView.findViewById<DittoTextView>(R.id.quoteNameTv).getTextString()
        } else {
            ""
        }

        var symbol = ""
        // If either part is given, the concatenation must name a known symbol. For example, base
        // "BTC" with quote "USDT" looks up "BTCUSDT".
        if (base.isNotBlank() || quote.isNotBlank()) {
            symbol = SymbolManager.findSymbol(base + quote)?.symbol ?: ""
            // An unknown market shows a toast and returns with the popup still open. symbol,
            // baseName and quoteName are left unchanged.
            if (symbol.isBlank()) {
                showToastById(R.string.error_invalid_market_name, 1)
                return
            }
            // The raw inputs are kept only after a successful lookup, and they prefill the popup
            // the next time it opens.
            baseName = base
            quoteName = quote
        }

        if (symbol.isNotBlank()) {
            // The button shows the symbol that findSymbol returned, not the raw input.
            requireView().findViewById<DrawableTextView>(R.id.nameLayout).text = symbol
            this.symbol = symbol
        } else {
            TextViewUtils.setTextResource(
                requireView().findViewById<DrawableTextView>(R.id.nameLayout),
                R.string.str_market_list_market
            )
            this.symbol = null
            // Confirming with both inputs empty removes the market filter entirely.
            baseName = null
            quoteName = null
        }

        // Reloading happens on both branches, so a valid market and a cleared filter both refresh
        // the pages.
        refreshFragments()
        mPopWindow.dismiss()
    }

    /**
     * Canceling keeps the previous market filter. Edits made in the popup are lost, because each
     * popup is rebuilt from baseName and quoteName.
     */
    private fun onMarketCancel(mPopWindow: PopupWindow, view: View) {
        mPopWindow.dismiss()
    }

    /**
     * Tapping the quote label shows the quote grid if it is hidden, and hides it otherwise.
     */
    private fun toggleQuoteList(contentView: View, view: View) {
        val listView = contentView.findViewById<GridView>(R.id.quoteNameGv)
        if (listView.isGone) {
            listView.visible()
        } else {
            listView.gone()
        }
    }

    private fun onQuoteSelected(
        contentView: View,
        adapter: QuoteUnitAdapter,
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // The position is taken as an index into the adapter's current items.
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv).text = adapter.getItem(position)
        contentView.findViewById<DittoTextView>(R.id.quoteNameTv).select()
    }

    /**
     * This inner class uses parentAct to inflate its rows.
     */
    private inner class QuoteUnitAdapter : BaseAdapter() {
        /**
         * The setter copies the given list into mItems and notifies the GridView. Later changes to
         * the caller's list therefore do not reach the adapter. The getter returns the backing
         * list itself.
         */
        var items: List<String>
            get() = mItems
            set(value) {
                mItems.clear()
                mItems.addAll(value)
                notifyDataSetChanged()
            }

        private val mItems: MutableList<String> = ArrayList()

        override fun getCount(): Int {
            return mItems.size
        }

        override fun getItem(position: Int): String {
            return mItems[position]
        }

        /**
         * An item's id is its position, which is enough here because the list is fixed once set.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled convertView is reused, and a new row is inflated only when there is none.
            // The row layout's root must be a TextView, because the code below casts the view to
            // TextView.
            val view = convertView ?: parentAct.inflateLayout(
                R.layout.row_order_name_unit_filter
            )

            (view as TextView).text = mItems[position]

            return view
        }
    }
}
