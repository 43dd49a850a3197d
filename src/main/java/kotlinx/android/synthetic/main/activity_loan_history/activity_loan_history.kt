// Stands in for the Kotlin Android Extensions synthetic package of layout activity_loan_history: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_loan_history

import android.widget.TextView
import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import bigone.api.R

val Activity.back_btn_1: ImageView get() = findViewById<ImageView>(R.id.back_btn_1)!!
val Activity.borrowTitleTv: TextView get() = findViewById<TextView>(R.id.borrowTitleTv)!!
val Activity.line: View get() = findViewById<View>(R.id.line)!!
val Activity.line2: View get() = findViewById<View>(R.id.line2)!!
val Activity.ll_order_record: View get() = findViewById<View>(R.id.ll_order_record)!!
val Activity.ll_repayment_record: View get() = findViewById<View>(R.id.ll_repayment_record)!!
val Activity.paybackTitleTv: TextView get() = findViewById<TextView>(R.id.paybackTitleTv)!!
val Activity.vp: ViewPager get() = findViewById<ViewPager>(R.id.vp)!!
