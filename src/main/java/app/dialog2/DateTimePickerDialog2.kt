/*
 * Shows a date picker dialog anchored to the bottom of the window, titled from a string resource
 * and starting at currentDate. The cancel icon just closes the dialog. The confirm text hands the
 * picked date to callback, and the dialog closes only if callback returns true.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import bigone.api.R
import java.util.Date
import kotlinx.android.synthetic.main.dialog_date_time_picker_layout.*
import app.util.setBottomWindow
import app.util.setTextRes

class DateTimePickerDialog2(
    private val activity: Activity,
    private val titleResId: Int,
    private val currentDate: Date,
    private val callback: (Date) -> Boolean,
) :
    Dialog(activity, R.style.PXNFormDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_time_picker_layout)

        window?.setBottomWindow()

        titleTv.setTextRes(titleResId)
        // The layout also holds DateTimePickerDialog's icon and text buttons, unused here.
        findViewById<View>(R.id.cancelIv).visibility = View.GONE
        findViewById<View>(R.id.confirmTv).visibility = View.GONE

        datePickerView.setDefaultDate(currentDate)

        imageCancel.setOnClickListener {
            onCancelClick(it)
        }

        textConfirm.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onCancelClick(it: View) {
        dismiss()
    }

    private fun onConfirmClick(it: View) {
        // Reads the picker's value when the confirm text is tapped, so any change made since
        // setDefaultDate is included.
        val date = datePickerView.date
        // The dialog stays open when the callback rejects the date
        if (callback(date)) {
            dismiss()
        }
    }
}
