// Stands in for the Kotlin Android Extensions synthetic package of layout view_app_update: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_app_update

import android.app.Dialog
import android.view.View
import android.widget.TextView
import bigone.api.R

val Dialog.tvCurVersion: TextView get() = findViewById<TextView>(R.id.tvCurVersion)!!
val Dialog.tvLatestVersion: TextView get() = findViewById<TextView>(R.id.tvLatestVersion)!!
val Dialog.tvUpdate: View get() = findViewById<View>(R.id.tvUpdate)!!
val Dialog.updateClose: View get() = findViewById<View>(R.id.updateClose)!!
val Dialog.updateNoRemind: View get() = findViewById<View>(R.id.updateNoRemind)!!
