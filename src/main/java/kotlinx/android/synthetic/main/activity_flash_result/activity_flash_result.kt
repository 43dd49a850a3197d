// Stands in for the Kotlin Android Extensions synthetic package of layout activity_flash_result: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_flash_result

import android.widget.ImageView
import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

/**
 * Gives an Activity typed access to eleven views of its content by resource id. Every read of a
 * property calls findViewById again, so nothing is cached and each access costs a search of the
 * view tree. The !! turns a missing id, or a read before setContentView, into a
 * NullPointerException at the access.
 */
val Activity.excBack: View get() = findViewById<View>(R.id.excBack)!!
val Activity.excCheck: TextView get() = findViewById<TextView>(R.id.excCheck)!!
val Activity.excFailLayout: View get() = findViewById<View>(R.id.excFailLayout)!!
val Activity.excStatus: TextView get() = findViewById<TextView>(R.id.excStatus)!!
val Activity.excSucLayout: View get() = findViewById<View>(R.id.excSucLayout)!!
/**
 * getIcon is a property: reading it returns the ImageView on R.id.getIcon, and the getter does
 * nothing else.
 */
val Activity.getIcon: ImageView get() = findViewById<ImageView>(R.id.getIcon)!!
val Activity.payIcon: ImageView get() = findViewById<ImageView>(R.id.payIcon)!!
val Activity.tv_get_amount: TextView get() = findViewById<TextView>(R.id.tv_get_amount)!!
val Activity.tv_get_asset: TextView get() = findViewById<TextView>(R.id.tv_get_asset)!!
val Activity.tv_pay_amount: TextView get() = findViewById<TextView>(R.id.tv_pay_amount)!!
val Activity.tv_pay_asset: TextView get() = findViewById<TextView>(R.id.tv_pay_asset)!!
