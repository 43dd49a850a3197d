package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Liquidity
import app.dialog.LiquiditySelectorDialog
import kotlinx.android.synthetic.main.activity_liquidity_record.*
import app.dialog2.DateRangePopup
import text.setTextFromRes
import app.util.AppUtils
import app.util.minusDays
import app.util.replaceDashWithSlash
import app.util.setGone
import app.util.setVisible
import java.util.Calendar
import java.util.Date

@SuppressLint("SetTextI18n")
class LiquidityRecordActivity : BaseActivity(), View.OnClickListener {

    /**
     * The callback gets a triple of start date, end date and preset index, stores the range as
     * start and end times, labels the date button, then reloads only the fragment now on screen.
     */
    private val datePicker by lazy {
        DateRangePopup(this, {
            updateDateRange(it.first, it.second)
            // Indices 0, 1 and 2 pick the 7-day, 1-month and 3-month titles in that order; any
            // other index, such as 3 or -1, shows the custom range as two dot-formatted dates
            // joined by " - ".
            if (it.third in 0 until 3) {
                liq_date.text = filterTitles[it.third]
            } else {
                liq_date.text = AppUtils.dotDateFormat.format(it.first) + " - " +
                                AppUtils.dotDateFormat.format(it.second)
            }
            fragments[selectedIndex].loadPage()
        })
    }
    private val marketPicker by lazy {
        // The pair holds a market name and its uuid; picking the already shown name changes
        // nothing and triggers no reload.
        LiquiditySelectorDialog(this, { pair ->
            if (marketName != pair.first) {
                marketName = pair.first
                liquidityUuid = pair.second
                liq_all.text = marketName
                // An empty name stands for all markets, so the raw empty text is replaced with the
                // string resource.
                if (marketName.isEmpty()) {
                    liq_all.setTextFromRes(R.string.liquidity_all)
                }
                fragments[selectedIndex].loadPage()
            }
        })
    }
    private val fragments by lazy {
        // Four fragments are built once, and their list position equals selectedIndex, so
        // showFragment and the reloads use the index directly.
        List(4) { LiquidityRecordFragment.create(it) }
    }

    private val filterTitles by lazy {
        listOf(
            getString(R.string.liquidity_7days),
            getString(R.string.liquidity_1month),
            getString(R.string.liquidity_3months)
        )
    }

    /**
     * The order here maps to pages 1 to 3: a view's position plus one is its selectedIndex.
     */
    private val filterViews by lazy { listOf(liq_add_remove, liq_base_rewards, liq_additional_rewards) }

    // 0 is the own liquidity page, 1 to 3 are the history filters
    var selectedIndex = -1
      private set
    private var marketName = ""
    var liquidityUuid = ""
    var startTime = ""
        private set
    var endTime = ""
        private set

    /** The filters as LiquidityRecordFragment passes them to the history requests. */
    val coin get() = liquidityUuid
    val market get() = startTime
    val type get() = endTime
    val currentPage get() = selectedIndex

    /**
     * Converts local calendar days to UTC instant strings in ISO-8601 form. The start is set to
     * local midnight and the end to 23:59:59.000 of the end day. For example, at UTC+8 a start of
     * midnight on the 10th becomes 16:00Z on the 9th.
     */
    private fun updateDateRange(startDate: Date, endDate: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        startTime = org.threeten.bp.Instant.ofEpochMilli(calendar.timeInMillis).toString()

        calendar.clear()
        calendar.time = endDate
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        endTime = org.threeten.bp.Instant.ofEpochMilli(calendar.timeInMillis).toString()
    }

    private fun initViews() {
        liq_back.setOnClickListener(this)
        liq_my_liquidity.setOnClickListener(this)
        liq_history.setOnClickListener(this)
        liq_all.setOnClickListener(this)
        liq_date.setOnClickListener(this)
        liq_add_remove.setOnClickListener(this)
        liq_base_rewards.setOnClickListener(this)
        liq_additional_rewards.setOnClickListener(this)

        (intent.getSerializableExtra("liquidity") as? Liquidity)?.let {
            marketName = it.name.replaceDashWithSlash()
            liquidityUuid = it.uuid
            liq_all.text = marketName
        }
        // callOnClick sends the first tab through onClick, so selection flags, the filter bar and
        // the fragment are set the same way as after a tap.
        if (intent.getBooleanExtra("goToHistory", false)) {
            liq_history.callOnClick()
        } else {
            liq_my_liquidity.callOnClick()
        }
    }

    private fun showFragment(index: Int) {
        // One transaction hides every fragment, adds the target only on its first use and then
        // shows it, so each fragment is added at most once and keeps its state while hidden.
        supportFragmentManager.beginTransaction().let {
            fragments.forEach(it::hide)
            if (!fragments[index].isAdded) {
                it.add(R.id.liq_container, fragments[index])
            }
            it.show(fragments[index])
            it.commit()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            liq_back -> finish()
            liq_my_liquidity -> {
                liq_my_liquidity.isSelected = true
                liq_history.isSelected = false
                liq_detail_filter.setGone()
                // The tab highlight and the filter bar still update, but a repeat tap does not
                // show the page again or send another tracking event.
                if (selectedIndex == 0) return
                selectedIndex = 0
                showFragment(selectedIndex)
                AppUtils.trackEvent("Liquidity/mining/myLiquidity")
            }
            liq_history -> {
                liq_my_liquidity.isSelected = false
                liq_history.isSelected = true
                liq_detail_filter.setVisible()
                // Any value from 1 to 3 means a history filter page is already on screen.
                if (selectedIndex > 0) return
                AppUtils.trackEvent("Liquidity/mining/history")
                // This brings back the last chosen filter; with base rewards selected,
                // indexOfFirst gives 1 and the page is 2. If no filter is selected yet, as on the
                // first visit, a simulated add/remove tap picks page 1.
                filterViews.indexOfFirst { it.isSelected }.takeIf { it >= 0 }?.let {
                    selectedIndex = it + 1
                    showFragment(selectedIndex)
                }
                    ?: liq_add_remove.callOnClick()
            }
            liq_add_remove -> {
                // Exactly one filter view stays selected, which is what the history branch looks
                // up later.
                filterViews.forEach { it.isSelected = (it == v) }
                if (selectedIndex == 1) return
                selectedIndex = 1
                showFragment(selectedIndex)
                AppUtils.trackEvent("Liquidity/mining/history/addOrRemove")
            }
            liq_base_rewards -> {
                filterViews.forEach { it.isSelected = (it == v) }
                if (selectedIndex == 2) return
                selectedIndex = 2
                showFragment(selectedIndex)
                AppUtils.trackEvent("Liquidity/mining/history/baseRewards")
            }
            liq_additional_rewards -> {
                filterViews.forEach { it.isSelected = (it == v) }
                if (selectedIndex == 3) return
                selectedIndex = 3
                showFragment(selectedIndex)
                AppUtils.trackEvent("Liquidity/mining/history/additionalRewards")
            }
            liq_all ->{
                AppUtils.trackEvent("Liquidity/mining/history/markets")
                // The dialog opens with the current market preselected; an empty name means all
                // markets.
                marketPicker.showWithSelected(marketName)
            }
            liq_date -> {
                AppUtils.trackEvent("Liquidity/mining/history/date")
                datePicker.showBelowAnchor(liq_split)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquidity_record)
        val date = Date()
        // The date range is set before initViews, whose simulated click shows the first fragment,
        // so startTime and endTime already hold values by then.
        updateDateRange(minusDays(date, 89), date)
        initViews()
    }
}
