// Stands in for the Kotlin Android Extensions synthetic package of layout view_order_market_name_filter: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_order_market_name_filter.view

import android.widget.ImageView
import android.widget.ListView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import bigone.api.R

val View.baseNameEt: EditText get() = findViewById<EditText>(R.id.baseNameEt)!!
val View.quoteNameTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.quoteNameTv)!!
val View.submit: TextView get() = findViewById<TextView>(R.id.submit)!!
val View.quotes: ListView get() = findViewById<ListView>(R.id.quotes)!!
val View.reset: TextView get() = findViewById<TextView>(R.id.reset)!!
val View.nameFilterClose: ImageView get() = findViewById<ImageView>(R.id.nameFilterClose)!!
