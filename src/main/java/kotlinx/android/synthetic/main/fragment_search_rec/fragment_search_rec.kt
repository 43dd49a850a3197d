// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_search_rec: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_search_rec

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

/**
 * Exposes the views of layout fragment_search_rec as Fragment extension properties, each looked up
 * by id from the fragment's root view. Nothing is cached, so every read walks the view hierarchy
 * again, and a caller touching one view many times can keep it in a local. Reading any property
 * while Fragment.view is null, before the view is created or after it is destroyed, throws at
 * view!!. An id absent from the hierarchy throws at the trailing !!.
 */
val Fragment.clearHistoryIv: View get() = view!!.findViewById<View>(R.id.clearHistoryIv)!!
val Fragment.historyLayout: View get() = view!!.findViewById<View>(R.id.historyLayout)!!
val Fragment.hotEarnLayout: View get() = view!!.findViewById<View>(R.id.hotEarnLayout)!!
val Fragment.hotEarnRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.hotEarnRv)!!
val Fragment.hotMoreTv: View get() = view!!.findViewById<View>(R.id.hotMoreTv)!!
val Fragment.hotSpotLayout: View get() = view!!.findViewById<View>(R.id.hotSpotLayout)!!
val Fragment.hotSpotRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.hotSpotRv)!!
/**
 * Typed ImageView, unlike the View-typed row beside it, so image setters are reachable directly.
 * The cast to ImageView happens inside the getter, so a layout widget of another class for this id
 * fails there with ClassCastException.
 */
val Fragment.searchDepIv: ImageView get() = view!!.findViewById<ImageView>(R.id.searchDepIv)!!
val Fragment.searchDeposit: View get() = view!!.findViewById<View>(R.id.searchDeposit)!!
val Fragment.searchEarn: View get() = view!!.findViewById<View>(R.id.searchEarn)!!
val Fragment.searchEarnIv: ImageView get() = view!!.findViewById<ImageView>(R.id.searchEarnIv)!!
val Fragment.searchGrid: View get() = view!!.findViewById<View>(R.id.searchGrid)!!
val Fragment.searchGridIv: ImageView get() = view!!.findViewById<ImageView>(R.id.searchGridIv)!!
val Fragment.searchOTC: View get() = view!!.findViewById<View>(R.id.searchOTC)!!
val Fragment.searchOTCIv: ImageView get() = view!!.findViewById<ImageView>(R.id.searchOTCIv)!!
val Fragment.searchRecordRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.searchRecordRv)!!
val Fragment.searchService: View get() = view!!.findViewById<View>(R.id.searchService)!!
val Fragment.searchServiceIv: ImageView get() = view!!.findViewById<ImageView>(R.id.searchServiceIv)!!
