/*
 * Lets the user pick either a whole month or a custom period, which is either a preset chart range
 * or a start and end date, and reports the choice through the callback on confirm. One date picker
 * serves every mode: whichever view is selected (month tab, start field or end field) decides
 * which state onDateChanged writes. State lives in the constructor fields, edited in place and
 * trimmed on confirm so that the unchosen kinds are passed back as null. Picker bounds depend on
 * the account type.
 */
package app.asset.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.model.AccTypes

import java.util.Date

import bigone.api.R

import kotlinx.android.synthetic.main.dialog_asset_detail_time.*

import app.util.SpacingItemDecoration2
import app.util.AppUtils
import app.util.select
import app.util.unselect
import app.util.setGone
import app.util.setVisible
import app.util.setFullScreenDialog
import app.util.showDialogMessage
import app.util.minusDays
import app.util.formatDateSafe
import app.util.parseDateOrDefault

import app.util.setTextRes

@SuppressLint("NotifyDataSetChanged")
class DateRangeDialog(
    act: BaseActivity,
    private val accType: AccTypes,
    private var selectedMonth: String?,
    private var selectedRange: TimeRange.ChartRange?,
    private var startTimeText: String?,
    private var endTimeText: String?,
    private val callBack: (String?, TimeRange.ChartRange?, String?, String?) -> Unit
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Parsed forms of startTimeText and endTimeText, kept in step with them for the order check
     * and the picker bounds.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private val adapter by lazy { RangeAdapter() }
    /**
     * Taken once on first use, so the picker's maximum and default date stay fixed for the
     * dialog's life.
     */
    private val now by lazy {
        Date()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_asset_detail_time)
        window?.setFullScreenDialog()
        v_close.setOnClickListener {
            onCloseClick(it)
        }
        chooseMon.setOnClickListener {
            onMonthClick(it)
        }
        customize.setOnClickListener {
            onCustomClick(it)
        }
        rv_range.addItemDecoration(SpacingItemDecoration2(3))
        rv_range.adapter = adapter.apply {
            setNewData(TimeRange.ChartRange.values().toList())
        }
        startTime.setOnClickListener {
            onStartTimeClick(it)
        }
        endTime.setOnClickListener {
            onEndTimeClick(it)
        }
        startTimeText?.let {
            startTime.text = it
            startDate = AppUtils.dashDateFormat.parse(it)
        }
        endTimeText?.let {
            endTime.text = it
            endDate = AppUtils.dashDateFormat.parse(it)
        }
        // This is only the starting lower bound; updateDatePickerLimits narrows both bounds once a
        // field is selected and the other date exists.
        date_picker.setMinDate(AppUtils.dashDateFormat.parse("2018-01-01"))
        date_picker.setMaxDate(now)
        date_picker.addOnDateChangedListener { _, date ->
            onDateChanged(date)
        }
        // Opens in month mode only when no range or custom date was passed in; callOnClick runs
        // the same listener a tap would, so the mode setup is shared.
        if (selectedRange == null && startTimeText == null && endTimeText == null) {
            chooseMon.callOnClick()
        } else {
            customize.callOnClick()
        }
        tv_confirm.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onConfirmClick(it: View) {
        // Month mode wins: range and custom dates are dropped even if they were set earlier in
        // this dialog.
        if (chooseMon.isSelected) {
            selectedRange = null
            startTimeText = null
            endTimeText = null
        } else {
            selectedMonth = null
            if (selectedRange != null) {
                startTimeText = null
                endTimeText = null
            } else if (startTimeText != null && endTimeText != null) {
                // Example: start on the 10th and end on the 1st of the same month, so start is
                // after end, an error is shown and the dialog stays open without calling back.
                if (startDate?.after(endDate) == true) {
                    // The message names whichever field is currently being edited.
                    if (startTime.isSelected) {
                        showDialogMessage(
                            this,
                            AppUtils.getStringRes(R.string.error_start_time_after_end_time),
                            false
                        )
                    } else {
                        showDialogMessage(
                            this,
                            AppUtils.getStringRes(R.string.error_end_time_before_start_time),
                            false
                        )
                    }
                    return
                }
            }
        }
        callBack(
            selectedMonth,
            selectedRange, startTimeText, endTimeText
        )
        dismiss()
    }

    private fun onDateChanged(date: Date) {
        // If none of the three views is selected, as after picking a preset range, picker changes
        // are ignored.
        if (chooseMon.isSelected) {
            selectedMonth = AppUtils.yearMonthFormat.formatDateSafe(date)
        } else if (startTime.isSelected) {
            startDate = date
            startTimeText = AppUtils.dashDateFormat.formatDateSafe(date)
            startTime.text = startTimeText
        } else if (endTime.isSelected) {
            endDate = date
            endTimeText = AppUtils.dashDateFormat.formatDateSafe(date)
            endTime.text = endTimeText
        }
    }

    private fun onCustomClick(it: View) {
        showCustomMode()
    }

    private fun onStartTimeClick(it: View) {
        // Tapping the already selected field does nothing, so the picker keeps its current date.
        if (!it.isSelected) {
            startTime.select()
            endTime.unselect()
            // Editing a date drops any preset range, since the two kinds of choice exclude each
            // other.
            clearRangeSelection()

            startTimeText?.let {
                date_picker.setDefaultDate(AppUtils.dashDateFormat.parse(it))
            }
            updateDatePickerLimits()
        }
    }

    private fun onEndTimeClick(it: View) {
        if (!it.isSelected) {
            endTime.select()
            startTime.unselect()
            clearRangeSelection()
            endTimeText?.let {
                date_picker.setDefaultDate(AppUtils.dashDateFormat.parse(it))
            }
            updateDatePickerLimits()
        }
    }

    private fun clearTimeViews() {
        startTime.unselect()
        endTime.unselect()
    }

    private fun clearRangeSelection() {
        // Skips a needless full rebind when no range was set.
        if (selectedRange == null) {
            return
        }
        selectedRange = null
        adapter.notifyDataSetChanged()
    }

    // The custom range may span at most 90 days for fund accounts and 360 days otherwise
    private fun updateDatePickerLimits() {
        if (startTime.isSelected) {
            if (endTimeText != null) {
                // Example for a fund account with an end date: the picker allows end minus 90 days
                // up to end, so start can neither pass end nor lie more than 90 days before it.
                date_picker.setMaxDate(endDate)
                date_picker.setMinDate(
                    endDate?.minusDays(
                        if (accType == AccTypes.FUND) 90 else
                            360
                    )
                )
            }
        } else if (endTime.isSelected) {
            if (startTimeText != null) {
                date_picker.setMinDate(startDate)
                // A negative count to minusDays moves forward, so the maximum becomes start plus
                // 90 days for fund accounts or plus 360 otherwise.
                date_picker.setMaxDate(
                    startDate?.minusDays(if (accType == AccTypes.FUND) -90 else -360)
                )
            }
        }
    }

    private fun showCustomMode() {
        chooseMon.unselect()
        customize.select()
        customizeLayout.setVisible()
        // Start takes precedence; end is selected only when there is no start text, and with
        // neither the picker shows today.
        startTimeText?.let {
            startTime.select()
            date_picker.setDefaultDate(AppUtils.dashDateFormat.parse(it))
        } ?: run {
            endTimeText?.let {
                endTime.select();
                date_picker.setDefaultDate(AppUtils.dashDateFormat.parse(it))
            } ?: run {
                date_picker.setDefaultDate(now)
            }
        }
        // Custom mode shows full dates, while month mode hides the day part.
        date_picker.setDisplayDaysOfMonth(true)
    }

    private fun showMonthMode() {
        chooseMon.select()
        customize.unselect()
        customizeLayout.setGone()
        date_picker.setDefaultDate(
            AppUtils.yearMonthFormat.parseDateOrDefault(
                selectedMonth,
                now
            )
        )
        date_picker.setDisplayDaysOfMonth(false)

        // With no month chosen, the month the picker now shows becomes the selection, so
        // confirming at once returns it.
        if (selectedMonth == null) {
            selectedMonth = AppUtils.yearMonthFormat.formatDateSafe(date_picker.date)
        }
    }

    private fun onMonthClick(it: View) {
        showMonthMode()
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }


    /**
     * Rows bind from the dialog's selectedRange, so each change needs a full rebind to move the
     * highlight.
     */
    private inner class RangeAdapter : BaseQuickAdapter<TimeRange.ChartRange, BaseViewHolder>(R.layout.item_token) {
        override fun convert(helper: BaseViewHolder, item: TimeRange.ChartRange) {
            (helper.itemView as TextView).apply {
                setTextRes(TimeRange.toLabelRes(item.name))
                isSelected = selectedRange == item
                setOnClickListener {
                    // Choosing a preset unselects both date fields; the texts stay until confirm
                    // clears them.
                    selectedRange = item
                    notifyDataSetChanged()
                    clearTimeViews()
                }
            }
        }
    }


}
