// Stands in for the Kotlin Android Extensions synthetic package of layout activity_loan_history_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_loan_history_detail

import com.jaltano.util.SuperSwipeRefreshLayout
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.back_btn_1: View get() = findViewById<View>(R.id.back_btn_1)!!
val Activity.dtv_filter: TextView get() = findViewById<TextView>(R.id.dtv_filter)!!
val Activity.dtv_kind_picker: View get() = findViewById<View>(R.id.dtv_kind_picker)!!
val Activity.page_down: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.page_down)!!
val Activity.rv_margin_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_margin_list)!!
val Activity.rv_margin_list_lay: View get() = findViewById<View>(R.id.rv_margin_list_lay)!!
