// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_blacklist: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_blacklist

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.backIcon: View get() = findViewById<View>(R.id.backIcon)!!
val Activity.blacklistRv: RecyclerView get() = findViewById<RecyclerView>(R.id.blacklistRv)!!
