// Stands in for the Kotlin Android Extensions synthetic package of layout activity_concept_rank: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_concept_rank

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.concept_disclaimer: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.concept_disclaimer)!!
val Activity.emptyView: View get() = findViewById<View>(R.id.emptyView)!!
val Activity.rank_back: View get() = findViewById<View>(R.id.rank_back)!!
val Activity.rank_content: View get() = findViewById<View>(R.id.rank_content)!!
val Activity.rank_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rank_list)!!
val Activity.rank_time: TextView get() = findViewById<TextView>(R.id.rank_time)!!
val Activity.rank_title: TextView get() = findViewById<TextView>(R.id.rank_title)!!
