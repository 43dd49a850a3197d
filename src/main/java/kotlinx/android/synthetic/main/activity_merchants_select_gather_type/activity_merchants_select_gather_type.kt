// Stands in for the Kotlin Android Extensions synthetic package of layout activity_merchants_select_gather_type: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_merchants_select_gather_type

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Activity.backButton: View get() = findViewById<View>(R.id.backButton)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.swipeRefresh: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh)!!
