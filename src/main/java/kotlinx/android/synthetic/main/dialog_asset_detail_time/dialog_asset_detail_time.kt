// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_asset_detail_time: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_asset_detail_time

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

/**
 * These properties extend Dialog, so the search runs in the dialog's window rather than an
 * activity's. The dialog's content must already contain each id, or the !! throws
 * NullPointerException.
 */
val Dialog.chooseMon: View get() = findViewById<View>(R.id.chooseMon)!!
val Dialog.customize: View get() = findViewById<View>(R.id.customize)!!
val Dialog.customizeLayout: View get() = findViewById<View>(R.id.customizeLayout)!!
/**
 * date_picker is cast to SingleDateAndTimePicker from the florent37 library, so the layout must
 * use that widget at this id.
 */
val Dialog.date_picker: SingleDateAndTimePicker get() = findViewById<SingleDateAndTimePicker>(R.id.date_picker)!!
val Dialog.endTime: TextView get() = findViewById<TextView>(R.id.endTime)!!
/**
 * rv_range is a RecyclerView, and startTime and endTime are TextViews. Each is found again on
 * every read.
 */
val Dialog.rv_range: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_range)!!
val Dialog.startTime: TextView get() = findViewById<TextView>(R.id.startTime)!!
val Dialog.tv_confirm: View get() = findViewById<View>(R.id.tv_confirm)!!
val Dialog.v_close: View get() = findViewById<View>(R.id.v_close)!!
