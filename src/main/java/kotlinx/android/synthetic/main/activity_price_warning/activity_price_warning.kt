// Stands in for the Kotlin Android Extensions synthetic package of layout activity_price_warning: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_price_warning

import com.jaltano.view.EditTextPlushView
import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

/**
 * allTv and back_btn extend whichever activity calls them. The id must be in that activity's
 * current content view, or the !! throws.
 */
val Activity.allTv: View get() = findViewById<View>(R.id.allTv)!!
val Activity.back_btn: View get() = findViewById<View>(R.id.back_btn)!!
val Activity.closeTv: TextView get() = findViewById<TextView>(R.id.closeTv)!!
val Activity.dismiss: View get() = findViewById<View>(R.id.dismiss)!!
val Activity.helpIv: View get() = findViewById<View>(R.id.helpIv)!!
val Activity.marketChange: TextView get() = findViewById<TextView>(R.id.marketChange)!!
val Activity.marketFiat: TextView get() = findViewById<TextView>(R.id.marketFiat)!!
val Activity.pairNameTv: TextView get() = findViewById<TextView>(R.id.pairNameTv)!!
val Activity.price: View get() = findViewById<View>(R.id.price)!!
val Activity.priceType: View get() = findViewById<View>(R.id.priceType)!!
/**
 * recyclerView exists with the same name and type in the activity_merchants_select_gather_type
 * package. Star-importing both packages makes calls ambiguous until one is imported by name.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.remind: View get() = findViewById<View>(R.id.remind)!!
/**
 * remindSwitch is typed as CompoundButton, so checked state and OnCheckedChangeListener are
 * available whether the layout uses a Switch, a CheckBox or another CompoundButton subclass.
 */
val Activity.remindSwitch: CompoundButton get() = findViewById<CompoundButton>(R.id.remindSwitch)!!
val Activity.savedWarning: View get() = findViewById<View>(R.id.savedWarning)!!
val Activity.submitBtn: View get() = findViewById<View>(R.id.submitBtn)!!
val Activity.type: View get() = findViewById<View>(R.id.type)!!
val Activity.volTv: TextView get() = findViewById<TextView>(R.id.volTv)!!
val Activity.warnTypeTv: TextView get() = findViewById<TextView>(R.id.warnTypeTv)!!
val Activity.warningPrice: TextView get() = findViewById<TextView>(R.id.warningPrice)!!
/**
 * warningPriceEt is cast to EditTextPlushView. A layout that puts a plain EditText at this id
 * fails with ClassCastException at the use site.
 */
val Activity.warningPriceEt: EditTextPlushView get() = findViewById<EditTextPlushView>(R.id.warningPriceEt)!!
val Activity.warningType: View get() = findViewById<View>(R.id.warningType)!!
