// Stands in for the Kotlin Android Extensions synthetic package of layout activity_fingerprint_guidance: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_fingerprint_guidance

import android.app.Activity
import android.view.View
import bigone.api.R

val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)!!
val Activity.tvCancel: View get() = findViewById<View>(R.id.tvCancel)!!
val Activity.tvEnable: View get() = findViewById<View>(R.id.tvEnable)!!
