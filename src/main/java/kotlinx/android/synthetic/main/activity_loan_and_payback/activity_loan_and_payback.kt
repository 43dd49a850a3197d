// Stands in for the Kotlin Android Extensions synthetic package of layout activity_loan_and_payback: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_loan_and_payback

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R

/**
 * Gives Activity properties for this layout's views by id. Each read calls findViewById again and
 * throws NullPointerException through !! when the id is missing. TextView entries expose setText,
 * and et_value is the only EditText. baseName and quoteName have the same names as properties in
 * activity_grid_create, so importing both packages at once makes those names ambiguous.
 */
val Activity.actionAmountTitle: TextView get() = findViewById<TextView>(R.id.actionAmountTitle)!!
val Activity.amount: View get() = findViewById<View>(R.id.amount)!!
val Activity.baseName: View get() = findViewById<View>(R.id.baseName)!!
val Activity.et_value: EditText get() = findViewById<EditText>(R.id.et_value)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.layout_loan_cny: View get() = findViewById<View>(R.id.layout_loan_cny)!!
val Activity.layout_loan_usdt: View get() = findViewById<View>(R.id.layout_loan_usdt)!!
val Activity.layout_payback_value: View get() = findViewById<View>(R.id.layout_payback_value)!!
val Activity.quoteName: View get() = findViewById<View>(R.id.quoteName)!!
val Activity.titleText: TextView get() = findViewById<TextView>(R.id.titleText)!!
val Activity.tv_amount_unit: TextView get() = findViewById<TextView>(R.id.tv_amount_unit)!!
val Activity.tv_asset_amount: TextView get() = findViewById<TextView>(R.id.tv_asset_amount)!!
val Activity.tv_confirm: View get() = findViewById<View>(R.id.tv_confirm)!!
val Activity.tv_interest_amount_rate: TextView get() = findViewById<TextView>(R.id.tv_interest_amount_rate)!!
/**
 * tv_loan_cny and tv_loan_usdt are TextView, while their _unit partners are plain View, so only
 * the amount labels accept setText through these properties.
 */
val Activity.tv_loan_cny: TextView get() = findViewById<TextView>(R.id.tv_loan_cny)!!
val Activity.tv_loan_cny_unit: View get() = findViewById<View>(R.id.tv_loan_cny_unit)!!
val Activity.tv_loan_usdt: TextView get() = findViewById<TextView>(R.id.tv_loan_usdt)!!
val Activity.tv_loan_usdt_unit: View get() = findViewById<View>(R.id.tv_loan_usdt_unit)!!
/**
 * tv_max is a plain View and tv_max_value is a TextView. The first exposes only View methods such
 * as click listeners; the second also exposes its text.
 */
val Activity.tv_max: View get() = findViewById<View>(R.id.tv_max)!!
val Activity.tv_max_value: TextView get() = findViewById<TextView>(R.id.tv_max_value)!!
val Activity.tv_payback_value: TextView get() = findViewById<TextView>(R.id.tv_payback_value)!!
val Activity.tv_rate: TextView get() = findViewById<TextView>(R.id.tv_rate)!!
val Activity.tv_rate_discount: TextView get() = findViewById<TextView>(R.id.tv_rate_discount)!!
