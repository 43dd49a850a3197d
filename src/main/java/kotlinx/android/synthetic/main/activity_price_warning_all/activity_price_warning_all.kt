// Stands in for the Kotlin Android Extensions synthetic package of layout activity_price_warning_all: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_price_warning_all

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Activity.backIcon: View get() = findViewById<View>(R.id.backIcon)!!
val Activity.swipeRefreshLayout: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
val Activity.warningRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.warningRecyclerView)!!
