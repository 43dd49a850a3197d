// Stands in for the Kotlin Android Extensions synthetic package of layout activity_whitelist: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_whitelist

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Activity.address: View get() = findViewById<View>(R.id.address)!!
val Activity.editTv: TextView get() = findViewById<TextView>(R.id.editTv)!!
val Activity.mAddAddress: View get() = findViewById<View>(R.id.mAddAddress)!!
val Activity.mBack: View get() = findViewById<View>(R.id.mBack)!!
val Activity.mList: RecyclerView get() = findViewById<RecyclerView>(R.id.mList)!!
val Activity.mRefreshLayout: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.mRefreshLayout)!!
val Activity.mTitle: TextView get() = findViewById<TextView>(R.id.mTitle)!!
