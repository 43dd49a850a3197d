// Stands in for the Kotlin Android Extensions synthetic package of layout activity_grid_rank: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_grid_rank

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.gridRank7Days: View get() = findViewById<View>(R.id.gridRank7Days)!!
val Activity.gridRankToday: View get() = findViewById<View>(R.id.gridRankToday)!!
val Activity.grid_rank_back: View get() = findViewById<View>(R.id.grid_rank_back)!!
val Activity.recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler)!!
