// Stands in for the Kotlin Android Extensions synthetic package of layout view_email_tip: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_email_tip.view

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import bigone.api.R

val View.emailRoot: LinearLayout get() = findViewById<LinearLayout>(R.id.emailRoot)!!
val View.sv_email: ScrollView get() = findViewById<ScrollView>(R.id.sv_email)!!
