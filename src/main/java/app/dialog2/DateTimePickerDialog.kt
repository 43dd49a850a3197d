package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import bigone.api.R.id as ViewIds
import app.util.setTextRes
import app.util.AppUtils
import java.util.Date

/**
 * A dialog that wraps [SingleDateAndTimePicker], letting the user pick either a
 * date (when [restrict] is true) or a time. On confirmation the
 * selected [Date] is delivered to [callback].
 *
 * @param activity      Host activity.
 * @param title         String resource ID for the dialog title.
 * @param openDate      The lower-bound date used when [restrict] is true.
 * @param currentDate   The default date to pre-select.
 * @param restrict      When true, sets min = [openDate], max = now, and shows year/month/day
 *                      columns only. When false, shows hour/minute columns only.
 * @param callback      Receives the date selected by the user when they tap "done".
 */
class DateTimePickerDialog(
    private val activity: Activity,
    private val title: Int,
    private val openDate: Date,
    private val currentDate: Date,
    private val restrict: Boolean,
    private val callback: (Date) -> Unit,
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_time_picker_layout)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Assigning the attributes back through the setter, rather than only mutating them in
            // place, makes the window apply the new size.
            it.attributes = it.attributes.apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }

        // Configure the picker's visible columns and allowed range depending on mode.
        findViewById<SingleDateAndTimePicker>(ViewIds.datePickerView)?.run {
            if (restrict) {
                // Date mode: only show year, month, and day columns; restrict to date range
                setMaxDate(Date())         // Cannot pick a date in the future
                setMinDate(openDate)       // Cannot pick a date before the open date
                setDisplayYears(true)
                setDisplayMonths(true)
                setDisplayDaysOfMonth(true)
                setDisplayHours(false)
                setDisplayMinutes(false)
            } else {
                // Time mode: only show hour and minute columns
                setDisplayYears(false)
                setDisplayMonths(false)
                setDisplayDaysOfMonth(false)
                setDisplayHours(true)
                setDisplayMinutes(true)
            }
        }
        findViewById<TextView>(ViewIds.titleTv).setTextRes(title)
        // In time mode the date columns are hidden, so the date part of the result cannot be
        // changed from the picker.
        findViewById<SingleDateAndTimePicker>(ViewIds.datePickerView).setDefaultDate(currentDate)
        // Light or dark selector color depending on the theme
        findViewById<SingleDateAndTimePicker>(ViewIds.datePickerView)
            .setSelectorColor(
                Color.parseColor(
                    if (AppUtils.isKlineLight) "#FFF4F6F9" else "#FF212C37"
                )
            )
        findViewById<ImageView>(ViewIds.cancelIv).setOnClickListener(::onCancelClicked)
        findViewById<TextView>(ViewIds.confirmTv).setOnClickListener(::onDoneClicked)
        // The layout also holds DateTimePickerDialog2's text buttons, unused here.
        findViewById<View>(ViewIds.imageCancel).visibility = View.GONE
        findViewById<View>(ViewIds.textConfirm).visibility = View.GONE
    }

    /** Confirms the user's selection: invokes [callback] with the picked date and dismisses. */
    private fun onDoneClicked(view: View) {
        // Read at tap time, so it reflects the wheels' position when done is pressed.
        val pickedDate =
            findViewById<SingleDateAndTimePicker>(ViewIds.datePickerView).date
        callback.invoke(pickedDate)
        dismiss()
    }

    /** Cancels the dialog without invoking [callback]. */
    private fun onCancelClicked(view: View) {
        // No dismiss listener is set here, so cancelling leaves the caller with no callback at
        // all.
        dismiss()
    }
}
