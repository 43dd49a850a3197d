/*
 * Shows a dropdown filter for choosing a date range, with three quick ranges ending today plus
 * start and end pickers. The constructor wires every control to onClick and simulates a tap on the
 * last quick range, so the popup opens on the span from 89 days before today to today. Picker
 * edits go through syncQuickRange, which clamps the span and re-picks the highlight. Confirm
 * passes the start, the end and the selected index to the callback.
 */
package app.dialog2

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.util.AppUtils
import app.util.minusDays
import app.util.showActivityMessageRes
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import java.util.Date

class DateRangePopup(
    val activity: BaseActivity,
    private val callback: (Triple<Date, Date, Int>) -> Unit
) :
    PopupWindow(activity), View.OnClickListener {

    private val quickRangeViews: List<View>
    /**
     * Index of the highlighted quick range, or -1 for a custom span; it is sent to the callback on
     * confirm.
     */
    private var selectedIndex = 2
    private val startText: TextView
    private val endText: TextView
    private val resetView: View
    private val confirmView: View

    private val today = Date()
    private var endDate = Date()
    private var startDate = endDate.minusDays(89)
    /**
     * True when the end date was picked last, which tells syncQuickRange which side to move when
     * the span is too long.
     */
    private var endChanged = false


    init {
        val root = View.inflate(activity, R.layout.view_liq_filter, null)
        contentView = root
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        root.setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        val sevenDays = root.findViewById<DittoTextView>(R.id.filter_7days)
        val oneMonth = root.findViewById<DittoTextView>(R.id.filter_1month)
        val threeMonths = root.findViewById<DittoTextView>(R.id.filter_3months)
        startText = root.findViewById(R.id.filter_start)
        endText = root.findViewById(R.id.filter_end)
        resetView = root.findViewById<View>(R.id.filter_reset)
        confirmView = root.findViewById<View>(R.id.filter_confirm)
        resetView.setOnClickListener(this)
        confirmView.setOnClickListener(this)
        quickRangeViews = arrayListOf(sevenDays, oneMonth, threeMonths)
        quickRangeViews.forEach { it.setOnClickListener(this) }
        startText.setOnClickListener(this)
        endText.setOnClickListener(this)
        // Simulating a tap on the three-month view sets the initial dates and highlight through
        // onClick, which also sends its tracking event.
        quickRangeViews.last().callOnClick()
        updateDateTexts()
    }

    /**
     * On Android N and later the height runs from the anchor's bottom edge to the bottom of the
     * display, so the dimmed background covers the screen below the anchor.
     */
    fun showBelowAnchor(anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            height = anchor.resources.displayMetrics.heightPixels - rect.bottom
        }
        showAsDropDown(anchor)
    }

    private fun updateDateTexts() {
        startText.text = AppUtils.dashDateFormat.format(startDate)
        endText.text = AppUtils.dashDateFormat.format(endDate)
    }

    // Keeps the range within 89 days and highlights the matching quick range, if any
    private fun syncQuickRange() {
        selectedIndex = -1
        quickRangeViews.forEach { it.isSelected = false }
        // Whole days between the dates, truncated by integer division: 6 days and 23 hours gives
        // 6.
        var duration = (endDate.time - startDate.time).div(1000 * 3600).div(24)
        // Example: a 95-day span after an end edit moves the start to end minus 89 days; after a
        // start edit the end becomes start plus 89 days.
        if (duration > 89) {
            if (endChanged)
                startDate = endDate.minusDays(89)
            else
                endDate = startDate.minusDays(-89)
            duration = 89L
        }
        // A highlight is only considered when the end falls on today's day as formatted by
        // dashDateFormat, since every quick range ends today.
        if (AppUtils.dashDateFormat.format(endDate) == AppUtils.dashDateFormat.format(today))
            when {
                duration == 6L -> selectedIndex = 0
                duration == 29L -> selectedIndex = 1
                duration == 89L -> selectedIndex = 2
                else -> selectedIndex = -1
            }
        quickRangeViews.getOrNull(selectedIndex)?.isSelected = true
    }

    override fun onClick(v: View?) {
        // A quick range sets the end to today and the start 6, 29 or 89 days earlier, and the loop
        // leaves only the tapped view selected.
        if (v in quickRangeViews) {
            quickRangeViews.forEachIndexed { index, view ->
                if (view == v) {
                    selectedIndex = index
                    endDate = today
                    startDate = today.minusDays(
                        when (index) {
                            0 -> 6
                            1 -> 29
                            else -> 89
                        }
                    )
                    AppUtils.trackEvent("Liquidity/mining/history/date/" + when (selectedIndex) {
                        0 -> "oneWeek"
                        1 -> "oneMonth"
                        2 -> "threeMonths"
                        else -> ""
                    })
                    updateDateTexts()
                }
                view.isSelected = view == v
            }
        } else if (v == startText) {
            AppUtils.trackEvent("Liquidity/mining/history/date/start")
            // A start after the current end is rejected with a message and changes nothing;
            // otherwise the span is clamped by moving the end if needed.
            DateTimePickerDialog2(activity, R.string.str_start_time, startDate, {
                if (it.after(endDate))
                    activity.showActivityMessageRes(R.string.error_start_time_after_end_time)
                else {
                    endChanged = false
                    startDate = it
                    syncQuickRange()
                    updateDateTexts()
                }
                true
            }).show()
        } else if (v == endText) {
            AppUtils.trackEvent("Liquidity/mining/history/date/end")
            DateTimePickerDialog2(activity, R.string.str_end_time, endDate, {
                if (it.before(startDate))
                    activity.showActivityMessageRes(R.string.error_end_time_before_start_time)
                else {
                    endChanged = true
                    endDate = it
                    syncQuickRange()
                    updateDateTexts()
                }
                true
            }).show()
        } else if (v == resetView) {
            AppUtils.trackEvent("Liquidity/mining/history/date/reset")
            quickRangeViews.last().callOnClick()
        } else if (v == confirmView) {
            AppUtils.trackEvent("Liquidity/mining/history/date/confirm")
            callback(Triple(startDate, endDate, selectedIndex))
            dismiss()
        }
    }
}
