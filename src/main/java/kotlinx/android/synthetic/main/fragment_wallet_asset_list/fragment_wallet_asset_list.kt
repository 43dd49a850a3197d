// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_wallet_asset_list: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_wallet_asset_list

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

/**
 * Resolves the views of layout fragment_wallet_asset_list from the Fragment's root view by id,
 * repeating the lookup on every read. recyclerView and swipeRefreshLayout are also declared on
 * Fragment in other synthetic packages, so wildcard-importing two of those packages into one file
 * makes the names ambiguous at compile time.
 */
val Fragment.f_search_text: EditText get() = view!!.findViewById<EditText>(R.id.f_search_text)!!
val Fragment.floatHideZeroCb: CompoundButton get() = view!!.findViewById<CompoundButton>(R.id.floatHideZeroCb)!!
val Fragment.floatSearchCover: View get() = view!!.findViewById<View>(R.id.floatSearchCover)!!
val Fragment.floatSearchView: FrameLayout get() = view!!.findViewById<FrameLayout>(R.id.floatSearchView)!!
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.swipeRefreshLayout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
