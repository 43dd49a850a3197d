// Stands in for the Kotlin Android Extensions synthetic package of layout view_app_update: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_app_update

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

val Activity.tvCurVersion: TextView get() = findViewById<TextView>(R.id.tvCurVersion)!!
val Activity.tvLatestVersion: TextView get() = findViewById<TextView>(R.id.tvLatestVersion)!!
val Activity.tvUpdate: View get() = findViewById<View>(R.id.tvUpdate)!!
val Activity.updateClose: View get() = findViewById<View>(R.id.updateClose)!!
val Activity.updateNoRemind: View get() = findViewById<View>(R.id.updateNoRemind)!!
